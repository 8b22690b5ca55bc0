package com.zalveza.tkmbusiness.operations;

/**
 * Exception to use for operation. Provides the type of the error found by the
 * operation.
 */
public final class OperationException extends Exception {
	/**
	 * Different error types for the exception.
	 */
	public static enum ErrorType {
		/**
		 * Only for Synchronizable Resources. The resource is not in a state
		 * that allows it to be synchronized with the server.
		 */
		UNSYNCHRONIZABLE_ERROR,
		/**
		 * Set by buildException for HTTP status 401.
		 */
		AUTHENTICATION_ERROR,
		/**
		 * Set when Retrofit reports a network error, or any error without a response.
		 */
		NETWORK_ERROR,
		/**
		 * Set for HTTP status 404, and by Read and Update for a negative id.
		 */
		RESOURCE_UNKNOWN_ERROR,
		/**
		 * Any HTTP status other than 401 and 404.
		 */
		SERVER_ERROR;
	}

	/** Serial UID */
	private static final long serialVersionUID = 1L;
	/** Type of the error */
	private ErrorType type;

	/**
	 * Build an exception of a given type.
	 * 
	 * @param type
	 *            type of the error
	 * @param detailMessage
	 *            message describing the error
	 */
	public OperationException(ErrorType type, String detailMessage) {
		// No cause is attached here.
		this(type, detailMessage, null);
	}

	/**
	 * Build an exception of a given type.
	 * 
	 * @param type
	 *            type of the error found by the Operation
	 * @param detailMessage
	 *            message describing the error
	 * @param throwable
	 *            {@link Throwable} that generated the Exception
	 */
	public OperationException(ErrorType type, String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
		this.type = type;
	}

	/**
	 * Returns the type of the exception.
	 * 
	 * @return the type of the exception
	 */
	public ErrorType getType() {
		return type;
	}

	@Override
	public String toString() {
		// Produces the type in brackets before the standard text, for example "[NETWORK_ERROR] "
		// followed by the class name and message.
		StringBuffer b = new StringBuffer("[");
		b.append(type);
		b.append("] ");
		b.append(super.toString());

		return b.toString();
	}
}
