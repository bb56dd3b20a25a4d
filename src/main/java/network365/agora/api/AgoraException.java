/*
 * Base checked exception for the API; it keeps an optional cause in its own field, which
 * getNestedException returns, not in Throwable's cause.
 */
package network365.agora.api;

public class AgoraException extends Exception
{
	Throwable nestedException;

	public AgoraException() {
		super();
	}

	public AgoraException(String message) {
		super(message);
	}


	public AgoraException(String message, Throwable nested) {
		super(message);
		nestedException = nested;
	}

	public Throwable getNestedException() {
		return nestedException;
	}
}
