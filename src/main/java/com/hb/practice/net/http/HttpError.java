/*
 * Groups the unchecked exceptions raised by the HTTP layer, each carrying a message and a cause.
 * exceptionTypes lists five of them in the order TaskRunner turns into message codes 2 to 6.
 */
package com.hb.practice.net.http;

public class HttpError {

	/**
	 * http错误
	 */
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

	/**
	 * 已定义异常
	 */
	public static class RuntimeException extends java.lang.RuntimeException {

		/**
		 * Inside HttpError the simple name RuntimeException means this nested class, so every
		 * other exception here extends it rather than java.lang.RuntimeException; TaskRunner
		 * relies on this by catching this one type.
		 */
		public RuntimeException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	public static class ReflectionException extends RuntimeException {

		public ReflectionException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

	}

	/**
	 * Order matters: TaskRunner takes the index of the first assignable entry, so index 0 gives
	 * code 2 and index 4 gives code 6.
	 */
	public final static Class[] exceptionTypes = new Class[] { HttpProtocolException.class, HttpIOException.class, XmlParserException.class,
			XmlIOException.class, ReflectionException.class };

}
