/*
 * Decodes a queue of compressed video items through an Android MediaCodec onto a Surface,
 * releasing each decoded picture when the controller's sync clock reaches its presentation time.
 * Producers add items with pushFrame, where null marks the end of the source, into a list guarded
 * by _lock. Both the worker loop in run and notifySyncTimeChanged take that lock and advance the
 * pipeline with enqueueFrame, then dequeueFrame, then checkEof. A type 0 item carries JSON stream
 * info that builds the MediaFormat, a type 2 item is kept as the codec header, and type 4 items
 * create the decoder on demand and are fed after the header. close stops the thread before freeing
 * held items and the decoder.
 */
package welbetor;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import zensaren.P2PSClient;

@SuppressLint("NewApi")
class VideoTrackPlayer extends Thread implements IMediaTrackPlayer
{	
	/**
	 * Supplies the sync clock, size notifications and freeFrame; close sets it to null.
	 */
	private IAVPlayerCtl _ctl;
	/**
	 * Both flags are volatile because run reads them without the lock while pause and close write
	 * them from other threads.
	 */
	private volatile boolean _pause;
	private volatile boolean _quit;
	private Surface _sf;
	/**
	 * Kept after use and fed again to every new decoder, because releaseDec clears _headerSent.
	 */
	private P2PSClient.DataItem _header;
	private List<P2PSClient.DataItem> _frames;
	private MediaCodec _dec;
	private MediaFormat _format;
	private MediaCodec.BufferInfo _videoInfo;
	/**
	 * Index of a decoded output buffer taken from the codec but not yet released for display; -1
	 * when none is held.
	 */
	private int _avlOutputBuf;
	private boolean _headerSent;
	private boolean _eof;
	private boolean _eofSent;
	private boolean _outEof;
	private boolean _srcEof;
	/**
	 * Set when enqueueFrame finds the list empty and cleared by pushFrame; run uses it to decide
	 * whether to sleep.
	 */
	private boolean _srcEmpty;
	/**
	 * Holds input presentation times in microseconds and supplies them when the decoder's output
	 * carries none.
	 */
	private TimeQueue _vTimeQueue;
	/**
	 * Last presentation time taken as reached; -1 until the first frame is recorded.
	 */
	private long _time;
	private ReentrantLock _lock;
	private int _width;
	private int _height;
	/**
	 * Sample aspect ratio from the stream info; 0 when the JSON omits it.
	 */
	private int _sarNum;
	private int _sarDen;
	
	public VideoTrackPlayer(IAVPlayerCtl ctl)
	{
		_avlOutputBuf = -1;
		_frames = new LinkedList<P2PSClient.DataItem>();
		_vTimeQueue = new TimeQueue();
		_time = -1;
		_videoInfo = new MediaCodec.BufferInfo();
		_ctl = ctl;
		_lock = new ReentrantLock();
		_srcEmpty = true;
	}
	
	private void checkEof()
	{
		// End is reached only once the source has ended, every queued frame is consumed, the end
		// was signalled to and reported back by the decoder, and no decoded buffer is still held
		// for display.
		if (!_eof && _srcEof && _frames.isEmpty() && _eofSent && (_dec == null || _outEof) && _avlOutputBuf == -1)
		{
			_eof = true;
		}
	}
	
