/*
 * Plays a P2PSClient stream by splitting its data items between an audio and a video track player.
 * start builds both players and a PlayThread running _doRun. That loop pulls batches from the
 * client, holds back at startup until 50 items are in hand, routes each item by type, and uses the
 * larger track buffer length to set the next fetch wait. Buffering, video size and audio info
 * changes are posted to the handler as empty messages. As IAVPlayerCtl, it frees items for the
 * track players and gives the audio SoundPlayer's timestamp as the sync clock.
 */
package welbetor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import java.util.LinkedList;
import java.util.List;

import zensaren.P2PSClient;

@SuppressLint("NewApi")
public class P2PSMediaPlayer
	implements IAVPlayerCtl
{
	private P2PSClient	_client;
	private Surface		_surface;
	private AudioTrackPlayer
				_aPlayer;
	private VideoTrackPlayer
				_vPlayer;
	private Handler		_handler;
	private boolean		_justStart;
	private volatile boolean
				_bufferring;
	private Thread		_playThread;
	private volatile boolean
				_paused;
	private volatile boolean
				_quit;

	/**
	 * Message codes posted to the handler as empty messages.
	 */
	public static final int MSG_VIDEO_SIZE = 100;
	public static final int MSG_AUDIO_INFO = 102;
	private static final int MSG_BUFFER_UPDATE = 101;

	static class PlayThread
		extends Thread
	{
		private P2PSMediaPlayer _player;

		/**
		 * Runs the fetch loop for one player and drops its reference when the loop ends.
		 */
		PlayThread(P2PSMediaPlayer player)
		{
			_player = player;
		}

		@Override
		public void run()
		{
			_player._doRun();
			_player = null;

			super.run();

			try
			{
				finalize();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
	};

	public P2PSMediaPlayer(
		Context ctx, P2PSClient client,
		Surface surface, Handler handler)
	{
		_client = client;
		_handler = handler;
		_surface = surface;
	}

	@SuppressLint("NewApi")
	private void deliverFrame(P2PSClient.DataItem frame)
	{
		// video frames
		if(frame.type == 0 ||
		frame.type == 2 ||
		frame.type == 4)
		{
			_vPlayer.pushFrame(frame);
		}
		else
		// audio frames
		if(frame.type == 1 ||
		frame.type == 3 ||
		frame.type == 5)
		{
			_aPlayer.pushFrame(frame);
		}
		else
		{
			// end of stream
			if(frame.type == 8)
			{
				_aPlayer.pushFrame(null);
				_vPlayer.pushFrame(null);
			}

			// frames not handed to a player are released here
			_client.releaseDataItem(frame);
		}
	}

	/**
	 * Builds a comma-joined list of codec aliases for each video MIME type a decoder supports. A
	 * second decoder for the same type adds its aliases again. For example, one AVC and one HEVC
	 * decoder give "h264,avc ,avc1,h265,hevc". From API 21 the MediaCodecList instance is used, on
	 * older levels its static methods, and below 16 the result is empty.
	 */
	public static String getSupportedVideoCodecList(boolean exclude265)
	{
		int count;
		String codecs = "";
		MediaCodecInfo []infos = null;

		if(Build.VERSION.SDK_INT < 16)
			return "";

		boolean kk =
			(Build.VERSION.SDK_INT >= 21);

		if(kk)
		{
			MediaCodecList mcl =
				new MediaCodecList(MediaCodecList.ALL_CODECS);

			infos = mcl.getCodecInfos();
			count = infos.length;
		}
		else
			count = MediaCodecList.getCodecCount();

		for(int i = 0; i < count; i ++)
		{
			MediaCodecInfo info;

			if(kk)
				info = infos[i];
			else
				info = MediaCodecList.getCodecInfoAt(i);

			Log.v("P2PSService", "codec name: " + info.getName());

			String []ss = info.getSupportedTypes();
			String types = "";
			for(int j = 0; ss != null && j < ss.length; j ++)
			{
				types += ss[j];
				types += ",";
			}

			// Only the decoder with this exact name is skipped when exclude265 is set.
			if(exclude265 && info.getName().equals("OMX.google.hevc.decoder"))
				continue;

			if(info.isEncoder())
				Log.v("P2PSService", "encoder types: " + types);
			else
			{
				Log.v("P2PSService", "decoder types: " + types);
				if(ss == null || ss.length == 0)
					continue;

				for(int j = 0; j < ss.length; j ++)
				{
					if(!ss[j].startsWith("video/"))
						continue;

					if(ss[j].endsWith("/avc"))
					{
						if(codecs.length() != 0)
							codecs += ",";

						codecs += "h264,avc ,avc1";
					}
					else
					if(ss[j].endsWith("/hevc"))
					{
						if(codecs.length() != 0)
							codecs += ",";

						codecs += "h265,hevc";
					}
					else
					if(ss[j].endsWith("/mp4v-es"))
					{
						if(codecs.length() != 0)
							codecs += ",";

						codecs += "mp4v";
					}
					else
					if(ss[j].endsWith("/3gpp"))
					{
						if(codecs.length() != 0)
							codecs += ",";

						codecs += "h263 ";
					}
				}
			}
		}

		return codecs;
	}

	protected void _doRun()
	{
		List<P2PSClient.DataItem> frames =
			new LinkedList<P2PSClient.DataItem>();
		P2PSClient.DataItem frame;
		// Wait time handed to getRaw; -1 for the first fetch.
		int wt = -1;
		// True when the tracks hold enough data that the next pass skips fetching.
		boolean bufok = false;

		while(!_quit)
		{
			// Idles while paused, or while the client is neither ready nor stopped.
			while(!_quit && (_paused ||
			(_client.ready() == false && _client.stopped() == false)))
				try
				{
					Thread.sleep(5);
				}
				catch(InterruptedException e)
				{
				}

			if(_quit)
				return;

			if(bufok == false)
			{
				_client.getRaw(frames, wt);

				// An empty batch from a stopped client sends the end marker to both tracks.
				if(frames.isEmpty() &&
				_client.stopped() == true)
				{
					_vPlayer.pushFrame(null);
					_aPlayer.pushFrame(null);
				}

				// At startup, delivery is held back while fewer than 50 items are in hand, and a
				// buffer update is posted on each try.
				if(_justStart &&
				frames.size() < 50 &&
				_client.stopped() == false)
				{
					try
					{
						Thread.sleep(5);
					}
					catch(InterruptedException e)
					{
					}

					_handler.sendEmptyMessage(MSG_BUFFER_UPDATE);

					continue;
				}

				if(_justStart)
					_handler.sendEmptyMessage(MSG_BUFFER_UPDATE);
				_bufferring = false;

				_justStart = false;
			}

			boolean empty = frames.isEmpty();

			while(!frames.isEmpty() && !_quit)
			{
				frame = frames.get(0);
				frames.remove(0);

				deliverFrame(frame);
			}

			long l = getBufferLength();
			// Below 100000 the player counts as buffering while the client runs.
			if(l < 100000 && _client.stopped() == false)
			{
				_justStart = false;
				_bufferring = true;

				_handler.sendEmptyMessage(MSG_BUFFER_UPDATE);
			}

			if(l >= 30000000)
			{
				wt = 1000;
				bufok = true;
			}
			else
			{
				// The wait shrinks as the buffer fills. For example, l = 10000000 gives wt =
				// 20000, and l = 29999500 rounds to 0 and is replaced by 1000.
				wt = (int)((30000000 - l) / 1000);
				if(wt <= 0)
				{
					wt = 1000;
					bufok = false;
				}
				else
					bufok = false;
			}

			// An empty batch adds a 5 ms pause so the loop does not spin.
			if(empty && !_quit)
				try
				{
					Thread.sleep(5);
				}
				catch(InterruptedException e)
				{
				}
		}
	}

	public boolean bufferring()
	{
		return _bufferring;
	}

	public boolean eof()
	{
		// Both tracks must reach their end.
		return _vPlayer != null &&
			_vPlayer.eof() && _aPlayer.eof();
	}

	@Override
	public void freeFrame(P2PSClient.DataItem item)
	{
		_client.releaseDataItem(item);
	}

	public long getBufferLength()
	{
		long vLen, aLen;

		// Each track's length is scaled by 1000, and the larger of the two is returned.
		vLen = _vPlayer.getBufferLength() * 1000L;
		aLen = _aPlayer.getBufferLength() * 1000L;

		return vLen > aLen ? vLen : aLen;
	}

	public int getHeight()
	{
		return _vPlayer.getHeight();
	}

	@Override
	public long getSyncTime()
	{
		// The audio SoundPlayer's timestamp is the clock that video follows.
		return _aPlayer.getSoundPlayer().getTimeStamp();
	}

	public long getTime()
	{
		if(_vPlayer == null)
			return 0;

		// The later of the two track times; -1 from both becomes 0.
		long a = _vPlayer.getTime();
		long v = _aPlayer.getTime();
		a = v > a ? v : a;
		if(a == -1)
			a = 0;

		return a;
	}

	public int getWidth()
	{
		return _vPlayer.getWidth();
	}

	@Override
	public void notifyAudioInfo(int sample, int channel)
	{
		_handler.sendEmptyMessage(MSG_AUDIO_INFO);
	}

	@Override
	public void notifySyncTimeChanged()
	{
		// Audio feed events reach video through here.
		_vPlayer.notifySyncTimeChanged();
	}

	@Override
	public void notifyVideoInfo(
		int width, int height, int sarn, int sard)
	{
		_handler.sendEmptyMessage(MSG_VIDEO_SIZE);
	}

	public void pause()
	{
		// Tracks pause their output, and the flag makes the fetch loop idle.
		if(_vPlayer != null)
		{
			_vPlayer.pause(true);
			_aPlayer.pause(true);
		}

		_paused = true;
	}

	public void resume()
	{
		_paused = false;

		// If no players exist yet, resume starts playback.
		if(_vPlayer != null)
		{
			_vPlayer.pause(false);
			_aPlayer.pause(false);
		}
		else
			start();
	}

	public void setSurface(Surface surface)
	{
		synchronized(this)
		{
			_surface = surface;
			if(_vPlayer != null)
				_vPlayer.setSurface(surface);
		}
	}

	@Override
	public boolean setSyncTime(long syncTime)
	{
		return _aPlayer.getSoundPlayer().setTimeStamp(syncTime);
	}

	public void start()
	{
		// stop runs first so a restart never leaves old threads or players behind.
		stop();

		_justStart = true;
		_quit = false;
		_paused = false;
		_bufferring = true;

		_aPlayer = new AudioTrackPlayer(this);
		_aPlayer.start();

		_vPlayer = new VideoTrackPlayer(this);
		// The video player gets the current surface before its thread starts.
		_vPlayer.setSurface(_surface);
		_vPlayer.start();

		_playThread = new PlayThread(this);
		_playThread.start();
	}

	public void stop()
	{
		// The flag is set first so the fetch loop exits. Joining it before closing the players
		// keeps it from pushing items into closed players.
		_quit = true;

		if(_playThread != null)
		{
			_playThread.interrupt();
			try
			{
				_playThread.join();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			_playThread = null;
		}

		if(_vPlayer != null)
			_vPlayer.close();
		if(_aPlayer != null)
			_aPlayer.close();

		_vPlayer = null;
		_aPlayer = null;
		_bufferring = false;
	}
}
