package network365.agora.connector.appsdk.rmi;

import java.rmi.RemoteException;

import network365.agora.api.Address;
import network365.agora.api.ConnectionException;
import network365.agora.api.Message;
import network365.agora.api.MessageFactory;
import network365.agora.api.PropertyNotFoundException;
import network365.agora.api.TransactionAbortedException;
import network365.agora.api.connector.Session;
import network365.agora.message.AddressImpl;
import network365.agora.props.PropertySetEncDec;

/**
 * This class represents a session within the context of a ConnectorConnection.
 * It implements the calls that it requires to perform communications with the
 * agora server. Communication is performed with the serverSession obtained
 * from the connectorConnection. The ConnectorSession can
 * only be called sequentially.
 * 
 */
public class ConnectorSession
        implements Session {

    /**
     * Set to null on any failure; the next operation gets a new one through connectorConnection
     * using the stored mode and QName. Fields are not guarded, so one session must not be used
     * from several threads at once.
     */
    private ServerSession serverSession;
    private ConnectorConnection connectorConnection;
    private PropertySetEncDec propSetEncDec;
    private int sessionMode;
    private String sessionQName;

    /**
     * Indicates that session is closed and unusable
     */
    private boolean sessionClosed;

    /**
     * This class knows only about the ConnectorConnection in order to provide
     * send and receive capabilities like a real network connector. It is
     * created by the ConnectorConnection.
     *
     * @param serverSession       The RMI Server Session.
     * @param connectorConnection The link to the ConnectorConnection.
     * @param sessionMode         Session mode of the session.
     * @param sessionQName        Session QName of the session.
     */
    public ConnectorSession(
            ServerSession serverSession,
            ConnectorConnection connectorConnection,
            int sessionMode,
            String sessionQName) {

        this.serverSession = serverSession;
        this.connectorConnection = connectorConnection;
        this.sessionMode = sessionMode;
        this.sessionQName = sessionQName;
        this.propSetEncDec = new PropertySetEncDec();
    }

    /**
     * This method sends a message on the serverSession.
     *
     * @param message : The message to be sent.
     * @return The recipients the server could not route to.
     * @throws IllegalArgumentException if message is null.
     * @throws ConnectionException      This if unable to establish connection.
     * @see network365.agora.api.connector.Session#send(Message)
     */
    public Address[] send(
            Message message)
            throws ConnectionException {

        // Checked before the try, so this IllegalArgumentException reaches the caller rather than
        // being turned into a ConnectionException.
        if( message == null )
            throw new IllegalArgumentException();

        if( sessionClosed ) {
            throw new ConnectionException( "Session closed." );
        }

        // Check there is a server session to send the message on
        if( serverSession == null ) {
            // Throws ConnectionException once the owning connection is closed, so a session that
            // must reconnect cannot outlive its connection.
            serverSession = connectorConnection.getServerSession( sessionMode, sessionQName );
        }

        try {
            // convert property set to byte array
            byte[] messageBytes = propSetEncDec.encode( message );

            byte[] unroutableRecipients = serverSession.send( messageBytes );

            // The reply is itself an encoded property set. The recipients are read from its
            // UNROUTABLE_RECIPIENTS array as AddressImpl entries.
            return (Address[])propSetEncDec.decode( unroutableRecipients ).getPropertySetArray(
                    RMIResponderProp.UNROUTABLE_RECIPIENTS,
                    AddressImpl.class);

        }
        catch( IllegalArgumentException e ) {
            // Every failure path drops the server session, so the next call starts on a fresh one
            // even when the fault was in encoding.
            serverSession = null;
            throw new ConnectionException( "Invalid message", e );
        }
        catch( PropertyNotFoundException e ) {
            serverSession = null;
            throw new ConnectionException( "Required properties missing", e );
        }
        catch( RemoteException e ) {
            serverSession = null;
            RmiException.rethrowAsConnectionException( e );
            // Never reached, since rethrowAsConnectionException always throws, but needed by the
            // compiler.
            return null;
        }
    }

    /**
     * This method only returns a message from the serverSession.
     *
     * @see network365.agora.api.connector.Session#receive()
     */
    public Message receive()
            throws ConnectionException {

        if( sessionClosed ) {
            throw new ConnectionException( "Session closed." );
        }

        // Check there is a server session to receive the message from
        if( serverSession == null ) {
            serverSession = connectorConnection.getServerSession( sessionMode, sessionQName );
        }

        try {
            // convert byte array to property set, then to message
            byte[] messageBytes = serverSession.receive();

            // A null reply means no message. It is not retried here; it is reported as
            // TransactionAbortedException below, after dropping the server session.
            if( messageBytes != null ) {
                // A new message from MessageFactory is filled from the decoded bytes.
                return (Message)propSetEncDec.decode( messageBytes, MessageFactory.createMessage() );
            }
        }
        catch( IllegalArgumentException e ) {
            serverSession = null;
            throw new ConnectionException( "Invalid message", e );
        }
        catch( RemoteException e ) {
            serverSession = null;
            RmiException.rethrowAsConnectionException( e );
        }

        // No message was returned by the server.
        serverSession = null;
        throw new TransactionAbortedException( "Receive returned null" );
    }

    /**
     * This method commit calls on the serverSession.
     *
     * @see network365.agora.api.connector.Session#commit()
     */
    public void commit()
            throws ConnectionException {

        if( sessionClosed ) {
            throw new ConnectionException( "Session closed." );
        }

        // Check there is a server session to commit on
        if( serverSession == null ) {
            serverSession = connectorConnection.getServerSession( sessionMode, sessionQName );
        }

        try {
            serverSession.commit();
        }
        catch( RemoteException e1 ) {
            serverSession = null;
            RmiException.rethrowAsConnectionException( e1 );
        }
    }

    /**
     * This method rollback calls on the serverSession.
     *
     * @see network365.agora.api.connector.Session#rollback()
     */
    public void rollback()
            throws ConnectionException {

        if( sessionClosed ) {
            throw new ConnectionException( "Session closed." );
        }

        // Check there is a server session to rollback on
        if( serverSession == null ) {
            serverSession = connectorConnection.getServerSession( sessionMode, sessionQName );
        }

        try {
            serverSession.rollback();
        }
        catch( RemoteException e1 ) {
            serverSession = null;
            RmiException.rethrowAsConnectionException( e1 );
        }
    }

    /**
     * This method "close" the session. It is best modelled as an open state
     * and a closed state. However, there is no problem if close is called
     * multiple times.
     *
     */
    public void close() {

        // Remote close failures are ignored, so close never throws. The closed flag is set even
        // when no server session was held.
        if( serverSession != null ) {
            try {
                serverSession.close();
            }
            catch( RemoteException e ) {
            }

            serverSession = null;
        }

        sessionClosed = true;
    }
 
}
