package network365.agora.connector.appsdk.rmi;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import network365.agora.api.AuthenticationException;
import network365.agora.services.Router;

/**
 * This class is the server side of the ConnectorConnectionFactory. Once
 * started it is bound on its own RMI Registry under the name the client looks
 * up, and opens a ServerConnection for each account the router lets log in.
 * 
 */
public class ServerConnectionFactoryImpl
    implements ServerConnectionFactory {

    /**
     * The name the factory is bound under on the Registry.
     */
    private static final String RMI_NAME = "Agora20ConnectionFactory";

    private String description;
    /**
     * 1099 is the standard RMI registry port.
     */
    private Integer registryPort = new Integer( 1099 );
    private Integer connectionPort = new Integer( 0 );
    private String serviceState = "Stopped";

    /**
     * The Registry made by start, or null.
     */
    private Registry registry;

    /**
     * Construct a new, stopped factory.
     *
     * @throws RemoteException
     */
    public ServerConnectionFactoryImpl ()
        throws RemoteException {
        super();
    }

    /**
     * Returns the description of the service.
     *
     * @return the current description of the service
     */
    public String getDescription () {
        return description;
    }

    /**
     * Set the description of the service.
     *
     * @param description the description of the service.
     */
    public void setDescription ( String description ) {
        this.description = description;
    }

    /**
     * Returns the port of the RMI registry.
     *
     * @return the port used by the RMI registry.
     */
    public Integer getRegistryPort () {
        return registryPort;
    }

    /**
     * Set the port of the RMI registry.
     *
     * @param i the port used by the RMI registry.
     */
    public void setRegistryPort ( Integer i ) {
        registryPort = i;
    }

    /**
     * Port number the factory, its connections and sessions are exported on;
     * 0 is any free port.
     *
     * @return the port used by RMI connections
     */
    public Integer getConnectionPort () {
        return connectionPort;
    }

    /**
     * Set the port number for RMI server connections.
     *
     * @param i the port number for RMI connections.
     */
    public void setConnectionPort ( Integer i ) {
        connectionPort = i;
    }

    /**
     * Returns "Started", "Stopped", or "Failed" when the last start threw.
     *
     * @return the state of the service
     */
    public String getServiceStateString () {
        return serviceState;
    }

    /**
     * Create the Registry, export this factory and bind it.
     *
     * @throws Exception if any of these fails; stop releases what was made.
     */
    public synchronized void start ()
        throws Exception {

        // Stays so unless every step succeeds
        serviceState = "Failed";

        // Throws if the port is already taken, for example by another started factory. The state
        // then stays "Failed" and registry keeps its previous value.
        registry = LocateRegistry.createRegistry( registryPort.intValue() );
        // Exported before bind so that clients looking up the name get a stub that calls into this
        // object.
        UnicastRemoteObject.exportObject( this, connectionPort.intValue() );
        registry.bind( RMI_NAME, this );

        serviceState = "Started";
    }

    /**
     * Unexport the Registry, and with it the binding, and this factory.
     */
    public synchronized void stop () {

        try {
            // The Registry is released first so it goes even when this factory was never exported
            // and the next call throws. Once both are unexported, start can run again on the same
            // ports.
            if( registry != null ) {
                UnicastRemoteObject.unexportObject( registry, true );
                registry = null;
            }
            UnicastRemoteObject.unexportObject( this, true );
        }
        catch( NoSuchObjectException e ) {
            // Start failed before this factory was exported
        }

        // Set even after a failed start, so "Failed" lasts only until stop.
        serviceState = "Stopped";
    }

    /**
     * Open a connection for an account the router lets log in.
     *
     * @param username
     * @param password
     * @return The exported ServerConnection.
     * @throws RemoteException carrying an AuthenticationException if refused.
     */
    public ServerConnection openConnection (
        String username,
        String password )
        throws RemoteException {

        // The router refuses a wrong password and a disabled account alike.
        if( !Router.login( username, password ) ) {
            // A remote method here may only throw RemoteException, so the AuthenticationException
            // the client reports travels as the cause.
            throw new RemoteException( "Login refused.",
                new AuthenticationException( "Login refused for " + username ) );
        }

        // Each connection is a separate remote object on the same port and stays exported until
        // its close.
        return (ServerConnection)UnicastRemoteObject.exportObject(
            new ServerConnectionImpl( username, connectionPort.intValue() ),
            connectionPort.intValue() );
    }
}
