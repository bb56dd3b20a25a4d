/*
 * Defines tag constants for MMS message properties, plus helpers that build single-valued and
 * multi-valued tags in the MMS extended message and address domains by delegating to makeTag and
 * makeMvTag.
 */
package network365.agora.api.extensions.mms;

import network365.agora.api.PropertyDefinitions;
import network365.agora.api.Tag;

public final class MMSProp extends PropertyDefinitions {

	/**
	 * Both tags are byte-typed, with ids 0 and 1, and the values they allow are listed in the
	 * nested interfaces below.
	 */
	public final static int MESSAGE_CLASS = makeMsgTag(Tag.Type.BYTE, 0);
	public final static int MESSAGE_SENDER_VISIBILITY = makeMsgTag(Tag.Type.BYTE, 1);
	// MESSAGE_CLASS values
	public interface MessageClass {
		/**
		 * The values count upward from -128, the smallest byte value.
		 */
		public final static byte PERSONAL = -128;
		public final static byte ADVERTISEMENT = -127;
		public final static byte INFORMATIONAL = -126;
		public final static byte AUTO = -125;
	}
	// MESSAGE_SENDER_VISIBILITY values
	public interface SenderVisibility {
		public final static byte HIDE = -128;
		public final static byte SHOW = -127;
	}
	
	public final static int makeMsgTag(final int type, final int id) {
		return makeTag(type, Tag.Domain.Message.Network365.Extended.MMS, id);
	}
	
	public final static int makeMvMsgTag(final int type, final int id) {
		return makeMvTag(type, Tag.Domain.Message.Network365.Extended.MMS, id);
	}
	
	public final static int makeAddrTag(final int type, final int id) {
		return makeTag(type, Tag.Domain.Address.Network365.Extended.MMS, id);
	}
	
	public final static int makeMvAddrTag(final int type, final int id) {
		return makeMvTag(type, Tag.Domain.Address.Network365.Extended.MMS, id);
	}

}
