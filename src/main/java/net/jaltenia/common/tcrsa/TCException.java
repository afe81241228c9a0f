package net.jaltenia.common.tcrsa;

/**
 * Exception used for threshold cryptography
 * 
 */
public class TCException extends RuntimeException {

	/**
	 * Unchecked because it extends RuntimeException, so methods that throw it for invalid
	 * parameters need no throws clause. The fixed serial id keeps serialized instances readable
	 * after recompiling.
	 */
	private static final long serialVersionUID = -3091857815899225686L;

	/**
	 * Creates an empty instance of the exception
	 */
	public TCException() {
		super();
	}

	/**
	 * Creates an instance of the exception setting the cause and the message
	 * 
	 * @param message The message associated with the exception
	 * @param cause The cause associated with the exception
	 * @param enableSuppression Whether or not suppression is enabled or
	 *        disabled, @see Throwable
	 * @param writableStackTrace Whether or not the stack trace should be
	 *        writable, @see Throwable
	 */
	public TCException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		// With enableSuppression false, addSuppressed calls are ignored. With writableStackTrace
		// false, no stack trace is captured.
		super(message, cause, enableSuppression, writableStackTrace);
	}

	/**
	 * Creates an instance of the exception setting the cause and the message
	 * 
	 * @param message The message associated with the exception
	 * @param cause The cause associated with the exception
	 */
	public TCException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates an instance of the exception setting the message
	 * 
	 * @param message The message associated with the exception
	 */
	public TCException(String message) {
		super(message);
	}

	/**
	 * Creates an instance of the exception setting the cause
	 * 
	 * @param cause The cause associated with the exception
	 */
	public TCException(Throwable cause) {
		super(cause);
	}

}
