package network365.agora.api.connector;

import network365.agora.api.AuthenticationException;
import network365.agora.api.ConnectionException;
import network365.agora.api.QueueNotFoundException;

/**
 * A connection represents the link between two machines and maintains the physical
 * network connection.
 */
public interface Connection
{
	/**
	 * Mode is an int; Session.Mode defines SEND, RECEIVE and SEND_RECEIVE. Authentication,
	 * connection and missing-queue failures are reported as separate checked exceptions.
	 */
	Session openSession( int mode, String queue )
		throws AuthenticationException, ConnectionException, QueueNotFoundException;
	
	void close();
};
