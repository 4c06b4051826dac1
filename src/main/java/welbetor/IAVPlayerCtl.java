/*
 * Declares the calls a track player makes back into its controller: returning used frames, reading
 * and setting the shared sync time, and reporting sync changes and decoded audio and video
 * formats.
 */
package welbetor;

import zensaren.P2PSClient;

/**
 * The control side that the track players call back into (P2PSMediaPlayer).
 * Times are in microseconds, -1 when none is known.
 */
interface IAVPlayerCtl
{
	void freeFrame(P2PSClient.DataItem item);

	long getSyncTime();

	boolean setSyncTime(long syncTime);

	void notifySyncTimeChanged();

	void notifyAudioInfo(int sampleRate, int channels);

	void notifyVideoInfo(int width, int height, int sarNum, int sarDen);
}
