/*
 * Plays 16-bit PCM through an Android AudioTrack on a dedicated thread and keeps a media clock in
 * microseconds. Producers call rebuild to queue a format marker, then postBuffer with timestamped
 * data. The play thread drains the shared _buffers list, recreates the track on each marker, and
 * writes data in chunks sized from the track's minimum buffer. Each chunk's timestamp goes into a
 * TimePosQueue keyed by frame position, and after each write the playback head is mapped back to a
 * timestamp that anchors getTimeStamp and fires the OnAudioFeed callback. The _buffers lock guards
 * the queue and its byte count; the object lock guards the current track and position queue.
 */
package welbetor;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
class SoundPlayer implements AudioTrack.OnPlaybackPositionUpdateListener
{	
	public static interface OnAudioFeed
	{
		public void onAudioFeed();
	}
	
	/**
	 * Maps frame positions written to the track back to the timestamps of the chunks they came
	 * from; _pos is the running total of the counts passed to add, which the play loop supplies in
	 * frames.
	 */
	static class TimePosQueue
	{
		static class TimePosNode
		{
			public long timestamp;
			public int pos;
			public int end;
		}
		
		private List<TimePosNode> _times = new LinkedList<SoundPlayer.TimePosQueue.TimePosNode>();
		private int _pos;
		private int _sampleRate;
		
		static int cmp(int l, int r)
		{
			return l - r;
		}
		
		TimePosQueue(int sampleRate)
		{
			_sampleRate = sampleRate;
		}
		
		public void add(long timestamp, int audioBytes)
		{
			TimePosNode node = new TimePosNode();
			node.timestamp = timestamp;
			node.pos = _pos;
			_pos += audioBytes;
			node.end = _pos;
			_times.add(node);
		}
		/**
		 * Scans entries in order, and the first whose [pos, end] range holds the position yields
		 * its timestamp plus the offset in microseconds: a node spanning 0..4410 with timestamp
		 * 1,000,000 at 44100 Hz and pos 2205 gives 1,050,000. Entries wholly before the position
		 * are counted and removed afterwards. If the position precedes the head entry or no range
		 * holds it, -1 is returned, and an end shared with the next start resolves to the earlier
		 * entry.
		 */
		public long pop(int pos)
		{
			int cnt = -1;
			long ret = -1;
			Iterator<TimePosNode> iter = _times.iterator();
			while (iter.hasNext())
			{
				TimePosNode node = iter.next();
				if (cmp(pos, node.pos) >= 0)
				{
					if (cmp(pos, node.end) <= 0)
					{
						ret = node.timestamp + ((long)(pos - node.pos)) * 1000000 / _sampleRate;
						break;
					}
					else
						cnt++;
				}
				else
				{
					ret = -1;
					break;
				}
			}
			// cnt starts at -1, so this removes exactly the entries passed over, and none when the
			// first entry matched.
			for (; cnt >= 0; cnt--)
			{
				_times.remove(0);
			}
			return ret;
		}
	}
	
	/**
	 * Runs the player's play loop and drops the player reference when it returns.
	 */
	static class PlayThread extends Thread
	{
		private SoundPlayer _player;
		
		PlayThread(SoundPlayer player)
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
			} catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private Thread _playThread;
	private List<SoundPlayerBuffer> _buffers;
	private volatile boolean _quit;
	private volatile boolean _paused;
	private boolean _usingTrack;
	private OnAudioFeed _onAudioFeed;
	/**
	 * _timeStamp and _timeStampSetTime form the clock anchor, a media time in microseconds and the
	 * System.nanoTime at which it held; -1 means unset.
	 */
	private long _timeStamp = -1;
	private long _timeStampSetTime = -1;
	private int _queueBytes;
	private int _maxSize;
	private AudioTrack _audioTrack;
	private TimePosQueue _times;
	/**
	 * Format of the most recently queued input, used by getPendingDuration; rebuild sets it before
	 * the play thread reaches the marker.
	 */
	NewTrackInfo _currentInputInfo;
	private int _minSize;
	
	public SoundPlayer(OnAudioFeed onAudioFeed)
	{
		this._queueBytes = 0;
		this._maxSize = 512 * 1024;
		this._buffers = new LinkedList<SoundPlayerBuffer>();
		this._onAudioFeed = onAudioFeed;
		this._playThread = new PlayThread(this);
		this._playThread.start();
	}
	
