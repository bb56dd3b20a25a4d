/*
 * Keeps typed property values in a HashMap keyed by integer tags. Tag.getType and Tag.getValueType
 * decode each tag into an element type and a SINGLE or MULTI flag. Every setter and getter checks
 * that decoding before it touches the map. Setters store private copies and getters hand out fresh
 * copies, so callers never share mutable state with the map, except through the two read-only
 * getters. compareTo and copyTo walk the stored tags and dispatch on the decoded type to the
 * matching getter or setter. clone builds an empty set and fills it through copyTo.
 */
package network365.agora.props;

import java.util.HashMap;
import java.util.Set;

import network365.agora.api.PropertyNotFoundException;
import network365.agora.api.PropertySet;
import network365.agora.api.Tag;

/**
 * Cloneable is honoured by clone below, which builds a new PropertySetImpl through copyTo instead
 * of calling Object.clone. A subclass calling clone therefore gets a plain PropertySetImpl, not an
 * instance of the subclass.
 */
public class PropertySetImpl implements PropertySet, Cloneable {

	/**
	 * Maps an Integer tag to its value: a boxed primitive, a String, a Date, a PropertySetImpl, or
	 * an array of these. The setters guarantee that the value's class matches the tag's decoded
	 * type. The field is protected, so a subclass writing here directly could break that
	 * guarantee; the getters' instanceof checks would then report such an entry as not found.
	 */
	protected HashMap hashMap;

	public PropertySetImpl()
	{
		hashMap=new HashMap();
	}
	
