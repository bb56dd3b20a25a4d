package network365.agora.connector.appsdk.rmi;

import java.rmi.RemoteException;

/**
 * This class inherits from ServerConnectionFactoryImpl and exposes its
 * service properties and lifecycle methods through synchronized overrides.
 * 
 */
public final class RMIResponder
    extends ServerConnectionFactoryImpl {

    /**
     * Construct a new responder.
     *
     * @throws RemoteException
     */
    public RMIResponder ()
        throws RemoteException {
        super();
    }

    /**
     * Returns the description of the service.
     *
     * @return the current description of the service
     */
    public synchronized String getDescription () {
        // Each synchronized override locks this responder, so property access, start and stop are
        // serialized against one another.
        return super.getDescription();
    }

    /**
     * Set the description of the service under control.
     *
     * @param description the description of the service.
     */
    public synchronized void setDescription ( String description ) {
        super.setDescription( description );
    }

    /**
     * Returns the port of the RMI registry.
     *
     * @return the port used by the RMI registry.
     */
    public synchronized Integer getRegistryPort () {
        return super.getRegistryPort();
    }

    /**
     * Set the port of the RMI registry.
     *
     * @param i the port used by the RMI registry.
     */
    public synchronized void setRegistryPort ( Integer i ) {
        super.setRegistryPort( i );
    }

    /**
     * Port number for RMI message service connections
     *
     * @return the port used by RMI connections
     */
    public synchronized Integer getConnectionPort () {
        return super.getConnectionPort();
    }

    /**
     * Set the port number for RMI server connections.
     *
     * @param i the port number for RMI connections.
     */
    public synchronized void setConnectionPort ( Integer i ) {
        super.setConnectionPort( i );
    }

    public String getServiceStateString () {
        // Not synchronized, unlike the other overrides, so the state can be read while start or
        // stop is still running.
        return super.getServiceStateString();
    }

    /**
     * Launch the RMI Server.
     */
    public synchronized void start ()
        throws Exception {
        // The lock is held for the whole start, so other synchronized calls on this responder wait
        // until it returns or throws.
        super.start();
    }

    /**
     * stop the Rmi Registry.
     */
    public synchronized void stop () {

        // Stop service unconditionally with no arguments
        super.stop();
    }
}