	/**
	 * Returns false when there is no decoder or no input buffer frees up within 10 microseconds,
	 * so the caller keeps the item queued and retries; a codec error releases the decoder.
	 */
	private boolean deliverFrame(P2PSClient.DataItem frm)
	{
		int ibi;
		ByteBuffer ib;
		
		if (_dec == null)
		{
			return false;
		}
			
		try
		{
			ibi = _dec.dequeueInputBuffer(10);
			if (ibi < 0)
			{
				return false;
			}
			else
			{
				// On API 21 and later getInputBuffer returns a cleared buffer, while the older
				// shared array must be cleared by hand before writing.
				if (Build.VERSION.SDK_INT >= 21)
				{
			    	ib = _dec.getInputBuffer(ibi);
		    	}
			    else
			    {
					ib = _dec.getInputBuffers()[ibi];
					ib.clear();
				}
				ib.put(frm.data, 0, frm.size);
				if (frm.type == 4 || frm.type == 5)
				{
					long pt;
					
					// Item pts is scaled by 1000 into the codec's microsecond timestamps, so 40
					// becomes 40000.
					pt = 1000l * frm.pts;
					_vTimeQueue.enqueue(pt);
				    _dec.queueInputBuffer(ibi, 0, frm.size, pt, 0);
				}
				else if (frm.type == 2 || frm.type == 3)
				{
					// codec configuration data, no presentation time
					_dec.queueInputBuffer(ibi, 0, frm.size, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
				}
				return true;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			releaseDec();
		}
		return false;
	}
	
	/**
	 * Takes at most one decoded buffer without waiting and holds it across calls until it is due;
	 * returns true only when a buffer was released for rendering.
	 */
	private boolean dequeueFrame()
	{
		long ct;
		
		if (_dec == null)
		{
			return false;
		}
		
		if (_avlOutputBuf == -1)
		{
			int obi;

			obi = -1;
			try
			{
			    obi = _dec.dequeueOutputBuffer(_videoInfo, 0);
			    switch (obi)
			    {
			    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					{
						MediaFormat fmt;
						int h;
					
						fmt = _dec.getOutputFormat();
						_width = fmt.getInteger(MediaFormat.KEY_WIDTH);
						_height = fmt.getInteger(MediaFormat.KEY_HEIGHT);
						// Corrects the reported size by SAR. Example: 720x576 with 16/15 gives h =
						// 576*15/16 = 540, which is below 576, so the width becomes 720*16/15 =
						// 768 instead.
						if (_sarNum != 0 && _sarDen != 0 && _width != 0)
						{
							h = _height * _sarDen / _sarNum;
							if (h < _height)
							{
								_width = _width * _sarNum / _sarDen;
							}
							else
							{
								_height = h;
							}
						}
						_ctl.notifyVideoInfo(_width, _height, _sarNum, _sarDen);
					}
					break;
			    default:
			    	break;
			    }
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				releaseDec();
			}
			if (obi >= 0)
			{
				_avlOutputBuf = obi;
				if ((_videoInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
				{
					_outEof = true;
				}
				// A usable decoder timestamp is passed to the time queue; otherwise the time comes
				// from the queue, then the last output time, then 0.
				if (_videoInfo.presentationTimeUs != 0 && _videoInfo.presentationTimeUs != TimeQueue.INVALID_TIME)
				{
					_vTimeQueue.dequeueFrom(_videoInfo.presentationTimeUs);
				}
				else
				{
					_videoInfo.presentationTimeUs = _vTimeQueue.dequeue();
					if (_videoInfo.presentationTimeUs == TimeQueue.INVALID_TIME)
					{
						_videoInfo.presentationTimeUs = _vTimeQueue.getLastOutputTime();
						if (_videoInfo.presentationTimeUs == TimeQueue.INVALID_TIME)
						{
							_videoInfo.presentationTimeUs = 0;
						}
					}
				}
			}
		}
		
		if (_avlOutputBuf == -1)
		{
			return false;
		}
		else
		{
			long diff;
			long nt;
			boolean dr;
			
			dr = false;
		    nt = -1L;
            ct = _ctl.getSyncTime();
			if (Build.VERSION.SDK_INT >= 21)
			{
				// The frame is held only while the clock is known and the frame is more than 100
				// ms ahead but within 10 s. Example: clock 1,000,000 and pts 1,050,000 is not
				// held; diff 50,000 schedules rendering 50 ms from now.
				if (ct != -1L && ct + 100000 < _videoInfo.presentationTimeUs && Math.abs(_videoInfo.presentationTimeUs - ct) <= 10000000)
				{
					;
				}
				else
				{
					dr = true;
				
					if (ct != -1)
					{
						diff = _videoInfo.presentationTimeUs - ct;
						if (diff > 0 && Math.abs(diff) <= 10000000)
						{
						    if (diff > 500000)
						    {
						    	dr = false;
						    }
							else
							{
							    // diff is in microseconds, so multiplying by 1000 gives the
							    // nanoTime target that releaseOutputBuffer expects.
							    nt = System.nanoTime() + diff * 1000;
							}
						}
						else
						{
							_time = _videoInfo.presentationTimeUs;
						}
					}
					
					if (ct != -1)
					{
					    _ctl.setSyncTime(ct);
					}
					else
					{
					    // With no clock yet, this frame's time starts it.
					    _ctl.setSyncTime(_videoInfo.presentationTimeUs);
					}
				}
			}
			else
			{
				// Before API 21 there is no timed release, so a frame renders at once only when
				// the clock is unknown, has reached it, or is more than 10 s away.
				if (ct == -1L || ct >= _videoInfo.presentationTimeUs || Math.abs(_videoInfo.presentationTimeUs - ct) > 10000000)
				{
					dr = true;
					if (ct != -1)
					{
					    _ctl.setSyncTime(ct);
					}
					else
					{
					    _ctl.setSyncTime(_videoInfo.presentationTimeUs);
				    }
					_time = _videoInfo.presentationTimeUs;
				}
			}
			
			if (dr)
			{
				try
				{
					if (nt == -1)
					{
            			_dec.releaseOutputBuffer(_avlOutputBuf, true);
					}
					else
					{
            			_dec.releaseOutputBuffer(_avlOutputBuf, nt);
					}
					// Cleared only after a successful release so a failed one is not lost silently
					// before releaseDec resets it.
					_avlOutputBuf = -1;
				}
				catch (Throwable e)
				{
					e.printStackTrace();
					releaseDec();
					return false;
				}
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Handles the head of the list and returns true when it made progress. With an empty list
	 * after source end it sends end of stream once and keeps draining output.
	 */
	private boolean enqueueFrame()
	{
		if (_frames.isEmpty())
		{
			_srcEmpty = true;
			if (_eof)
			{
				return false;
			}
			if (_srcEof && !_eofSent)
			{
				if (_dec != null && sendEofToDec())
				{
					_eofSent = true;
				}
				// Without a decoder there is nothing to signal, so the end counts as sent and
				// checkEof can finish.
				if (_dec == null)
				{
					_eofSent = true;
				}
			}
			if (_srcEof)
			{
				return dequeueFrame();
			}
			return false;
		}
		P2PSClient.DataItem frm = _frames.get(0);
		switch (frm.type)
		{
		case 0:
			// stream info as JSON
			if (!flushDec())
			{
				return false;
			}
			else
			{
				String s;
				String mt;
				int w;
				int h;
				
				s = new String(frm.data, 0, frm.size);
				mt = "";
				w = 0;
				h = 0;
		        try
		        {
					JSONObject sta;
					
					sta = new JSONObject(s);
				    mt = sta.getString("mime");
				    w = sta.getInt("width");
				    h = sta.getInt("height");
					_sarNum = sta.optInt("sarNum", 0);
					_sarDen = sta.optInt("sarDen", 0);
					Log.v("P2PSMediaPlayer", "video info, size=" + w + "x" + h + ", sar=" + _sarNum + "/" + _sarDen);
					// Width is rounded up to a multiple of 16, so 1366 becomes 1376.
					if (w != 0 && h != 0 && w % 16 != 0)
					{
						w += 16 - w % 16;
					}
		        }
		        catch (JSONException e1)
		        {
				    e1.printStackTrace();
		        }
				if (w == 0 || h == 0)
				{
					// Missing or unparsable sizes fall back to 1280x720.
					w = 1280;
					h = 720;
				}
	        	if (mt.equals("video/h264"))
	        	{
	 				try
	 				{
	 					_format = new MediaFormat();
	 					_format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
	 					// The input size limit is set to w*h bytes.
	 					_format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, w * h);
	 					_format.setInteger(MediaFormat.KEY_WIDTH, w);
	 					_format.setInteger(MediaFormat.KEY_HEIGHT, h);
	 				}
	 				catch (Throwable e)
	 				{
	 					e.printStackTrace();
	 					releaseDec();
	 				}
	        	}
				else if (mt.equals("video/h265"))
				{
	 				try
	 				{
	 					_format = new MediaFormat();
	 					_format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_HEVC);
	 					_format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, w * h);
	 					_format.setInteger(MediaFormat.KEY_WIDTH, w);
	 					_format.setInteger(MediaFormat.KEY_HEIGHT, h);
	 				}
	 				catch (Throwable e)
	 				{
	 					e.printStackTrace();
	 					releaseDec();
	 				}
				}
	 			_frames.remove(0);
	 			_ctl.freeFrame(frm);
	 			return true;
			}
		case 2:
			if (_format == null)
			{
				_frames.remove(0);
				_ctl.freeFrame(frm);
				return false;
			}
			
			// Headers are compared by content: a changed one restarts the decoder and is kept
			// without freeing, an identical one is freed.
			if (!sameDataItem(_header, frm))
			{
				if (!flushDec())
				{
					return false;
				}
				else
				{
					if (_header != null)
					{
					    _ctl.freeFrame(_header);
					}
					_frames.remove(0);
					_header = frm;
					return true;
				}
			}
			else
			{
				_ctl.freeFrame(frm);
 			    _frames.remove(0);
 			    return true;
			}
		case 4:
			if (_format == null)
			{
				_frames.remove(0);
				_ctl.freeFrame(frm);
				return false;
			}
			
			// The decoder is created lazily on the first frame, bound to the current surface.
			if (_dec == null)
			{
				try
				{
					_dec = MediaCodec.createDecoderByType(_format.getString(MediaFormat.KEY_MIME));
					if (Build.VERSION.SDK_INT >= 18)
					{
				        Log.v("P2PSMediaPlayer", "Using video decoder: " + _dec.getName());
					}
				    _dec.configure(_format, _sf, null, 0);
				    _dec.start();
				}
				catch (Throwable e)
				{
					e.printStackTrace();
					releaseDec();
				}
			}
			if (_dec == null)
			{
				_ctl.freeFrame(frm);
				_frames.remove(0);
				return false;
			}
			if (!_headerSent && _header == null)
			{
				_headerSent = true;
			}
			// If the header or frame cannot be queued yet, the frame stays at the head for the
			// next pass.
			if (!_headerSent)
			{
				if (!deliverFrame(_header))
				{
					return false;
				}
				_headerSent = true;
			}
			if (!deliverFrame(frm))
			{
				return false;
			}
			_ctl.freeFrame(frm);
			_frames.remove(0);
			return true;
		default:
			break;
		}
		// Items of other types are dropped.
		_ctl.freeFrame(frm);
		_frames.remove(0);
		return true;
	}
	
	/**
	 * Signals end of stream and tries one output step; if a buffer is still held because it is not
	 * yet due, returns false so the caller retries; otherwise releases the decoder.
	 */
	private boolean flushDec()
	{
		if (_dec != null)
		{
			sendEofToDec();
			dequeueFrame();
			if (_avlOutputBuf != -1)
			{
				return false;
			}
			else
			{
				releaseDec();
			}
		}
		return true;
	}
	
	/**
	 * stop and release are tried separately so a stop failure still releases; the reset flags make
	 * the next decoder resend the header and start with an empty time queue.
	 */
	private void releaseDec()
	{
		if (_dec != null)
		{
		    try
			{
		        _dec.stop();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			try
			{
		        _dec.release();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			_dec = null;
		}
		_avlOutputBuf = -1;
		_headerSent = false;
		_outEof = false;
		_vTimeQueue.reset();
	}
	
	private static boolean sameDataItem(P2PSClient.DataItem frm1, P2PSClient.DataItem frm2)
	{
		if (frm1 == frm2)
		{
			return true;
		}
		if (frm1 == null || frm2 == null || frm1.type != frm2.type || frm1.size != frm2.size)
		{
			return false;
		}
		else
		{
			for (int i = 0; i < frm1.size; ++i)
			{
				if (frm1.data[i] != frm2.data[i])
				{
				    return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * Queues an empty end-of-stream buffer; false if no input buffer frees within 10 microseconds.
	 */
	private boolean sendEofToDec()
	{
		if (_dec != null)
		{
		    try
			{
				int ibi = _dec.dequeueInputBuffer(10);
				if (ibi >= 0)
				{
					_dec.queueInputBuffer(ibi, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					return true;
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				releaseDec();
			}
			return false;
		}
		return false;
	}
	
	@Override
	public void close()
	{
		_lock.lock();
		try
		{
			// Repeated calls return here, so the thread is joined and items freed once.
			if (_quit)
			{
				return;
			}
		    _quit = true;
		}
		finally
		{
		    _lock.unlock();
		}
		// interrupt wakes the worker's sleeps and join waits for run to exit before shared state
		// is freed.
		interrupt();
		try
		{
		    join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		_lock.lock();
		try
		{
			if (_header != null)
			{
			    _ctl.freeFrame(_header);
			    _header = null;
			}
			while (!_frames.isEmpty())
			{
			    _ctl.freeFrame(_frames.get(0));
			    _frames.remove(0);
			}
			releaseDec();
			_ctl = null;
		}
		finally
		{
		    _lock.unlock();
		}
	}
	
	@Override
	public boolean eof()
	{
		return _eof;
	}
	
	@Override
	public int getBufferLength()
	{
		int tm;
		
		_lock.lock();
		try
		{
			if (_frames.size() < 1)
			{
				return 0;
			}
			// Buffered length is the dts span from oldest to newest queued item, never negative.
			tm = _frames.get(_frames.size() - 1).dts - _frames.get(0).dts;
			if (tm < 0)
			{
				return 0;
			}
			else
			{
				return tm;
			}
		}
		finally
		{
			_lock.unlock();
		}
	}
	
	public int getHeight()
	{
	    return _height;
	}
	
	@Override
	public long getTime()
	{
		return _time;
	}

	public int getWidth()
	{
	    return _width;
	}

	@Override
	public void notifySyncTimeChanged()
	{
		// tryLock keeps the caller from blocking behind the worker; up to 10 rounds run while
		// progress continues.
		if (_lock.tryLock())
		{
		    try
			{
		    	int i;
		    	
		    	if (!_quit)
		    	{
		    		for (i = 0; i < 10; ++i)
		    		{
		    			// The non-short-circuit | makes dequeueFrame run even when enqueueFrame
		    			// progressed.
		    			boolean progressed = enqueueFrame() | dequeueFrame();
			        	checkEof();
			        	if (!progressed)
			        	{
			        		break;
			        	}
		    		}
		    	}
			}
		    finally
			{
				_lock.unlock();
			}
		}
	}
	
	@Override
	public void pause(boolean p)
	{
		_pause = p;
	}

	@Override
	public void pushFrame(P2PSClient.DataItem frm)
	{
		_lock.lock();
		try
		{
			// After close _ctl may already be null, hence its check.
			if (_quit || _eof)
			{
				if (frm != null && _ctl != null)
				{
				    _ctl.freeFrame(frm);
				}
				return;
			}
			if (_srcEof && frm != null)
			{
				_ctl.freeFrame(frm);
				return;
			}
			// A null item marks source end; frames pushed afterwards are freed at once.
			if (frm == null)
			{
				_srcEof = true;
				return;
			}
			_srcEmpty = false;
			_frames.add(frm);
		}
		finally
		{
			_lock.unlock();
		}
	}

	@Override
	public void run()
	{
		try
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		while (true)
		{
			// While paused the loop polls every 5 ms until resumed or closed.
			if (_pause && !_quit)
			{
				try
				{
					Thread.sleep(5);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				continue;
			}
			if (_quit)
			{
				super.run();
				return;
			}
			_lock.lock();
			if (!(enqueueFrame() | dequeueFrame()))
			{
				;
			}
			checkEof();
			_lock.unlock();
			// With no held output and frames available the loop spins without sleeping; otherwise
			// it sleeps 1 ms.
			if (_avlOutputBuf == -1 && !_srcEmpty)
			{
				continue;
			}
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	@Override
	public void setSurface(Surface sf)
	{
		_lock.lock();
		try
		{
			if (_sf == sf)
			{
				return;
			}
			_sf = sf;
			// Releasing the decoder makes the next frame create a new one bound to the new
			// surface.
			releaseDec();
		}
		finally
		{
			_lock.unlock();
		}
	}
	
	@Override
	public void start()
	{
		super.start();
	}
}
