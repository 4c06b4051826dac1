/*
 * Runs named static methods on a background pool and reports each result to an Android Handler as
 * a Message. setTask wraps the class name, method name and arguments in an InvokeTask and queues
 * it on a pool of two threads, so at most two calls run at once. Each task calls
 * ReflectionInvoker.invokeStaticMethod and sends the returned value under the caller's what code.
 * A null return is sent as what 1, and a thrown exception is sent as code 2 to 6 or 10, with the
 * exception message as the payload.
 */
package com.hb.homework.net.http;

import android.os.Handler;
import android.os.Message;

import com.hb.common.android.logging.LogUtils;
import com.hb.common.android.logging.ReflectionInvoker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpTaskExecutor {
	private static HttpTaskExecutor instance;
	private ExecutorService executor;
	private ReflectionInvoker invoker;

	public HttpTaskExecutor() {
    	this.invoker = new ReflectionInvoker();
    	this.executor = Executors.newFixedThreadPool(2);
	}
	
	/**
	 * The constructor is also public, so instances created directly get their own thread pools.
	 */
	public static HttpTaskExecutor getInstance() {
	    if (instance == null) {
	    	instance = new HttpTaskExecutor();
	    }
	    return instance;
	}
	
	/**
	 * If handler is null, the queued task does nothing when it runs, because run checks the
	 * handler first.
	 */
	public void setTask(int what, Handler handler, String className, String methodName, Object[] params) {
		InvokeTask invokeTask = new InvokeTask(what, handler, className, methodName, params);
		if (this.executor != null) {
			this.executor.execute(invokeTask);
		}
	}
	
	private class InvokeTask implements Runnable {
		private int what = 0;
		private Handler handler;
		private String className;
		private String methodName;
		private Object[] params;
		
		public InvokeTask(int what, Handler handler, String className, String methodName, Object[] params) {
			this.what = what;
			this.handler = handler;
			this.className = className;
			this.methodName = methodName;
			this.params = params;
		}
		
		/**
		 * Starts executing the active part of the class' code. This method is
		 * called when a thread is started that has been created with a class which
		 * implements {@code Runnable}.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			if (invoker != null && this.handler != null) {
				try {
					Object objReutrn = invoker.invokeStaticMethod(className, methodName, params);
					if(this.handler != null)
					{
						if(objReutrn != null)
						{
							// The message is delivered on the handler's thread rather than on the
							// pool thread.
							Message message = handler.obtainMessage(what, objReutrn);
							handler.sendMessage(message);
						}else
						{
							// A null return is reported as what 1 with fixed text, regardless of
							// the what code the caller supplied.
							Message message = handler.obtainMessage(1, "not found methods");
							handler.sendMessage(message);
							LogUtils.logDebug("dev", "objReutrn is null");
						}
					}
				}
				catch(HttpError.RuntimeException e) {
					Throwable t = e;
					
					LogUtils.logError("", "已定义类型错误", t);
					
					new Exception();
					
					// A ReflectionException is replaced by its cause, so the code reflects the
					// underlying failure. For example, a wrapped HttpIOException maps to 3.
					if(HttpError.ReflectionException.class.isAssignableFrom(t.getClass())) {
						t = e.getCause();
					}
					
					// Finds the first entry in exceptionTypes that t is an instance of. idx stays
					// -1 if no entry matches.
					int idx = -1;
					for(int i = 0; i < HttpError.exceptionTypes.length; i++) {
						if(HttpError.exceptionTypes[i].isAssignableFrom(t.getClass())) {
							idx = i;
							break;
						}
					}
					
					// 按异常类型映射消息码，未知类型为10
					int ret = 10;
					// Each code is the index plus two. For example, XmlParserException sits at
					// index 2 and sends 4.
					switch (idx) {
					case 0:
						ret = 2;
						break;
					case 1:
						ret = 3;
						break;
					case 2:
						ret = 4;
						break;
					case 3:
						ret = 5;
						break;
					case 4:
						ret = 6;
						break;
					default:
						break;
					}
					
					Message message = handler.obtainMessage(ret, t.getMessage());
					handler.sendMessage(message);
				}catch(Exception e) {
					LogUtils.logError("", "未定义类型错误", e);
					Message message = handler.obtainMessage(10, e.getMessage());
					handler.sendMessage(message);
				}
			}
		}
	}
	
}
