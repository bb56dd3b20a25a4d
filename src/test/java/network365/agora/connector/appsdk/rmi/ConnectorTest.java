/*
 * Runs the connector client over RMI against one RMIResponder started for the whole class on a
 * free registry port. The admin API sets up the accounts and queue first. Its tests cover held
 * sends and commit, rollback and redelivery, routing by acceptors, refused logins and queues, mode
 * checks, fallback to an alternative host, and restarting the responder. The static responder and
 * the inbox queue are shared, so messages and acceptors left by one test are still there for the
 * next. The connect helper stores each factory it makes in a field, and that factory is shut down
 * after each test.
 */
package network365.agora.connector.appsdk.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import network365.agora.api.Address;
import network365.agora.api.AuthenticationException;
import network365.agora.api.ConnectionException;
import network365.agora.api.Message;
import network365.agora.api.MessageFactory;
import network365.agora.api.Prop;
import network365.agora.api.QueueNotFoundException;
import network365.agora.api.TransactionAbortedException;
import network365.agora.api.admin.AdminAccount;
import network365.agora.api.admin.AdminAlreadyExistsException;
import network365.agora.api.admin.AdminConnection;
import network365.agora.api.admin.AdminConnectionException;
import network365.agora.api.admin.AdminConnectionFactory;
import network365.agora.api.admin.AdminNotFoundException;
import network365.agora.api.admin.AdminQueue;
import network365.agora.api.connector.Connection;
import network365.agora.api.connector.ConnectionFactory;
import network365.agora.api.connector.Session;
import network365.agora.api.extensions.connector.ConnectorAddress;
import network365.agora.api.extensions.sms.SMSAddress;
import network365.agora.api.extensions.smtp.SMTPAddress;

/**
 * The connector client over RMI against an RMIResponder on a free port, with
 * the account and queue set up through the admin API.
 */
public class ConnectorTest {

    /**
     * Started once in startResponder and stopped once after all tests, so every test reaches the
     * same server.
     */
    private static RMIResponder responder;
    private static int port;
    /**
     * Kept so adminAcceptorsDecideTheRoutes can add and remove acceptors on the queue the other
     * tests use.
     */
    private static AdminQueue inbox;

    /**
     * Holds the factory most recently made by connect or by a test. shutdownFactory closes only
     * that one.
     */
    private ConnectionFactory factory;

    @BeforeClass
    public static void startResponder() throws Exception {
        // Account "acme" with password "secret" gets queue "inbox". The inbox accepts only SMS
        // addresses, so SMTP recipients come back unroutable.
        AdminConnection admin = AdminConnectionFactory.getAdminConnectionFactory( null, null ).openAdminConnection( null, null );
        AdminAccount account = admin.createAccount( "acme" );
        account.setPassword( "secret" );
        inbox = account.createQueue( "inbox" );
        inbox.createAcceptor( "sms", SMSAddress.ADDRESS_TYPE );

        // The disabled account lets refusedLoginsAndUnknownQueue check that a correct password is
        // still refused.
        AdminAccount idle = admin.createAccount( "idle" );
        idle.setPassword( "secret" );
        idle.disable();

        port = freePort();
        responder = new RMIResponder();
        responder.setRegistryPort( new Integer( port ) );
        responder.start();
    }

    @AfterClass
    public static void stopResponder() {
        responder.stop();
    }

    @After
    public void shutdownFactory() {
        if( factory != null ) {
            factory.shutdown();
        }
    }

