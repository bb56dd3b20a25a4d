/*
 * Declares typed storage keyed by int tags built by Tag, where the top bit marks multi-value, the
 * next seven bits give the value type and four bits give the domain. Scalar setters and getters
 * pair with array forms. Getters declare PropertyNotFoundException, which AddressUtils catches to
 * treat a missing property as absent.
 */
package network365.agora.api;

import java.util.Date;

/**
 * The <code>PropertySet</code> class represents the interface for Network365 custom
 * properties, accessed by integer tags.
 *
 */
public interface PropertySet {

	/**
	 * The tag's type bits name the matching setter; for example, DELIVERY_STATUS_REQUESTED is
	 * built with Tag.Type.BOOLEAN and so pairs with setBoolean.
	 */
	void setBoolean(int tag, boolean value);
	void setByte(int tag, byte value);
	void setChar(int tag, char value);
	void setShort(int tag, short value);
	void setInt(int tag, int value);
	void setLong(int tag, long value);
	void setFloat(int tag, float value);
	void setDouble(int tag, double value);
	void setString(int tag, String value);
	void setBytes(int tag, byte[] value);
	/**
	 * Stores a slice of value: length bytes starting at offset.
	 */
	void setBytes(int tag, byte[] value, int offset, int length);
	/**
	 * AddressUtils nests one Address inside another this way, under ORIGINAL_ADDRESS, to form a
	 * chain of follow on addresses.
	 */
	void setPropertySet(int tag, PropertySet value);
	void setDate(int tag, Date value);

	/**
	 * Array forms pair with tags made by makeMvTag, whose Tag.Value.MULTI bit is set, such as TO
	 * or CORRELATION_ID.
	 */
	void setBooleanArray(int tag, boolean[] value);
	void setByteArray(int tag, byte[] value);
	void setCharArray(int tag, char[] value);
	void setShortArray(int tag, short[] value);
	void setIntArray(int tag, int[] value);
	void setLongArray(int tag, long[] value);
	void setFloatArray(int tag, float[] value);
	void setDoubleArray(int tag, double[] value);
	void setStringArray(int tag, String[] value);
	void setBytesArray(int tag, byte[][] value);
	void setPropertySetArray(int tag, PropertySet[] value);
	void setDateArray(int tag, Date[] value);


	/**
	 * An absent tag surfaces as PropertyNotFoundException, so callers either test containsProperty
	 * first or catch it, as createFollowOnAddress does.
	 */
	boolean getBoolean(int tag) throws PropertyNotFoundException;
	byte getByte(int tag) throws PropertyNotFoundException;
	char getChar(int tag) throws PropertyNotFoundException;
	short getShort(int tag) throws PropertyNotFoundException;
	int getInt(int tag) throws PropertyNotFoundException;
	long getLong(int tag) throws PropertyNotFoundException;
	float getFloat(int tag) throws PropertyNotFoundException;
	double getDouble(int tag) throws PropertyNotFoundException;
	String getString(int tag) throws PropertyNotFoundException;
	byte[] getBytes(int tag) throws PropertyNotFoundException;
	/**
	 * The Class argument names the type wanted for the returned set; AddressUtils passes the
	 * address's own getClass() and casts the result to Address.
	 */
	PropertySet getPropertySet(int tag, Class clazz) throws PropertyNotFoundException;
	PropertySet getPropertySetReadOnly(int tag) throws PropertyNotFoundException;
	Date getDate(int tag) throws PropertyNotFoundException;

	boolean[] getBooleanArray(int tag) throws PropertyNotFoundException;
	byte[] getByteArray(int tag) throws PropertyNotFoundException;
	char[] getCharArray(int tag) throws PropertyNotFoundException;
	short[] getShortArray(int tag) throws PropertyNotFoundException;
	int[] getIntArray(int tag) throws PropertyNotFoundException;
	long[] getLongArray(int tag) throws PropertyNotFoundException;
	float[] getFloatArray(int tag) throws PropertyNotFoundException;
	double[] getDoubleArray(int tag) throws PropertyNotFoundException;
	String[] getStringArray(int tag) throws PropertyNotFoundException;
	byte[][] getBytesArray(int tag) throws PropertyNotFoundException;
	PropertySet[] getPropertySetArray(int tag, Class clazz) throws PropertyNotFoundException;
	PropertySet[] getPropertySetArrayReadOnly(int tag) throws PropertyNotFoundException;
	Date[] getDateArray(int tag) throws PropertyNotFoundException;


	/**
	 * getRootOriginalAddress loops on this test, following ORIGINAL_ADDRESS until it reaches a set
	 * that lacks it.
	 */
	boolean containsProperty(int tag);
	void deleteProperty(int tag) throws PropertyNotFoundException;

	int getPropertyCount();
	int[] getPropertyTags();

	void clear();

	/**
	 * Compares two property sets to see if they have the same properties.
	 */
	boolean compareTo(PropertySet props);

	/**
	 * Copy the contents of this PropertySet into the specified PropertySet.
	 */
	void copyTo(PropertySet props);



}
