/*
 * Sends one text message to an address given on the command line, then drains the named queue and
 * prints every message it takes. main turns host and port into connector properties, opens a
 * factory, a connection for the account and a SEND_RECEIVE session on the queue, then sends and
 * commits. toAddress and toString convert between address strings and Address values. Each tries
 * SMS, then SMTP, and treats anything else as a connector address. An AgoraException ends the run
 * with its class name, its message and exit status 1.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import network365.agora.api.Address;
import network365.agora.api.AgoraException;
import network365.agora.api.Message;
import network365.agora.api.MessageFactory;
import network365.agora.api.Prop;
import network365.agora.api.TransactionAbortedException;
import network365.agora.api.connector.Connection;
import network365.agora.api.connector.ConnectionFactory;
import network365.agora.api.connector.Session;
import network365.agora.api.extensions.connector.ConnectorAddress;
import network365.agora.api.extensions.sms.SMSAddress;
import network365.agora.api.extensions.smtp.SMTPAddress;

/**
 * Sends one message through an Agora RMIResponder, then receives and prints
 * every message waiting in the queue.
 *
 * java -cp target/classes examples/ConnectorExample.java host port account password queue address text
 */
public class ConnectorExample {

    public static void main( String[] args ) throws Exception {

        // The arguments are positional: host, port, account, password, queue, address, text. Any
        // other count prints the usage line and exits with status 1.
        if( args.length != 7 ) {
            System.err.println( "usage: ConnectorExample host port account password queue address text" );
            System.exit( 1 );
        }

        try {
            Properties properties = new Properties();
            properties.setProperty( "mzone.agora.connector.host", args[0] );
            properties.setProperty( "mzone.agora.connector.port", args[1] );

            // A null factory class name is also what the tests pass to get the RMI connector
            // factory.
            ConnectionFactory factory = ConnectionFactory.getConnectionFactory( null, properties );
            Connection connection = factory.openConnection( args[2], args[3] );
            Session session = connection.openSession( Session.Mode.SEND_RECEIVE, args[4] );

            List to = new ArrayList();
            to.add( toAddress( args[5] ) );

            Message message = MessageFactory.createMessage();
            message.setToList( to );
            message.setString( Prop.TEXT_CONTENT, args[6] );

            // The returned array holds the recipients no queue accepts. The send itself is held by
            // the session until the commit below.
            Address[] unroutable = session.send( message );
            for( int i = 0; i < unroutable.length; i++ ) {
                System.out.println( "unroutable: " + toString( unroutable[i] ) );
            }
            // Until this commit nothing reaches any queue. If the named queue accepts the address,
            // the loop below receives this same message.
            session.commit();

            try {
                while( true ) {
                    // Once the queue is empty, receive throws TransactionAbortedException, which
                    // ends the loop.
                    Message received = session.receive();
                    List recipients = new ArrayList();
                    received.getToList( recipients );

                    System.out.print( "received " + received.getString( Prop.MESSAGE_ID ) + " to" );
                    for( int i = 0; i < recipients.size(); i++ ) {
                        System.out.print( " " + toString( (Address)recipients.get( i ) ) );
                    }
                    System.out.println( ": " + received.getString( Prop.TEXT_CONTENT ) );
                    // Committing each message before the next receive matters: the failing receive
                    // on an empty queue rolls the session back, and anything not yet committed
                    // would go back on the queue.
                    session.commit();
                }
            }
            catch( TransactionAbortedException e ) {
                // The queue is empty
            }

            session.close();
            connection.close();
            factory.shutdown();
        }
        catch( AgoraException e ) {
            System.out.println( e.getClass().getName() + ": " + e.getMessage() );
            System.exit( 1 );
        }
    }

    static Address toAddress( String address ) throws AgoraException {
        if( SMSAddress.isAddressString( address ) ) {
            return SMSAddress.fromString( address ).toAddress();
        }
        if( SMTPAddress.isAddressString( address ) ) {
            return SMTPAddress.fromString( address ).toAddress();
        }
        // Any string that is neither SMS nor SMTP ends here. ConnectorAddress.fromString refuses
        // strings of other forms, as AddressFormatTest shows.
        return ConnectorAddress.fromString( address ).toAddress();
    }

    static String toString( Address address ) throws AgoraException {
        if( SMSAddress.isAddressType( address ) ) {
            return SMSAddress.fromAddress( address ).toString();
        }
        if( SMTPAddress.isAddressType( address ) ) {
            return SMTPAddress.fromAddress( address ).toString();
        }
        return ConnectorAddress.fromAddress( address ).toString();
    }
}
