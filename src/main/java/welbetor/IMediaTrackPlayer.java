/*
 * Declares what the controller drives in one track player: start, pause and close; feeding frames
 * until a null end marker; querying end of stream, buffered length and play time; reacting to sync
 * changes; and taking a video surface.
 */
package welbetor;

import android.view.Surface;

import zensaren.P2PSClient;

/**
 * One track's decoder thread (AudioTrackPlayer, VideoTrackPlayer).
 */
interface IMediaTrackPlayer
{
	void start();

	void close();

	void pause(boolean pause);

	// A null item marks the end of the source
	void pushFrame(P2PSClient.DataItem item);

	boolean eof();

	// Buffered play time in ms
	int getBufferLength();

	// Play time in us, -1 when none is known
	long getTime();

	void notifySyncTimeChanged();

	void setSurface(Surface surface);
}
