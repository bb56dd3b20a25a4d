package network365.agora.api;

/**
 * Contains the property definitions for Network365 Standard Properties.
 *
 * <pre>
 * <h4> Tag bit allocation:</h4>
 *   ABBBBBBB CCCCDDDD DDDDDDDD DDDDDDDD
 *
 * A    - tag multi-value flag.
 * BBBBBBB - tag type value.
 * CCCC - top level domain - message/address etc.
 * DDDDDDDDDDDDDDDDDDDD - lower level domain and identifier value.
 * </pre>
 *
 *
 */
public final class Prop  extends PropertyDefinitions {

	/**
	 * Construct a message tag from the given type and tag id.
	 * @param type	one of the type values defined in Tag.Type.
	 * @param tagID	the tag id. Must be a valid message tag id.
	 * @return	an integer tag value.
	 */
	public static final int makeMsgTag(int type, int tagID) {
		// tagID is ORed in unmasked, so it must fit the 20 D bits; a larger id would spill into
		// the domain and type bits and collide with another tag.
		return makeTag(type, Tag.Domain.MESSAGE, tagID);
	}

	/**
	 * Construct a multi-value message tag from the given type and tag id.
	 * @param type	one of the type values defined in Tag.Type.
	 * @param tagID	the tag id. Must be a valid message tag id.
	 * @return	an integer tag value.
	 */
	public static final int makeMvMsgTag(int type, int tagID) {
		// Also sets bit 31, so every multi-value tag is a negative int.
		return makeMvTag(type, Tag.Domain.MESSAGE, tagID);
	}


	/**
	 * Construct an address tag from the given type and tag id.
	 * @param type	one of the type values defined in Tag.Type.
	 * @param tagID	the tag id. Must be a valid address tag id.
	 * @return	an integer tag value.
	 */
	public static final int makeAddrTag(int type, int tagID) {
		// Same layout in the address domain: makeAddrTag(Tag.Type.STRING, 1) is 0x08000000 |
		// 0x00100000 | 1 = 0x08100001, told apart from message id 1 only by the domain bits.
		return makeTag(type, Tag.Domain.ADDRESS, tagID);
	}


	/**
	 * Construct a multi-value address tag from the given type and tag id.
	 * @param type	one of the type values defined in Tag.Type.
	 * @param tagID	the tag id. Must be a valid address tag id.
	 * @return	an integer tag value.
	 */
	public static final int makeMvAddrTag(int type, int tagID) {
		// DELIVERY_CORRELATION_ID comes out as 0x80000000 | 0x08000000 | 0x00100000 | 0x10 =
		// 0x88100010.
		return makeMvTag(type, Tag.Domain.ADDRESS, tagID);
	}

	//***********************************************************************
	//***********************************************************************
	//***********************************************************************

	/**
	 * ID text containing capitals, digits and punctuation.
	 */
	public static final int MESSAGE_ID = makeMsgTag(Tag.Type.STRING, 0);

	/**
	 * ID text containing capitals, digits and punctuation.
	 */
	public static final int CORRELATION_ID = makeMvMsgTag(Tag.Type.STRING, 1);

	/**
	 * A multi-value property set tag: 0x80000000 | 0x0A000000 | 2 = 0x8A000002.
	 */
	public static final int FROM = makeMvMsgTag(Tag.Type.PROPERTY_SET, 2);

	public static final int TO = makeMvMsgTag(Tag.Type.PROPERTY_SET, 3);


	/**
	 * Single-valued, unlike FROM and TO, so each of these tags holds one property set.
	 */
	public static final int SENT_REPRESENTING = makeMsgTag(Tag.Type.PROPERTY_SET, 4);
	public static final int REPLY_TO = makeMsgTag(Tag.Type.PROPERTY_SET, 5);


	public static final int DELIVERY_DATE = makeMsgTag(Tag.Type.DATE, 6);


	public static final int EXPIRY_DATE = makeMsgTag(Tag.Type.DATE, 7);


