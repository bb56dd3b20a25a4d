/*
 * Connection failure raised when authentication fails; each constructor only passes its arguments
 * up to ConnectionException, so AgoraException holds any nested cause.
 */
package network365.agora.api;

/**
 * <code>AuthenticationException</code> is thrown when authentication fails.
 */
public class AuthenticationException extends ConnectionException{

	public AuthenticationException() {
		super();
	}

	public AuthenticationException(String message) {
		super(message);
	}


	public AuthenticationException(String message, Throwable nested)  {
		super(message, nested);
	}
}
