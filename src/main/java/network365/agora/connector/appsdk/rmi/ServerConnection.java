package network365.agora.connector.appsdk.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface is the Server component of a client-server, stateful Client.
 * 
 */
public interface ServerConnection
    extends Remote {

    /**
     * Interface to allow porters to get communications sessions with the agora
     * system.
     *
     * @return The ServerSession.
     * @throws RemoteException
     */
    ServerSession openSession (
        int sessionMode,
        String sessionQName )
        throws RemoteException;

    /**
     * This method is called by the client to "close" the connection. As soon as
     * this call is made, the server can destroy the connection and free the
     * resources.
     *
     * @throws RemoteException
     */
    void close ()
        throws RemoteException;
}
