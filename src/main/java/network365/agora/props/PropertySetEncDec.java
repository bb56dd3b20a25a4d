package network365.agora.props;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import network365.agora.api.PropertyNotFoundException;
import network365.agora.api.PropertySet;
import network365.agora.api.Tag;

/**
 * Provides methods to encode an individual <b><i>Property Set</i></b> or any value type 
 * which can be stored in a <b><i>PropertySet</i></b> into a platform independent 
 * byte array. Also provides the method to decode the byte array back into a 
 * <b><i>PropertySet</i></b>.
 * 
 * <p>
 * The encoding and decoding operations make a recursive descent into any 
 * nested property sets.
 * 
 * @see PropertySet
 * @see Tag
 */
 
public final class PropertySetEncDec 
{
    //
    //  Fixed length encoding buffer increment
    //
    private static final int BUFFER_INCREMENT = 128;
    
    //
    // Header length = version + signature
    //
    private static final int HEADER_LENGTH = 8;
    
    //
    // Message version and signature written in the header
    //
    private static final int VERSION = 0x00020000;
    /**
     * This is written as the first four bytes of every encoding, and checkHeader rejects a message
     * that does not start with it. Together with the four-byte VERSION it makes up HEADER_LENGTH.
     */
    private static final int SIGNATURE = ((0x41 << 24) | (0x47 << 16) | (0x52 << 8) | (0x4D << 0));
    
    //
    //  Encoding buffer - extend when full
    //
    private byte[] encBuffer = null;
    /**
     * Invariant: encodePos always equals freeBytes - 1, and the bytes written so far fill
     * encBuffer[freeBytes .. length-1]. Writes run from the end of the buffer toward index 0, so
     * each element's value is written before its length and tag, yet it ends up after them in the
     * output.
     */
    private int freeBytes = 0;
    private int encodePos = 0;
    
    //
    //  Decoding buffer
    //
    private byte[] decBuffer = null; 
    /**
     * The decoder moves forward through decBuffer. Encoding and decoding keep their position in
     * instance fields, so one instance can handle only one call at a time.
     */
    private int decodePos = 0;

    /**
     * This default constructor creates an encoder/decoder for 
     * <b><i>PropertySet</i></b> and their property values.
     */
    public PropertySetEncDec()
    {
    }
    
    /*
     * *******************************
     * Private encoding methods
     * *******************************
     */
    
    /**
     * Grows the encode buffer by <b><i>BUFFER_INCREMENT</i></b> bytes
     * when it is full.
     */
    private void growBuffer()
    {
        final byte[] newBuffer;
        
        // Already allocated? If so - grow the buffer
        if (encBuffer != null)
        {
            newBuffer = new byte[encBuffer.length + BUFFER_INCREMENT];
            // The bytes already written sit at the tail, so they are copied to the tail of the
            // larger buffer. The new free space then opens at the front, where the next backward
            // write will go.
            System.arraycopy(encBuffer, 0, newBuffer, BUFFER_INCREMENT, encBuffer.length);
            freeBytes += BUFFER_INCREMENT;
            // Shifts the position by the same amount as the copy, so it still points at the first
            // free slot just below the written data.
            encodePos += BUFFER_INCREMENT;
        }
        else
        {
            newBuffer = new byte[BUFFER_INCREMENT];
            freeBytes = newBuffer.length;
            // The first write goes at the last index and later writes move down from it.
            encodePos = freeBytes - 1;
        } // endif
        encBuffer = newBuffer;
    }
    
    /**
     * Encodes lengths.
     * @param length value to be encoded.
     * @return number of bytes needed to store the value in the encode buffer.
     */
    private int encLen(final int length)
    {
        final int bytes;
        
        if (length < 0) throw new IllegalArgumentException("Cannot encode negative length");
        // Lengths up to 0x7F take one byte and larger ones take four, so 127 is the largest
        // single-byte length. A single growth of BUFFER_INCREMENT is enough wherever the check is
        // an if, because no scalar write needs more than 8 bytes.
        if (length > 0x7f)
        {
            // Do we have capacity in the encode buffer?
            if (freeBytes < 4) growBuffer();
            // Encode as 4 byte value (first bit always set)
            encBuffer[encodePos--] = (byte) length;
            encBuffer[encodePos--] = (byte) (length >>> 8);
            encBuffer[encodePos--] = (byte) (length >>> 16);
            // Setting the top bit marks the four-byte form, and the decoder strips it again.
            // Because length is non-negative, that bit was clear before. For example, 200 is
            // written as 0x80 0x00 0x00 0xC8, while 69 is the single byte 0x45.
            encBuffer[encodePos--] = (byte) ((length | 0x80000000) >>> 24);
            bytes = 4;
        }
        else
        {
            // Do we have capacity in the encode buffer?
            if (freeBytes < 1) growBuffer();
            // Encode as 1 byte value
            encBuffer[encodePos--] = (byte) length;
            bytes = 1;
        } // endif
        freeBytes -= bytes;
        return bytes;
    }
    
    /**
     * Encodes property tags.
     * @param tag to be encoded
     * @return number of bytes needed to store the tag
     */
    private int encTag(final int tag)
    {
        // Do we have capacity in the encode buffer?
        if (freeBytes < 4) growBuffer();
        encBuffer[encodePos--] = (byte) tag;
        encBuffer[encodePos--] = (byte) (tag >>> 8);
        encBuffer[encodePos--] = (byte) (tag >>> 16);
        encBuffer[encodePos--] = (byte) (tag >>> 24);
        freeBytes -= 4;
        return 4;
    }
        
    /**
     * Encodes the tag and length of immediate values.
     * The length is written first so that the tag precedes it in the output.
     * @param tag of the immediate value.
     * @param length of the immediate value in bytes.
     * @return number of bytes used to store the tag and length.
     */
    private int encTagAndLen(final int tag, 
                             final int length)
    {
        // The length is written before the tag because the buffer is filled backwards. In output
        // order every element reads tag (4 bytes), length (1 or 4 bytes), value. For example, an
        // int property takes 4 + 1 + 4 = 9 bytes.
        return encLen(length) + encTag(tag);
    }
    
    /**
     * Encodes a single boolean value.
     * @param value to be encoded.
     * @return number of bytes needed to store the value
     */
    private int encBooleanValue(final boolean value)
    {
        // Do we have capacity in the encode buffer?
        if (freeBytes < 1) growBuffer();
        encBuffer[encodePos--] = (value) ? (byte) 1 : 0;
        freeBytes -= 1;
        return 1;
    }
    
    /**
     * Encodes a boolean array. Write in reverse so that 
     * get the array index counting upwards when decoding.
     * @param array to be encoded
     * @return number of bytes needed to store the array
     */
    private int encBooleanArrayValues(final boolean[] array)
    {
        int len = array.length;
        // Do we have capacity in the encode buffer?
        while (freeBytes < len) growBuffer();
        for (int i = array.length - 1; i >= 0; i--)
        {
            encBuffer[encodePos--] = (array[i]) ? (byte) 1 : 0;
            freeBytes -= 1;
        } // end write
        return len;
    }

