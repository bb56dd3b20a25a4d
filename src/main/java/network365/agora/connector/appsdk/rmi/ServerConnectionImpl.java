package network365.agora.connector.appsdk.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.LinkedList;

import network365.agora.api.QueueNotFoundException;
import network365.agora.services.Router;

/**
 * This class is the server side of a ConnectorConnection: a logged in account,
 * which opens a ServerSession on each of its queues asked for. Its client stub
 * is ServerConnectionImpl_Stub.
 * 
 */
public class ServerConnectionImpl
    implements ServerConnection {

    private String account;
    private int connectionPort;

    /**
     * This constructor is called by the ServerConnectionFactoryImpl.
     *
     * @param account        the account logged in.
     * @param connectionPort the port sessions are exported on.
     */
    public ServerConnectionImpl (
        String account,
        int connectionPort ) {

        this.account = account;
        this.connectionPort = connectionPort;
    }

    /**
     * Open a session on a queue of the account.
     *
     * @param sessionMode
     * @param sessionQName
     * @return The exported ServerSession.
     * @throws RemoteException carrying a QueueNotFoundException if the
     *         account has no such queue.
     */
    public ServerSession openSession (
        int sessionMode,
        String sessionQName )
        throws RemoteException {

        // The list returned is the queue itself. Sessions lock on it and take messages from it,
        // and commits append to it.
        LinkedList queue = Router.getQueue( account, sessionQName );

        // Null means the account has no such queue; QueueNotFoundException travels as the cause.
        if( queue == null ) {
            throw new RemoteException( "Queue not found.",
                new QueueNotFoundException( sessionQName ) );
        }

        // Exported on the factory's connection port, like this connection.
        return (ServerSession)UnicastRemoteObject.exportObject(
            new ServerSessionImpl( sessionMode, queue ),
            connectionPort );
    }

    /**
     * Unexport this connection.
     *
     * @throws RemoteException
     */
    public void close ()
        throws RemoteException {
        // Forced, so calls still running on this connection are cut off. Sessions it opened stay
        // exported.
        UnicastRemoteObject.unexportObject( this, true );
    }
}
