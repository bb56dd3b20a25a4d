package network365.agora.api.extensions.smpp;

import network365.agora.api.PropertyDefinitions;

public class SMPPProp extends PropertyDefinitions {

    /*
     *  Message SMPP properties
     */
    public static final int SERVICE_TYPE                = makeMsgTag    (134217728,0);
    public static final int PRIORITY_LEVEL              = makeMsgTag    (67108864,1);
    public static final int ESM_CLASS                   = makeMsgTag    (16777216,2);
    public static final int REGISTERED_DELIVERY         = makeMsgTag    (16777216,3);
    public static final int SM_DEFAULT_MESSAGE_ID       = makeMsgTag    (67108864,4);
    public static final int USER_MESSAGE_REFERENCE      = makeMsgTag    (67108864,5);

    public static final int makeMsgTag(int requiredModifier, int id)
    {
        return makeTag(requiredModifier, 4864, id);
    }
    public static final int makeMvMsgTag(int requiredModifier, int id)
    {
        return makeMvTag(requiredModifier, 4864, id);
    }

    public static final int makeAddrTag(int requiredModifier, int id)
    {
        return makeTag(requiredModifier, 1053440, id);
    }
    public static final int makeMvAddrTag(int requiredModifier, int id)
    {
        return makeMvTag(requiredModifier, 1053440, id);
    }

    public interface PriorityLevel {
        int LEVEL_0 = 0;
        int LEVEL_1 = 1;
        int LEVEL_2 = 2;
        int LEVEL_3 = 3;
    }

    public interface RegisteredDelivery {
        interface SmscReceipt {
            int ALWAYS = 1;
            int ON_FAILURE = 2;
            int MASK = 3;
        }

        interface SmeAcknowledgement {
            int ON_DELIVERY = 4;
            int MANUAL = 8;
            int ON_DELIVERY_AND_MANUAL = 12;
            int MASK = 12;
        }

        int INTERMEDIATE_NOTIFICATION = 16;
    }
}
