/*
 * Defines the client-side error types as unchecked exceptions under one common base. ExceptionClzs
 * lists the five specific subclasses so callers can match a caught exception's class against them.
 */
package com.hb.cas.net;

/**
 * 客户端错误
 *
 */
public class HttpError{
	
	public static final Class[] ExceptionClzs = new Class[] { HttpProtocolException.class, HttpIOException.class,
		XmlParserException.class, XmlIOException.class, ReflectionException.class };
	
	/**
	 * Inside HttpError this nested class hides java.lang.RuntimeException, so each sibling's
	 * "extends RuntimeException" refers to this base.
	 */
	public static class RuntimeException extends java.lang.RuntimeException{

		public RuntimeException(String msg, Throwable e) {
			super(msg, e);
		}
		
	}
	
	public static class HttpProtocolException extends RuntimeException{

		public HttpProtocolException(String msg, Throwable e) {
			super(msg, e);
		}
		
	}
	
	public static class HttpIOException extends RuntimeException{

		public HttpIOException(String msg, Throwable e) {
			super(msg, e);
		}
		
	}
	
	public static class XmlParserException extends RuntimeException{

		public XmlParserException(String msg, Throwable e) {
			super(msg, e);
		}
	}
	
	public static class XmlIOException extends RuntimeException{

		public XmlIOException(String msg, Throwable e) {
			super(msg, e);
		}
	}
	
	public static class ReflectionException extends RuntimeException{

		public ReflectionException(String msg, Throwable e) {
			super(msg, e);
		}
	}
	
}
