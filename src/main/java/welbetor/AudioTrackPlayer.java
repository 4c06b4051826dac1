/*
 * Decodes compressed audio items with a MediaCodec decoder on its own thread and passes the
 * decoded PCM to a SoundPlayer. pushFrame is called from other threads and appends items to a
 * queue under the object lock. Under the same lock, each pass of run feeds the queue head to the
 * decoder (enqueueFrame), copies one decoded buffer out (dequeueFrame), then updates the
 * end-of-track flag. A type 1 JSON item builds the decoder format, and a type 3 item becomes the
 * codec header. The decoder is created at the first type 5 data item, and a new format or a
 * changed header drains and releases it. start creates the SoundPlayer that later calls use, and
 * close stops the thread and frees every item still held.
 */
package welbetor;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zensaren.P2PSClient;

@SuppressLint("NewApi")
class AudioTrackPlayer
	extends Thread
	implements IMediaTrackPlayer, SoundPlayer.OnAudioFeed
{
	/**
	 * Index of a decoder output buffer that has been dequeued but not yet copied, or -1. Holding
	 * it lets the copy wait while SoundPlayer is full without losing the buffer.
	 */
	private int		_avlOutputBuf = -1;
	private MediaCodec	_dec;
	private int		_channels;
	private boolean		_eof;
	/**
	 * Set once the decoder has received its end-of-stream input, or when no decoder exists. Its
	 * partner _outEof is set when a decoder output carries the end flag.
	 */
	private boolean		_eofSent;
	private boolean		_outEof;
	private List<P2PSClient.DataItem>
				_frames = new LinkedList<P2PSClient.DataItem>();
	/**
	 * Whether _header has gone into the current decoder; releaseDec clears it so each new decoder
	 * gets the header first.
	 */
	private boolean		_headerSent;
	private P2PSClient.DataItem
				_header;
	private IAVPlayerCtl	_ctl;
	private MediaCodec.BufferInfo
				_audioInfo = new MediaCodec.BufferInfo();
	private MediaFormat	_outFormat;
	private MediaFormat	_format;
	private volatile boolean
				_pause;
	private SoundPlayer	_audPlayer;
	private volatile boolean
				_quit;
	/**
	 * Set by pushFrame(null) when the source has no more items.
	 */
	private boolean		_srcEof;
	private int		_sampleRate;

	public AudioTrackPlayer(IAVPlayerCtl ctl)
	{
		_ctl = ctl;
	}

	/**
	 * The track ends only when the source has signalled its end, every queued frame is consumed,
	 * the decoder end was sent and reported back by the decoder, and no output buffer is held.
	 */
	private void checkEof()
	{
		if(_eof == false &&
		_srcEof && _frames.isEmpty() && _eofSent && (_dec == null || _outEof) && _avlOutputBuf == -1)
		{
			_eof = true;
		}
	}

	private boolean deliverFrame(P2PSClient.DataItem item)
	{
		if(_dec == null)
			return false;

		try
		{
			int inBufCnt = _dec.dequeueInputBuffer(0);
			if(inBufCnt < 0)
				return false;
			
			ByteBuffer buf;
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				buf = _dec.getInputBuffer(inBufCnt);
			else
			{
				ByteBuffer []bufs = _dec.getInputBuffers();
				buf = bufs[inBufCnt];
				// Array-style input buffers may keep a position from an earlier use, so the buffer
				// is cleared before writing.
				buf.clear();
			}

			buf.put(item.data, 0, item.size);

			// stream data
			if(item.type == 4 ||
			item.type == 5)
				_dec.queueInputBuffer(
					inBufCnt, 0, item.size,
					1000L * item.pts, 0);
			else
			// codec headers
			if(item.type == 2 ||
			item.type == 3)
				_dec.queueInputBuffer(
					inBufCnt, 0, item.size,
					0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);

			// A false result (no free input buffer) leaves the item with the caller to retry on a
			// later pass.
			return true;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			// On any decoder failure the decoder is dropped, and releaseDec also tells SoundPlayer
			// the audio has ended.
			releaseDec();
			return false;
		}
	}

	private boolean dequeueFrame()
	{
		boolean ok = false;

		if(_dec == null)
			return false;

		// A new output buffer is only dequeued when none is held, so at most one is outstanding.
		if(_avlOutputBuf == -1)
		{
			int outBufCnt = -1;

			try
			{
				outBufCnt = _dec.dequeueOutputBuffer(_audioInfo, 0);
				// Info codes are negative and never stored as a buffer index. A format change
				// resizes SoundPlayer to the decoder's real rate and channel count and reports
				// them to the controller.
				if(outBufCnt == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
				{
					_outFormat = _dec.getOutputFormat();
					_sampleRate = _outFormat.getInteger("sample-rate");
					_channels = _outFormat.getInteger("channel-count");
					_audPlayer.rebuild(_outFormat);

					_ctl.notifyAudioInfo(
						_sampleRate, _channels);
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
				releaseDec();
			}

			if(outBufCnt >= 0)
			{
				_avlOutputBuf = outBufCnt;
				// The buffer with the end flag may still hold samples, so it is posted like any
				// other.
				if((_audioInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
					_outEof = true;
			}
		}

		// The copy waits while SoundPlayer is full, and the held index keeps the buffer until a
		// later call.
		if(_avlOutputBuf != -1 && _audPlayer.full() == false)
		{
			try
			{
				ByteBuffer buf = _dec.getOutputBuffers()[_avlOutputBuf];

				byte []tmp = new byte[_audioInfo.size];
				buf.get(tmp, 0, _audioInfo.size);

				SoundPlayerBuffer spb =
					new SoundPlayerBuffer(
						tmp,
						_audioInfo.presentationTimeUs);

				_audPlayer.postBuffer(spb);

				_dec.releaseOutputBuffer(_avlOutputBuf, true);
			}
			catch(Throwable e)
			{
				releaseDec();
			}
			finally
			{
				// The index is cleared even when the copy fails, so a broken buffer is never
				// retried.
				_avlOutputBuf = -1;
			}

			ok = true;
		}

		return ok;
	}

	/**
	 * Works on the head of the queue and returns true when it made progress, which stops run from
	 * sleeping. With an empty queue after the source end, it sends end-of-stream to the decoder
	 * once, then drains output.
	 */
	private boolean enqueueFrame()
	{
		P2PSClient.DataItem item;
		boolean ok = false;

		if(_frames.isEmpty())
		{
			if(_eof != false)
				return false;

			if(_srcEof == true && _eofSent == false)
			{
				if(_dec != null && sendEofToDec())
					_eofSent = true;

				// if the decoder is gone, treat the EOF as sent
				if(_dec == null)
					_eofSent = true;
			}

			if(_srcEof == true)
				ok |= dequeueFrame();
		}
		else
		switch(_frames.get(0).type)
		{
			// format description (JSON)
			case 1:

				// flushDec is false while an output buffer is still held; the format item stays
				// queued and is retried.
				if(flushDec() == false)
					break;

				String mime = "";
				int sampleRate = 0;
				int channelCount = 0;

				item = _frames.get(0);

				String cfgss = new String(item.data, 0, item.size);
				try
				{
					JSONObject cfgObj = new JSONObject(cfgss);

					mime = cfgObj.getString("mime");
					sampleRate = cfgObj.getInt("sampleRate");
					channelCount = cfgObj.getInt("channels");
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}

				// Missing JSON values fall back to 48000 Hz and 2 channels, giving a
				// max-input-size of 2*48000*4*8 = 3072000 bytes.
				if(sampleRate == 0)
					sampleRate = 48000;

				if(channelCount == 0)
					channelCount = 2;

				// Maps the stream's short MIME names to the names MediaCodec decoders register.
				if(mime.equals("audio/aac"))
					mime = "audio/mp4a-latm";
				else
				if(mime.equals("audio/mp3"))
					mime = "audio/mpeg";

				ok = true;

				try
				{
					_format = new MediaFormat();
					_format.setString("mime", mime);
					_format.setInteger(
						"max-input-size",
						channelCount * sampleRate * 4 * 8);
					_format.setInteger("channel-count", channelCount);
					_format.setInteger("sample-rate", sampleRate);
				}
				catch(Throwable e)
				{
					e.printStackTrace();
					releaseDec();
				}

				_frames.remove(0);
				_ctl.freeFrame(item);

				break;

			// codec header
			case 3:

				item = _frames.get(0);

				// Headers that arrive before any format item are dropped.
				if(_format == null)
				{
					_frames.remove(0);
					_ctl.freeFrame(item);
					return false;
				}

				// a different header restarts the decoder
				if(!sameDataItem(_header, item))
				{
					// A changed header drains the old decoder first. The new header is owned here,
					// freed only on replacement or close, and sent before the next data item.
					if(flushDec() == false)
						break;

					if(_header != null)
						_ctl.freeFrame(_header);

					_frames.remove(0);
					_header = item;

					ok = true;
				}
				else
				{
					_ctl.freeFrame(_frames.get(0));
					_frames.remove(0);
					ok = true;
				}

				break;

			// stream data
			case 5:

				item = _frames.get(0);

				// Data that arrives before any format item is dropped.
				if(_format == null)
				{
					_frames.remove(0);
					_ctl.freeFrame(item);
					return false;
				}

				// we don't have a mediacodec yet
				if(_dec == null)
					try
					{
						// The decoder is built lazily with the last format and no output surface.
						_dec = MediaCodec.createDecoderByType(
							_format.getString("mime"));

						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
						Log.v("P2PSMediaPlayer",
							"Using audio decoder: " +
							_dec.getName());

						_dec.configure(
							_format,
							null, null, 0);
						_dec.start();
					}
					catch(Throwable e)
					{
						e.printStackTrace();
						releaseDec();
					}

				if(_dec == null)
				{
					// If the decoder could not be created, the data item is dropped rather than
					// retried.
					_ctl.freeFrame(_frames.get(0));
					_frames.remove(0);
					return false;
				}

				// Without a header, the data goes straight in.
				if(_headerSent == false && _header == null)
				{
					_headerSent = true;
				}

				// send header first
				if(_headerSent == false)
				{
					// The header is not freed after delivery; it is kept for the next decoder.
					if(deliverFrame(_header) == false)
						break;
					_headerSent = true;
				}

				// then stream data
				if(deliverFrame(_frames.get(0)) == false)
					break;

				_ctl.freeFrame(_frames.get(0));
				_frames.remove(0);
				ok = true;

				break;

			default:

				// Items of any other type are freed and skipped.
				_ctl.freeFrame(_frames.get(0));
				_frames.remove(0);
				ok = true;

				break;
		}

		return ok;
	}

	/**
	 * Sends end-of-stream and tries one drain, and releases the decoder only if no output buffer
	 * is left held. Returns true when there is no decoder afterwards, so callers can go ahead with
	 * the new format or header.
	 */
	private boolean flushDec()
	{
		boolean ok = true;

		if(_dec != null)
		{
			sendEofToDec();

			dequeueFrame();

			if(_avlOutputBuf == -1)
				releaseDec();
			else
				ok = false;
		}

		return ok;
	}

	private void releaseDec()
	{
		if(_dec != null)
		{
			try
			{
				// stop and release are tried separately, so a failing stop still lets release run.
				_dec.stop();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}

			try
			{
				_dec.release();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			_dec = null;
		}

		_avlOutputBuf = -1;
		_headerSent = false;
		_outEof = false;

		_audPlayer.setAudioEnd();
	}

	/**
	 * Items match by type, size and the first size bytes of data. The same reference or two nulls
	 * count as equal.
	 */
	private static boolean sameDataItem(P2PSClient.DataItem i1, P2PSClient.DataItem i2)
	{
		if(i1 == i2)
			return true;

		if(i1 == null || i2 == null)
			return false;

		if(i1.type != i2.type)
			return false;

		if(i1.size != i2.size)
			return false;

		for(int i = 0; i < i1.size; i ++)
			if(i1.data[i] != i2.data[i])
				return false;

		return true;
	}

	/**
	 * Queues an empty input buffer with the end flag; false when no input buffer is free.
	 */
	private boolean sendEofToDec()
	{
		if(_dec == null)
			return false;

		try
		{
			int ibi = _dec.dequeueInputBuffer(0);
			if(ibi >= 0)
			{
				_dec.queueInputBuffer(ibi, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				return true;
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			releaseDec();
		}

		return false;
	}

	@Override
	public void close()
	{
		synchronized(this)
		{
			// The flag is checked and set under the lock, so only the first close goes on.
			if(_quit)
				return;
			_quit = true;
		}

		// interrupt wakes the loop's sleeps, and join waits so the loop no longer touches the
		// decoder before it is released below.
		interrupt();

		try
		{
			join();
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}

		synchronized(this)
		{
			if(_header != null)
			{
				_ctl.freeFrame(_header);
				_header = null;
			}

			while(_frames.isEmpty() == false)
			{
				_ctl.freeFrame(_frames.get(0));
				_frames.remove(0);
			}

			releaseDec();

			_audPlayer.release();

			_ctl = null;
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
		// SoundPlayer's pending duration plus the dts span of the queued items. For example, first
		// dts 1000 and last 1400 adds 400; a negative span adds nothing.
		synchronized(this)
		{
			int l = _audPlayer.getPendingDuration();

			if(_frames.size() >= 1)
			{
				int tl = _frames.get(_frames.size() - 1).dts -
					 _frames.get(0).dts;
				if(tl >= 0)
					l += tl;
			}

			return l;
		}
	}

	SoundPlayer getSoundPlayer()
	{
		return _audPlayer;
	}

	@Override
	public long getTime()
	{
		synchronized(this)
		{
			if(_audPlayer == null)
				return -1;

			return _audPlayer.getFrameTimeStamp();
		}
	}

	@Override
	public void notifySyncTimeChanged()
	{
	}

	@Override
	public void onAudioFeed()
	{
		_ctl.notifySyncTimeChanged();
	}

	@Override
	public void pause(boolean pause)
	{
		// The flag is written before taking the lock so the paused wait in run sees it at once.
		_pause = pause;

		synchronized(this)
		{
			if(!_quit)
			if(_pause)
				_audPlayer.pause();
			else
				_audPlayer.resume();
		}
	}

	@Override
	public void pushFrame(P2PSClient.DataItem item)
	{
		// The caller gives up the item in every case: it is queued, or freed after close, track
		// end or source end. A null item marks the source end.
		synchronized(this)
		{
			if(_quit || _eof)
			{
				if(item != null && _ctl != null)
					_ctl.freeFrame(item);
			}
			else
			if(_srcEof && item != null)
			{
				// frames after the source EOF are dropped
				_ctl.freeFrame(item);
			}
			else
			if(item == null)
				_srcEof = true;
			else
				_frames.add(item);
		}
	}

	@Override
	public void run()
	{
		while(true)
		{
			// Waits while paused, but still leaves at once on close.
			while(_pause && !_quit)
				try
				{
					sleep(5);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}

			if(_quit)
				break;

			boolean ok = false;

			synchronized(this)
			{
				ok |= enqueueFrame();
				ok |= dequeueFrame();
				checkEof();
			}

			// The 1 ms sleep happens only when neither step moved data.
			if(!ok)
				try
				{
					sleep(1);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
		}

		super.run();
	}

	@Override
	public void setSurface(Surface surface)
	{
	}

	@Override
	public void start()
	{
		// The SoundPlayer exists before the thread starts, so run never sees it unset.
		_audPlayer = new SoundPlayer(this);
		super.start();
	}
}
