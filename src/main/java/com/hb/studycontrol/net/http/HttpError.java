/*
 * Defines the unchecked exceptions the HTTP layer throws, all built on the nested
 * RuntimeException, and an ordered table of them that TaskDispatcher uses to turn a caught
 * exception into a Handler message code.
 */
package com.hb.studycontrol.net.http;

public class HttpError {
	/**
	 * Order matters: TaskDispatcher matches a caught exception against this array and maps index i
	 * to message code i+2 (HttpProtocolException gives 2, ReflectionException gives 6), so
	 * reordering or inserting entries changes the codes callers see.
	 */
	public static final Class[] errorClasses = {
		HttpProtocolException.class,
		HttpIOException.class,
		XmlParserException.class,
		XmlIOException.class,
		ReflectionException.class
	};
	
	/**
	 * Inside HttpError this name hides java.lang.RuntimeException, so the unqualified "extends
	 * RuntimeException" below all bind to this class, which TaskDispatcher catches as one type.
	 */
	static public class RuntimeException extends java.lang.RuntimeException {
		public RuntimeException( String detailMessage, Throwable throwable ){
			super( detailMessage, throwable );
		}
	}
	
	static public class HttpIOException extends HttpError.RuntimeException{
		public HttpIOException( String detailMessage, Throwable throwable ){
			super( detailMessage, throwable );
		}
	}
	
	static public class HttpProtocolException extends RuntimeException{
		public HttpProtocolException( String detailMessage, Throwable throwable ){
			super( detailMessage, throwable );
		}
	}
	
	static public class XmlParserException extends RuntimeException{
		public XmlParserException( String detailMessage, Throwable throwable )
		{
			super( detailMessage, throwable );
		}
	}
	
	static public class XmlIOException extends RuntimeException{
		public XmlIOException( String detailMessage, Throwable throwable )
		{
			super( detailMessage, throwable );
		}
	}
	
	static public class ReflectionException extends RuntimeException{
		public ReflectionException( String detailMessage, Throwable throwable ){
			super( detailMessage, throwable );
		}
	}
}
