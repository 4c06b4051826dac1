/*
 * Groups the unchecked exception types the HTTP layer throws. Each one extends a nested
 * RuntimeException that shadows java.lang.RuntimeException inside this class, so callers can catch
 * the whole family with one clause.
 */
package com.hb.weex.net.http;

public class HttpError {
	/**
	 * Order matters: HttpTaskExecutor adds two to the index of the first matching class to get a
	 * handler message code, so HttpProtocolException gives 2 and ReflectionException gives 6.
	 * Reordering the array changes those codes.
	 */
	public static final Class<?>[] exceptionClasses = { HttpProtocolException.class, HttpIOException.class, XmlParserException.class, XmlIOException.class, ReflectionException.class };

	public static class RuntimeException extends java.lang.RuntimeException {
		public RuntimeException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	public static class HttpProtocolException extends RuntimeException {
		public HttpProtocolException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	
	public static class HttpIOException extends RuntimeException {
		public HttpIOException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	
	public static class XmlParserException extends RuntimeException {
		public XmlParserException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	
	public static class XmlIOException extends RuntimeException {
		public XmlIOException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	
	public static class ReflectionException extends RuntimeException {
		public ReflectionException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	
}
