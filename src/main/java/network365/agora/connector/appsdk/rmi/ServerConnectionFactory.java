package network365.agora.connector.appsdk.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the Factory for objects of type ServerConnection.
 * 
 */
public interface ServerConnectionFactory
    extends Remote {

    /**
     * Create an instance of ServerConnection.
     *
     * @param username
     * @param password
     * @return The ServerConnection.
     * @throws RemoteException
     */
    ServerConnection openConnection (
        String username,
        String password )
        throws RemoteException;
}
