package network365.agora.api;

/**
 * <code>ConnectionException</code> is thrown when a request fails due to connection problems.
 *
 */
public class ConnectionException extends AgoraException {

	/**
	 * Parent of the authentication, queue lookup and aborted transaction exceptions.
	 */
	public ConnectionException() {
		super();
	}

	public ConnectionException(String message) {
		super(message);
	}


	public ConnectionException(String message, Throwable nested) {
		super(message, nested);
	}
}
