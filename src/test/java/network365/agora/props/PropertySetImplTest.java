/*
 * Checks the typed property store behind Message. fill puts one single value and one array of each
 * of the twelve value types under application-domain tags. The tests read them back, check that
 * wrong accessors and absent tags are refused, compare copies and clones, and fetch nested sets as
 * a chosen class. PropertySetEncDecTest reuses fill as its fixture, so a change to fill changes
 * what both files test.
 */
package network365.agora.props;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import network365.agora.api.Address;
import network365.agora.api.Message;
import network365.agora.api.MessageFactory;
import network365.agora.api.Prop;
import network365.agora.api.PropertyNotFoundException;
import network365.agora.api.PropertySet;
import network365.agora.api.Tag;
import network365.agora.api.extensions.mms.MMSProp;
import network365.agora.api.extensions.sms.SMSAddress;
import network365.agora.message.AddressImpl;

public class PropertySetImplTest {

    /**
     * new char[200] is all '\0', so the replace yields 200 'x' followed by 'é': 201 chars, the
     * last outside ASCII.
     */
    static final String LONG_TEXT = new String( new char[200] ).replace( '\0', 'x' ) + "\u00e9";
    /**
     * One nested set, stored both as a single value and as the first array element, and compared
     * against what comes back in nestedSetsComeBackAsTheClassAsked.
     */
    static final Address ADDRESS = new SMSAddress( "+447700900123" ).toAddress();

    static int tag( int type, int id ) {
        return Tag.makeTag( type, Tag.Domain.APPLICATION, id );
    }

    /**
     * The multi-valued form that the array setters and getters need; clearing Tag.Value.MULTI from
     * such a tag gives a distinct single-valued tag, as copyToComparesEqualUntilAValueDiffers
     * relies on.
     */
    static int mvTag( int type, int id ) {
        return Tag.makeMvTag( type, Tag.Domain.APPLICATION, id );
    }

    /**
     * Sets a single and an array value of every type, the string over 127 bytes long.
     */
    static void fill( PropertySet set ) {
        set.setBoolean( tag( Tag.Type.BOOLEAN, 1 ), true );
        set.setByte( tag( Tag.Type.BYTE, 1 ), (byte)-2 );
        set.setChar( tag( Tag.Type.CHAR, 1 ), '\u00e9' );
        set.setShort( tag( Tag.Type.SHORT, 1 ), (short)-300 );
        set.setInt( tag( Tag.Type.INT, 1 ), -70000 );
        set.setLong( tag( Tag.Type.LONG, 1 ), Long.MIN_VALUE + 1 );
        set.setFloat( tag( Tag.Type.FLOAT, 1 ), 1.5f );
        set.setDouble( tag( Tag.Type.DOUBLE, 1 ), -2.25 );
        set.setString( tag( Tag.Type.STRING, 1 ), LONG_TEXT );
        set.setBytes( tag( Tag.Type.BYTES, 1 ), new byte[] { 0, -1, 127 } );
        set.setPropertySet( tag( Tag.Type.PROPERTY_SET, 1 ), ADDRESS );
        set.setDate( tag( Tag.Type.DATE, 1 ), new Date( 1000L ) );

        // Arrays use id 2 and mix signs and extremes, such as -128, Integer.MAX_VALUE, 1L << 40
        // and 1e100.
        set.setBooleanArray( mvTag( Tag.Type.BOOLEAN, 2 ), new boolean[] { true, false } );
        set.setByteArray( mvTag( Tag.Type.BYTE, 2 ), new byte[] { 1, -128 } );
        set.setCharArray( mvTag( Tag.Type.CHAR, 2 ), new char[] { 'a', '\u20ac' } );
        set.setShortArray( mvTag( Tag.Type.SHORT, 2 ), new short[] { 1, -2 } );
        set.setIntArray( mvTag( Tag.Type.INT, 2 ), new int[] { Integer.MAX_VALUE, -1 } );
        set.setLongArray( mvTag( Tag.Type.LONG, 2 ), new long[] { -1L, 1L << 40 } );
        set.setFloatArray( mvTag( Tag.Type.FLOAT, 2 ), new float[] { -0.5f, 3f } );
        set.setDoubleArray( mvTag( Tag.Type.DOUBLE, 2 ), new double[] { 1e100, -1 } );
        set.setStringArray( mvTag( Tag.Type.STRING, 2 ), new String[] { "a", LONG_TEXT } );
        // The second element has length zero, so an empty byte array must survive inside an array.
        set.setBytesArray( mvTag( Tag.Type.BYTES, 2 ), new byte[][] { { 1 }, {} } );
        // The second element is a fresh address with nothing set, which
        // nestedSetsComeBackAsTheClassAsked expects back with zero properties.
        set.setPropertySetArray( mvTag( Tag.Type.PROPERTY_SET, 2 ), new PropertySet[] { ADDRESS, MessageFactory.createAddress() } );
        // new Date(-1L) is one millisecond before the epoch, so a negative time is covered.
        set.setDateArray( mvTag( Tag.Type.DATE, 2 ), new Date[] { new Date( 1L ), new Date( -1L ) } );
    }

