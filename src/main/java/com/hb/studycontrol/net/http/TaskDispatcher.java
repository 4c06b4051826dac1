/*
 * Runs a static method named by class and method name on a two-thread pool through
 * ReflectionInvoker, then reports the outcome to a Handler as a Message. A non-null result is sent
 * with the caller's what code, a null result with code 1, and exceptions with codes 2 to 6 or 10,
 * chosen by position in HttpError.errorClasses. The single instance from getInstance owns the
 * pool, so all tasks share its two threads.
 */
package com.hb.studycontrol.net.http;

import android.os.Handler;
import android.os.Message;

import com.hb.common.android.logging.LogUtils;
import com.hb.common.android.logging.ReflectionInvoker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 任务调度：在线程池中通过反射调用静态方法，并把结果发送给Handler
 */
public class TaskDispatcher {

	
	private static TaskDispatcher instance = null;
	/**
	 * 反射工具类
	 */
	private ReflectionInvoker reflector = new ReflectionInvoker();

	// 创建一个可重用固定线程数的线程池
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static TaskDispatcher getInstance() {
		if (instance == null) {
			instance = new TaskDispatcher();
		}
		return instance;
	}
	
	/**
	 * 调用线程方法
	 * @param what
	 * @param handler
	 * @param className
	 * @param methodName
	 * @param args
	 */
	public void setTask ( int what , Handler handler , 
			String className, String methodName, Object[] args ) {
		Runnable task = new InvokeTask( what, handler,
				className, methodName, args );
		if (executor != null) {
			// With both threads busy, further tasks wait in the fixed pool's queue.
			executor.execute(task);
		}
	}
	
	/**
	 * 线程
	 *
	 */
	private class InvokeTask implements Runnable {
		
		private Handler handler;
		
		private int what = 0;
		private String className;
		private String methodName;
		private Object[] args;
		
		/**
		 * 
		 * @param what 返回信息类型
		 * @param handler 用于通知UI界面的处理器
		 * @param className 要调用的类名
		 * @param methodName 要调用的方法
		 * @param args 调用方法的参数
		 */
		public InvokeTask (int what , Handler handler, 
				String className, String methodName, Object[] args) {
			//处理信息类型
			this.what = what;
			//用于通知UI界面的处理器
			this.handler = handler;
			// 要调用的类名
			this.className = className;
			// 要调用的方法
			this.methodName = methodName;
			// 调用方法的参数
			this.args = args;
		}

		@Override
		public void run() {
			if(reflector == null){
				return ;
			}
			// Without a handler the method is never invoked, since there would be nowhere to
			// report its result.
			if (handler == null) {
				return;
			}
			
			Message msg;
			try {
				Object objReutrn = reflector.invokeStaticMethod( className, methodName, args );

				if (handler != null) {
					// A null return is reported as code 1 with "not found methods", so a method
					// that returns null looks the same as a missing one, and a caller's what of 1
					// cannot be told apart from it.
					if ( objReutrn != null) {
						msg = handler.obtainMessage( what, objReutrn);
						handler.sendMessage(msg);
					} else {
						// 1：未找到方法
						msg = handler.obtainMessage( 1 , "not found methods");
						handler.sendMessage(msg);

						LogUtils.d("dev", "objReutrn is null");
					}
				}
				
			} catch ( HttpError.RuntimeException e) {
				LogUtils.e( "", "已定义类型错误", e );
				Throwable throwable = e;
				new Exception();
				// A ReflectionException is replaced by its cause, so the wrapped error picks the
				// code. For example, one wrapping an HttpIOException matches index 1 and gives
				// code 3.
				if( HttpError.ReflectionException.class.isAssignableFrom( e.getClass() ) ){
					throwable = e.getCause();
				}
				
				int i = 0;
				// If no class matches, i ends at errorClasses.length, which is 5, and falls to the
				// default case.
				for( ; i < HttpError.errorClasses.length; i++ ){
					if( HttpError.errorClasses[i].isAssignableFrom( throwable.getClass() ) ){
						break;
					}
				}
				
				int errorType = 0;
				// Maps index i to code i+2. Code 10 covers the base HttpError.RuntimeException and
				// any unwrapped cause not in the table.
				switch(i){
				case 0:
					errorType = 2;
					break;
				case 1:
					errorType = 3;
					break;
				case 2:
					errorType = 4;
					break;
				case 3:
					errorType = 5;
					break;
				case 4:
					errorType = 6;
					break;
				default:
					// 10：其他错误
					errorType = 10;
					break;
				}
				
				msg = handler.obtainMessage( errorType, throwable.getMessage() );
				handler.sendMessage( msg );
			}catch (Exception e) {
		
				// Every other exception, including ones thrown by the reflective call itself, is
				// reported as code 10 with its message.
				LogUtils.e( "", "未定义类型错误", e );
				
				msg = handler.obtainMessage( 10, e.getMessage() );
 				handler.sendMessage( msg );
			}
		}

	}

}