	/**
	 * Body of the play thread, looping until _quit. Each pass takes at most one buffer from the
	 * head of the queue, handles a format marker or writes data, then waits while paused or sleeps
	 * 5 ms when nothing was queued. The track and position queue live in locals and are published
	 * to fields under the object lock for onPeriodicNotification. Data taken while no track exists
	 * is dropped.
	 */
	private void _doRun()
	{
		AudioTrack ao = null;
		TimePosQueue times = null;
		NewTrackInfo lastInfo = null;
		
		try
		{
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		}
		catch (Exception e2)
		{
			e2.printStackTrace();
		}
		
		while (this._quit == false)
		{
    		SoundPlayerBuffer buffer = null;
    		synchronized (this._buffers)
    		{
    			if (this._buffers.isEmpty() == false)
    			{
    				buffer = (SoundPlayerBuffer)this._buffers.get(0);
    				this._buffers.remove(0);
    				// The byte count is reduced under the same lock that postBuffer uses to add to
    				// it, so full and getPendingDuration count only data not yet taken.
    				if (buffer.buffer != null)
    					this._queueBytes -= buffer.buffer.length;
    			}
    		}
    		// A buffer with no data but with track info is a format marker from rebuild; the old
    		// track is flushed, stopped and released before a new one is built for the new rate
    		// and channel mask.
    		if (buffer != null && buffer.buffer == null && buffer.trackInfo != null)
    		{
    			if(ao != null)
    			{
    				try
    				{
    					ao.flush();
    					ao.stop();
    				}
    				catch (Exception e)
    				{
    					e.printStackTrace();
    				}
    				try
    				{
    					ao.release();
    				}
    				catch(Error e)
    				{e.printStackTrace();}
    				ao = null;
    			}
    			final NewTrackInfo finalLastInfo = buffer.trackInfo;
    			lastInfo = finalLastInfo;

    			final int minSize = AudioTrack.getMinBufferSize(finalLastInfo.sampleRate, 
    					finalLastInfo.chnlCfg, AudioFormat.ENCODING_PCM_16BIT);
    			this._minSize = minSize;
    			Log.v("SoundPlayer", "minsize=" + minSize);
    			
    			TimePosQueue fianlTimes = times;
    			AudioTrack finalAo = null;
    			try
    			{
	    			finalAo = 
	    				new AudioTrack(AudioManager.STREAM_MUSIC, 
	    						finalLastInfo.sampleRate, finalLastInfo.chnlCfg,
	    						AudioFormat.ENCODING_PCM_16BIT,
	    						minSize, 
	    						AudioTrack.MODE_STREAM);
	    			finalAo.play();
	    			
	    			// the input queue counts as full beyond 50 minimum-sized buffers
	    			_maxSize = minSize * 50;
	    			
	    			// A fresh position queue restarts at frame 0, matching the new track's
	    			// playback head.
	    			fianlTimes = new TimePosQueue(finalLastInfo.sampleRate);
	    			this._usingTrack = true;
    			}
    			catch(Error e)
    			{
    				e.printStackTrace();
    			}
    			try
    			{
    				ao = finalAo;
    				times = fianlTimes;
    			}
    			catch(Error e)
    			{
    				e.printStackTrace();
    			}
    			// Publishing under the object lock lets onPeriodicNotification ignore calls about
    			// a replaced track.
    			synchronized(this)
    			{
    				this._audioTrack = ao;
    				this._times = times;
    			}
    			// When construction failed, setTimeStamp is allowed to drive the clock instead.
    			if (ao == null)
    				this._usingTrack = false;
	        }
    		if(ao != null && buffer != null && buffer.buffer != null)
    		{
    			int pos = 0;
    			int left = buffer.buffer.length;
    			// Chunk size is the track's minimum buffer rounded down to whole frames: minSize
    			// 8192 bytes in stereo gives bs 4, 2048 frames and 8192 bytes per chunk, so a
    			// 20000-byte buffer takes two full chunks and then a 904-frame tail of 3616 bytes.
    			int bs = lastInfo.chnls * 2;
    			int numToWrite = this._minSize / bs;
    			int realToWrite = numToWrite * bs;
    			int requireWrite = left / realToWrite;
    			long timestamp = buffer.timeStamp;
    			
    			for(int i = 0; i < requireWrite && this._quit == false; i++)
    			{
    				synchronized(this)
    				{
    					// Each chunk is registered before it is written, so the position lookup
    					// after the write can find it.
    					times.add(timestamp, numToWrite);
    				}
    				ao.write(buffer.buffer, pos, realToWrite);
    				pos += realToWrite;
    				// The next chunk's timestamp is derived from the buffer start rather than
    				// accumulated; 2048 frames at 44100 Hz adds 46439 microseconds per chunk.
    				timestamp = buffer.timeStamp + (i + 1) * numToWrite * 1000000L / lastInfo.sampleRate;
    				onPeriodicNotification(ao);
    			}
    			// Trailing bytes short of a whole frame are not written.
    			int realNum = (left - pos) / bs;
    			if(realNum != 0 && this._quit == false)
    			{
    				synchronized(this)
    				{
    					times.add(timestamp, realNum);
    				}
    				ao.write(buffer.buffer, pos, realNum * bs);
    				onPeriodicNotification(ao);
    			}
    		}
    		// pause and resume interrupt the thread, so these sleeps can end early.
    		while (this._paused && this._quit == false)
    		{
    			try
				{
					Thread.sleep(5);
				} 
    			catch (InterruptedException e)
				{
				}
    		}
    		if (buffer == null && this._quit == false)
				try
				{
					Thread.sleep(5);
				} 
    			catch (InterruptedException e)
				{
				}
		}
		// The field is cleared before the track is released, so notification handling no longer
		// matches it.
		synchronized(this)
		{
			this._audioTrack = null;	    		
		}
		if (ao != null)
		{
			try
			{
				ao.flush();
				ao.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				ao.release();
			}
			catch(Error e)
			{e.printStackTrace();}
		}           
	}