    @Test
    public void typedValuesComeBackAsSet() throws Exception {
        Message message = MessageFactory.createMessage();
        fill( message );

        assertTrue( message.getBoolean( tag( Tag.Type.BOOLEAN, 1 ) ) );
        assertEquals( -2, message.getByte( tag( Tag.Type.BYTE, 1 ) ) );
        assertEquals( '\u00e9', message.getChar( tag( Tag.Type.CHAR, 1 ) ) );
        assertEquals( -300, message.getShort( tag( Tag.Type.SHORT, 1 ) ) );
        assertEquals( -70000, message.getInt( tag( Tag.Type.INT, 1 ) ) );
        assertEquals( Long.MIN_VALUE + 1, message.getLong( tag( Tag.Type.LONG, 1 ) ) );
        // A delta of 0 demands the exact value back; 1.5f and -2.25 are exact in binary, so no
        // rounding can excuse a difference.
        assertEquals( 1.5f, message.getFloat( tag( Tag.Type.FLOAT, 1 ) ), 0f );
        assertEquals( -2.25, message.getDouble( tag( Tag.Type.DOUBLE, 1 ) ), 0 );
        assertEquals( LONG_TEXT, message.getString( tag( Tag.Type.STRING, 1 ) ) );
        assertArrayEquals( new byte[] { 0, -1, 127 }, message.getBytes( tag( Tag.Type.BYTES, 1 ) ) );
        assertEquals( new Date( 1000L ), message.getDate( tag( Tag.Type.DATE, 1 ) ) );

        assertArrayEquals( new boolean[] { true, false }, message.getBooleanArray( mvTag( Tag.Type.BOOLEAN, 2 ) ) );
        assertArrayEquals( new byte[] { 1, -128 }, message.getByteArray( mvTag( Tag.Type.BYTE, 2 ) ) );
        assertArrayEquals( new char[] { 'a', '\u20ac' }, message.getCharArray( mvTag( Tag.Type.CHAR, 2 ) ) );
        assertArrayEquals( new short[] { 1, -2 }, message.getShortArray( mvTag( Tag.Type.SHORT, 2 ) ) );
        assertArrayEquals( new int[] { Integer.MAX_VALUE, -1 }, message.getIntArray( mvTag( Tag.Type.INT, 2 ) ) );
        assertArrayEquals( new long[] { -1L, 1L << 40 }, message.getLongArray( mvTag( Tag.Type.LONG, 2 ) ) );
        assertArrayEquals( new float[] { -0.5f, 3f }, message.getFloatArray( mvTag( Tag.Type.FLOAT, 2 ) ), 0f );
        assertArrayEquals( new double[] { 1e100, -1 }, message.getDoubleArray( mvTag( Tag.Type.DOUBLE, 2 ) ), 0 );
        assertArrayEquals( new String[] { "a", LONG_TEXT }, message.getStringArray( mvTag( Tag.Type.STRING, 2 ) ) );
        assertArrayEquals( new byte[][] { { 1 }, {} }, message.getBytesArray( mvTag( Tag.Type.BYTES, 2 ) ) );
        assertArrayEquals( new Date[] { new Date( 1L ), new Date( -1L ) }, message.getDateArray( mvTag( Tag.Type.DATE, 2 ) ) );
        // fill sets 24 properties, so a count of 25 means a message from createMessage already
        // holds one property of its own.
        assertEquals( 25, message.getPropertyCount() );
    }

    @Test
    public void mmsMessageClassesHoldTheirMmsCodes() throws Exception {
        Message message = MessageFactory.createMessage();
        // The MessageClass constants are bytes; & 0xFF reads them unsigned, so a stored -126 gives
        // 130 and -125 gives 131.
        message.setByte( MMSProp.MESSAGE_CLASS, MMSProp.MessageClass.INFORMATIONAL );
        assertEquals( 130, message.getByte( MMSProp.MESSAGE_CLASS ) & 0xFF );
        message.setByte( MMSProp.MESSAGE_CLASS, MMSProp.MessageClass.AUTO );
        assertEquals( 131, message.getByte( MMSProp.MESSAGE_CLASS ) & 0xFF );
    }