    @Test
    public void sendIsRoutedOnCommitAndReturnsTheUnroutable() throws Exception {
        Connection connection = connect( "acme", "secret" );
        Session sender = connection.openSession( Session.Mode.SEND, "inbox" );
        Session receiver = connection.openSession( Session.Mode.RECEIVE, "inbox" );
        Address sms = new SMSAddress( "+447700900123" ).toAddress();
        Address smtp = new SMTPAddress( "bob@example.com", "Bob" ).toAddress();
        Message message = MessageFactory.createMessage();
        message.setString( Prop.SUBJECT, "Hello" );
        message.setToList( Arrays.asList( new Address[] { sms, smtp } ) );

        // Only the SMS recipient has a route, so the SMTP address is the single unroutable one.
        Address[] unroutable = sender.send( message );
        assertEquals( 1, unroutable.length );
        assertTrue( smtp.compareTo( unroutable[0] ) );
        // The send is held until commit, so the inbox is still empty here and receive throws.
        assertThrows( TransactionAbortedException.class, receiver::receive );

        sender.commit();
        Message received = receiver.receive();
        receiver.commit();
        // The delivered copy keeps its MESSAGE_ID, its subject and its whole TO list, including
        // the recipient that had no route.
        assertEquals( message.getString( Prop.MESSAGE_ID ), received.getString( Prop.MESSAGE_ID ) );
        assertEquals( "Hello", received.getString( Prop.SUBJECT ) );
        List to = new ArrayList();
        received.getToList( to );
        assertEquals( 2, to.size() );
        assertTrue( sms.compareTo( (Address)to.get( 0 ) ) );
        assertTrue( smtp.compareTo( (Address)to.get( 1 ) ) );
        connection.close();
    }

    @Test
    public void rolledBackSendIsNeverDelivered() throws Exception {
        Session session = connect( "acme", "secret" ).openSession( Session.Mode.SEND_RECEIVE, "inbox" );
        session.send( smsMessage() );
        // Rollback drops the held send, so the commit that follows has nothing to deliver.
        session.rollback();
        session.commit();
        assertThrows( TransactionAbortedException.class, session::receive );
    }

    @Test
    public void rolledBackReceiveComesAgainRedelivered() throws Exception {
        Session session = connect( "acme", "secret" ).openSession( Session.Mode.SEND_RECEIVE, "inbox" );
        Message message = smsMessage();
        session.send( message );
        session.commit();
        // A first delivery carries no REDELIVERED property at all.
        assertFalse( session.receive().containsProperty( Prop.REDELIVERED ) );
        // Rollback puts the received message back at the head of the queue with REDELIVERED set to
        // true.
        session.rollback();

        Message again = session.receive();
        session.commit();
        assertEquals( message.getString( Prop.MESSAGE_ID ), again.getString( Prop.MESSAGE_ID ) );
        assertTrue( again.getBoolean( Prop.REDELIVERED ) );
        assertThrows( TransactionAbortedException.class, session::receive );
    }

    @Test
    public void emptyQueueRollsTheReceiveBack() throws Exception {
        Session session = connect( "acme", "secret" ).openSession( Session.Mode.SEND_RECEIVE, "inbox" );
        Message message = smsMessage();
        session.send( message );
        session.commit();
        session.receive();
        // Receiving from the empty queue throws and also rolls back the uncommitted first receive.
        // That is why the next receive gets the same message again, marked REDELIVERED.
        assertThrows( TransactionAbortedException.class, session::receive );

        Message again = session.receive();
        assertEquals( message.getString( Prop.MESSAGE_ID ), again.getString( Prop.MESSAGE_ID ) );
        assertTrue( again.getBoolean( Prop.REDELIVERED ) );
    }

    @Test
    public void eachQueueARecipientRoutesToGetsTheMessage() throws Exception {
        AdminAccount account = AdminConnectionFactory.getAdminConnectionFactory( null, null ).openAdminConnection( null, null ).openAccount( "acme" );
        // Both new queues accept connector addresses. The send below routes to two queues, and
        // each gets its own copy.
        account.createQueue( "left" ).createAcceptor( "connector", ConnectorAddress.ADDRESS_TYPE );
        account.createQueue( "right" ).createAcceptor( "connector", ConnectorAddress.ADDRESS_TYPE );
        Connection connection = connect( "acme", "secret" );
        Session sender = connection.openSession( Session.Mode.SEND, "inbox" );
        Message message = MessageFactory.createMessage();
        message.setToList( Arrays.asList( new Address[] { new ConnectorAddress( "acme/left" ).toAddress(), new ConnectorAddress( "acme/right" ).toAddress() } ) );
        sender.send( message );
        sender.commit();

        Session left = connection.openSession( Session.Mode.RECEIVE, "left" );
        Session right = connection.openSession( Session.Mode.RECEIVE, "right" );
        assertEquals( message.getString( Prop.MESSAGE_ID ), left.receive().getString( Prop.MESSAGE_ID ) );
        assertEquals( message.getString( Prop.MESSAGE_ID ), right.receive().getString( Prop.MESSAGE_ID ) );
        // The extra queues are deleted so later tests see only the inbox.
        account.deleteQueue( "left" );
        account.deleteQueue( "right" );
    }

