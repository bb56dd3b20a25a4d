/*
 * Round-trips a Message filled by PropertySetImplTest.fill through PropertySetEncDec and expects
 * compareTo to find the decoded result equal, whether decode builds a new object or fills a
 * supplied one. It then expects decode to refuse a flipped byte 0, a flipped byte 7 or a copy one
 * byte short, and checkHeader to refuse the first seven bytes alone.
 */
package network365.agora.props;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import network365.agora.api.Message;
import network365.agora.api.MessageFactory;

public class PropertySetEncDecTest {

    @Test
    public void everyValueTypeDecodesBackEqual() {
        Message message = MessageFactory.createMessage();
        PropertySetImplTest.fill( message );
        PropertySetEncDec encDec = new PropertySetEncDec();

        byte[] encoding = encDec.encode( message );
        // checkHeader must return exactly 0x00020000 for the encoder's own output.
        assertEquals( 0x00020000, encDec.checkHeader( encoding ) );
        assertTrue( message.compareTo( encDec.decode( encoding ) ) );
        assertTrue( message.compareTo( encDec.decode( encDec.encode( message ), MessageFactory.createMessage() ) ) );
    }

    @Test
    public void badSignatureVersionOrLengthIsRefused() {
        Message message = MessageFactory.createMessage();
        PropertySetImplTest.fill( message );
        PropertySetEncDec encDec = new PropertySetEncDec();
        byte[] encoding = encDec.encode( message );

        // Each corruption works on its own clone, so encoding stays whole for the two length cases
        // below.
        byte[] signature = (byte[])encoding.clone();
        signature[0] ^= 1;
        byte[] version = (byte[])encoding.clone();
        version[7] ^= 1;
        assertThrows( IllegalArgumentException.class, () -> encDec.decode( signature ) );
        assertThrows( IllegalArgumentException.class, () -> encDec.decode( version ) );
        assertThrows( IllegalArgumentException.class, () -> encDec.decode( Arrays.copyOf( encoding, encoding.length - 1 ) ) );
        // checkHeader refuses seven bytes on its own, so the header it reads spans at least eight
        // bytes, byte 7 included.
        assertThrows( IllegalArgumentException.class, () -> encDec.checkHeader( Arrays.copyOf( encoding, 7 ) ) );
    }
}
