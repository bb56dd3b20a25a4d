package network365.agora.connector.appsdk.rmi;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.StringTokenizer;

import network365.agora.api.AuthenticationException;
import network365.agora.api.ConnectionException;
import network365.agora.api.connector.Connection;
import network365.agora.api.connector.ConnectionFactory;

/**
 * This factory obtains a Connection from the server. The server must hold any
 * state about the connection. For this implementation it simply records the
 * connection details so it can login again in response to a request to which the
 * server forgets about the connection.
 * 
 */
public final class ConnectorConnectionFactory
    extends ConnectionFactory {

    /**
     * This is a cached copy of the ServerConnectionFactory obtained from the
     * Registry. This save looking up the factory on the Registry each time it is
     * required. The cache can be invalidated if the connection goes bad.
     */
    private ServerConnectionFactory serverFactory;

    /**
     * This is a record of the location of the RMIResponders: the primary one
     * followed by any configured alternatives.
     */
    private String[] connectionDetails;

    /**
     * This flag is set to true by the shutdown method so that it stops servicing
     * requests.
     */
    private boolean connectionFactoryShutDown;

    /**
     * The default host name for the RMI server.
     */
    private static final String DEFAULT_RMI_HOST = "localhost";

    /**
     * The default port number for the RMI Registry.
     */
    private static final String DEFAULT_RMI_PORT = "1099";

    /**
     * The name the ConnectionFactory is registered under on the Registry.
     */
    private static final String RMI_NAME = "Agora20ConnectionFactory";

    /**
     * The number of lookup attempts made on each server before moving on to
     * the next one.
     */
    private static final int RECONNECT_ATTEMPTS = 3;

    public ConnectorConnectionFactory () {
        super();
    }

    /**
     * This method records the location of servers in the connectionDetails
     * field.
     *
     * @param properties
     */
    protected void initialize (
        Properties properties )
        throws ConnectionException {

        if( properties != null ) {

            // Retrieve Connection Details from properties.
            // Default to local host if no connection details are found.
            String primaryServer = properties.getProperty(
                "mzone.agora.connector.host",
                DEFAULT_RMI_HOST );

            String primaryPort = properties.getProperty(
                "mzone.agora.connector.port",
                DEFAULT_RMI_PORT );

            // Check whether there are any alternatives given in the properties.
            // Allocate enough slots for the default and alternatives
            String alternatives = properties.getProperty(
                "mzone.agora.connector.alternatives",
                "" );

            // Extract delimited list of alternate servers.
            StringTokenizer alternativesTokenizer = new StringTokenizer(
                alternatives,
                " " );

            // Alternatives are names separated by spaces only, and repeated spaces yield no empty
            // tokens. An empty value gives zero tokens and an array of one. For example, "a b"
            // gives three entries: primary, a, b.
            int numberAlternatives
                    = alternativesTokenizer.countTokens();

            // Create an empty but appropriately sized array to hold the configuration
            // details of the primary and any alternative agora connectors
            connectionDetails = new String[numberAlternatives + 1];

            // Store the default configuration in the first element
            connectionDetails[0]
                    = "rmi://"
                    + primaryServer
                    + ":"
                    + primaryPort
                    + "/"
                    + RMI_NAME;

            // Store alternative configurations in the remaining spaces
            for( int i = 1; i < numberAlternatives + 1; i++ ) {

                // Tokens come out in the order listed, which fixes the failover order used by
                // lookupServerConnectionFactory.
                String alternativeName = alternativesTokenizer.nextToken();

                // Each name selects its own keys; for example, name "b" reads
                // mzone.agora.connector.alternatives.b.host. A missing key defaults to localhost
                // or 1099.
                String alternativeHost
                    = properties.getProperty( "mzone.agora.connector.alternatives."
                        + alternativeName
                        + ".host",
                        DEFAULT_RMI_HOST );

                String alternativePort
                    = properties.getProperty( "mzone.agora.connector.alternatives."
                        + alternativeName
                        + ".port",
                        DEFAULT_RMI_PORT );

                // Build the RMI URL for this alternative connector and add it to the
                // connectionDetails array
                connectionDetails[i]
                        = "rmi://"
                        + alternativeHost
                        + ":"
                        + alternativePort
                        + "/"
                        + RMI_NAME;
            }
        }
        else {
            // Default URL with just one entry
            connectionDetails = new String[1];
            connectionDetails[0] = "rmi://"
                    + DEFAULT_RMI_HOST
                    + ":"
                    + DEFAULT_RMI_PORT
                    + "/"
                    + RMI_NAME;
        }
    }

    /**
     * This method calls getServerConnection to ensure only one kind of
     * exception can be thrown. While it looks odd it allows the the
     * system to ensure a connection by recreating a connection. This provides a
     * way of reconnecting without the client being aware.
     *
     * @param username
     * @param password
     * @return A ConnectorConnection linked to a server connection.
     * @throws AuthenticationException
     * @throws ConnectionException
     */
    public synchronized Connection openConnection (
        String username,
        String password )
        throws AuthenticationException, ConnectionException {

        // The credentials are handed to the ConnectorConnection so it can call getServerConnection
        // again later to reconnect.
        if( !connectionFactoryShutDown ) {

            // Get the ServerConnection to pass to the ConnectorConnection
            ServerConnection serverConnection = getServerConnection( username,
                    password );

            // Create and return a ConnectorConnection linked to this ServerConnection
            return new ConnectorConnection(
                serverConnection,
                this,
                username,
                password );
        }
        else {
            throw new ConnectionException( "Factory shutdown." );
        }
    }

    public synchronized void shutdown() {
        // After shutdown, openConnection fails. Connections already handed out fail on their next
        // reconnect with "The connection factory is inactive."
        serverFactory = null;
        factory = null;

        connectionFactoryShutDown = true;
    }

    /**
     * This method looks up each of the RMI URLs in the array of supplied
     * connectionDetails collecting the first ServerConnectionFactory it finds.
     * It will make RECONNECT_ATTEMPTS attempts at each URL before throwing a
     * ConnectionException.
     *
     * @throws ConnectionException
     */
    private synchronized void lookupServerConnectionFactory()
            throws ConnectionException {

        // Check that there are some connection details at all
        if( connectionDetails != null ) {

            // Keep track of the number of reconnection attempts
            int retries = connectionDetails.length * RECONNECT_ATTEMPTS;

            // Try several times
            for( int i = 0; i < connectionDetails.length; i++ ) {

                // Each URL is tried RECONNECT_ATTEMPTS times in order, with no pause. retries is
                // the total budget, so two URLs give 6 attempts, and the exception is thrown on
                // the last failure.
                for( int j = 0; j < RECONNECT_ATTEMPTS; j++ ) {

                    try {
                        // Any exception counts as a failed attempt, including a ClassCastException
                        // when the bound object is not a ServerConnectionFactory.
                        serverFactory = (ServerConnectionFactory)Naming.lookup(
                            connectionDetails[i]);

                        // Success leaves the found factory cached in serverFactory for
                        // getServerConnection.
                        return;
                    }
                    catch( Exception e ) {

                        if( --retries == 0 ) {
                            throw new ConnectionException( "No server available." );
                        }
                    }
                }
            }
        }

        // Only reached when initialize has not set connectionDetails.
        throw new ConnectionException( "No connection details configured" );
    }

    /**
     * This method obtains the ServerConnectionFactory by calling
     * lookupServerConnectionFactory so that only one kind of exception is
     * thrown.
     *
     * @param username
     * @param password
     * @return A ServerConnection.
     * @throws ConnectionException
     */
    protected synchronized ServerConnection getServerConnection(
            String username,
            String password )
            throws ConnectionException {

        if( !connectionFactoryShutDown ) {

            // Use the cached factory first; if it has gone bad, look it up again.
            if( serverFactory != null ) {
                try {
                    // A cached factory that fails remotely is discarded and looked up again once.
                    // There is no retry after the fresh lookup fails.
                    return serverFactory.openConnection( username, password );
                }
                catch( RemoteException e1 ) {
                    serverFactory = null;
                }
            }

            // Throws ConnectionException itself if no URL answers, leaving serverFactory null.
            lookupServerConnectionFactory();

            try {
                return serverFactory.openConnection( username, password );
            }
            catch( RemoteException e2 ) {
                serverFactory = null;

                // Rethrow as a ConnectionException
                RmiException.rethrowAsConnectionException( e2 );
            }
        }

        // Reached after shutdown. Also required by the compiler after
        // rethrowAsConnectionException, which always throws.
        throw new ConnectionException( "The connection factory is inactive." );
    }
}