    @Test
    public void refusedLoginsAndUnknownQueue() throws Exception {
        assertThrows( AuthenticationException.class, () -> connect( "acme", "wrong" ) );
        // A disabled account is refused in the same way as a wrong password.
        assertThrows( AuthenticationException.class, () -> connect( "idle", "secret" ) );
        Connection connection = connect( "acme", "secret" );
        // Queues are checked per account when a session opens, so an unknown name fails there
        // rather than on send.
        assertThrows( QueueNotFoundException.class, () -> connection.openSession( Session.Mode.SEND, "nope" ) );
    }

    @Test
    public void sessionRefusesWhatItsModeOrCloseForbids() throws Exception {
        Connection connection = connect( "acme", "secret" );
        Session sender = connection.openSession( Session.Mode.SEND, "inbox" );
        Session receiver = connection.openSession( Session.Mode.RECEIVE, "inbox" );

        // The client must raise exactly ConnectionException, not a subclass, when a session's mode
        // does not allow the operation.
        assertEquals( ConnectionException.class, assertThrows( ConnectionException.class, sender::receive ).getClass() );
        assertEquals( ConnectionException.class, assertThrows( ConnectionException.class, () -> receiver.send( smsMessage() ) ).getClass() );
        sender.close();
        // After close, the session refuses further sends with ConnectionException.
        assertThrows( ConnectionException.class, () -> sender.send( smsMessage() ) );
    }

    @Test
    public void alternativeIsTriedWhenThePrimaryIsDown() throws Exception {
        factory = ConnectionFactory.getConnectionFactory( null, properties( freePort() ) );
        // A fresh free port has no registry listening, so opening a connection fails.
        assertThrows( ConnectionException.class, () -> factory.openConnection( "acme", "secret" ) );
        factory.shutdown();

        Properties properties = properties( freePort() );
        // The alternatives property lists names. Each name gets its own host and port properties,
        // and the factory falls back to them when the primary is down.
        properties.setProperty( "mzone.agora.connector.alternatives", "backup" );
        properties.setProperty( "mzone.agora.connector.alternatives.backup.host", "localhost" );
        properties.setProperty( "mzone.agora.connector.alternatives.backup.port", String.valueOf( port ) );
        factory = ConnectionFactory.getConnectionFactory( null, properties );
        factory.openConnection( "acme", "secret" ).close();
    }

    @Test
    public void responderStartsStopsAndStartsAgain() throws Exception {
        int otherPort = freePort();
        RMIResponder other = new RMIResponder();
        other.setRegistryPort( new Integer( otherPort ) );
        assertEquals( "Stopped", other.getServiceStateString() );
        other.start();
        assertEquals( "Started", other.getServiceStateString() );

        RMIResponder clash = new RMIResponder();
        clash.setRegistryPort( new Integer( otherPort ) );
        // A second responder cannot take a registry port that is already in use. Its start throws
        // and leaves its state as "Failed".
        assertThrows( Exception.class, clash::start );
        assertEquals( "Failed", clash.getServiceStateString() );

        factory = ConnectionFactory.getConnectionFactory( null, properties( otherPort ) );
        factory.openConnection( "acme", "secret" ).close();
        other.stop();
        assertEquals( "Stopped", other.getServiceStateString() );
        // Once the responder is stopped, the factory that worked before now gets
        // ConnectionException.
        assertThrows( ConnectionException.class, () -> factory.openConnection( "acme", "secret" ) );

        // A stopped responder can be started again on the same port.
        other.start();
        factory.openConnection( "acme", "secret" ).close();
        other.stop();
    }

