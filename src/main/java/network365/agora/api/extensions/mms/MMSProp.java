package network365.agora.api.extensions.mms;

import network365.agora.api.PropertyDefinitions;

public final class MMSProp extends PropertyDefinitions {

	public final static int MESSAGE_CLASS = makeMsgTag(16777216, 0);
	public final static int MESSAGE_SENDER_VISIBILITY = makeMsgTag(16777216, 1);
	// MESSAGE_CLASS values
	public interface MessageClass {
		public final static byte PERSONAL = (byte)(-128);
		public final static byte ADVERTISEMENT = (byte)(-127);
		public final static byte INFORMATIONAL = (byte)(-126);
		public final static byte AUTO = (byte)(-125);
	}
	// MESSAGE_SENDER_VISIBILITY values
	public interface SenderVisibility {
		public final static byte HIDE = (byte)(-128);
		public final static byte SHOW = (byte)(-127);
	}
	
	public final static int makeMsgTag(final int id, final int index) {
		return makeTag(id, 5120, index);
	}
	
	public final static int makeMvMsgTag(final int id, final int index) {
		return makeMvTag(id, 5120, index);
	}
	
	public final static int makeAddrTag(final int id, final int index) {
		return makeTag(id, 1053696, index);
	}
	
	public final static int makeMvAddrTag(final int id, final int index) {
		return makeMvTag(id, 1053696, index);
	}

}