    /**
     * Encodes a single byte value.
     * @param value to be encoded.
     * @return number of bytes needed to store the value
     */
    private int encByteValue(final byte value)
    {
        // Do we have capacity in the encode buffer?
        if (freeBytes < 1) growBuffer();
        encBuffer[encodePos--] = value;
        freeBytes -= 1;
        return 1;
    }
    
    /**
     * Encodes a byte array. The bytes are copied as one block ending
     * at the current position, so they keep their original order.
     * @param array to be encoded.
     * @return number of bytes needed to store the value.
     */
    private int encByteArrayValues(final byte[] array)
    {
        int len = array.length;
        // Do we have capacity in the encode buffer?
        while (freeBytes < len) growBuffer();
        // Moving the position first makes the block land at [encodePos + 1, encodePos + len], so
        // the bytes keep their original order instead of being reversed.
        encodePos -= len;
        System.arraycopy(array, 0, encBuffer, encodePos + 1, len);
        freeBytes -= len;
        return len;
    }
 
    /**
     * Encodes a single <b><i>char</i></b> (2 bytes).
     * @param value the <b><i>char</i></b> to be encoded.
     * @return number of bytes needed to store the value.
     */
    private int encCharValue(final char value)
    {
        // Do we have capacity in the encode buffer?
        if (freeBytes < 2) growBuffer();
        // The low byte is written first, at the higher index, so the output is big-endian. For
        // example, 0x1234 becomes 0x12 0x34.
        encBuffer[encodePos--] = (byte) value;
        encBuffer[encodePos--] = (byte) (value >>> 8);
        freeBytes -= 2;
        return 2;
    }

    /**
     * Encodes a <b><i>char</i></b> array. Write in reverse order
     * so that when read for decoding will re-order the items.
     * @param array the array of <b><i>chars</i></b> to be encoded. 
     * @return number of bytes used to store the value.
     */
    private int encCharArrayValues(final char[] array)
    {
        int len = array.length * 2;
        // Do we have capacity in the encode buffer?
        while (freeBytes < len) growBuffer();
        // Walking backwards while filling the buffer backwards puts element 0 first in the output.
        // Each element is big-endian.
        for (int i = array.length - 1; i >= 0; i--)
        {
            encBuffer[encodePos--] = (byte) array[i];
            encBuffer[encodePos--] = (byte) (array[i] >>> 8);
        } // end write
        freeBytes -= len;
        return len;
    }
    
    /**
     * Encodes a single <b><i>short</i></b> (2 bytes).
     * @param value the <b><i>short</i></b> to be encoded.
     * @return number of bytes needed to store the value.
     */
    private int encShortValue(final short value)
    {
        // Do we have capacity in the encode buffer?
        if (freeBytes < 2) growBuffer();
        encBuffer[encodePos--] = (byte) value;
        encBuffer[encodePos--] = (byte) (value >>> 8);
        freeBytes -= 2;
        return 2;
    }

    /**
     * Encodes a <b><i>short</i></b> array. Write in reverse order
     * so that when read for decoding will re-order the items.
     * @param array the array of <b><i>shorts</i></b> to be encoded. 
     * @return number of bytes used to store the value.
     */
    private int encShortArrayValues(final short[] array)
    {
        int len = array.length * 2;
        // Do we have capacity in the encode buffer?
        while (freeBytes < len) growBuffer();
        for (int i = array.length - 1; i >= 0; i--)
        {
            encBuffer[encodePos--] = (byte) array[i];
            encBuffer[encodePos--] = (byte) (array[i] >>> 8);
        } // end write
        freeBytes -= len;
        return len;
    }

    /**
     * Encodes a single <b><i>int</i></b> (4 bytes).
     * @param value the <b><i>int</i></b> to be encoded.
     * @return number of bytes needed to store the value.
     */
    private int encIntValue(final int value)
    {
        // Do we have capacity in the encode buffer?
        if (freeBytes < 4) growBuffer();
        // Big-endian in output order. For example, 0x01020304 becomes 01 02 03 04.
        encBuffer[encodePos--] = (byte) value;
        encBuffer[encodePos--] = (byte) (value >>> 8);
        encBuffer[encodePos--] = (byte) (value >>> 16);
        encBuffer[encodePos--] = (byte) (value >>> 24);
        freeBytes -= 4;
        return 4;
    }

    /**
     * Encodes an <b><i>int</i></b> array. Write in reverse order
     * so that when read for decoding will re-order the items.
     * @param array the array of <b><i>ints</i></b> to be encoded. 
     * @return number of bytes used to store the value.
     */
    private int encIntArrayValues(final int[] array)
    {
        int len = array.length * 4;
        // Do we have capacity in the encode buffer?
        while (freeBytes < len) growBuffer();
        for (int i = array.length - 1; i >= 0; i--)
        {
            encBuffer[encodePos--] = (byte) array[i];
            encBuffer[encodePos--] = (byte) (array[i] >>> 8);
            encBuffer[encodePos--] = (byte) (array[i] >>> 16);
            encBuffer[encodePos--] = (byte) (array[i] >>> 24);
        } // end write
        freeBytes -= len;
        return len;

    }

    /**
     * Encodes a single <b><i>long</i></b> (8 bytes).
     * @param value the <b><i>long</i></b> to be encoded.
     * @return number of bytes needed to store the value.
     */
    private int encLongValue(final long value)
    {
        // Do we have capacity in the encode buffer?
        if (freeBytes < 8) growBuffer();
        // Big-endian in output order, most significant byte first.
        encBuffer[encodePos--] = (byte) value;
        encBuffer[encodePos--] = (byte) (value >>> 8);
        encBuffer[encodePos--] = (byte) (value >>> 16);
        encBuffer[encodePos--] = (byte) (value >>> 24);
        encBuffer[encodePos--] = (byte) (value >>> 32);
        encBuffer[encodePos--] = (byte) (value >>> 40);
        encBuffer[encodePos--] = (byte) (value >>> 48);
        encBuffer[encodePos--] = (byte) (value >>> 56);
        freeBytes -= 8;
        return 8;
    }

    /**
     * Encodes a <b><i>long</i></b> array. Write in reverse order
     * so that when read for decoding will re-order the items.
     * @param array the array of <b><i>longs</i></b> to be encoded. 
     * @return number of bytes used to store the value.
     */
    private int encLongArrayValues(final long[] array)
    {
        int len = array.length * 8;
        // Do we have capacity in the encode buffer?
        while (freeBytes < len) growBuffer();
        for (int i = array.length - 1; i >= 0; i--)
        {
            encBuffer[encodePos--] = (byte) array[i];
            encBuffer[encodePos--] = (byte) (array[i] >>> 8);
            encBuffer[encodePos--] = (byte) (array[i] >>> 16);
            encBuffer[encodePos--] = (byte) (array[i] >>> 24);
            encBuffer[encodePos--] = (byte) (array[i] >>> 32);
            encBuffer[encodePos--] = (byte) (array[i] >>> 40);
            encBuffer[encodePos--] = (byte) (array[i] >>> 48);
            encBuffer[encodePos--] = (byte) (array[i] >>> 56);
        } // end write
        freeBytes -= len;
        return len;
    }

