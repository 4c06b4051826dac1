/*
 * Forwards PDF viewer events to the thread whose Looper this handler is bound to. The notice
 * methods each post a message, and handleMessage later passes state changes and errors, with the
 * view, to the registered PlayerListener. The state number travels in a field rather than in the
 * message, so each handled state message reports the value stored most recently. Progress messages
 * are received and ignored. A static helper copies one file to a new path and then deletes the
 * source.
 */
package com.hb.studycontrol.ui.pdfreader;

import android.os.Handler;
import android.os.Message;

import com.hb.pdfsdk.viewer.HBPdfView;
import com.hb.studycontrol.ui.StudyStatus;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * PDF 播放处理
 */
public class PdfPlayerHandler extends Handler {

	private HBPdfView pdfView;

	private PlayerListener playerListener;

	private BottomChangeListener bottomChangeListener;

	private final int MSG_PROGRESS = 1;
	private final int MSG_STATE_CHANGED = 2;
	private final int MSG_ERROR = 3;

	/**
	 * Written by noticeStateChanged before posting and read in handleMessage: if two state changes
	 * are posted before either is handled, both deliver the second value.
	 */
	private int state = 0;

	public PdfPlayerHandler(HBPdfView pdfView) {
		// The no-argument Handler constructor binds to the calling thread's Looper, so construct
		// this on a thread that has one, normally the UI thread.
		super();
		this.pdfView = pdfView;
	}

	@Override
	public void handleMessage(Message msg) {
		// With a null view every message is dropped, including errors.
		if (null != pdfView) {
			switch (msg.what) {
			// The literals 1, 2 and 3 match MSG_PROGRESS, MSG_STATE_CHANGED and MSG_ERROR;
			// changing a constant means changing the matching case too.
			case 1:
				break;
			case 2:
				StudyStatus status = (StudyStatus) msg.obj;
				if (playerListener != null)
					playerListener.onStateChanged(pdfView,status, state);
				break;
			case 3:
				if (playerListener != null)
					playerListener.onError(pdfView);
				break;
			}
		}
	}

	/**
	 * 加载错误
	 */
	public void noticeError() {
		Message msg = new Message();
		msg.what = MSG_ERROR;
		sendMessage(msg);
	}

	/**
	 * 进度发生改变
	 */
	public void noticeProgressChanged() {
		Message msg = new Message();
		msg.what = MSG_PROGRESS;
		sendMessage(msg);
	}


	/**
	 * 播放状态改变了
	 * @param state
	 */
	public void noticeStateChanged(StudyStatus status, int state) {
		Message msg = new Message();
		msg.what = MSG_STATE_CHANGED;
		msg.obj = status;
		this.state = state;
		sendMessage(msg);
	}

	/**
	 * 加载文件监听器
	 * 
	 * @param listener
	 */
	public void setHBPDFPlayerListener(PlayerListener listener) {
		// A null listener is ignored, so once a listener is set it cannot be cleared here.
		if (listener != null) {
			playerListener = listener;
		}
	}

	public void setOnBottomControlViewChangeListener(BottomChangeListener listener) {
		bottomChangeListener = listener;
	}

	public interface PlayerListener {

		public boolean onError(HBPdfView hbPdfView);

		public void onStateChanged(HBPdfView hbPdfView, StudyStatus status, int state);

	}

	public interface BottomChangeListener {

		public void onBottomChange(PageBottomSideBaseView v);
	}

	/**
	 * 文件重命名,用新的文件名保存文件数据到新的文件名文件中
	 * 
	 * @param fromPath
	 *            原始文件路径
	 * @param toPath
	 *            新的文件路径
	 * @return true 如果成功
	 */
	public static boolean renameFile(final String fromPath, final String toPath) {
		// Copies the source in 1 KB chunks after deleting any existing target. It returns false if
		// the source is missing or any step throws.
		FileOutputStream fileOutputStream = null;
		DataInputStream dataInputStream = null;
		boolean hasNameFile = false;
		File srcFile = null;
		try {
			srcFile = new File(fromPath);
			if (srcFile.exists()) {
				dataInputStream = new DataInputStream(new FileInputStream(srcFile));
				File toFile = new File(toPath);
				if (toFile.exists()) {
					toFile.delete();
				}
				fileOutputStream = new FileOutputStream(toFile);
				byte[] buff = new byte[1024];
				int i = 0;
				while ((i = dataInputStream.read(buff)) != -1) {
					fileOutputStream.write(buff, 0, i);
				}
				fileOutputStream.flush();
				// Set only after every byte has been written and flushed, so a partial copy never
				// leads to the source being deleted.
				hasNameFile = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The source is deleted before the streams are closed; the input stream still
				// holds it open at this point.
				if (hasNameFile && srcFile.exists()) {
					srcFile.delete();
				}
				if (null != fileOutputStream) {
					fileOutputStream.close();
				}
				if (null != dataInputStream) {
					dataInputStream.close();
				}
			} catch (Exception e) {
			}
		}
		return hasNameFile;
	}
}
