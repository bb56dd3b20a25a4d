package network365.agora.api;

/**
 * QueueNotFoundException is thrown when a queue with the specified name cannot be found.
 *
 */
public class QueueNotFoundException extends ConnectionException{

	/**
	 * Unlike its siblings it has no explicit super() call; the implicit one does the same.
	 */
	public QueueNotFoundException() {
	}


	public QueueNotFoundException(String message)  {
		super(message);
	}


	public QueueNotFoundException(String message, Throwable nested) {
		super(message, nested);
	}
}