	boolean empty()
	{
		synchronized(this._buffers)
		{
			return this._buffers.isEmpty();
		}
	}
	/**
	 * The limit is 512 KiB until a track is built, then fifty times that track's minimum buffer.
	 */
	boolean full()
	{
		synchronized(this._buffers)
		{
			return (this._queueBytes > this._maxSize);			
		}
	}
	
	long getFrameTimeStamp()
	{
		return this._timeStamp;
	}
	int getPendingBytes()
	{
		return this._queueBytes;
	}
	/**
	 * Converts queued bytes to milliseconds at 2 bytes per sample per channel, so 176400 bytes of
	 * 44100 Hz stereo gives 1000; returns 0 until rebuild has set an input format.
	 */
	int getPendingDuration()
	{
		synchronized(this._buffers)
		{
			if (this._currentInputInfo == null)
				return 0;
			return (int)(this._queueBytes * (long)1000 / (this._currentInputInfo.chnls * 2 * this._currentInputInfo.sampleRate));
		}
	}
	long getTimeStamp()
	{
		long timestamp = -1;
		synchronized(this._buffers)
		{
			// Extrapolates from the last anchor using elapsed nanoseconds divided down to
			// microseconds; while paused the clock stands at the anchor.
			if (this._timeStamp != -1 && this._timeStampSetTime != -1)
			{
				timestamp = this._timeStamp;
				if (this._paused == false)
					timestamp += (System.nanoTime() - this._timeStampSetTime)  / (long)(1000);
			}
		}
		return timestamp;
	}
	
	@Override
	public void onMarkerReached(AudioTrack track)
	{
	}
	
	/**
	 * The play loop calls this after each write, and only the current track's position is looked
	 * up. The clock anchor moves only when at least 5 ms have passed since the last move. The feed
	 * callback runs outside the lock whenever a timestamp was found.
	 */
	@Override
	public void onPeriodicNotification(AudioTrack audioTrack)
	{
		boolean feed = false;
		synchronized(this)
		{
			if (audioTrack == this._audioTrack)
			{
				if (this._times != null)
				{
					long timestamp = this._times.pop(audioTrack.getPlaybackHeadPosition());
					if (timestamp != -1)
					{
						feed = true;
						long timeNow = System.nanoTime();
						if (this._timeStampSetTime == -1 || timeNow - this._timeStampSetTime >= 5 * 1000000L)
						{
							this._timeStamp = timestamp;
							this._timeStampSetTime = timeNow;
						}
					}
				}
			}
		}
		
		if(feed)
		{
			if(this._onAudioFeed != null)
				this._onAudioFeed.onAudioFeed();
		}
	}
	
