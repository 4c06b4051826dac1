/*
 * Runs a named static method by reflection on a background thread and reports the outcome to an
 * Android Handler as a Message. setTask wraps the call in a TaskRunnable and queues it on a shared
 * pool. The message's what is the caller's code on success, 1 when the method returns null, 2 to 6
 * for the classes in HttpError.exceptionClasses, and 10 otherwise. The message's obj carries the
 * returned value or an error message string.
 */
package com.hb.weex.net.http;

import android.os.Handler;
import android.os.Message;

import com.hb.common.android.logging.LogUtils;
import com.hb.common.android.logging.ReflectionInvoker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpTaskExecutor {

	private static HttpTaskExecutor instance;

	private ExecutorService threadPool;

	private ReflectionInvoker reflector;

	public HttpTaskExecutor() {
		reflector = new ReflectionInvoker();
		// Two worker threads, so at most two reflected calls run at once; later tasks wait in the
		// pool's queue.
		threadPool = Executors.newFixedThreadPool(2);
	}

	public static HttpTaskExecutor getInstance() {
		// 單例模式
		if (instance == null) {
			instance = new HttpTaskExecutor();
		}
		return instance;
	}

	public void setTask(int what ,Handler handler, String className, String methodName, Object[] args) {
		TaskRunnable task = new TaskRunnable(what, handler, className, methodName, args);
		if (threadPool != null) {
			threadPool.execute(task);
		}
	}

	private class TaskRunnable implements Runnable {

		private Handler handler;

		private String className;

		private String methodName;

		private Object[] args;
		
		private int what = 0;

		public TaskRunnable(int what ,Handler handler, String className, String methodName, Object[] args) {
			this.what = what;
			this.handler = handler;
			this.className = className;
			this.methodName = methodName;
			this.args = args;
		}

		@Override
		public void run() {
			// Without a handler the task skips the call entirely, since there would be nowhere to
			// deliver the result.
			if (reflector != null && handler != null) {
				try {
					Object objReutrn = reflector.invokeStaticMethod(className, methodName, args);

					if (handler != null) {
						Message msg;
						if (objReutrn != null) {
							msg = handler.obtainMessage(what, objReutrn);
							handler.sendMessage(msg);
						} else {
							// A null return is reported with the fixed code 1, not the caller's
							// what, so handlers can tell it apart from a real result.
							msg = handler.obtainMessage(1, "not found methods");
							handler.sendMessage(msg);
							LogUtils.logDebug("task", "objReutrn is null");
						}
					}
				} catch (HttpError.RuntimeException e) {
					// 錯誤處理
					LogUtils.logError("", "已定义类型错误", e);
					new Exception();

					// ReflectionException類型將錯誤指向原始錯誤
					Throwable errorObj = e;
					// A ReflectionException is replaced by its cause, so both the chosen code and
					// the message text come from the wrapped error rather than the wrapper.
					if (HttpError.ReflectionException.class.isAssignableFrom(e.getClass())) {
						errorObj = e.getCause();
					}
					int code = 0;
					// Finds the first class in the array that errorObj is an instance of. Example:
					// an HttpIOException matches index 1, which the switch maps to 3. With no
					// match, code stays -1 and falls to the default 10.
					for (int i = 0; i < HttpError.exceptionClasses.length; i++) {
						if (HttpError.exceptionClasses[i].isAssignableFrom(errorObj.getClass())) {
							code = i;
							break;
						} else {
							code = -1;
						}
					}
					switch (code) {
					case 0:
						code = 2;
						break;
					case 1:
						code = 3;
						break;
					case 2:
						code = 4;
						break;
					case 3:
						code = 5;
						break;
					case 4:
						code = 6;
						break;
					default:
						code = 10;
					}
					Message msg = handler.obtainMessage(code, errorObj.getMessage());
					handler.sendMessage(msg);
				} catch (Exception e) {
					LogUtils.logError("", "未定义类型错误", e);
					// Any exception outside the HttpError family is reported with the same code 10
					// as an unmatched HttpError type.
					Message msg = handler.obtainMessage(10, e.getMessage());
					handler.sendMessage(msg);
				}
			}
		}
	}

}