	/**
	 * Specifies the quality of service required for the message.
	 */
	public static final int QOS_LEVEL = makeMsgTag(Tag.Type.INT, 8);
	/**
	 * These are values stored under QOS_LEVEL, not tags.
	 */
	public interface QosLevel {
		/**
		 * Low quality of service.
		 */
		int LOW = 0;

		/**
		 * Normal quality of service.
		 */
		int NORMAL = 1;

		/**
		 * High quality of service.
		 */
		int HIGH = 2;

		/**
		 * Use default QoS.
		 */
		int DEFAULT = Prop.QosLevel.NORMAL;

	}

	/**
	 * When set, indicates to the Server that this message should replace any existing
	 * messages queued on the same route.
	 */
	public static final int REPLACE_EXISTING = makeMsgTag(Tag.Type.BOOLEAN, 9);


	/**
	 * Priority of the message.
	 */
	public static final int PRIORITY = makeMsgTag(Tag.Type.INT, 10);
	/**
	 * Values for PRIORITY; only 0, 5 and 9 are named here.
	 */
	public interface Priority {
		int LOW = 0;
		int NORMAL = 5;
		int HIGH = 9;
	}


	/**
	 * This value will be set by the implementation to signify that the
	 * message has previously been delivered.
	 */
	public static final int REDELIVERED = makeMsgTag(Tag.Type.BOOLEAN, 11);

	/**
	 * A string using MIME content types describing the overall content of the
	 * message.
	 */
	public static final int CONTENT_TYPE = makeMsgTag(Tag.Type.STRING, 12);
	/**
	 * Values for CONTENT_TYPE.
	 */
	public interface ContentType {
		String TEXT_PLAIN = "text/plain";

		String TEXT_HTML = "text/html";
		String APPLICATION_SMIL = "application/smil";
		String MULTIPART_ALTERNATIVE = "multipart/alternative";

		String DELIVERY_STATUS = "message/delivery-status";


		/**
		 * AGORA_MIME_BASE is declared at the end of Prop but is a compile-time constant, so this
		 * folds to "application/x-network365-agora-gsm-binary" and declaration order does not
		 * matter.
		 */
		String GSM_BINARY = Prop.AGORA_MIME_BASE + "-gsm-binary";
		String CORRELATION = Prop.AGORA_MIME_BASE + "-correlation";
		String CHARGE_RECORD = Prop.AGORA_MIME_BASE + "-charge-record";



		String MULTIPART = Prop.AGORA_MIME_BASE + "-multipart";




		/**
		 * An embedded Message.
		 */
		String EMBEDDED_MESSAGE = Prop.AGORA_MIME_BASE + "-embedded-message";
		String SERIALIZED_MESSAGE = Prop.AGORA_MIME_BASE + "-serialized-message";
	}



	public static final int TEXT_CONTENT = makeMsgTag(Tag.Type.STRING, 13);

	public static final int BINARY_CONTENT = makeMsgTag(Tag.Type.BYTES, 14);

	public static final int MULTIPART_CONTENT = makeMvMsgTag(Tag.Type.PROPERTY_SET, 15);

	public static final int SUBJECT = makeMsgTag(Tag.Type.STRING, 16);

	public static final int CHARACTER_SET = makeMsgTag(Tag.Type.STRING, 17);


	/**
	 * Message ids 19 and 24 to 30 are unassigned; a new tag reusing an id with the same type and
	 * domain would produce an identical int.
	 */
	public static final int BINARY_CONTENT_BITCOUNT = makeMsgTag(Tag.Type.INT, 18);

	public static final int DELIVERY_STATUS_RECIPIENTS = makeMvMsgTag(Tag.Type.PROPERTY_SET, 20);


	public static final int EMBEDDED_MESSAGE = makeMsgTag(Tag.Type.PROPERTY_SET, 21);

	public static final int SERIALIZED_MESSAGE = makeMsgTag(Tag.Type.BYTES, 22);

	public static final int ROUTING_IDENTIFIER = makeMsgTag(Tag.Type.INT, 23);

	public static final int MESSAGE_SENT_TIMESTAMP = makeMsgTag(Tag.Type.DATE, 31);


	/**
	 * Set by a server instance when the message arrives at the server.
	 */
	public static final int MESSAGE_RECEIVED_TIMESTAMP = makeMsgTag(Tag.Type.DATE, 32);





