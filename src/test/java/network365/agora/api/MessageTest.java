/*
 * Checks that every new message gets its own MESSAGE_ID and keeps its FROM and TO lists in order.
 * It also checks how AddressUtils chains follow-on addresses back to their originals and records
 * delivery status.
 */
package network365.agora.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import network365.agora.api.extensions.sms.SMSAddress;
import network365.agora.api.extensions.smtp.SMTPAddress;

public class MessageTest {

    @Test
    public void messagesGetUniqueIdsAndKeepTheirAddressLists() throws Exception {
        Message message = MessageFactory.createMessage();
        // Two fresh messages must differ in MESSAGE_ID. The id is also read with equals, so
        // createMessage must set it and not leave it null.
        assertFalse( message.getString( Prop.MESSAGE_ID ).equals( MessageFactory.createMessage().getString( Prop.MESSAGE_ID ) ) );

        Address from = new SMTPAddress( "alice@example.com", "Alice" ).toAddress();
        Address to1 = new SMSAddress( "+447700900123" ).toAddress();
        Address to2 = new SMSAddress( "+447700900124" ).toAddress();
        message.setFromList( Arrays.asList( new Address[] { from } ) );
        message.setToList( Arrays.asList( new Address[] { to1, to2 } ) );

        List fromList = new ArrayList();
        List toList = new ArrayList();
        // The getters fill a list the caller supplies rather than returning one.
        message.getFromList( fromList );
        message.getToList( toList );
        assertEquals( 1, fromList.size() );
        // Address.compareTo returns a boolean and is used as an equality test, not an ordering.
        assertTrue( from.compareTo( (Address)fromList.get( 0 ) ) );
        assertEquals( 2, toList.size() );
        assertTrue( to1.compareTo( (Address)toList.get( 0 ) ) );
        assertTrue( to2.compareTo( (Address)toList.get( 1 ) ) );

        List none = new ArrayList();
        // A message with no TO list fills nothing and raises no error.
        MessageFactory.createMessage().getToList( none );
        assertTrue( none.isEmpty() );
    }

    @Test
    public void followOnAddressesLeadBackToTheRootOriginal() throws Exception {
        Address root = new SMSAddress( "+447700900123" ).toAddress();
        root.setBoolean( Prop.DELIVERY_STATUS_REQUESTED, true );
        // Each follow-on address points to the address it was made from, so second, followOn and
        // root form a chain of three.
        Address followOn = AddressUtils.createFollowOnAddress( root );
        Address second = AddressUtils.createFollowOnAddress( followOn );

        assertTrue( followOn.getBoolean( Prop.FOLLOW_ON_ADDRESS ) );
        assertTrue( followOn.getBoolean( Prop.DELIVERY_STATUS_REQUESTED ) );
        // DELIVERY_STATUS_REQUESTED is carried over only when the original has it set. A blank
        // address gives a follow-on without the property.
        assertFalse( AddressUtils.createFollowOnAddress( MessageFactory.createAddress() ).containsProperty( Prop.DELIVERY_STATUS_REQUESTED ) );
        assertTrue( followOn.compareTo( AddressUtils.getOriginalAddress( second ) ) );
        // getOriginalAddress goes back one step, to followOn, while getRootOriginalAddress follows
        // the chain to root. A root has no original, so it yields null.
        assertTrue( root.compareTo( AddressUtils.getRootOriginalAddress( second ) ) );
        assertNull( AddressUtils.getOriginalAddress( root ) );

        AddressUtils.updateDeliveryStatus( root, Prop.DeliveryStatus.DELAYED );
        // A later status replaces the earlier one: DELAYED, then DELIVERED, leaves DELIVERED.
        AddressUtils.updateDeliveryStatus( root, Prop.DeliveryStatus.DELIVERED );
        assertEquals( Prop.DeliveryStatus.DELIVERED, root.getInt( Prop.DELIVERY_STATUS ) );
    }
}
