package network365.agora.api.extensions.sms;

import network365.agora.api.PropertyDefinitions;

/******************************************************************************
 * SMSProp defines the SMS message and address property tags.
 *
 ******************************************************************************/
public final class SMSProp extends PropertyDefinitions {

    /*
     *  SMS message properties
     */
    public static final int SMS_DATA_CODING_SCHEME          = makeMsgTag(16777216,0);
    public static final int SMS_UDH_ORIGINATOR_PORT_ADDRESS = makeMsgTag(67108864,1);
    public static final int SMS_UDH_DESTINATION_PORT_ADDRESS= makeMsgTag(67108864,2);
    public static final int SMS_UDH_CONCAT_MESSAGE_REFERENCE= makeMsgTag(50331648,3);
    public static final int SMS_UDH_CONCAT_MESSAGE_MAXIMUM  = makeMsgTag(50331648,4);
    public static final int SMS_UDH_CONCAT_MESSAGE_SEQUENCE = makeMsgTag(50331648,5);
    public static final int SMS_PROTOCOL_IDENTIFIER         = makeMsgTag(16777216,6);
    public static final int SMS_SERVICE_CENTER_ADDRESS      = makeMsgTag(167772160,7);
    public static final int SMS_SERVICE_CENTER_REPLY_PATH   = makeMsgTag(0,8);
    public static final int SMS_UDH_PREENCODED              = makeMsgTag(150994944, 9);
    public static final int MESSAGE_CLASS                   = makeMsgTag(67108864, 10);

    /*
     *  SMS address properties
     */
    public static final int SMS_TON                         = makeAddrTag(67108864,0);
    public static final int SMS_NPI                         = makeAddrTag(67108864,1);


    /*
     * Tag builders for SMS message and address properties
     */
    public static final int makeMsgTag(int requiredModifier, int id)
    {
        return makeTag(requiredModifier, 4096, id);
    }

    public static final int makeMvMsgTag(int requiredModifier, int id)
    {
        return makeMvTag(requiredModifier, 4096, id);
    }

    public static final int makeAddrTag(int requiredModifier, int id)
    {
        return makeTag(requiredModifier, 1052672, id);
    }

    public static final int makeMvAddrTag(int requiredModifier, int id)
    {
        return makeMvTag(requiredModifier, 1052672, id);
    }

    public interface MessageClass {
        int NORMAL      = 0;
        int ME_SPECIFIC = 1;
        int SIM_SPECIFIC= 2;
        int TE_SPECIFIC = 3;
    }
}