    /**
     * Encodes a single <b><i>float</i></b> (4 bytes).
     * @param value the <b><i>float</i></b> to be encoded.
     * @return number of bytes needed to store the value.
     */
    private int encFloatValue(final float value)
    {
        // The raw bits are stored, so NaN payloads survive encoding as they are.
        return encIntValue(Float.floatToRawIntBits(value));
    }
    
    /**
     * Encodes a <b><i>float</i></b> array. Write in reverse order
     * so that when read for decoding will re-order the elements 
     * back into the original.
     * @param array the array of <b><i>floats</i></b> to be encoded. 
     * @return number of bytes used to store the value.
     */
    private int encFloatArrayValues(final float[] array)
    {
        int len = 0;
        for (int i = array.length - 1; i >= 0; i--) 
            len += encIntValue(Float.floatToRawIntBits(array[i]));
        return len;
    }
    
    /** 
     * Encodes a single <b><i>double</i></b> (8 bytes).
     * @param value the <b><i>double</i></b> to be encoded.
     * @return number of bytes needed to store the value.
     */
    private int encDoubleValue(final double value)
    {
        return encLongValue(Double.doubleToRawLongBits(value));
    }
    
    /**
     * Encodes a <b><i>double</i></b> array. Write in reverse order
     * so that when read for decoding will re-order the elements 
     * back into the original.
     * @param array the array of <b><i>doubles</i></b> to be encoded. 
     * @return number of bytes used to store the value.
     */
    private int encDoubleArrayValues(final double[] array)
    {
        int len = 0;
        for (int i = array.length - 1; i >= 0; i--) 
            len += encLongValue(Double.doubleToRawLongBits(array[i]));
        return len;
    }
    
    /** 
     * Encodes a single <b><i>bytes</i></b> object, the same way
     * as a <b><i>byte</i></b> array.
     * @param array the <b><i>bytes</i></b> to be encoded.
     * @return number of bytes needed to store the value.
     */
    private int encBytesValue(final byte[] array)
    {
        return encByteArrayValues(array);
    }

    /**
     * Encodes a <b><i>bytes</i></b> array. Write in reverse order
     * so that when read for decoding will re-order the elements 
     * back into the original.
     * @param array the array of <b><i>bytes</i></b> to be encoded. 
     * @return number of bytes used to store the value.
     */
    private int encBytesArrayValues(final byte[][] array)
    {
        // Layout in output order: element count (4 bytes), then a length and the bytes for each
        // element. For example, {{1,2},{}} becomes 00 00 00 02, 02 01 02, 00, which is 8 bytes.
        int len = 0;
        int tlen;
        for (int i = array.length - 1; i >= 0; i--)
        {
            tlen = encBytesValue(array[i]);
            // The element's own length prefix is counted, so the total returned is the whole block
            // the outer length must cover.
            len += tlen + encLen(tlen);
        } // end write
        // The count is written last so it comes first, and the decoder sizes the array from it
        // before reading any element.
        return len + encIntValue(array.length);
    }
    
    /**
     * Encodes a single <b><i>String</i></b>. The String
     * is encoded into UTF8 (variable length encoding) and then 
     * output as a byte array.
     * @param value the <b><i>String</i></b> to be encoded.
     * @return number of bytes needed to store the String.
     */
    private int encStringValue(final String value)
    {
        try
        {
            // The length prefix counts UTF-8 bytes, not chars. For example, "é" takes 2 bytes.
            return encBytesValue(value.getBytes("UTF-8"));
        }
        catch (final UnsupportedEncodingException e)
        {
            return -1;
        } // end try... catch 
    }
    
    /**
     * Encodes an array of <b><i>String</i></b> objects. 
     * Write in reverse order so that when read for decoding will re-order the 
     * elements back into the original.
     * @param value the array of <b><i>Strings</i></b> to be encoded. 
     * @return number of bytes used to store the value.
     */
    private int encStringArrayValues(final String[] value)
    {
        try
        {
            // Strings are turned into UTF-8 bytes up front, so a string array uses exactly the
            // bytes-array layout.
            byte[][] array = new byte[value.length][];
            for (int i = 0; i < value.length; i++) array[i] = value[i].getBytes("UTF-8");
            return encBytesArrayValues(array);
        }
        catch (final UnsupportedEncodingException e)
        {
            return -1;
        } // end try... catch 
    }
    
    /**
     * Encodes a single <b><i>Date</i></b> (8 bytes). The date value is stored as
     * the number of milliseconds since the epoch - the same value that is returned
     * by the system time methods, i.e "new Date().getTime()".
     * @param value the <b><i>Date</i></b> to be encoded.
     * @return number of bytes needed to store the value.
     */
    private int encDateValue(final Date value)
    {
        // Only the millisecond value is stored, as 8 bytes.
        return encLongValue(value.getTime());
    }
    
    /**
     * Encodes an array of <b><i>Date</i></b> objects. Write in reverse order
     * so that when read for decoding will re-order the elements back into the original.
     * @param array the array of <b><i>Dates</i></b> to be encoded. 
     * @return number of bytes used to store the value.
     */
    private int encDateArrayValues(final Date[] array)
    {
        int len = 0;
        for (int i = array.length - 1; i >= 0; i--) 
            len += encLongValue(array[i].getTime());
        return len;
    }
    
