package network365.agora.connector.appsdk.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import network365.agora.api.Address;
import network365.agora.api.ConnectionException;
import network365.agora.api.Message;
import network365.agora.api.MessageFactory;
import network365.agora.api.Prop;
import network365.agora.api.PropertySet;
import network365.agora.api.connector.Session;
import network365.agora.props.PropertySetEncDec;
import network365.agora.props.PropertySetImpl;
import network365.agora.services.Router;

/**
 * This class is the server side of a ConnectorSession on one queue. Sends are
 * held and received messages remembered until commit or rollback. Its client
 * stub is ServerSessionImpl_Stub.
 * 
 */
public class ServerSessionImpl
    implements ServerSession {

    private int sessionMode;

    /**
     * The waiting messages of the session's queue.
     */
    private LinkedList queue;

    private PropertySetEncDec propSetEncDec = new PropertySetEncDec();

    /**
     * Sends not yet committed: pairs of a queue and the message for it.
     */
    private List sent = new ArrayList();

    /**
     * Messages received and not yet committed, oldest first.
     */
    private List received = new ArrayList();

    /**
     * This constructor is called by the ServerConnectionImpl.
     *
     * @param sessionMode one of Session.Mode.
     * @param queue       the waiting messages of the session's queue.
     */
    public ServerSessionImpl (
        int sessionMode,
        LinkedList queue ) {

        this.sessionMode = sessionMode;
        this.queue = queue;
    }

    /**
     * Route each TO recipient of the message and hold it for commit.
     *
     * @param messageBytes the encoded message.
     * @return The encoded property set of the recipients no queue accepts.
     * @throws RemoteException carrying a ConnectionException if the session
     *         may not send.
     */
    public synchronized byte[] send (
        byte[] messageBytes )
        throws RemoteException {

        checkMode( Session.Mode.SEND );

        Message message = (Message)propSetEncDec.decode( messageBytes, MessageFactory.createMessage() );

        List recipients = new ArrayList();
        List unroutable = new ArrayList();
        // Identity, not equals: two queues with equal contents, such as two empty ones, would
        // otherwise count as one, and one of them would get no copy.
        Set queues = Collections.newSetFromMap( new IdentityHashMap() );
        message.getToList( recipients );

        // A queue reached by several recipients gets one copy per send call, so two send calls
        // before one commit deliver twice.
        for( int i = 0; i < recipients.size(); i++ ) {
            List routes = Router.route( (Address)recipients.get( i ) );

            // A recipient is unroutable only if no queue accepts it. The message is still sent
            // whole, with that recipient in its TO list, to the queues the other recipients reach.
            if( routes.isEmpty() ) {
                unroutable.add( recipients.get( i ) );
            }
            for( int j = 0; j < routes.size(); j++ ) {
                if( !queues.contains( routes.get( j ) ) ) {
                    queues.add( routes.get( j ) );
                    // Each queue gets its own clone, so REDELIVERED set by one rollback shows in
                    // no other queue.
                    sent.add( new Object[] { routes.get( j ), ((PropertySetImpl)message).clone() } );
                }
            }
        }

        PropertySet result = new PropertySetImpl();
        result.setPropertySetArray( RMIResponderProp.UNROUTABLE_RECIPIENTS,
            (Address[])unroutable.toArray( new Address[0] ) );

        return propSetEncDec.encode( result );
    }

    /**
     * Take the next waiting message of the session's queue.
     *
     * @return The encoded message, or null if there is none, which rolls the
     *         session back.
     * @throws RemoteException carrying a ConnectionException if the session
     *         may not receive.
     */
    public synchronized byte[] receive ()
        throws RemoteException {

        checkMode( Session.Mode.RECEIVE );

        // Lock order is the session, then a queue, and never more than one queue at a time.
        // Keeping this order avoids deadlock between sessions that share queues.
        synchronized( queue ) {
            if( queue.isEmpty() ) {
                // This also drops the session's uncommitted sends and puts every message received
                // since the last commit back on the queue.
                rollback();
                return null;
            }
            // Removed now, so other sessions on this queue cannot take it while this transaction
            // is open.
            received.add( queue.removeFirst() );
        }

        return propSetEncDec.encode( (PropertySet)received.get( received.size() - 1 ) );
    }

    /**
     * Deliver the held sends and forget the received messages.
     */
    public synchronized void commit () {

        for( int i = 0; i < sent.size(); i++ ) {
            Object[] send = (Object[])sent.get( i );

            // Locked because sessions on that queue may be receiving. Appending at the tail makes
            // delivery follow commit order.
            synchronized( send[0] ) {
                ((LinkedList)send[0]).addLast( send[1] );
            }
        }

        sent.clear();
        received.clear();
    }

    /**
     * Drop the held sends and put the received messages back at the head of
     * the queue, marked as redelivered.
     */
    public synchronized void rollback () {

        synchronized( queue ) {
            // Walked backwards with addFirst to keep the original order. If m1 then m2 were
            // received, addFirst(m2) then addFirst(m1) puts m1 back at the head.
            for( int i = received.size() - 1; i >= 0; i-- ) {
                PropertySet message = (PropertySet)received.get( i );

                // Set on the stored object, which the next receive encodes.
                message.setBoolean( Prop.REDELIVERED, true );
                queue.addFirst( message );
            }
        }

        sent.clear();
        received.clear();
    }

    /**
     * Roll back what is not committed and unexport this session.
     *
     * @throws RemoteException
     */
    public synchronized void close ()
        throws RemoteException {

        // Rolled back first so that messages received but not committed return to the queue rather
        // than being lost.
        rollback();
        UnicastRemoteObject.unexportObject( this, true );
    }

    /**
     * Refuse an operation the session mode does not allow.
     *
     * @param mode Session.Mode.SEND or Session.Mode.RECEIVE.
     * @throws RemoteException carrying a ConnectionException.
     */
    private void checkMode (
        int mode )
        throws RemoteException {

        // Modes are bit flags, so SEND_RECEIVE passes both the SEND and the RECEIVE check.
        if( ( sessionMode & mode ) == 0 ) {
            throw new RemoteException( "Session mode " + sessionMode + " refused.",
                new ConnectionException( "Operation not allowed in session mode " + sessionMode ) );
        }
    }
}
