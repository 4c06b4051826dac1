/*
 * Runs a static method, named by class and method name, on a pool of two worker threads and
 * reports the outcome to a Handler. setTask wraps each call in a StaticInvokeTask. The handler
 * then receives messageWhat with the return value, what 1 if the method returned null, 2 to 6 for
 * the HttpError types in exceptionTypes order, or 10 for any other exception. Nothing runs when
 * the handler is null.
 */
package com.hb.practice.net.http;

import android.os.Handler;
import android.os.Message;

import com.hb.common.android.logging.LogUtils;
import com.hb.common.android.logging.ReflectionInvoker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求服务管理类
 */
public class TaskRunner {

	/**
	 * The constructor is public, so instances made directly get their own pool instead of sharing
	 * this one.
	 */
	private static TaskRunner instance;
	private ReflectionInvoker invoker = new ReflectionInvoker();
	private ExecutorService executor;

	
	
	
 	/**
	 * 获得 TaskRunner 实例。
	 */
	public static TaskRunner getInstance() {
		if (instance == null) {
			instance = new TaskRunner();
		}
		return instance;
	}

	public TaskRunner() {
		// At most two invocations run at once; further tasks wait in the pool's unbounded queue.
		executor = Executors.newFixedThreadPool(2);
	}

	public void setTask(int messageWhat, Handler handler, String className, String methodName, Object[] args) {
		
		StaticInvokeTask task = new StaticInvokeTask(messageWhat, handler, className, methodName, args);
		
		if (executor != null) {
			executor.execute(task);
		}
	}

	private class StaticInvokeTask implements Runnable {
		private int messageWhat = 0;
		private String className;
		private String methodName;
		private Object[] args;
		private Handler handler;

		public StaticInvokeTask(int messageWhat, Handler handler, String className, String methodName, Object[] args) {
			this.messageWhat = messageWhat;
			this.handler = handler;
			this.className = className;
			this.methodName = methodName;
			this.args = args;

		}

		@Override
		public void run() {
			
			if (invoker != null ) {
				if (handler != null) {
					try {
						Object objReutrn = invoker.invokeStaticMethod(className, methodName, args);
						if (handler != null) {
							if (objReutrn != null) {
								Message m = handler.obtainMessage(messageWhat, objReutrn);
								handler.sendMessage(m);
							} else {
								// A null return is reported as what 1 with fixed text instead of
								// messageWhat.
								Message m = handler.obtainMessage(1, "not found methods");
								handler.sendMessage(m);
								LogUtils.d("TaskRunner", "objReutrn is null");
							}
						}
						
					} catch (HttpError.RuntimeException e) {

						LogUtils.e("", "已定义类型错误", e);

						Throwable cause = new Exception();
						// A ReflectionException is unwrapped to its cause, so the underlying error
						// picks the code; for example, a wrapped HttpIOException gives 3.
						if (HttpError.ReflectionException.class.isAssignableFrom(e.getClass())) {

							cause = e.getCause();
						} else {
							cause = e;
						}

						int messageWhat = 0;
						int i = 0;
						// i stops at the index of the first matching type, or reaches
						// exceptionTypes.length (5) when none match, which falls through to the
						// default code 10.
						for (i = 0; i < HttpError.exceptionTypes.length; i++) {

							if (HttpError.exceptionTypes[i].isAssignableFrom(cause.getClass())) {
								break;
							}
						}

						switch (i) {

						case 0:
							messageWhat = 2;
							break;
						case 1:
							messageWhat = 3;
							break;
						case 2:
							messageWhat = 4;
							break;
						case 3:
							messageWhat = 5;
							break;
						case 4:
							messageWhat = 6;
							break;
						default:
							messageWhat = 10;
							break;

						}

						Message m = handler.obtainMessage(messageWhat, cause.getMessage());
						handler.sendMessage(m);

					} catch (Exception e) {
						LogUtils.e("", "未定义类型错误", e);
						Message m = handler.obtainMessage(10, e.getMessage());
						handler.sendMessage(m);
					}
				}
			}
		}
	}

}
