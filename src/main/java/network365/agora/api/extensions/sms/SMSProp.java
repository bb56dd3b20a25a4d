/*
 * Defines the integer tags under which SMS message and address properties are stored. Each tag is
 * built from a Tag.Type, an SMS domain constant and an id through the builders below. SMSAddress
 * reads and writes its TON and NPI under SMS_TON and SMS_NPI, and MessageClass lists the int
 * values for MESSAGE_CLASS.
 */
package network365.agora.api.extensions.sms;

import network365.agora.api.PropertyDefinitions;
import network365.agora.api.Tag;

/******************************************************************************
 * SMSProp defines the SMS message and address property tags.
 *
 ******************************************************************************/
public final class SMSProp extends PropertyDefinitions {

    /*
     *  SMS message properties
     */
    public static final int SMS_DATA_CODING_SCHEME          = makeMsgTag(Tag.Type.BYTE,0);
    public static final int SMS_UDH_ORIGINATOR_PORT_ADDRESS = makeMsgTag(Tag.Type.INT,1);
    public static final int SMS_UDH_DESTINATION_PORT_ADDRESS= makeMsgTag(Tag.Type.INT,2);
    public static final int SMS_UDH_CONCAT_MESSAGE_REFERENCE= makeMsgTag(Tag.Type.SHORT,3);
    public static final int SMS_UDH_CONCAT_MESSAGE_MAXIMUM  = makeMsgTag(Tag.Type.SHORT,4);
    public static final int SMS_UDH_CONCAT_MESSAGE_SEQUENCE = makeMsgTag(Tag.Type.SHORT,5);
    public static final int SMS_PROTOCOL_IDENTIFIER         = makeMsgTag(Tag.Type.BYTE,6);
    public static final int SMS_SERVICE_CENTER_ADDRESS      = makeMsgTag(Tag.Type.PROPERTY_SET,7);
    public static final int SMS_SERVICE_CENTER_REPLY_PATH   = makeMsgTag(Tag.Type.BOOLEAN,8);
    public static final int SMS_UDH_PREENCODED              = makeMsgTag(Tag.Type.BYTES, 9);
    public static final int MESSAGE_CLASS                   = makeMsgTag(Tag.Type.INT, 10);

    /*
     *  SMS address properties
     */
    public static final int SMS_TON                         = makeAddrTag(Tag.Type.INT,0);
    public static final int SMS_NPI                         = makeAddrTag(Tag.Type.INT,1);


    /*
     * Tag builders for SMS message and address properties
     */
    public static final int makeMsgTag(int type, int id)
    {
        return makeTag(type, Tag.Domain.Message.Network365.Extended.SMS, id);
    }

    public static final int makeMvMsgTag(int type, int id)
    {
        return makeMvTag(type, Tag.Domain.Message.Network365.Extended.SMS, id);
    }

    public static final int makeAddrTag(int type, int id)
    {
        return makeTag(type, Tag.Domain.Address.Network365.Extended.SMS, id);
    }

    public static final int makeMvAddrTag(int type, int id)
    {
        return makeMvTag(type, Tag.Domain.Address.Network365.Extended.SMS, id);
    }

    /**
     * Codes 0 to 3 for the INT-typed MESSAGE_CLASS property.
     */
    public interface MessageClass {
        int NORMAL      = 0;
        int ME_SPECIFIC = 1;
        int SIM_SPECIFIC= 2;
        int TE_SPECIFIC = 3;
    }
}
