package com.hb.prefakestudy.net.http;

import android.os.Handler;
import android.os.Message;

import com.hb.common.android.logging.LogUtils;
import com.hb.common.android.logging.ReflectionInvoker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请示管理类
 */
public class HttpTaskExecutor {

	private static HttpTaskExecutor instance;
	/**
	 * 反射动态获取方法
	 */
	private ReflectionInvoker reflector = new ReflectionInvoker();

	private ExecutorService executor;

	/**
	 * Get the only instance of HttpTaskExecutor
	 * 
	 * @return HttpTaskExecutor
	 */
	public static HttpTaskExecutor getInstance() {
		// This lazy init is unsynchronized, so concurrent first calls can each build an executor
		// with its own pool.
		if (instance == null) {
			instance = new HttpTaskExecutor();
		}

		return instance;
	}

	public HttpTaskExecutor() {
		// There are two worker threads, so at most two reflective calls run at once; further tasks
		// queue.
		executor = Executors.newFixedThreadPool(2);
	}

	/**
	 * 
	 * @param what
	 *            The user-defined Message code so that the recipient can
	 *            identify what this message is about.
	 * @param handler
	 *            The recipient of the message.
	 * @param classFullName
	 *            full name of class
	 * @param methodName
	 *            name of the static method to invoke
	 * @param parameters
	 *            arguments passed to the method
	 * 
	 */
	public void setTask(final int what, final Handler handler, final String classFullName, final String methodName,
			final Object[] parameters) {
		// If the executor is null the task is silently dropped and the handler gets no message.
		ReflectiveTask task = new ReflectiveTask(what, handler, classFullName, methodName, parameters);
		if (executor != null) {
			executor.execute(task);
		}
	}

	private class ReflectiveTask implements Runnable {
		private int what = 0;
		private Handler handler;

		private String className;
		private String methodName;
		private Object[] args;

		public ReflectiveTask(final int what, final Handler handler, final String className, final String methodName,
				final Object[] args) {
			this.what = what;
			this.handler = handler;
			this.className = className;
			this.methodName = methodName;
			this.args = args;

		}

		@Override
		public void run() {
			// Without a handler nothing runs at all, since every outcome is reported through it.
			if (reflector != null && this.handler != null) {
				try {
					Object objReutrn = reflector.invokeStaticMethod(className, methodName, args);
					if (handler != null) {
						if (objReutrn != null) {
							Message msg = handler.obtainMessage(this.what, objReutrn);
							handler.sendMessage(msg);
						} else {
							// A null return is reported as what=1, which is indistinguishable from
							// a caller who chose 1 as its own code.
							Message msg = handler.obtainMessage(1, "not found methods");
							handler.sendMessage(msg);
							LogUtils.d("dev", "objReutrn is null");
						}
					}
				} catch (HttpError.RuntimeException e) {
					Throwable error = e;
					LogUtils.e("", "已定义类型错误", error);
					new Exception();

					// a reflection failure carries the real error as its cause
					if (HttpError.ReflectionException.class.isAssignableFrom(error.getClass())) {
						error = e.getCause();
					}

					int i = 0;

					// If nothing matches, i ends at exceptionTypes.length (5), which lands in the
					// default case.
					for (i = 0; i < HttpError.exceptionTypes.length; i++) {
						if (HttpError.exceptionTypes[i].isAssignableFrom(error.getClass()))
							break;
					}

					int message;

					switch (i) {
					case 0:// HttpError.HttpProtocolException.class
						message = 2;
						break;

					case 1:// HttpError.HttpIOException.class
						message = 3;
						break;

					case 2:// HttpError.XmlParserException.class
						message = 4;
						break;

					case 3:// HttpError.XmlIOException.class
						message = 5;
						break;

					case 4:// HttpError.ReflectionException.class
						message = 6;
						break;

					default:
						message = 10;
						break;
					}

					Message msg = handler.obtainMessage(message, error.getMessage());
					handler.sendMessage(msg);
				} catch (Exception e) {
					LogUtils.e("", "未定义类型错误", e);
					// Any other exception is reported with code 10, the same code as an unmatched
					// HttpError.
					Message msg = handler.obtainMessage(10, e.getMessage());
					handler.sendMessage(msg);
				}

			}
		}
	}
}