    @Test
    public void adminAcceptorsDecideTheRoutes() throws Exception {
        Session session = connect( "acme", "secret" ).openSession( Session.Mode.SEND_RECEIVE, "inbox" );
        Message message = MessageFactory.createMessage();
        message.setToList( Arrays.asList( new Address[] { new SMTPAddress( "bob@example.com", null ).toAddress() } ) );

        // Acceptors change routing while the server runs: with an SMTP acceptor on the inbox, the
        // SMTP recipient is routed.
        inbox.createAcceptor( "smtp", SMTPAddress.ADDRESS_TYPE );
        assertEquals( 0, session.send( message ).length );
        session.commit();
        session.receive();
        // Receiving and committing the delivered message leaves the inbox empty again for other
        // tests.
        session.commit();

        inbox.deleteAcceptor( "smtp" );
        assertEquals( 1, session.send( message ).length );
        // Acceptor names must be unique per queue, and deleting one that is gone is refused.
        assertThrows( AdminAlreadyExistsException.class, () -> inbox.createAcceptor( "sms", SMSAddress.ADDRESS_TYPE ) );
        assertThrows( AdminNotFoundException.class, () -> inbox.deleteAcceptor( "smtp" ) );
    }

    @Test
    public void unknownOrFailingFactoryClassesAreRefused() throws Exception {
        // Getting the default admin factory again after shutdown still finds the "acme" account.
        AdminConnectionFactory.getAdminConnectionFactory( null, null ).shutdown();
        // An unknown factory class name is refused with each API's own connection exception.
        assertThrows( AdminConnectionException.class, () -> AdminConnectionFactory.getAdminConnectionFactory( "no.such.Factory", null ) );
        assertThrows( ConnectionException.class, () -> ConnectionFactory.getConnectionFactory( "no.such.Factory", null ) );

        assertThrows( AdminConnectionException.class, () -> AdminConnectionFactory.getAdminConnectionFactory( FailingAdminConnectionFactory.class.getName(), null ) );
        AdminConnectionFactory.getAdminConnectionFactory( null, null ).openAdminConnection( null, null ).openAccount( "acme" );
        // A factory whose initialize throws is refused. The default connector still works
        // afterwards, as the connect call shows.
        assertThrows( ConnectionException.class, () -> ConnectionFactory.getConnectionFactory( FailingConnectionFactory.class.getName(), null ) );
        connect( "acme", "secret" ).close();
    }

    /**
     * An admin connection factory whose initialization fails.
     */
    public static class FailingAdminConnectionFactory extends AdminConnectionFactory {
        /**
         * Only the failing initialize matters to the test; the other members exist to complete the
         * factory type.
         */
        protected void initialize( Properties properties ) throws AdminConnectionException {
            throw new AdminConnectionException();
        }

        public AdminConnection openAdminConnection( String domain, String password ) {
            return null;
        }

        public void shutdown() {
        }
    }

    /**
     * A connection factory whose initialization fails.
     */
    public static class FailingConnectionFactory extends ConnectionFactory {
        protected void initialize( Properties properties ) throws ConnectionException {
            throw new ConnectionException( "Bad properties" );
        }

        public Connection openConnection( String domain, String password ) {
            return null;
        }

        public void shutdown() {
        }
    }

    /**
     * Makes a new factory for the shared responder's port and stores it in the field so
     * shutdownFactory closes it.
     */
    private Connection connect( String account, String password ) throws Exception {
        factory = ConnectionFactory.getConnectionFactory( null, properties( port ) );
        return factory.openConnection( account, password );
    }

    private static Properties properties( int registryPort ) {
        Properties properties = new Properties();
        properties.setProperty( "mzone.agora.connector.host", "localhost" );
        properties.setProperty( "mzone.agora.connector.port", String.valueOf( registryPort ) );
        return properties;
    }

    /**
     * Builds a message to one SMS number, which the inbox's SMS acceptor routes.
     */
    private static Message smsMessage() {
        Message message = MessageFactory.createMessage();
        message.setToList( Arrays.asList( new Address[] { new SMSAddress( "+447700900123" ).toAddress() } ) );
        return message;
    }

    /**
     * Binding port 0 makes the system choose an unused port. The socket is closed so a registry
     * can bind that port next.
     */
    private static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket( 0 );
        int free = socket.getLocalPort();
        socket.close();
        return free;
    }
}
