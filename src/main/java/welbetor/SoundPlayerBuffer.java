/*
 * Pairs one PCM byte buffer with its timestamp in microseconds; the constructor leaves trackInfo
 * null, so callers set it separately.
 */
package welbetor;

/**
 * Decoded PCM for SoundPlayer. A buffer of null with trackInfo set announces a new format.
 */
class SoundPlayerBuffer
{
	public byte[] buffer;
	public long timeStamp;
	public NewTrackInfo trackInfo;

	public SoundPlayerBuffer(byte[] buffer, long timeStampUs)
	{
		this.buffer = buffer;
		this.timeStamp = timeStampUs;
	}
}