    /**
     * Encodes the properties of a <b><i>PropertySet</i></b> into the 
     * encode buffer.
     * @param propSet the <b><i>PropertySet</i></b> to be encoded
     * @return number of bytes used to store the value
     */
    private int encPropertySetValue(PropertySet propSet)
    {
        int tag;
        int len = 0;
        
        // Write properties in reverse order
        int[] tags = propSet.getPropertyTags();
        // Properties are written in reverse so the decoder meets them in the order getPropertyTags
        // returned them.
        for (int i = tags.length - 1; i >= 0; i--)
        {
            tag = tags[i];
            try
            {
                // Any value type other than SINGLE is encoded as an array.
                if (Tag.getValueType(tag) == Tag.Value.SINGLE)
                {
                    switch(Tag.getType(tag))
                    {
                        case Tag.Type.BOOLEAN:
                            len += encBoolean(tag, propSet.getBoolean(tag));
                            break;
                        case Tag.Type.BYTE:
                            len += encByte(tag, propSet.getByte(tag));
                            break;
                        case Tag.Type.CHAR:
                            len += encChar(tag, propSet.getChar(tag));
                            break;
                        case Tag.Type.SHORT:
                            len += encShort(tag, propSet.getShort(tag));
                            break;
                        case Tag.Type.INT:
                            len += encInt(tag, propSet.getInt(tag));
                            break;
                        case Tag.Type.LONG:
                            len += encLong(tag, propSet.getLong(tag));
                            break;
                        case Tag.Type.FLOAT:
                            len += encFloat(tag, propSet.getFloat(tag));
                            break;
                        case Tag.Type.DOUBLE:
                            len += encDouble(tag, propSet.getDouble(tag));
                            break;
                        case Tag.Type.BYTES:
                            len += encBytes(tag, propSet.getBytes(tag));
                            break;
                        case Tag.Type.STRING:
                            len += encString(tag, propSet.getString(tag));
                            break;
                        case Tag.Type.PROPERTY_SET:
                            len += encPropertySet(tag, propSet.getPropertySetReadOnly(tag));
                            break;
                        case Tag.Type.DATE:
                            len += encDate(tag, propSet.getDate(tag));
                            break;
                        default:
                            // An unknown type fails here, while the decoder skips unknown types by
                            // their length.
                            throw new IllegalArgumentException("Illegal type encountered in property tag");
                    } // end switch(Tag.getType(tag))
                }
                else
                {
                    switch(Tag.getType(tag))
                    {
                        case Tag.Type.BOOLEAN:
                            len += encBooleanArray(tag, propSet.getBooleanArray(tag));
                            break;
                        case Tag.Type.BYTE:
                            len += encByteArray(tag, propSet.getByteArray(tag));
                            break;
                        case Tag.Type.CHAR:
                            len += encCharArray(tag, propSet.getCharArray(tag));
                            break;
                        case Tag.Type.SHORT:
                            len += encShortArray(tag, propSet.getShortArray(tag));
                            break;
                        case Tag.Type.INT:
                            len += encIntArray(tag, propSet.getIntArray(tag));
                            break;
                        case Tag.Type.LONG:
                            len += encLongArray(tag, propSet.getLongArray(tag));
                            break;
                        case Tag.Type.FLOAT:
                            len += encFloatArray(tag, propSet.getFloatArray(tag));
                            break;
                        case Tag.Type.DOUBLE:
                            len += encDoubleArray(tag, propSet.getDoubleArray(tag));
                            break;
                        case Tag.Type.BYTES:
                            len += encBytesArray(tag, propSet.getBytesArray(tag));
                            break;
                        case Tag.Type.STRING:
                            len += encStringArray(tag, propSet.getStringArray(tag));
                            break;
                        case Tag.Type.PROPERTY_SET:
                            len += encPropertySetArray(tag, propSet.getPropertySetArrayReadOnly(tag));
                            break;
                        case Tag.Type.DATE:
                            len += encDateArray(tag, propSet.getDateArray(tag)); 
                            break;
                        default:
                            throw new IllegalArgumentException("Illegal type encountered in property tag");
                    } // end switch(Tag.getType(tag))
                } // endif (Tag.getValueType(tag) == Tag.Value.SINGLE)
            } // end try... catch (PropertyNotFoundException e)
            catch (PropertyNotFoundException e)
            {
                // Ignore - can't encode what isn't there
            } // end try... catch (PropertyNotFoundException e)
        } // end for (int i = tags.length - 1; i >= 0; i--)
        return len; 
    }
    
    /**
     * Encodes a <b><i>PropertySet</i></b> array. Write in reverse order
     * so that when read for decoding will re-order the elements back into the original.
     * @param array the array of <b><i>PropertySets</i></b> to be encoded. 
     * @return number of bytes used to store the value.
     */
    private int encPropertySetArrayValues(final PropertySet[] array)
    {
        int len = 0;
        int tlen;
        for (int i = array.length - 1; i >= 0; i--)
        {
            // The size of the nested set's encoded properties becomes its length prefix, in the
            // same layout as bytes arrays.
            tlen = encPropertySetValue(array[i]);
            len += tlen + encLen(tlen);
        } // end for...
        // Same layout as byte arrays: the count comes first, then one length-prefixed property set
        // per element.
        return len + encIntValue(array.length);
    }
    
