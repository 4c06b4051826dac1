/*
 * Plain holder of one audio format's channel mask, sample rate and channel count.
 */
package welbetor;

/**
 * Audio format of the following buffers: AudioFormat channel mask, sample rate, channel count.
 */
class NewTrackInfo
{
	public int chnlCfg;
	public int sampleRate;
	public int chnls;
}
