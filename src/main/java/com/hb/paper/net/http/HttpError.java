/*
 * Defines the unchecked exceptions of the HTTP layer; HttpUtils wraps protocol and IO failures in
 * HttpProtocolException and HttpIOException. Inside this class the name RuntimeException means the
 * nested class, so all five subclasses extend it and one catch of HttpError.RuntimeException
 * covers them.
 */
package com.hb.paper.net.http;

public class HttpError {
	
	/**
	 * Lists the five subclasses, leaving out the nested base class itself.
	 */
	public static final Class[] exceptionClasses = new Class[] {
		HttpProtocolException.class,HttpIOException.class,XmlParserException.class,XmlIOException.class,ReflectionException.class
	};
	
	//运行时异常
	public static class RuntimeException extends java.lang.RuntimeException{

		/**
		 * Each constructor passes the message and the cause to the superclass as given.
		 */
		public RuntimeException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
		
	}
	
	//HTTP 协议异常
	public static class HttpProtocolException extends RuntimeException{

		public HttpProtocolException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
		
	}
	
	//http socket开关异常
	public static class HttpIOException extends RuntimeException{

		public HttpIOException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
		
	}
	
	//XML 解析异常
	public static class XmlParserException extends RuntimeException{

		public XmlParserException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
		
	}
	
	//XML 文档输入输出异常
	public static class XmlIOException extends RuntimeException{

		public XmlIOException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
		
	}
	
	//反射异常
	public static class ReflectionException extends RuntimeException{

		public ReflectionException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
		
	}
	
}
