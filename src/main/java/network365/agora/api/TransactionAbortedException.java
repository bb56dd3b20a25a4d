package network365.agora.api;

/**
 * TransactionAbortedException is thrown when a transaction is aborted.
 *
 */
public class TransactionAbortedException extends ConnectionException{

	/**
	 * A ConnectionException subtype, so connection failure handlers also catch aborted
	 * transactions.
	 */
	public TransactionAbortedException() {
		super();
	}


	public TransactionAbortedException(String message) {
		super(message);
	}

	public TransactionAbortedException(String message, Throwable nested) {
		super(message, nested);
	}

}