	/**
	 * Each single-value setter follows this shape. The tag must decode to the matching type with
	 * the SINGLE flag, otherwise IllegalArgumentException is thrown and nothing is stored. A valid
	 * call replaces any earlier value under the same tag.
	 */
	public void setBoolean(int tag, boolean value) {
		if (Tag.getType(tag) == Tag.Type.BOOLEAN && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			hashMap.put(new Integer(tag), new Boolean(value));
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setByte(int tag, byte value) {
		if (Tag.getType(tag) == Tag.Type.BYTE && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			hashMap.put(new Integer(tag), new Byte(value));
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setChar(int tag, char value) {
		if (Tag.getType(tag) == Tag.Type.CHAR && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			hashMap.put(new Integer(tag), new Character(value));
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setShort(int tag, short value) {
		if (Tag.getType(tag) == Tag.Type.SHORT && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			hashMap.put(new Integer(tag), new Short(value));
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setInt(int tag, int value) {
		if (Tag.getType(tag) == Tag.Type.INT && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			hashMap.put(new Integer(tag), new Integer(value));
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setLong(int tag, long value) {
		if (Tag.getType(tag) == Tag.Type.LONG && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			hashMap.put(new Integer(tag), new Long(value));
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setFloat(int tag, float value) {
		if (Tag.getType(tag) == Tag.Type.FLOAT && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			hashMap.put(new Integer(tag), new Float(value));
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setDouble(int tag, double value) {
		if (Tag.getType(tag) == Tag.Type.DOUBLE && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			hashMap.put(new Integer(tag), new Double(value));
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * A null string is stored as the empty string, so getString and compareTo never meet a null
	 * STRING value.
	 */
	public void setString(int tag, String value) {
		if (Tag.getType(tag) == Tag.Type.STRING && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			if (value == null) value = "";
			hashMap.put(new Integer(tag), value);
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * A null array becomes an empty array, and a non-null one is cloned, so later writes by the
	 * caller into its own array do not reach the stored copy.
	 */
	public void setBytes(int tag, byte[] value) {
		if (Tag.getType(tag) == Tag.Type.BYTES && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			if (value == null) value = new byte[0];
			hashMap.put(new Integer(tag), value.clone());
		}
		else {
			throw new IllegalArgumentException();
		}
	}
	
	public void setBytes(int tag, byte[] value, int start, int len) {
		// The bounds check runs before the tag check, and both failures give the same exception.
		// For example, value of length 10 with start 2 and len 5 passes because 10 >= 7, and bytes
		// 2 through 6 are stored as a new 5-byte array.
		if (value != null && value.length >= (start + len)) {
			if (Tag.getType(tag) == Tag.Type.BYTES && Tag.getValueType(tag) == Tag.Value.SINGLE) {
				byte[] bytes = new byte[len];
				System.arraycopy(value, start, bytes, 0, len);
				hashMap.put(new Integer(tag), bytes);
			}
			else {
				throw new IllegalArgumentException();
			}
	    }
		else {
			throw new IllegalArgumentException();
		}

	}

	/**
	 * Whatever PropertySet implementation is passed, its contents are copied into a fresh
	 * PropertySetImpl, so the caller's object is never stored. A null value stores an empty set.
	 */
	public void setPropertySet(int tag, PropertySet value) {
		if (Tag.getType(tag) == Tag.Type.PROPERTY_SET && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			PropertySetImpl propSet = new PropertySetImpl();
			if (value != null) value.copyTo(propSet);
			hashMap.put(new Integer(tag), propSet);
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setDate(int tag, java.util.Date value) {
		// Unlike setString, a null date is rejected rather than replaced with a default. The
		// stored Date is a new object built from the millisecond time, so the caller's Date can
		// change freely afterwards.
		if (Tag.getType(tag) == Tag.Type.DATE && Tag.getValueType(tag) == Tag.Value.SINGLE && value != null) {
			hashMap.put(new Integer(tag), new java.util.Date(value.getTime()));
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Each primitive array setter rejects a null array before checking the tag, with the same
	 * exception either way. A shallow clone is a full copy here because the elements are
	 * primitives.
	 */
	public void setBooleanArray(int tag, boolean[] value) {
		if (value != null) {
			if (Tag.getType(tag) == Tag.Type.BOOLEAN && Tag.getValueType(tag) == Tag.Value.MULTI) {
				hashMap.put(new Integer(tag), value.clone());
			}
			else {
				throw new IllegalArgumentException();
			}
	    }
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setByteArray(int tag, byte[] value) {
		if (value != null) {
			if (Tag.getType(tag) == Tag.Type.BYTE && Tag.getValueType(tag) == Tag.Value.MULTI) {
				hashMap.put(new Integer(tag), value.clone());
			}
			else {
				throw new IllegalArgumentException();
			}
	    }
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setCharArray(int tag, char[] value) {
		if (value != null) {
			if (Tag.getType(tag) == Tag.Type.CHAR && Tag.getValueType(tag) == Tag.Value.MULTI) {
				hashMap.put(new Integer(tag), value.clone());
			}
			else {
				throw new IllegalArgumentException();
			}
	    }
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setShortArray(int tag, short[] value) {
		if (value != null) {
			if (Tag.getType(tag) == Tag.Type.SHORT && Tag.getValueType(tag) == Tag.Value.MULTI) {
				hashMap.put(new Integer(tag), value.clone());
			}
			else {
				throw new IllegalArgumentException();
			}
	    }
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setIntArray(int tag, int[] value) {
		if (value != null) {
			if (Tag.getType(tag) == Tag.Type.INT && Tag.getValueType(tag) == Tag.Value.MULTI) {
				hashMap.put(new Integer(tag), value.clone());
			}
			else {
				throw new IllegalArgumentException();
			}
	    }
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setLongArray(int tag, long[] value) {
		if (value != null) {
			if (Tag.getType(tag) == Tag.Type.LONG && Tag.getValueType(tag) == Tag.Value.MULTI) {
				hashMap.put(new Integer(tag), value.clone());
			}
			else {
				throw new IllegalArgumentException();
			}
	    }
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setFloatArray(int tag, float[] value) {
		if (value != null) {
			if (Tag.getType(tag) == Tag.Type.FLOAT && Tag.getValueType(tag) == Tag.Value.MULTI) {
				hashMap.put(new Integer(tag), value.clone());
			}
			else {
				throw new IllegalArgumentException();
			}
	    }
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setDoubleArray(int tag, double[] value) {
		if (value != null) {
			if (Tag.getType(tag) == Tag.Type.DOUBLE && Tag.getValueType(tag) == Tag.Value.MULTI) {
				hashMap.put(new Integer(tag), value.clone());
			}
			else {
				throw new IllegalArgumentException();
			}
	    }
		else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Builds a new array rather than cloning, so that null elements can be turned into empty
	 * strings. Every stored element is therefore non-null, which getStringArray and compareTo rely
	 * on when they call methods on elements.
	 */
	public void setStringArray(int tag, String[] value) {
		if (value != null) {
			if (Tag.getType(tag) == Tag.Type.STRING && Tag.getValueType(tag) == Tag.Value.MULTI) {
				int len = value.length;
				String newValue[] = new String[len];
				for (int x = 0; x < len; x++) {
					if (value[x] != null)
						newValue[x] = value[x];
					else
						newValue[x] = "";
				}
				hashMap.put(new Integer(tag), newValue);
			}
			else {
				throw new IllegalArgumentException();
			}
	    }
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setBytesArray(int tag, byte[][] value) {
		if (value != null) {
			if (Tag.getType(tag) == Tag.Type.BYTES && Tag.getValueType(tag) == Tag.Value.MULTI) {
				int len = value.length;
				// The outer clone only sizes the new array; the loop then replaces every row with
				// its own clone, or with an empty array for a null row. No row is shared with the
				// caller.
				byte[][] newValue = value.clone();
				for (int x = 0; x < len; x++) {
					if (value[x] != null)
						newValue[x] = value[x].clone();
					else
						newValue[x] = new byte[0];
				}
				hashMap.put(new Integer(tag), newValue);
			}
			else {
				throw new IllegalArgumentException();
			}
	    }
		else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Each element is copied into its own new PropertySetImpl, and a null element becomes an empty
	 * set. The stored array therefore holds only PropertySetImpl instances, whatever types the
	 * caller passed.
	 */
	public void setPropertySetArray(int tag, PropertySet[] value) {
		if (Tag.getType(tag) == Tag.Type.PROPERTY_SET && Tag.getValueType(tag) == Tag.Value.MULTI) {
			int len = value.length;
			PropertySet[] newValue = new PropertySet[len];
			for (int x = 0; x < len; x++) {
				PropertySetImpl propSet = new PropertySetImpl();
				if (value[x] != null) value[x].copyTo(propSet);
				newValue[x] = propSet;
			}
			hashMap.put(new Integer(tag), newValue);
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	public void setDateArray(int tag, java.util.Date[] value) {
		if (value != null) {
			if (Tag.getType(tag) == Tag.Type.DATE && Tag.getValueType(tag) == Tag.Value.MULTI) {
				java.util.Date[] newValue = new java.util.Date[value.length];
				for (int x = 0; x < value.length; x++) {
					// A null element aborts the whole call. The map is untouched in that case
					// because the put comes only after the loop completes.
					if (value[x] != null)
						newValue[x] = new java.util.Date(value[x].getTime());
					else {
						throw new IllegalArgumentException();
					}
				}
				hashMap.put(new Integer(tag), newValue);
			}
		    else {
		    	throw new IllegalArgumentException();
		    }
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Each getter first validates the tag exactly as the matching setter does, so a tag of the
	 * wrong type is an IllegalArgumentException rather than a missing property.
	 */
	public boolean getBoolean(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.BOOLEAN && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				// A value of an unexpected class under a valid tag is treated the same as an
				// absent tag: control falls through to throwPropNotFound.
				if (value != null && value instanceof Boolean) {
					return ((Boolean)value).booleanValue();
				}
			}
			// The string passed here appears only in the exception message, for example "Could not
			// find BOOLEAN property tag 0x...".
			throwPropNotFound("BOOLEAN", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        // Never reached, because throwPropNotFound always throws; the compiler still requires a
        // return on this path, and the same holds for every getter below.
        return false;
	}

	public byte getByte(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.BYTE && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof Byte) {
					return ((Byte)value).byteValue();
				}
			}
			throwPropNotFound("BYTE", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return 0;

	}

	public char getChar(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.CHAR && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof Character) {
					return ((Character)value).charValue();
				}
			}
			throwPropNotFound("CHAR", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return 0;
	}

	public short getShort(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.SHORT && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof Short) {
					return ((Short)value).shortValue();
				}
			}
			throwPropNotFound("SHORT", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return 0;

	}

	public int getInt(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.INT && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof Integer) {
					return ((Integer)value).intValue();
				}
			}
			throwPropNotFound("INT", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return 0;

	}

	public long getLong(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.LONG && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof Long) {
					return ((Long)value).longValue();
				}
			}
			throwPropNotFound("LONG", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return 0;

	}

	public float getFloat(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.FLOAT && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof Float) {
					return ((Float)value).floatValue();
				}
			}
			throwPropNotFound("FLOAT", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return 0;

	}

	public double getDouble(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.DOUBLE && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof Double) {
					return ((Double)value).doubleValue();
				}
			}
			throwPropNotFound("DOUBLE", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return 0;
	}

	/**
	 * The stored String is returned directly, with no copy, since Java strings cannot be changed.
	 */
	public String getString(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.STRING && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof String) {
					return (String)value;
				}
			}
			throwPropNotFound("STRING", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;

	}

	/**
	 * Returns a clone, so the caller can modify the result without altering the stored bytes.
	 */
	public byte[] getBytes(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.BYTES && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof byte[]) {
					return ((byte[])value).clone();
				}
			}
			throwPropNotFound("BYTES", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

		/**
		 * Copies the stored set into a new instance of clazz, created through its no-argument
		 * constructor. The result is independent of this set. Failure to instantiate clazz is
		 * reported as IllegalArgumentException. A clazz that does not implement PropertySet fails
		 * the cast with ClassCastException.
		 */
		public PropertySet getPropertySet(int tag, Class clazz) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.PROPERTY_SET && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof PropertySet) {
					try {
						PropertySet newSet = (PropertySet)clazz.newInstance();
						((PropertySet)value).copyTo(newSet);
						return newSet;
					}
					catch (InstantiationException e) {
						throw new IllegalArgumentException();
					}
					catch (IllegalAccessException e) {
						throw new IllegalArgumentException();
					}
				}
			}
			throwPropNotFound("PROPERTYSET", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;

	}

	/**
	 * Returns the stored PropertySetImpl itself, not a copy, so any change made through the result
	 * changes this set's contents. compareTo and copyTo use it to avoid an extra copy, since
	 * setPropertySet copies anyway.
	 */
	public PropertySet getPropertySetReadOnly(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.PROPERTY_SET && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof PropertySet) {
					return (PropertySet)value;
				}
			}
			throwPropNotFound("RO_PROPERTYSET", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;

	}

	/**
	 * A new Date is returned, so changing it with setTime does not touch the stored value.
	 */
	public java.util.Date getDate(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.DATE && Tag.getValueType(tag) == Tag.Value.SINGLE) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof java.util.Date) {
					return new java.util.Date(((java.util.Date)value).getTime());
				}
			}
			throwPropNotFound("DATE", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	/**
	 * Each primitive array getter returns a clone of the stored array. Caller and map never share
	 * an array.
	 */
	public boolean[] getBooleanArray(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.BOOLEAN && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof boolean[]) {
					return ((boolean[])value).clone();
				}
			}
			throwPropNotFound("BOOLEAN[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	public byte[] getByteArray(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.BYTE && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof byte[]) {
					return ((byte[])value).clone();
				}
			}
			throwPropNotFound("BYTE[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	public char[] getCharArray(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.CHAR && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof char[]) {
					return ((char[])value).clone();
				}
			}
			throwPropNotFound("CHAR[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	public short[] getShortArray(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.SHORT && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof short[]) {
					return ((short[])value).clone();
				}
			}
			throwPropNotFound("SHORT[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	public int[] getIntArray(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.INT && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof int[]) {
					return ((int[])value).clone();
				}
			}
			throwPropNotFound("INT[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	public long[] getLongArray(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.LONG && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof long[]) {
					return ((long[])value).clone();
				}
			}
			throwPropNotFound("LONG[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	public float[] getFloatArray(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.FLOAT && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof float[]) {
					return ((float[])value).clone();
				}
			}
			throwPropNotFound("FLOAT[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	public double[] getDoubleArray(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.DOUBLE && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof double[]) {
					return ((double[])value).clone();
				}
			}
			throwPropNotFound("DOUBLE[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	public String[] getStringArray(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.STRING && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof String[]) {
					String[] value1, value2;
					int x, len;
					value1 = (String[])value;
					len = value1.length;
					value2 = new String[len];
					for (x = 0; x < len; x++) {
						// Stored elements are never null, because setStringArray replaced nulls
						// with "", so this constructor call has a value for every index.
						value2[x] = new String(value1[x]);
					}
					return value2;
				}
			}
			throwPropNotFound("STRING[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	public byte[][] getBytesArray(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.BYTES && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof byte[][]) {
					byte[][] value1, value2;
					int x, len;
					value1 = (byte[][])value;
					len = value1.length;
					// Both the outer array and every row are cloned, giving the caller a copy
					// fully detached from the stored rows.
					value2 = value1.clone();
					for (x = 0; x < len; x++) {
						value2[x] = value1[x].clone();
					}
					return value2;
				}
			}
			throwPropNotFound("BYTES[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	/**
	 * Creates a result array whose runtime element type is clazz, then fills each slot with a new
	 * clazz instance loaded from the matching stored set. Instantiation failures are mapped to
	 * IllegalArgumentException. With 3 stored sets, this makes one clazz[3] array and three clazz
	 * objects.
	 */
	public PropertySet[] getPropertySetArray(int tag, Class clazz) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.PROPERTY_SET && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof PropertySet[]) {
					try {
						PropertySet[] value1 = (PropertySet[])value;
						int len = value1.length;
						PropertySet[] newValue = (PropertySet[])java.lang.reflect.Array.newInstance(clazz, len);
						for (int x = 0; x < len; x++) {
							PropertySet newSet = (PropertySet)clazz.newInstance();
							value1[x].copyTo(newSet);
							newValue[x] = newSet;
						}
						return newValue;
					}
					catch (InstantiationException e) {
						throw new IllegalArgumentException();
					}
					catch (IllegalAccessException e) {
						throw new IllegalArgumentException();
					}
				}
			}
			throwPropNotFound("PROPERTYSET[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	/**
	 * Returns the stored array itself, so replacing an element or changing one of its sets affects
	 * this property set directly.
	 */
	public PropertySet[] getPropertySetArrayReadOnly(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.PROPERTY_SET && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof PropertySet[]) {
					return (PropertySet[])value;
				}
			}
			throwPropNotFound("RO_PROPERTYSET[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	/**
	 * Each element is rebuilt from its millisecond time; setDateArray guarantees no element is
	 * null.
	 */
	public java.util.Date[] getDateArray(int tag) throws PropertyNotFoundException {
		if (Tag.getType(tag) == Tag.Type.DATE && Tag.getValueType(tag) == Tag.Value.MULTI) {
			Object value = null;
			if (hashMap.containsKey(new Integer(tag))) {
				value = hashMap.get(new Integer(tag));
				if (value != null && value instanceof java.util.Date[]) {
					java.util.Date[] value1 = (java.util.Date[])value;
					java.util.Date[] newValue = new java.util.Date[value1.length];
					for (int x = 0; x < value1.length; x++) {
						newValue[x] = new java.util.Date(value1[x].getTime());
					}
					return newValue;
				}
			}
			throwPropNotFound("DATE[]", tag);
		}
		else {
			throw new IllegalArgumentException();
		}
        return null;
	}

	/**
	 * True for a tag of any type. The tag is not validated, only looked up.
	 */
	public boolean containsProperty(int tag) {
		return hashMap.containsKey(new Integer(tag));
	}

	/**
	 * Removing an absent tag throws, with "?" standing in the message where other callers put a
	 * type name.
	 */
	public void deleteProperty(int tag) throws PropertyNotFoundException {
		if (hashMap.containsKey(new Integer(tag))) {
			hashMap.remove(new Integer(tag));
		}
		else {
			throwPropNotFound("?", tag);
		}
	}

	/**
	 * Counts tags of all types together; a SINGLE and a MULTI tag each count once.
	 */
	public int getPropertyCount() {
		return hashMap.size();
	}

	/**
	 * The tags come out in HashMap iteration order, which is unspecified. Callers such as
	 * compareTo must not assume a sort. The result is a fresh array, empty when the map is empty.
	 */
	public int[] getPropertyTags() {
		Set set = hashMap.keySet();
		int[] result;
		if (set.size() > 0) {
			Object[] array = set.toArray();
			result = new int[array.length];
			for (int x = 0; x < array.length; x++) {
				result[x] = ((Integer)array[x]).intValue();
			}
		}
		else {
			result = new int[0];
		}
		return result;
	}

	public void clear() {
		hashMap.clear();
	}

	/**
	 * Returns true when obj holds the same tags with equal values. It never throws for lookup
	 * failures. It walks obj's tags and, for each one, reads the value from both sets through the
	 * typed getters, returning false at the first difference.
	 */
	public boolean compareTo(PropertySet obj) {
		try {
			int[] inTags = obj.getPropertyTags();
			int[] outTags = getPropertyTags();
			int len = outTags.length;
			// Since map keys are distinct, equal counts plus every one of obj's tags being found
			// here means the two tag sets are identical. A tag of obj missing here makes this
			// set's getter throw, which is caught below.
			if (len != inTags.length) {
				return false;
			}
			for (int x = 0; x < len; x++) {
				int tag = inTags[x];
				if (Tag.getValueType(tag) == Tag.Value.SINGLE) {
					// A type matching no case is skipped, so such a tag counts as equal without
					// comparing values.
					switch (Tag.getType(tag)) {
						case Tag.Type.BOOLEAN:
							if (getBoolean(tag) != obj.getBoolean(tag)) return false;
							break;
						case Tag.Type.BYTE:
							if (getByte(tag) != obj.getByte(tag)) return false;
							break;
						case Tag.Type.CHAR:
							if (getChar(tag) != obj.getChar(tag)) return false;
							break;
						case Tag.Type.SHORT:
							if (getShort(tag) != obj.getShort(tag)) return false;
							break;
						case Tag.Type.INT:
							if (getInt(tag) != obj.getInt(tag)) return false;
							break;
						case Tag.Type.LONG:
							if (getLong(tag) != obj.getLong(tag)) return false;
							break;
						case Tag.Type.FLOAT:
							// Uses primitive !=, so a stored NaN never equals itself and makes the
							// sets unequal, while 0.0 and -0.0 compare equal. The same holds for
							// the double case and for the float and double arrays below.
							if (getFloat(tag) != obj.getFloat(tag)) return false;
							break;
						case Tag.Type.DOUBLE:
							if (getDouble(tag) != obj.getDouble(tag)) return false;
							break;
						case Tag.Type.STRING:
							// Stored strings are non-null because setString maps null to "", so
							// calling equals on this set's value is safe from a null receiver.
							if (!(getString(tag)).equals(obj.getString(tag))) return false;
							break;
						case Tag.Type.BYTES:
							byte[] bytes1, bytes2;
							bytes1 = getBytes(tag);
							bytes2 = obj.getBytes(tag);
							int len1 = bytes1.length;
							if (len1 != bytes2.length) return false;
							for (int y = 0; y < len1; y++) {
								if (bytes1[y] != bytes2[y]) {
									return false;
								}
							}
							break;
						// Nested sets are compared by recursing into their own compareTo, without
						// copying them first.
						case Tag.Type.PROPERTY_SET:
							PropertySet propSet1, propSet2;
							propSet1 = getPropertySetReadOnly(tag);
							propSet2 = obj.getPropertySetReadOnly(tag);
							if (!(propSet1.compareTo(propSet2))) return false;
							break;
						case Tag.Type.DATE:
							// Date.equals compares the millisecond times, so two separately built
							// Dates for the same instant match.
							if (!(getDate(tag)).equals(obj.getDate(tag))) return false;
							break;
					}
				}
				else {
					switch (Tag.getType(tag)) {
						case Tag.Type.BOOLEAN:
							boolean[] bvalue1, bvalue2;
							bvalue1 = getBooleanArray(tag);
							bvalue2 = obj.getBooleanArray(tag);
							int len2 = bvalue1.length;
							if (len2 != bvalue2.length) return false;
							for (int y = 0; y < len2; y++) {
								if (bvalue1[y] != bvalue2[y]) return false;
							}
							break;
						case Tag.Type.BYTE:
							byte[] buvalue1, buvalue2;
							buvalue1 = getByteArray(tag);
							buvalue2 = obj.getByteArray(tag);
							len2 = buvalue1.length;
							if (len2 != buvalue2.length) return false;
							for (int y = 0; y < len2; y++) {
								if (buvalue1[y] != buvalue2[y]) return false;
							}
							break;
						case Tag.Type.CHAR:
							char[] cvalue1, cvalue2;
							cvalue1 = getCharArray(tag);
							cvalue2 = obj.getCharArray(tag);
							len2 = cvalue1.length;
							if (len2 != cvalue2.length) return false;
							for (int y = 0; y < len2; y++) {
								if (cvalue1[y] != cvalue2[y]) return false;
							}
							break;
						case Tag.Type.SHORT:
							short[] svalue1, svalue2;
							svalue1 = getShortArray(tag);
							svalue2 = obj.getShortArray(tag);
							len2 = svalue1.length;
							if (len2 != svalue2.length) return false;
							for (int y = 0; y < len2; y++) {
								if (svalue1[y] != svalue2[y]) return false;
							}
							break;
						case Tag.Type.INT:
							int[] ivalue1, ivalue2;
							ivalue1 = getIntArray(tag);
							ivalue2 = obj.getIntArray(tag);
							len2 = ivalue1.length;
							if (len2 != ivalue2.length) return false;
							for (int y = 0; y < len2; y++) {
								if (ivalue1[y] != ivalue2[y]) return false;
							}
							break;
						case Tag.Type.LONG:
							long[] lvalue1, lvalue2;
							lvalue1 = getLongArray(tag);
							lvalue2 = obj.getLongArray(tag);
							len2 = lvalue1.length;
							if (len2 != lvalue2.length) return false;
							for (int y = 0; y < len2; y++) {
								if (lvalue1[y] != lvalue2[y]) return false;
							}
							break;
						case Tag.Type.FLOAT:
							float[] fvalue1, fvalue2;
							fvalue1 = getFloatArray(tag);
							fvalue2 = obj.getFloatArray(tag);
							len2 = fvalue1.length;
							if (len2 != fvalue2.length) return false;
							for (int y = 0; y < len2; y++) {
								if (fvalue1[y] != fvalue2[y]) return false;
							}
							break;
						case Tag.Type.DOUBLE:
							double[] dvalue1, dvalue2;
							dvalue1 = getDoubleArray(tag);
							dvalue2 = obj.getDoubleArray(tag);
							len2 = dvalue1.length;
							if (len2 != dvalue2.length) return false;
							for (int y = 0; y < len2; y++) {
								if (dvalue1[y] != dvalue2[y]) return false;
							}
							break;
						case Tag.Type.STRING:
							String[] svalue3, svalue4;
							svalue3 = getStringArray(tag);
							svalue4 = obj.getStringArray(tag);
							len2 = svalue3.length;
							if (len2 != svalue4.length) return false;
							for (int y = 0; y < len2; y++) {
								if (!(svalue3[y]).equals(svalue4[y])) return false;
							}
							break;
						// Compared row by row: the row counts must match, then each row's length,
						// then each byte.
						case Tag.Type.BYTES:
							byte[][] buvalue3, buvalue4;
							buvalue3 = getBytesArray(tag);
							buvalue4 = obj.getBytesArray(tag);
							len2 = buvalue3.length;
							if (len2!= buvalue4.length) return false;
							for (int y = 0; y < len2; y++) {
								int len3 = buvalue3[y].length;
								if (len3 != buvalue4[y].length) return false;
								for (int z = 0; z < len3; z++) {
									if (buvalue3[y][z] != buvalue4[y][z]) return false;
								}
							}
							break;
						case Tag.Type.PROPERTY_SET:
							PropertySet[] pValue1, pValue2;
							// Elements are compared pairwise by index, so two arrays holding the
							// same sets in a different order are unequal.
							pValue1 = getPropertySetArrayReadOnly(tag);
							pValue2 = obj.getPropertySetArrayReadOnly(tag);
							len2 = pValue1.length;
							if (len2 != pValue2.length) return false;
							for (int y = 0; y < len2; y++) {
								if (!(pValue1[y].compareTo(pValue2[y]))) return false;
							}
							break;
						case Tag.Type.DATE:
							java.util.Date[] dvalue3, dvalue4;
							dvalue3 = getDateArray(tag);
							dvalue4 = obj.getDateArray(tag);
							len2 = dvalue3.length;
							if (len2 != dvalue4.length) return false;
							for (int y = 0; y < len2; y++) {
								if (!(dvalue3[y]).equals(dvalue4[y])) return false;
							}
							break;
					}
				}
			}
			return true;
	    }
	    catch (PropertyNotFoundException e) {
	    	// a tag of obj is missing from this set
	    	return false;
	    }
	    catch (IllegalArgumentException e) {
	    	// An IllegalArgumentException from either set's getters is also turned into false
	    	// rather than escaping to the caller.
	    	return false;
	    }
	}

	/**
	 * Writes every tag of this set into set through its public setters. Each value is read through
	 * this set's getters, so the target receives copies. Tags already in the target that are
	 * absent here are kept, and any that are also present here are overwritten. A target that
	 * rejects a value passes its IllegalArgumentException out, leaving the tags handled so far
	 * already copied.
	 */
	public void copyTo(PropertySet set) {
		int[] tags = getPropertyTags();
		int len = tags.length;
		for (int x = 0; x < len; x++) {
			int tag = tags[x];
			try {
				if (Tag.getValueType(tag) == Tag.Value.SINGLE) {
					switch (Tag.getType(tag)) {
						case Tag.Type.BOOLEAN:
							set.setBoolean(tag, getBoolean(tag));
							break;
						case Tag.Type.BYTE:
							set.setByte(tag, getByte(tag));
							break;
						case Tag.Type.CHAR:
							set.setChar(tag, getChar(tag));
							break;
						case Tag.Type.SHORT:
							set.setShort(tag, getShort(tag));
							break;
						case Tag.Type.INT:
							set.setInt(tag, getInt(tag));
							break;
						case Tag.Type.LONG:
							set.setLong(tag, getLong(tag));
							break;
						case Tag.Type.FLOAT:
							set.setFloat(tag, getFloat(tag));
							break;
						case Tag.Type.DOUBLE:
							set.setDouble(tag, getDouble(tag));
							break;
						case Tag.Type.STRING:
							set.setString(tag, getString(tag));
							break;
						case Tag.Type.BYTES:
							set.setBytes(tag, getBytes(tag));
							break;
						case Tag.Type.PROPERTY_SET:
							// The read-only view suffices here because setPropertySet copies the
							// contents into a new PropertySetImpl itself.
							set.setPropertySet(tag, getPropertySetReadOnly(tag));
							break;
						case Tag.Type.DATE:
							set.setDate(tag, getDate(tag));
							break;
					}
				}
				else {
					switch (Tag.getType(tag)) {
						case Tag.Type.BOOLEAN:
							set.setBooleanArray(tag, getBooleanArray(tag));
							break;
						case Tag.Type.BYTE:
							set.setByteArray(tag, getByteArray(tag));
							break;
						case Tag.Type.CHAR:
							set.setCharArray(tag, getCharArray(tag));
							break;
						case Tag.Type.SHORT:
							set.setShortArray(tag, getShortArray(tag));
							break;
						case Tag.Type.INT:
							set.setIntArray(tag, getIntArray(tag));
							break;
						case Tag.Type.LONG:
							set.setLongArray(tag, getLongArray(tag));
							break;
						case Tag.Type.FLOAT:
							set.setFloatArray(tag, getFloatArray(tag));
							break;
						case Tag.Type.DOUBLE:
							set.setDoubleArray(tag, getDoubleArray(tag));
							break;
						case Tag.Type.STRING:
							set.setStringArray(tag, getStringArray(tag));
							break;
						case Tag.Type.BYTES:
							set.setBytesArray(tag, getBytesArray(tag));
							break;
						case Tag.Type.PROPERTY_SET:
							// Again the stored array is passed without copying, since
							// setPropertySetArray builds new PropertySetImpl copies of every
							// element.
							set.setPropertySetArray(tag, getPropertySetArrayReadOnly(tag));
							break;
						case Tag.Type.DATE:
							set.setDateArray(tag, getDateArray(tag));
							break;
					}
				}
			}
			catch (PropertyNotFoundException e) {
				// will never get this, since the tags being queried are from the actual container
				continue;
			}
		}
	}

	/**
	 * A deep copy: arrays, dates and nested sets in the result share no mutable objects with this
	 * set.
	 */
	public Object clone() {
		PropertySetImpl impl = new PropertySetImpl();
		copyTo(impl);
		return impl;
	}
	
	/**
	 * Builds the message and always throws, which is why each getter needs an unreachable return
	 * after calling it. For example, tagName "INT" with tag 255 gives "Could not find INT property
	 * tag 0xff". A negative tag shows as eight hex digits, since toHexString prints the
	 * two's-complement bits.
	 */
	private static void throwPropNotFound(String tagName, int tag) throws PropertyNotFoundException {
		StringBuffer buf = new StringBuffer(128);
		String tagHex;
		buf.append("Could not find ");
		buf.append(tagName);
		buf.append(" property tag 0x");
		tagHex = Integer.toHexString(tag);
		buf.append(tagHex);
		throw new PropertyNotFoundException(buf.toString());
	}
}
