/*
 * Groups the unchecked exceptions raised by the HTTP layer. All of them derive from the nested
 * RuntimeException, so a single catch clause can handle every one. exceptionTypes fixes an order
 * that HttpTaskExecutor turns into message codes: the index of the first matching type plus two.
 */
package com.hb.homework.net.http;

@SuppressWarnings("unchecked")
public class HttpError {
	/**
	 * Order matters here. HttpTaskExecutor maps positions 0 to 4 to message codes 2 to 6, so
	 * inserting or reordering entries changes the codes that handlers receive.
	 */
	public static final Class[] exceptionTypes = {
		HttpProtocolException.class, HttpIOException.class,
		XmlParserException.class, XmlIOException.class,
		ReflectionException.class
	};
	
	/**
	 * This nested class shadows java.lang.RuntimeException inside HttpError. It is the type that
	 * HttpTaskExecutor catches to pick a specific code.
	 */
	public static class RuntimeException extends java.lang.RuntimeException {

		public RuntimeException(String msg, Throwable cause) {
			super(msg, cause);		
		}

	}
	
	/**
	 * HttpUtil throws this when the client raises a ClientProtocolException.
	 */
	public static class HttpProtocolException extends RuntimeException {

		public HttpProtocolException(String msg, Throwable cause) {
			super(msg, cause);		
		}

	}
	
	/**
	 * HttpUtil throws this when a request fails with an IOException.
	 */
	public static class HttpIOException extends RuntimeException {

		public HttpIOException(String msg, Throwable cause) {
			super(msg, cause);		
		}

	}
	
	/**
	 * XML解析异常
	 *
	 */
	public static class XmlParserException extends RuntimeException {

		public XmlParserException(String msg, Throwable cause) {
			super(msg, cause);		
		}

	}
	
	/**
	 * XML读写异常
	 *
	 */
	public static class XmlIOException extends RuntimeException {

		public XmlIOException(String msg, Throwable cause) {
			super(msg, cause);		
		}

	}
	
	public static class ReflectionException extends RuntimeException {

		public ReflectionException(String msg, Throwable cause) {
			super(msg, cause);		
		}

	}
}
