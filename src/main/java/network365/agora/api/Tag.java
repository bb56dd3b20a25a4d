package network365.agora.api;

public final class Tag {

	public interface Value {
		int SINGLE = 0;
		/**
		 * Flag marking a tag whose value is a vector.
		 */
		int MULTI = 0x1 << 31;

		/**
		 * Value.MULTI is bit 31 (1 << 31, Integer.MIN_VALUE), so masking a tag with this gives
		 * either MULTI or SINGLE.
		 */
		int MASK = MULTI;
	}


	public interface Type {
		int BOOLEAN = 0x00 << 24;
		int BYTE = 0x01 << 24;
		int CHAR = 0x02 << 24;
		int SHORT = 0x03 << 24;
		int INT = 0x04 << 24;
		int LONG = 0x05 << 24;
		int FLOAT = 0x06 << 24;
		int DOUBLE = 0x07 << 24;
		int STRING = 0x08 << 24;
		int BYTES = 0x09 << 24;
		int PROPERTY_SET = 0x0a << 24;
		int DATE = 0x0b << 24;
		/**
		 * Bits 24 to 30. Bit 31 is left out, so getType returns the plain Type constant for
		 * multi-value tags too.
		 */
		int MASK = 0x7f << 24;
	}


	/**
	 * Constants representing the top level domains of Network365.
	 *
	 */
	public interface Domain {
		int MASK = 0x0f << 20;
		int MESSAGE = 0x00 << 20;
		int ADDRESS = 0x01 << 20;
		int SERVER = 0x02 << 20;
		int APPLICATION = 0x03 << 20;
		int INTERNAL = 0x04 << 20;

		interface Message {
			interface Network365 {
				/**
				 * Sub-domain constants carry the top-level domain bits: this mask spans bits 13 to
				 * 23.
				 */
				int MASK = 0xffe << 12;
				int BASE = 0x000 << 12;
				int EXTENDED = 0x001 << 12;

				interface Extended {
					int MASK = 0xffff << 8;
					/**
					 * SMS is 0x0010 << 8 = 0x1000, equal to EXTENDED, and SMTP is 0x1100, so bits
					 * 8 to 11 pick the protocol block.
					 */
					int SMS = 0x0010 << 8;
					int SMTP = 0x0011 << 8;
					int UCP = 0x0012 << 8;
					int SMPP = 0x0013 << 8;
					int MMS = 0x0014 << 8;
					int DEVELOPER = 0x001F << 8;
				}
			}
		}

		interface Address {
			interface Network365 {
				int MASK = 0xffe << 12;
				/**
				 * 0x100 << 12 is 0x100000, the same value as Domain.ADDRESS.
				 */
				int BASE = 0x100 << 12;
				int EXTENDED = 0x101 << 12;

				interface Extended {
					int MASK = 0xffff << 8;
					int SMS = 0x1010 << 8;
					int SMTP = 0x1011 << 8;
					int UCP = 0x1012 << 8;
					int SMPP = 0x1013 << 8;
					int MMS = 0x1014 << 8;
					int DEVELOPER = 0x101F << 8;
				}
			}
		}

		interface Server {
			interface Network365 {
				int MASK = 0xffe << 12;
				int BASE = 0x200 << 12;
				int EXTENDED = 0x201 << 12;

				interface Extended {
					int MASK = 0xffff << 8;
					int DEVELOPER = 0x201F << 8;
				}
			}
		}

		interface Application {
			interface Network365 {
				int MASK = 0xffe << 12;
				int BASE = 0x300 << 12;
				int EXTENDED = 0x301 << 12;

				interface Extended {
					int MASK = 0xffff << 8;
					int DEVELOPER = 0x301F << 8;
				}
			}
		}

		interface Internal {
			interface Network365 {
				int MASK = 0xffe << 12;
				int BASE = 0x400 << 12;
				int EXTENDED = 0x401 << 12;

				interface Extended {
					int MASK = 0xffff << 8;
					int DEVELOPER = 0x401F << 8;
				}
			}
		}
	}


	/**
	 * Creates a tag from the given values. The order of the parameters
	 * defines the order of the tag fields (i.e. type, domain, id).
	 *
	 * @param type the tag type
	 * @param domain the tag domain
	 * @param tagId the tag id
	 * @return the newly created tag
	 */
	public static final int makeTag(int type, int domain, int tagId) {
		// Fields are ORed, not shifted or masked, so type and domain must be the pre-shifted
		// constants and tagId must fit in bits 0 to 19.
		int tag = 0x00000000;
		tag |= type;
		tag |= domain;
		tag |= tagId;
		return tag;
	}

	public static final int makeMvTag(int type, int domain, int tagId) {
		int tag = 0x00000000;
		tag |= Value.MULTI;
		tag |= type;
		tag |= domain;
		tag |= tagId;
		return tag;
	}


	/**
	 * Returns the value-type portion of a tag.
	 * @param tag the tag
	 * @return one of the Value constants.
	 */
	public static final int getValueType(int tag) {
		return tag & Value.MASK;
	}

	/**
	 * Returns the type portion of a tag.
	 * @param tag the tag
	 * @return one of the Type constants.
	 */
	public static final int getType(int tag) {
		// Type.MASK excludes bit 31, so a multi-value tag yields the same Type as its single-value
		// form.
		return tag & Type.MASK;
	}

	/**
	 * Returns the top-level domain portion of a tag.
	 * @param tag the tag
	 * @return one of the Domain constants.
	 */
	public static final int getTopLevelDomain(int tag) {
		return tag & Domain.MASK;
	}


}
