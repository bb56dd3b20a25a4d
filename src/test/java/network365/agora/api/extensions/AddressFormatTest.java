/*
 * Checks the string forms of SMS, SMTP and connector addresses. Each test parses a string, reads
 * its parts and checks that converting to an Address and back yields the same string. The last
 * test lists the strings and address types each parser must refuse with
 * InvalidAddressFormatException.
 */
package network365.agora.api.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import network365.agora.api.InvalidAddressFormatException;
import network365.agora.api.extensions.connector.ConnectorAddress;
import network365.agora.api.extensions.sms.SMSAddress;
import network365.agora.api.extensions.smtp.SMTPAddress;

public class AddressFormatTest {

    @Test
    public void smsAddressesWithDefaultAndExplicitTonNpi() throws Exception {
        // With no TON or NPI fields, parsing gives the defaults, and toString leaves them out
        // again.
        SMSAddress plain = SMSAddress.fromString( "SMS:+447700900123" );
        assertEquals( SMSAddress.TON.DEFAULT_VALUE, plain.getTON() );
        assertEquals( SMSAddress.NPI.DEFAULT_VALUE, plain.getNPI() );
        assertEquals( "SMS:+447700900123", plain.toString() );
        assertEquals( "SMS:+447700900123", SMSAddress.fromAddress( plain.toAddress() ).toString() );

        // Explicit fields come after the number in TON, NPI order. Here both getters report the
        // name "national", and the round trip keeps both numbers in the string.
        SMSAddress explicit = SMSAddress.fromString( "SMS:07700900123:2:8" );
        assertEquals( "07700900123", explicit.getAddress() );
        assertEquals( "national", explicit.getTONAsString() );
        assertEquals( "national", explicit.getNPIAsString() );
        assertEquals( "SMS:07700900123:2:8", SMSAddress.fromAddress( explicit.toAddress() ).toString() );

        // This constructor takes TON and NPI as names, while toString writes them as numbers after
        // the address.
        SMSAddress named = new SMSAddress( "ACME", "Alphanumeric", "unknown" );
        assertEquals( SMSAddress.TON.ALPHANUMERIC, named.getTON() );
        assertEquals( SMSAddress.NPI.UNKNOWN, named.getNPI() );
        assertEquals( "SMS:ACME:5:0", named.toString() );
        // An unknown name in the constructor raises IllegalArgumentException, not the parse
        // exception used for strings.
        assertThrows( IllegalArgumentException.class, () -> new SMSAddress( "1", "galactic" ) );
    }

    @Test
    public void smtpAndConnectorAddressesRoundTrip() throws Exception {
        // The SMTP form is the address, then an optional friendly name after a second colon.
        SMTPAddress named = SMTPAddress.fromString( "SMTP:bob@example.com:Bob" );
        assertEquals( "bob@example.com", named.getAddress() );
        assertEquals( "Bob", named.getFriendlyName() );
        assertEquals( "SMTP:bob@example.com:Bob", SMTPAddress.fromAddress( named.toAddress() ).toString() );

        SMTPAddress plain = SMTPAddress.fromString( "SMTP:bob@example.com" );
        assertNull( plain.getFriendlyName() );
        // A missing friendly name stays null through the round trip, and toString then writes no
        // trailing field.
        assertNull( SMTPAddress.fromAddress( plain.toAddress() ).getFriendlyName() );
        assertEquals( "SMTP:bob@example.com", plain.toString() );

        ConnectorAddress connector = ConnectorAddress.fromString( "CONNECTOR:acme/inbox" );
        assertEquals( "CONNECTOR:acme/inbox", connector.toString() );
        assertEquals( "CONNECTOR:acme/inbox", ConnectorAddress.fromAddress( connector.toAddress() ).toString() );
    }

    @Test
    public void malformedStringsAndOtherTypesAreRefused() {
        // Refused: an SMS string with one field too few, a non-numeric TON, or another type's
        // prefix.
        assertThrows( InvalidAddressFormatException.class, () -> SMSAddress.fromString( "SMS:1:2" ) );
        assertThrows( InvalidAddressFormatException.class, () -> SMSAddress.fromString( "SMS:1:x:1" ) );
        assertThrows( InvalidAddressFormatException.class, () -> SMSAddress.fromString( "SMTP:1" ) );
        // An SMTP string with more than address and name is refused.
        assertThrows( InvalidAddressFormatException.class, () -> SMTPAddress.fromString( "SMTP:a:b:c" ) );
        assertThrows( InvalidAddressFormatException.class, () -> SMTPAddress.fromString( "SMS:a" ) );
        assertThrows( InvalidAddressFormatException.class, () -> ConnectorAddress.fromString( "SMS:a" ) );
        // fromAddress refuses an Address of another type with the same exception that fromString
        // uses.
        assertThrows( InvalidAddressFormatException.class, () -> SMSAddress.fromAddress( new SMTPAddress( "a", null ).toAddress() ) );
        assertThrows( InvalidAddressFormatException.class, () -> SMTPAddress.fromAddress( new ConnectorAddress( "a" ).toAddress() ) );
        assertThrows( InvalidAddressFormatException.class, () -> ConnectorAddress.fromAddress( new SMSAddress( "a" ).toAddress() ) );
    }
}
