package network365.agora.api.connector;

import network365.agora.api.Address;
import network365.agora.api.ConnectionException;
import network365.agora.api.Message;

/**
 * A Session is an activity within a connection. It represents the context sharing all internal
 * state of objects you might expect to share and it belongs to one and only one thread and
 * supports transactional management.
 */
public interface Session
{
	public interface Mode {
		/**
		 * Indicates that a session may only send messages to the connector.
		 */
		static final int 	SEND = 1;
		/**
		 * Indicates that a session may only receive messages from the connector.
		 */
		static final int 	RECEIVE = 2;
		/**
		 * Indicates that a session may send and receive messages to the connector.
		 */
		static final int 	SEND_RECEIVE = 3;
	}

	/**
	 * Sends a message to the Connector.
	 *
	 * @param message The message to be sent.
	 * @returns An array of addresses that the message was sent to.
	 * @throws ConnectionException
	 */
	Address[] send( Message message ) throws ConnectionException;
	
	/**
	 * receive - Returns the next message waiting in the connectors queue for this account.
	 *
	 * @returns The next Message in the queue, or a null one if no message in queue.
	 * @throws ConnectionException
	 */
	Message receive() throws ConnectionException;
	
	/**
	 * commit - since the connector comes with some means of making messages persistent before
	 * sending them (and even when receiving them, if desired).
	 *
	 * @throws ConnectionException
	 */
	void commit() throws ConnectionException;
	
	/**
	 * Counterpart to commit.
	 */
	void rollback() throws ConnectionException;
	
	void close();
}
