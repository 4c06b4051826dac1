/*
 * Groups single-method callback interfaces as nested types of one holder class, so a caller
 * implements only the callbacks it needs; the holder itself has no state or behaviour.
 */
package welbetor;

/**
 * Listener interfaces of P2PSPlayer, P2PSMgr and the native manager's HTTP/RTMFP reads.
 */
public class Interfaces {
	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		/**
		 * The exception and the extra string arrive together in one call, so an implementer gets
		 * both at once.
		 */
		void onError(Exception error, String farthestInfo);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete();
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(int width, int height);
	}

	public interface OnServiceReadyListener {
		void onServiceReady();
	}

	public interface OnFileListChangedListener {
		void onChanged(String id);
	}

	/**
	 * Progress is keyed by an id, while the created, finished and failed callbacks below take a
	 * vsid; nothing here ties the two together.
	 */
	public interface OnFileDownloadProgressListener {
		void onProgress(String id, int percent);
	}

	public interface OnFileDownloadFinishedListener {
		void onDownloadFinished(String vsid);
	}

	public interface OnFileDownloadCreatedListener {
		void onCreated(String vsid);
	}

	public interface OnFileDownloadFailedListener {
		void onFailed(String vsid);
	}

	// Called back by the native manager: err, timeout or rtmfp, and the content (null on error)
	public interface OnHttpResponse {
		void onData(boolean err, boolean timeoutOrRtmfp, byte[] content);
	}
}