    @Test
    public void wrongTypeAndMissingTagsAreRefused() {
        Message message = MessageFactory.createMessage();
        // IllegalArgumentException marks an accessor whose type does not match the tag. SUBJECT
        // takes a single string, as the later getString that finds it absent shows, so both setInt
        // and setStringArray on it are refused.
        assertThrows( IllegalArgumentException.class, () -> message.setInt( Prop.SUBJECT, 1 ) );
        assertThrows( IllegalArgumentException.class, () -> message.getInt( Prop.MESSAGE_ID ) );
        assertThrows( IllegalArgumentException.class, () -> message.setStringArray( Prop.SUBJECT, new String[0] ) );
        assertThrows( IllegalArgumentException.class, () -> message.getString( Prop.CORRELATION_ID ) );
        // With a matching accessor, an absent tag gives PropertyNotFoundException instead;
        // deleting an absent tag throws it too.
        assertThrows( PropertyNotFoundException.class, () -> message.getString( Prop.SUBJECT ) );
        assertThrows( PropertyNotFoundException.class, () -> message.getDateArray( mvTag( Tag.Type.DATE, 2 ) ) );
        assertThrows( PropertyNotFoundException.class, () -> message.deleteProperty( Prop.SUBJECT ) );
    }

    @Test
    public void copyToComparesEqualUntilAValueDiffers() throws Exception {
        Message message = MessageFactory.createMessage();
        fill( message );
        PropertySet copy = new PropertySetImpl();
        message.copyTo( copy );
        assertTrue( copy.compareTo( message ) );
        // clone is called on the implementation class, and its result is cast back to PropertySet
        // for the comparison.
        assertTrue( ( (PropertySet)( (PropertySetImpl)message ).clone() ).compareTo( message ) );

        copy.setDate( tag( Tag.Type.DATE, 1 ), new Date( 2000L ) );
        assertFalse( copy.compareTo( message ) );
        // copyTo over an existing copy overwrites the changed date; the equal comparison after the
        // extra string is deleted below depends on that.
        message.copyTo( copy );
        copy.setDateArray( mvTag( Tag.Type.DATE, 2 ), new Date[] { new Date( 1L ), new Date( 2L ) } );
        assertFalse( copy.compareTo( message ) );
        message.copyTo( copy );
        // Clearing Tag.Value.MULTI gives the single-valued string tag with id 2, which the message
        // lacks, so a property that only the copy has also makes compareTo false.
        copy.setString( mvTag( Tag.Type.STRING, 2 ) & ~Tag.Value.MULTI, "x" );
        assertFalse( copy.compareTo( message ) );

        // Deleting that extra property restores equality, which shows that the earlier copyTo
        // calls put back the changed date and date array.
        copy.deleteProperty( mvTag( Tag.Type.STRING, 2 ) & ~Tag.Value.MULTI );
        assertTrue( copy.compareTo( message ) );
        // After this, the copy lacks a property that the message has, which must also make
        // compareTo false.
        copy.deleteProperty( Prop.MESSAGE_ID );
        assertFalse( copy.containsProperty( Prop.MESSAGE_ID ) );
        assertFalse( copy.compareTo( message ) );
    }

    @Test
    public void nestedSetsComeBackAsTheClassAsked() throws Exception {
        Message message = MessageFactory.createMessage();
        fill( message );
        // The class argument decides the concrete type of the nested set that is returned.
        PropertySet nested = message.getPropertySet( tag( Tag.Type.PROPERTY_SET, 1 ), AddressImpl.class );
        assertEquals( AddressImpl.class, nested.getClass() );
        assertTrue( ADDRESS.compareTo( nested ) );

        // The cast to Address[] succeeds only if the returned array's element type is Address or a
        // subtype, so the class argument shapes the array as well as its elements.
        Address[] array = (Address[])message.getPropertySetArray( mvTag( Tag.Type.PROPERTY_SET, 2 ), AddressImpl.class );
        assertEquals( 2, array.length );
        assertTrue( ADDRESS.compareTo( array[0] ) );
        assertEquals( 0, array[1].getPropertyCount() );
    }
}