	void pause()
	{
		synchronized(this)
		{
			// Anchors the clock at the pause, so it stands still until resume.
			if (this._paused == false)
				this._timeStamp = getTimeStamp();
			this._paused = true;
			// The interrupt wakes the play thread from its sleep so it reaches the paused wait
			// promptly.
			if (this._playThread != null)
				this._playThread.interrupt();
			if (this._audioTrack != null)
			{
				try
				{
					this._audioTrack.pause();
				}
				catch(Error e)
				{
					e.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	void postBuffer(SoundPlayerBuffer buffer)
	{
		synchronized(this._buffers)
		{
			this._buffers.add(buffer);
			this._queueBytes += buffer.buffer.length;
		}
	}
	/**
	 * Builds track info from the decoder's sample rate and channel count, preferring an explicit
	 * channel mask. It queues that info as a marker behind any pending data, so the play thread
	 * switches format in order. Without a mask, counts map to standard layouts, such as 3 to
	 * stereo plus low frequency and 5 to quad plus low frequency; 7, or any count above 8, falls
	 * back to the default mask.
	 */
	void rebuild(MediaFormat mediaFormat)
	{
		final int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		final int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    	int channelMask = 0;
    	try
    	{
    		if (mediaFormat.containsKey("channel-mask"))
    			channelMask = mediaFormat.getInteger("channel-mask");
    	}
    	catch(Error e)
    	{    			
    		e.printStackTrace();
    	}
    	if (channelMask == 0)
    	{
    		channelMask = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : 
    				(channelCount == 2 ? AudioFormat.CHANNEL_OUT_STEREO : 
    					(channelCount == 3 ? AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY :
    						(channelCount == 4 ? AudioFormat.CHANNEL_OUT_QUAD :
    							(channelCount == 5 ? AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY : 
    								(channelCount == 6 ? AudioFormat.CHANNEL_OUT_5POINT1 : 
    									(channelCount == 8 ? AudioFormat.CHANNEL_OUT_7POINT1 : 
    										AudioFormat.CHANNEL_OUT_DEFAULT)
    	    			) ) ) ) );
    	}
    	
    	NewTrackInfo newTrackInfo = new NewTrackInfo();
    	newTrackInfo.chnlCfg = channelMask;
    	newTrackInfo.sampleRate = sampleRate;
    	newTrackInfo.chnls = channelCount;
    	
    	SoundPlayerBuffer soundPlayerBuffer = new SoundPlayerBuffer(null, 0);
    	soundPlayerBuffer.trackInfo = newTrackInfo;
		this._usingTrack = true; 
		synchronized(this._buffers)
		{
			this._currentInputInfo = newTrackInfo;
			this._buffers.add(soundPlayerBuffer);
		}
	}
	
	/**
	 * Stops the play loop and waits for it to finish, which releases the track, then drops the
	 * queue and the callback.
	 */
	void release()
	{
		this._quit = true;
		try
		{
			this._playThread.interrupt();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			this._playThread.join();
		}
		catch(Exception e)
		{			
			e.printStackTrace();
		}
		synchronized(this)
		{
			this._playThread = null;			
		}
		this._buffers.clear();
		this._audioTrack = null;
		this._onAudioFeed = null;
	}
	
	void resume()
	{
		synchronized(this)
		{
			// The clock goes on from where the pause left it.
			if (this._paused && this._timeStampSetTime != -1)
				this._timeStampSetTime = System.nanoTime();
			this._paused = false;
			if (this._playThread != null)
				this._playThread.interrupt();
			
			if (this._audioTrack != null)
			{
				try
				{
					this._audioTrack.play();
				}
				catch(Error e)
				{
					e.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	void setAudioEnd()
	{
		this._usingTrack = false;
	}
	
	/**
	 * Takes an external clock value only while no track supplies one, that is before rebuild,
	 * after setAudioEnd or after track creation failed; returns whether it was taken.
	 */
	boolean setTimeStamp(long timestamp)
	{
		boolean result = false;
		if (this._usingTrack == false)
		{
			this._timeStamp = timestamp;
			this._timeStampSetTime = System.nanoTime();
			result = true;
		}
		return result;
	}
	
}
