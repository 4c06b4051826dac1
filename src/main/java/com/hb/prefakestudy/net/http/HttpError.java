/*
 * Unchecked exception types for the HTTP layer. Inside HttpError the name RuntimeException means
 * the nested class, so the five specific types extend HttpError.RuntimeException, which in turn
 * extends java.lang.RuntimeException. HttpTaskExecutor catches that base type to tell these known
 * failures apart from any other exception.
 */
package com.hb.prefakestudy.net.http;

public class HttpError {
	/**
	 * Order matters: HttpTaskExecutor uses the index of the first matching entry as a code, so
	 * indexes 0 to 4 give messages 2 to 6, and a type missing from this list gives 10.
	 */
	public static final Class[] exceptionTypes = new Class[] { HttpError.HttpProtocolException.class,
			HttpError.HttpIOException.class, HttpError.XmlParserException.class, HttpError.XmlIOException.class,
			HttpError.ReflectionException.class };

	public HttpError() {
	}

	public static class HttpProtocolException extends RuntimeException {
		public HttpProtocolException(final String detailMessage, final Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	public static class HttpIOException extends RuntimeException {
		public HttpIOException(final String detailMessage, final Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	public static class XmlParserException extends RuntimeException {
		public XmlParserException(final String detailMessage, final Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	public static class XmlIOException extends RuntimeException {
		public XmlIOException(final String detailMessage, final Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	public static class ReflectionException extends RuntimeException {
		public ReflectionException(final String detailMessage, final Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	public static class RuntimeException extends java.lang.RuntimeException {
		public RuntimeException(final String detailMessage, final Throwable throwable) {
			super(detailMessage, throwable);
		}
	}
}
