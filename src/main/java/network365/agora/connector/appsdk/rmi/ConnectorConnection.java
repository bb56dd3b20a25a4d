package network365.agora.connector.appsdk.rmi;

import java.rmi.RemoteException;

import network365.agora.api.ConnectionException;
import network365.agora.api.connector.Connection;
import network365.agora.api.connector.Session;

/**
 * This class represents a connection returned by the ConnectorConnectionFactory.
 * It returns ConnectorSession objects.
 * 
 * It plays the role of a client in a client-server arrangement.
 *   
 */
public class ConnectorConnection
    implements Connection {

    /**
     * Null after close, or after a remote failure until getServerSession reconnects.
     */
    private ServerConnection serverConnection;
    private ConnectorConnectionFactory connectorConnectionFactory;
    /**
     * Credentials are kept so getServerSession can log in again through the factory without
     * involving the caller.
     */
    private String connectionUsername;
    private String connectionPassword;

    /**
     * Indicates that connection is closed and unusable
     */
    private boolean connectionClosed;

    /**
     * This constructor is called by the ConnectorConnectionFactory.
     *
     * @param serverConnection
     * @param connectorConnectionFactory
     * @param connectionUsername
     * @param connectionPassword
     */
    public ConnectorConnection (
        ServerConnection serverConnection,
        ConnectorConnectionFactory connectorConnectionFactory,
        String connectionUsername,
        String connectionPassword ) {

        this.serverConnection = serverConnection;
        this.connectorConnectionFactory = connectorConnectionFactory;
        this.connectionUsername = connectionUsername;
        this.connectionPassword = connectionPassword;
    }

    /**
     * This method obtains the session by calling getServerSession so that it
     * only has to deal with one kind of exception. This involves creating a
     * ConnectorSession linked to this ConnectorConnection and openSession on
     * the server connection.
     *
     * @param sessionMode
     * @param sessionQName
     * @return A session owned by this connection.
     * @throws ConnectionException
     * @see network365.agora.api.connector.Session
     */
    public synchronized Session openSession (
        int sessionMode,
        String sessionQName )
        throws ConnectionException {

        // Once closed, no new sessions can be opened. Sessions already handed out keep their
        // server session but cannot reconnect, since getServerSession checks the same flag.
        if( !connectionClosed ) {

            // Get the ServerSession to pass to the ConnectorSession
            ServerSession serverSession = getServerSession( sessionMode, sessionQName );

            // Create and return a ConnectorSession linked to this ConnectorConnection
            return new ConnectorSession( serverSession, this, sessionMode, sessionQName );
        }
        else {
            throw new ConnectionException( "Connection closed." );
        }
    }

    /**
     * This method "close" the connection. Once closed, openSession throws a
     * ConnectionException. Calling close more than once is harmless.
     *
     */
    public synchronized void close() {

        if( serverConnection != null ) {
            try {
                // A failed remote close is ignored, so close never throws. The reference is
                // dropped either way, so a second close makes no remote call.
                serverConnection.close();
            }
            catch( RemoteException e ) {
            }

            serverConnection = null;
        }

        connectionClosed = true;
    }

    /**
     * This method returns a server session, or throws a ConnectionException,
     * by maintaining a copy of the ServerConnection. If the connection to the
     * server drops this method will discard any references and obtain a new
     * ServerConnection and ServerSession.
     *
     * @param sessionMode
     * @param sessionQName
     * @throws ConnectionException
     * @return A server session for the client session.
     */
    protected synchronized ServerSession getServerSession(
            int sessionMode,
            String sessionQName )
            throws ConnectionException {

        if( !connectionClosed ) {

            if( serverConnection != null ) {
                try {
                    return serverConnection.openSession( sessionMode, sessionQName );
                }
                catch( RemoteException e1 ) {
                    // Any RemoteException discards the cached connection and falls through to a
                    // single reconnect. There is no further retry.
                    serverConnection = null;
                }
            }

            // Reconnect through the factory and try again.
            serverConnection = connectorConnectionFactory.getServerConnection( connectionUsername, connectionPassword );

            // If getServerConnection above threw, serverConnection is still null and that
            // ConnectionException has already propagated.
            try {
                return serverConnection.openSession( sessionMode, sessionQName );
            }
            catch( RemoteException e2 ) {
                serverConnection = null;

                // Rethrow as a ConnectionException
                RmiException.rethrowAsConnectionException( e2 );
            }
        }

        // Reached when closed. Also needed by the compiler after rethrowAsConnectionException,
        // which always throws.
        throw new ConnectionException( "Connection closed." );
    }
}
