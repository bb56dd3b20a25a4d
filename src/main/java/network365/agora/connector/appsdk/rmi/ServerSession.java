package network365.agora.connector.appsdk.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface is the server component of the session object. This object
 * handles all the message router specific operations.
 * 
 */
public interface ServerSession
    extends Remote {

    /**
     * Sends an encoded message and returns the encoded list of recipients
     * that could not be routed.
     *
     * @param messageBytes
     * @throws RemoteException
     */
    byte[] send (
        byte[] messageBytes )
        throws RemoteException;

    /**
     * Returns the next encoded message, or null if there is none.
     *
     * @throws RemoteException
     */
    byte[] receive ()
        throws RemoteException;

    /**
     * @throws RemoteException
     */
    void commit ()
        throws RemoteException;

    /**
     * @throws RemoteException
     */
    void rollback ()
        throws RemoteException;

    /**
     * This method is called by the client to "close" the session.
     * 
     * As soon as this call is made, the server can destroy the session and
     * free the resources.
     *
     * @throws RemoteException
     */
    void close ()
        throws RemoteException;
}
