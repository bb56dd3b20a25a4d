package network365.agora.api;

/**
 * <code>PropertyNotFoundException</code> is thrown when a requested property is not present
 * in a <code>PropertySet</code>.
 *
 */
public class PropertyNotFoundException extends AgoraException {

	/**
	 * AddressUtils catches this to treat a missing property as absent rather than as an error.
	 */
	public PropertyNotFoundException() {
		super();
	}


	public PropertyNotFoundException(String message) {
		super(message);
	}


	public PropertyNotFoundException(String message, Throwable nested) {
		super(message, nested);
	}
}