	//***********************************************************************
	//***********************************************************************
	//***********************************************************************

	/**
	 * String. A mime encoded description of the address type.
	 */
	public static final int ADDRESS_TYPE = makeAddrTag(Tag.Type.STRING, 0);

	/**
	 * String.
	 */
	public static final int ADDRESS = makeAddrTag(Tag.Type.STRING, 1);


	/**
	 * boolean.
	 *
	 * <p>
	 * Contains a value of type boolean {@code true} if a receipt is required for this recipient address,
	 * {@code false} if no receipt is required.
	 */
	public static final int DELIVERY_STATUS_REQUESTED = makeAddrTag(Tag.Type.BOOLEAN, 2);

	/**
	 * int.
	 *
	 * The delivery status for the message.
	 */
	public static final int DELIVERY_STATUS = makeAddrTag(Tag.Type.INT, 3);
	/**
	 * Values stored under DELIVERY_STATUS, for example by AddressUtils.updateDeliveryStatus.
	 */
	public interface DeliveryStatus {
		int DELIVERED = 0;
		int DELAYED = 1;
		int NOT_DELIVERED = 2;
		int HANDOVER_NOTIFICATION = 3;
		int READ = 4;
		int EXPIRED = 5;
		int REJECTED = 6;
	}

	/**
	 * String.
	 *
	 * A text string describing the delivery status for the message.
	 */
	public static final int DELIVERY_STATUS_MESSAGE = makeAddrTag(Tag.Type.STRING, 4);

	/**
	 * Date.
	 *
	 * The delivery timestamp for the message.
	 */
	public static final int DELIVERY_STATUS_TIMESTAMP = makeAddrTag(Tag.Type.DATE, 5);

	/** int

	 * A numeric code describing the delivery status for the message.
	 */
	public static final int DELIVERY_STATUS_REASON_CODE =  makeAddrTag(Tag.Type.INT, 6);


	/**
	 * boolean indicating a follow on address
	 */
	public static final int FOLLOW_ON_ADDRESS = makeAddrTag(Tag.Type.BOOLEAN, 10);


	/**
	 * If this address is a follow on address, this property contains the original
	 * address that this address supersedes.
	 */
	public static final int ORIGINAL_ADDRESS = makeAddrTag(Tag.Type.PROPERTY_SET, 11);


	/** boolean
	 * <p>
	 * Contains a value of type boolean, {@code true} if handover status is required for this recipient address,
	 * {@code false} if no handover status required.
	 */
	public static final int HANDOVER_STATUS_REQUESTED = makeAddrTag(Tag.Type.BOOLEAN, 12);


	/** boolean
	 * <p>
	 * Contains a value of type boolean, {@code true} if read confirmation is required,
	 * {@code false} if no read confirmation is required.
	 */
	public static final int READ_CONFIRMATION_REQUESTED = makeAddrTag(Tag.Type.BOOLEAN, 13);

	/** int
	 * TO, CC or BCC
	 */
	public static final int RECIPIENT_TYPE = makeAddrTag(Tag.Type.INT, 14);
	/**
	 * Values for RECIPIENT_TYPE. Inside this interface TO is the int 0 and hides the Prop.TO tag.
	 */
	public interface RecipientType {
		int TO = 0;
		int CC = 1;
		int BCC = 2;
	}


	/**
	 * boolean indicating whether the address is routable based on the value of ADDRESS.
	 */
	public static final int ROUTABLE_RECIPIENT = makeAddrTag(Tag.Type.BOOLEAN, 15);


	/** String (multi-value)
	 * Used when sending a broadcast message (a message with multiple recipients). It allows each recipient
	 * of the broadcast to be associated with a recipient (or group of recipients) that can be correlated
	 * with the recipient list in DeliveryStatus.

	 */
	public static final int DELIVERY_CORRELATION_ID = makeMvAddrTag(Tag.Type.STRING, 16);


	//***********************************************************************
	//***********************************************************************
	//***********************************************************************


	protected static final String AGORA_MIME_BASE = "application/x-network365-agora";
}