    /**
     * Encodes a <b><i>boolean</i></b> element.
     * @param tag the tag associated with the value being encoded
     * @param value the value of the element
     * @return total bytes needed to encode the tagged element
     */
    private int encBoolean(final int tag,
                           final boolean value)
    {
        int len = encBooleanValue(value);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes a <b><i>boolean[]</i></b> element.
     * @param tag the tag associated with the values being encoded
     * @param values the array of values
     * @return total bytes needed to encode the tagged element
     */
    private int encBooleanArray(final int tag, 
                                final boolean[] values)
    {
        int len = encBooleanArrayValues(values);
        return len + encTagAndLen(tag, len);
    }
    
    /**
     * Encodes a <b><i>byte</i></b> element.
     * @param tag the tag associated with the value being encoded
     * @param value the value of the element
     * @return total bytes needed to encode the tagged element
     */
    private int encByte(final int tag,
                        final byte value)
    {
        int len = encByteValue(value);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes a <b><i>byte[]</i></b> element.
     * @param tag the tag associated with the values being encoded
     * @param values the array of values
     * @return total bytes needed to encode the tagged element
     */
    private int encByteArray(final int tag, 
                             final byte[] values)
    {
        int len = encByteArrayValues(values);
        return len + encTagAndLen(tag, len);
    }
    
    /**
     * Encodes a <b><i>char</i></b> element.
     * @param tag the tag associated with the value being encoded
     * @param value the value of the element
     * @return total bytes needed to encode the tagged element
     */
    private int encChar(final int tag,
                        final char value)
    {
        int len = encCharValue(value);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes a <b><i>char[]</i></b> element.
     * @param tag the tag associated with the values being encoded
     * @param values the array of values
     * @return total bytes needed to encode the tagged element
     */
    private int encCharArray(final int tag, 
                             final char[] values)
    {
        int len = encCharArrayValues(values);
        return len + encTagAndLen(tag, len);
    }
    
    /**
     * Encodes a <b><i>short</i></b> element.
     * @param tag the tag associated with the value being encoded
     * @param value the value of the element
     * @return total bytes needed to encode the tagged element
     */
    private int encShort(final int tag,
                         final short value)
    {
        int len = encShortValue(value);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes a <b><i>short[]</i></b> element.
     * @param tag the tag associated with the values being encoded
     * @param values the array of values
     * @return total bytes needed to encode the tagged element
     */
    private int encShortArray(final int tag, 
                              final short[] values)
    {
        int len = encShortArrayValues(values);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes an <b><i>int</i></b> element.
     * @param tag the tag associated with the value being encoded
     * @param value the value of the element
     * @return total bytes needed to encode the tagged element
     */
    private int encInt(final int tag,
                       final int value)
    {
        int len = encIntValue(value);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes an <b><i>int[]</i></b> element.
     * @param tag the tag associated with the values being encoded
     * @param values the array of values
     * @return total bytes needed to encode the tagged element
     */
    private int encIntArray(final int tag, 
                            final int[] values)
    {
        int len = encIntArrayValues(values);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes a <b><i>long</i></b> element.
     * @param tag the tag associated with the value being encoded
     * @param value the value for the element
     * @return total bytes needed to encode the tagged element
     */
    private int encLong(final int tag,
                          final long value)
    {
        int len = encLongValue(value);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes a <b><i>long[]</i></b> element.
     * @param tag the tag associated with the values being encoded
     * @param values the array of values
     * @return total bytes needed to encode the tagged element
     */
    private int encLongArray(final int tag, 
                               final long[] values)
    {
        int len = encLongArrayValues(values);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes a <b><i>float</i></b> element.
     * @param tag the tag associated with the value being encoded
     * @param value the value for the element
     * @return total bytes needed to encode the tagged element
     */
    private int encFloat(final int tag,
                         final float value)
    {
        int len = encFloatValue(value);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes a <b><i>float[]</i></b> element.
     * @param tag the tag associated with the values being encoded
     * @param values the array of values
     * @return total bytes needed to encode the tagged element
     */
    private int encFloatArray(final int tag, 
                              final float[] values)
    {
        int len = encFloatArrayValues(values);
        return len + encTagAndLen(tag, len);
    }
    
    /**
     * Encodes a <b><i>double</i></b> element.
     * @param tag the tag associated with the value being encoded
     * @param value the value for the element
     * @return total bytes needed to encode the tagged element
     */
    private int encDouble(final int tag,
                         final double value)
    {
        int len = encDoubleValue(value);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes a <b><i>double[]</i></b> element.
     * @param tag the tag associated with the values being encoded
     * @param values the array of values
     * @return total bytes needed to encode the tagged element
     */
    private int encDoubleArray(final int tag, 
                               final double[] values)
    {
        int len = encDoubleArrayValues(values);
        return len + encTagAndLen(tag, len);
    }
    
    /**
     * Encodes a <b><i>bytes</i></b> element. The <b><i>bytes</i></b> 
     * item is simply an alias for a byte[] array.
     * @param tag the tag associated with the value being encoded
     * @param value the value for the element
     * @return total bytes needed to encode the tagged element
     */
    private int encBytes(final int tag,
                         final byte[] value)
    {
        int len = encBytesValue(value);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes a <b><i>bytes[][]</i></b> element.
     * @param tag the tag associated with the values being encoded
     * @param values the array of values
     * @return total bytes needed to encode the tagged element
     */
    private int encBytesArray(final int tag, 
                              final byte[][] values)
    {
        int len = encBytesArrayValues(values);
        return len + encTagAndLen(tag, len);
    }

    /**
     * Encodes a <b><i>String</i></b> element.
     * @param tag the tag associated with the value being encoded
     * @param value the value for the element
     * @return total bytes needed to encode the tagged element
     */
    private int encString(final int tag,
                          final String value)
    {
        int len = encStringValue(value);
        return len + encTagAndLen(tag, len);
    }
    
    /**
     * Encodes a <b><i>String[]</i></b> element.
     * @param tag the tag associated with the values being encoded
     * @param values the array of values
     * @return total bytes needed to encode the tagged element
     */
    private int encStringArray(final int tag, 
                               final String[] values)
    {
        int len = encStringArrayValues(values);
        return len + encTagAndLen(tag, len);
    }
    
    /**
     * Encodes a <b><i>Date</i></b> element.
     * @param tag the tag associated with the value being encoded
     * @param value the value for the element
     * @return total bytes needed to encode the tagged element
     */
    private int encDate(final int tag,
                        final Date value)
    {
        int len = encDateValue(value);
        return len + encTagAndLen(tag, len);
    }
    
    /**
     * Encodes a <b><i>Date[]</i></b> array element.
     * @param tag the tag associated with the value being encoded
     * @param values the array value for the element
     * @return total bytes needed to encode the tagged element
     */
    private int encDateArray(final int tag, 
                             final Date[] values)
    {
        int len = encDateArrayValues(values);
        return len + encTagAndLen(tag, len);
    }
    
    /**
     * Encodes a <b><i>PropertySet</i></b> element.
     * @param tag the tag associated with the value being encoded
     * @param value the value for the element
     * @return total bytes needed to encode the tagged element
     */
    private int encPropertySet(final int tag,
                               final PropertySet value)
    {
        int len = encPropertySetValue(value);
        return len + encTagAndLen(tag, len);
    }
    
    /**
     * Encodes a <b><i>PropertySet[]</i></b> array element.
     * @param tag the tag associated with the value being encoded
     * @param values the array value of the element
     * @return total bytes needed to encode the tagged element
     */
    private int encPropertySetArray(final int tag, 
                                    final PropertySet[] values)
    {
        int len = encPropertySetArrayValues(values);
        return len + encTagAndLen(tag, len);
    }

    /*
     * *******************************
     * Private decoding methods
     * *******************************
     */
    
    /**
     * Decodes an array element tag
     * @return array element tag
     */
    private int decTag()
    {
        // More than four bytes must remain, since at least one length byte follows every tag. The
        // top byte needs no mask because its sign-extended bits are shifted out of the int.
        if (decBuffer.length - decodePos <= 4)
            throw new IllegalArgumentException("Unexpected EOF encountered decoding property tag");
        return ((decBuffer[decodePos++] << 24) |
                ((decBuffer[decodePos++] << 16) & 0xFF0000) |
                ((decBuffer[decodePos++] <<  8) & 0x00FF00) |
                (decBuffer[decodePos++] & 0xFF));
    }
    
    /**
     * Decodes an encoded value length
     * @return value length
     */
    private int decLen()
    {
        int len;
        
        if (decBuffer.length <= decodePos)
            throw new IllegalArgumentException("Unexpected EOF encountered decoding property length");
        // The byte is sign-extended, so 0x80 to 0xFF come out negative, but they still test true
        // against 0x80 below.
        len = decBuffer[decodePos++];
        if ((len & 0x80) != 0)
        {
            if (decBuffer.length - decodePos <= 3) 
                throw new IllegalArgumentException("Unexpected EOF encountered decoding property length");
            // Drops the flag bit and joins the three bytes that follow. For example, 0x80 0x00
            // 0x00 0xC8 decodes to 200.
            len = ((len << 24) & 0x7F000000) |
                  ((decBuffer[decodePos++] << 16) & 0xFF0000) |
                  ((decBuffer[decodePos++] << 8) & 0xFF00) |
                  (decBuffer[decodePos++] & 0xFF);
        } // end if ((len & 0x80) != 0
        // Every decoded length is checked here against the whole message. The value decoders
        // depend on this and read without any bounds checks of their own.
        if (decBuffer.length < decodePos + len) throw new IllegalArgumentException("Decoded length exceeds message size");
        return len;
    }
    
    /**
     * Decodes a <b><i>boolean</i></b> value
     * @param len of the <b><i>value</i></b>
     * @return decoded <b><i>boolean</i></b> value
     */
    private boolean decBooleanValue(final int len)
    {
        if (len != 1) throw new IllegalArgumentException("Encoded value has invalid length");
        // Only the value 1 decodes as true, and any other byte decodes as false.
        return (decBuffer[decodePos++] == 1) ? true : false;
    }
    
    /**
     * Decodes a <b><i>boolean[]</i></b> array
     * @param len of the <b><i>array</i></b>
     * @return decoded <b><i>boolean[]</i></b> array
     */
    private boolean[] decBooleanArrayValues(final int len)
    {
        boolean[] array = new boolean[len];
        // Uses the same rule as single booleans: only 1 is true.
        if (len > 0) for (int i = 0; i < array.length; i++) array[i] = (decBuffer[decodePos++] == 1) ? true : false;
        return array;
    }

    /**
     * Decodes a <b><i>byte</i></b> value
     * @param len of the <b><i>value</i></b>
     * @return decoded <b><i>byte</i></b> value
     */
    private byte decByteValue(final int len)
    {
        if (len != 1) throw new IllegalArgumentException("Encoded value has invalid length");
        return decBuffer[decodePos++];
    }
    
    /**
     * Decodes a <b><i>byte[]</i></b> array
     * @param len of the <b><i>array</i></b>
     * @return decoded <b><i>byte[]</i></b> array
     */
    private byte[] decByteArrayValues(final int len)
    {
        byte[] array = new byte[len];
        if (len > 0)
        { 
            System.arraycopy(decBuffer, decodePos, array, 0, len);
            decodePos += len;
        } // end if (len > 0)
        return array;
    }
    
    /**
     * Decodes a <b><i>char</i></b> value
     * @param len of the <b><i>value</i></b>
     * @return decoded <b><i>char</i></b> value
     */
    private char decCharValue(final int len)
    {
        char value;
        
        if (len != 2) throw new IllegalArgumentException("Encoded value has invalid length");
        // The cast to char keeps only 16 bits, which drops the sign extension of the high byte.
        // The low byte is masked, otherwise its sign bits would overwrite the high byte.
        value = (char) (decBuffer[decodePos++] << 8);
        value |= (char) (decBuffer[decodePos++] & 0x00FF); 
        return value;
    }
    
    /**
     * Decodes a <b><i>char[]</i></b> array
     * @param len of the <b><i>array</i></b>
     * @return decoded <b><i>char[]</i></b> array
     */
    private char[] decCharArrayValues(final int len)
    {
        // The byte length must be a whole number of 2-byte elements.
        if ((len % 2) != 0) throw new IllegalArgumentException("Encoded value has invalid length");
        final int count = len / 2;
        char[] array = new char[count];
        for (int i = 0; i < count; i++)
        {
            array[i] = (char) (decBuffer[decodePos++] << 8);
            array[i] |= (char) (decBuffer[decodePos++] & 0x00FF); 
        } // end for (int i = 0; i < count; i++) 
        return array;
    }
    
    /**
     * Decodes a <b><i>short</i></b> value
     * @param len of the <b><i>value</i></b>
     * @return decoded <b><i>short</i></b> value
     */
    private short decShortValue(final int len)
    {
        short value;
        
        if (len != 2) throw new IllegalArgumentException("Encoded value has invalid length");
        value = (short) (decBuffer[decodePos++] << 8);
        value |= (short) (decBuffer[decodePos++] & 0x00FF); 
        return value;
    }
    
    /**
     * Decodes a <b><i>short[]</i></b> array
     * @param len of the <b><i>array</i></b>
     * @return decoded <b><i>short[]</i></b> array
     */
    private short[] decShortArrayValues(final int len)
    {
        if ((len % 2) != 0) throw new IllegalArgumentException("Encoded value has invalid length");
        final int count = len / 2;
        short[] array = new short[count];
        for (int i = 0; i < count; i++)
        {
            array[i] = (short) (decBuffer[decodePos++] << 8);
            array[i] |= (short) (decBuffer[decodePos++] & 0x00FF); 
        } // end for (int i = 0; i < count; i++) 
        return array;
    }
    
    /**
     * Decodes an <b><i>int</i></b> value
     * @param len of the <b><i>value</i></b>
     * @return decoded <b><i>int</i></b> value
     */
    private int decIntValue(final int len)
    {
        int value;
        
        if (len != 4) throw new IllegalArgumentException("Encoded value has invalid length");
        // The top byte needs no mask because its sign-extended bits are shifted out of the int.
        value = decBuffer[decodePos++] << 24;
        value |= (decBuffer[decodePos++] & 0xFF) << 16;
        value |= (decBuffer[decodePos++] & 0xFF) << 8; 
        value |= (decBuffer[decodePos++] & 0xFF); 
        return value;
    }

    /**
     * Decodes an <b><i>int[]</i></b> array
     * @param len of the <b><i>array</i></b>
     * @return decoded <b><i>int[]</i></b> array
     */
    private int[] decIntArrayValues(final int len)
    {
        // The byte length must be a whole number of 4-byte elements.
        if ((len % 4) != 0) throw new IllegalArgumentException("Encoded value has invalid length");
        final int count = len / 4;
        int[] array = new int[count];
        for (int i = 0; i < count; i++)
        {
            array[i] = decBuffer[decodePos++] << 24;
            array[i] |= (decBuffer[decodePos++] & 0xFF) << 16;
            array[i] |= (decBuffer[decodePos++] & 0xFF) << 8; 
            array[i] |= (decBuffer[decodePos++] & 0xFF); 
        } // end for (int i = 0; i < count; i++) 
        return array;
    }
    
    /**
     * Decodes a <b><i>long</i></b> value
     * @param len of the <b><i>value</i></b>
     * @return decoded <b><i>long</i></b> value
     */
    private long decLongValue(final int len)
    {
        long value;
        
        if (len != 8) throw new IllegalArgumentException("Encoded value has invalid length");
        // The cast to long must come before the shift. An int shifted by 56 is really shifted by
        // 24, because Java masks int shift distances to 5 bits.
        value = (long) decBuffer[decodePos++] << 56;
        value |= (decBuffer[decodePos++] & 0xFFL) << 48;
        value |= (decBuffer[decodePos++] & 0xFFL) << 40; 
        value |= (decBuffer[decodePos++] & 0xFFL) << 32; 
        value |= (decBuffer[decodePos++] & 0xFFL) << 24;
        value |= (decBuffer[decodePos++] & 0xFFL) << 16;
        value |= (decBuffer[decodePos++] & 0xFFL) << 8; 
        value |= (decBuffer[decodePos++] & 0xFFL); 
        return value;
    }

    /**
     * Decodes a <b><i>long[]</i></b> array
     * @param len of the <b><i>array</i></b>
     * @return decoded <b><i>long[]</i></b> array
     */
    private long[] decLongArrayValues(final int len)
    {
        // The byte length must be a whole number of 8-byte elements.
        if ((len % 8) != 0) throw new IllegalArgumentException("Encoded value has invalid length");
        final int count = len / 8;
        long[] array = new long[count];
        for (int i = 0; i < count; i++)
        {
            array[i] = (decBuffer[decodePos++] & 0xFFL) << 56;
            array[i] |= (decBuffer[decodePos++] & 0xFFL) << 48;
            array[i] |= (decBuffer[decodePos++] & 0xFFL) << 40; 
            array[i] |= (decBuffer[decodePos++] & 0xFFL) << 32; 
            array[i] |= (decBuffer[decodePos++] & 0xFFL) << 24;
            array[i] |= (decBuffer[decodePos++] & 0xFFL) << 16;
            array[i] |= (decBuffer[decodePos++] & 0xFFL) << 8; 
            array[i] |= (decBuffer[decodePos++] & 0xFFL); 
        } // end for (int i = 0; i < count; i++) 
        return array;
    }
    
    /**
     * Decodes a <b><i>float</i></b> value
     * @param len of the <b><i>value</i></b>
     * @return decoded <b><i>float</i></b> value
     */
    private float decFloatValue(final int len)
    {
        return Float.intBitsToFloat(decIntValue(len));
    }

    /**
     * Decodes a <b><i>float[]</i></b> array
     * @param len of the <b><i>array</i></b>
     * @return decoded <b><i>float[]</i></b> array
     */
    private float[] decFloatArrayValues(final int len)
    {
        // The length check on multiples of 4 and the big-endian order come from decIntArrayValues.
        final int[] iArray = decIntArrayValues(len);
        final float[] array = new float[iArray.length];
        for (int i = 0; i < iArray.length; i++) array[i] = Float.intBitsToFloat(iArray[i]);
        return array;
    }
    
    /**
     * Decodes a <b><i>double</i></b> value
     * @param len of the <b><i>value</i></b>
     * @return decoded <b><i>double</i></b> value
     */
    private double decDoubleValue(final int len)
    {
        return Double.longBitsToDouble(decLongValue(len));
    }

    /**
     * Decodes a <b><i>double[]</i></b> array
     * @param len of the <b><i>array</i></b>
     * @return decoded <b><i>double[]</i></b> array
     */
    private double[] decDoubleArrayValues(final int len)
    {
        final long[] longArray = decLongArrayValues(len);
        final double[] array = new double[longArray.length];
        for (int i = 0; i < longArray.length; i++) array[i] = Double.longBitsToDouble(longArray[i]);
        return array;
    }
    
    /**
     * Decodes a <b><i>bytes</i></b> value. The bytes
     * item is simply an alias for an array of 8 bit bytes
     * @param len of the <b><i>value</i></b>
     * @return decoded <b><i>bytes</i></b> value
     */
    private byte[] decBytesValue(final int len)
    {
        return decByteArrayValues(len);
    }
    
    /**
     * Decodes a <b><i>bytes[][]</i></b> array
     * @param len of the <b><i>array</i></b>
     * @return decoded <b><i>bytes[][]</i></b> array
     */
    private byte[][] decBytesArrayValues(final int len)
    {
        // end is taken before the count is read, so the 4 count bytes fall inside len.
        final int end = decodePos + len;
        // The array is sized from the stored count. If fewer elements follow, the last entries
        // stay null. If more follow, the store raises ArrayIndexOutOfBoundsException.
        final byte[][] array = new byte[decIntValue(4)][];
        int tlen;
        int index = 0;
        while (decodePos < end)
        {
            tlen = decLen();
            // Ensure we don't decode outside the message bounds
            if (decodePos + tlen > end) throw new IllegalArgumentException("Encoded value has invalid length");
            array[index++] = decByteArrayValues(tlen);
        } // end while loop
        return array;
    }
    
    /**
     * Decodes a <b><i>String</i></b>
     * @param len of the <b><i>value</i></b>
     * @return decoded <b><i>String</i></b> value
     */
    private String decStringValue(final int len)
    {
        try
        {
            byte[] value = decBytesValue(len);
            return new String(value, "UTF-8");
        }
        catch (final UnsupportedEncodingException e)
        {
            return null;
        } // end try... catch 
    }

    /**
     * Decodes a <b><i>String[]</i></b> array
     * @param len of the <b><i>array</i></b>
     * @return decoded <b><i>String[]</i></b> array
     */
    private String[] decStringArrayValues(final int len)
    {
        try
        {
            byte[][] bArray = decBytesArrayValues(len);
            String[]  array = new String[bArray.length];
            // Each element is decoded from the UTF-8 bytes that encStringArrayValues wrote.
            for (int i = 0; i < bArray.length; i++) array[i] = new String(bArray[i], "UTF-8");
            return array;
        }
        catch (final UnsupportedEncodingException e)
        {
            return null;
        } // end try... catch 
    }
    
    /**
     * Decodes a <b><i>Date</i></b>
     * @param len of the <b><i>value</i></b>
     * @return decoded <b><i>Date</i></b> value
     */
    private Date decDateValue(final int len)
    {
        return new Date(decLongValue(len));
    }
    
    /**
     * Decodes a date array
     * @param len of the date array
     * @return decoded <b><i>Date[]</i></b> array
     */
    private Date[] decDateArrayValues(final int len)
    {
        // Each date takes exactly 8 bytes.
        if ((len % 8) != 0) throw new IllegalArgumentException("Encoded value has invalid length");
        final int count = len / 8;
        Date[] array = new Date[count];
        for (int i = 0; i < count; i++) array[i] = new Date(decLongValue(8));
        return array;
    }

    /**
     * Decodes the properties in the next <b><i>len</i></b> bytes of the buffer
     * into the supplied property set.
     */
    private PropertySet decPropertySetValue(final int len,
                                            PropertySet pSet)
    {
        int tag;
        int tlen;
        int end = decodePos + len;
        
        // Each property is a tag, a length and a value, and each one must end within this set's
        // len bytes.
        while (decodePos < end)
        {
            // Decode the Tag
            tag = decTag();
            
            // Decode the value length
            tlen = decLen();
            
            // Ensure we don't decode outside the message bounds
            if (decodePos + tlen > end) 
                throw new IllegalArgumentException("Insufficient data to decode property set");
            
            // Set the property in the set 
            if (Tag.getValueType(tag) == Tag.Value.SINGLE)
            {
                switch(Tag.getType(tag))
                {
                    case Tag.Type.BOOLEAN:
                        pSet.setBoolean(tag, decBooleanValue(tlen));
                        break;
                    case Tag.Type.BYTE:
                        pSet.setByte(tag, decByteValue(tlen));
                        break;
                    case Tag.Type.CHAR:
                        pSet.setChar(tag, decCharValue(tlen));
                        break;
                    case Tag.Type.SHORT:
                        pSet.setShort(tag, decShortValue(tlen));
                        break;
                    case Tag.Type.INT:
                        pSet.setInt(tag, decIntValue(tlen));
                        break;
                    case Tag.Type.LONG:
                        pSet.setLong(tag, decLongValue(tlen));
                        break;
                    case Tag.Type.FLOAT:
                        pSet.setFloat(tag, decFloatValue(tlen));
                        break;
                    case Tag.Type.DOUBLE:
                        pSet.setDouble(tag, decDoubleValue(tlen));
                        break;
                    case Tag.Type.BYTES:
                        pSet.setBytes(tag, decBytesValue(tlen));
                        break;
                    case Tag.Type.STRING:
                        pSet.setString(tag, decStringValue(tlen));
                        break;
                    case Tag.Type.PROPERTY_SET:
                        // A nested set is decoded recursively into a new PropertySetImpl and then
                        // stored in the enclosing set.
                        pSet.setPropertySet(tag, decPropertySetValue(tlen));
                        break;
                    case Tag.Type.DATE:
                        pSet.setDate(tag, decDateValue(tlen));
                        break;
                    // An unknown type is skipped by its length, so the properties after it still
                    // decode.
                    default:
                        // Move past this property - we cannot handle it
                        decodePos += tlen;
                } // end switch(Tag.getType(tag))
            }
            else
            {
                switch(Tag.getType(tag))
                {
                    case Tag.Type.BOOLEAN:
                        pSet.setBooleanArray(tag, decBooleanArrayValues(tlen));
                        break;
                    case Tag.Type.BYTE:
                        pSet.setByteArray(tag, decByteArrayValues(tlen));
                        break;
                    case Tag.Type.CHAR:
                        pSet.setCharArray(tag, decCharArrayValues(tlen));
                        break;
                    case Tag.Type.SHORT:
                        pSet.setShortArray(tag, decShortArrayValues(tlen));
                        break;
                    case Tag.Type.INT:
                        pSet.setIntArray(tag, decIntArrayValues(tlen));
                        break;
                    case Tag.Type.LONG:
                        pSet.setLongArray(tag, decLongArrayValues(tlen));
                        break;
                    case Tag.Type.FLOAT:
                        pSet.setFloatArray(tag, decFloatArrayValues(tlen));
                        break;
                    case Tag.Type.DOUBLE:
                        pSet.setDoubleArray(tag, decDoubleArrayValues(tlen));
                        break;
                    case Tag.Type.BYTES:
                        pSet.setBytesArray(tag, decBytesArrayValues(tlen));
                        break;
                    case Tag.Type.STRING:
                        pSet.setStringArray(tag, decStringArrayValues(tlen));
                        break;
                    case Tag.Type.PROPERTY_SET:
                        pSet.setPropertySetArray(tag, decPropertySetArrayValues(tlen));
                        break;
                    case Tag.Type.DATE:
                        pSet.setDateArray(tag, decDateArrayValues(tlen));
                        break;
                    // An unknown array type is skipped by its length, the same way as single
                    // values.
                    default:
                        // Move past this property - we cannot handle it
                        decodePos += tlen;
                } // end switch(Tag.getType(tag))
            } // endif (Tag.getValueType(tag) == Tag.Value.SINGLE)
        } // end while (decodePos < end)
        return pSet;
    }
    
    /**
     * Decodes the properties in the next <b><i>len</i></b> bytes of the buffer
     * into a new property set.
     */
    private PropertySet decPropertySetValue(final int len)
    {
        return decPropertySetValue(len, new PropertySetImpl());
    }

    /**
     * Decodes an array of property sets.
     * @param len the length of the array to be decode (in bytes)
     * @return the decoded array of property sets
     */
    private PropertySet[] decPropertySetArrayValues(final int len)
    {
        int index = 0;
        int tlen;
        int end = decodePos + len;
        // As with bytes arrays, the count comes first and sets the array size, and each element
        // then carries its own length prefix.
        final PropertySet[] array = new PropertySet[decIntValue(4)];
        while (decodePos < end)
        {
            tlen = decLen();
            array[index++] = decPropertySetValue(tlen);
        } // end while
        return array;
    }
    
    /*
     * *****************************
     * Public methods
     * *****************************
     */
    
    /**
     * Serializes the supplied <b><i>propertySet</i></b>, 
     * including any nested property sets, into an array of 
     * platform independent bytes.
     * @param propertySet to be encoded
     * @return the encoded byte array.
     */
    public byte[] encode(final PropertySet propertySet)
    {
        // Header is added last so it is placed at position 0 in the encoding
        encLen(encPropertySetValue(propertySet));
        
        // Add the header 
        encIntValue(VERSION);
        // The signature is written last so that it comes first. The output reads signature (4),
        // version (4), total length (1 or 4), properties. An empty set therefore encodes to 4 + 4
        // + 1 = 9 bytes.
        encIntValue(SIGNATURE);
        
        // Copy the encoding starting at encodePos + 1
        final byte[] encoding = new byte[encBuffer.length - freeBytes];
        // freeBytes is the index of the first written byte, which is encodePos + 1, so the copy
        // starts with the signature.
        System.arraycopy(encBuffer, freeBytes, encoding, 0, encoding.length);
                
        // Move back to start of the encode buffer again
        freeBytes = encBuffer.length;
        // The buffer and its grown size are kept for the next encode, which overwrites the old
        // bytes.
        encodePos = freeBytes - 1;
        
        return encoding;
    }

    /**
     * Returns the fixed number of bytes in the encoded message
     * header.
     * @return number of bytes in a standard Pset header.
     */
    public static final int getHeaderLength()
    {
        return HEADER_LENGTH;
    }
    
    /**
     * Verifies that the message signature is valid and returns
     * the message version.
     * @param message the bytes containing the raw message
     * @return message version
     */
    public int checkHeader(byte[] message)
    {
        // Setup the decode buffer and decode the signature and version
        decBuffer = message;
        decodePos = 0;
        // The null test must come before the length test. Any message shorter than the 8 header
        // bytes is rejected before anything is read.
        if ((decBuffer == null) || (decBuffer.length < HEADER_LENGTH)) throw new IllegalArgumentException("Invalid serialized message header");
        if (decIntValue(4) != SIGNATURE) throw new IllegalArgumentException("Invalid serialized message header");
        // The version follows the signature, matching the order encode writes them. On return
        // decodePos is HEADER_LENGTH.
        return decIntValue(4);
    }
    
    /**
     * Deserializes a set of platform independent bytes into 
     * a PropertySet object, including any nested property sets.
     * @param encoding the bytes to be decoded
     * @param propertySet to store decoded values
     * @return the decoded PropertySet object.
     */
    public PropertySet decode(byte[] encoding, 
                              final PropertySet propertySet)
    {
        // Setup the decode buffer
        decBuffer = encoding;
        decodePos = 0;
        
        // Check the version is ok and get the length
        if (checkHeader(encoding) != VERSION) 
            throw new IllegalArgumentException("Unknown message version");
        
        // After checkHeader, the next bytes are the top-level length, and decLen checks that
        // length against the message size.
        return decPropertySetValue(decLen(), propertySet);
    }

    /**
     * Deserializes a set of platform independent bytes into 
     * a PropertySet object, including any nested property sets.
     * @param encoding to be decoded
     * @return the decoded PropertySet object.
     */
    public PropertySet decode(byte[] encoding)
    {
        // Decodes into a fresh PropertySetImpl.
        return decode(encoding, new PropertySetImpl());
    }
}
