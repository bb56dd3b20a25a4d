package network365.agora.api;

/**
 * <code>InvalidAddressFormatException</code> is thrown when an address features syntax errors.
 *
 */
public class InvalidAddressFormatException extends AgoraException {

	/**
	 * Extends AgoraException directly, so ConnectionException handlers do not catch it.
	 */
	public InvalidAddressFormatException() {
		super();
	}


	public InvalidAddressFormatException(String message) {
		super(message);
	}


	public InvalidAddressFormatException(String message, Throwable nested) {
		super(message, nested);
	}
}
