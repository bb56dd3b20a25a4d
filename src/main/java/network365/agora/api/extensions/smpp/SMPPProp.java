/*
 * Defines integer property tags for SMPP message fields and the int values that fill some of them.
 * Each tag is built during class initialisation by passing a Tag.Type, the SMPP message domain
 * constant and a small id through the builders below to the inherited makeTag.
 */
package network365.agora.api.extensions.smpp;

import network365.agora.api.PropertyDefinitions;
import network365.agora.api.Tag;

public class SMPPProp extends PropertyDefinitions {

    /*
     *  Message SMPP properties
     */
    public static final int SERVICE_TYPE                = makeMsgTag    (Tag.Type.STRING,0);
    public static final int PRIORITY_LEVEL              = makeMsgTag    (Tag.Type.INT,1);
    public static final int ESM_CLASS                   = makeMsgTag    (Tag.Type.BYTE,2);
    public static final int REGISTERED_DELIVERY         = makeMsgTag    (Tag.Type.BYTE,3);
    public static final int SM_DEFAULT_MESSAGE_ID       = makeMsgTag    (Tag.Type.INT,4);
    public static final int USER_MESSAGE_REFERENCE      = makeMsgTag    (Tag.Type.INT,5);

    /**
     * The field initialisers above call these static builders, so every tag here gets the SMPP
     * message domain. Message ids run 0 to 5, so the next free one is 6.
     */
    public static final int makeMsgTag(int type, int id)
    {
        return makeTag(type, Tag.Domain.Message.Network365.Extended.SMPP, id);
    }
    public static final int makeMvMsgTag(int type, int id)
    {
        return makeMvTag(type, Tag.Domain.Message.Network365.Extended.SMPP, id);
    }

    public static final int makeAddrTag(int type, int id)
    {
        return makeTag(type, Tag.Domain.Address.Network365.Extended.SMPP, id);
    }
    public static final int makeMvAddrTag(int type, int id)
    {
        return makeMvTag(type, Tag.Domain.Address.Network365.Extended.SMPP, id);
    }

    public interface PriorityLevel {
        int LEVEL_0 = 0;
        int LEVEL_1 = 1;
        int LEVEL_2 = 2;
        int LEVEL_3 = 3;
    }

    /**
     * These are bit flags packed into one REGISTERED_DELIVERY byte, and each MASK selects its
     * group. For example, SmscReceipt.ALWAYS | SmeAcknowledgement.ON_DELIVERY |
     * INTERMEDIATE_NOTIFICATION is 1 + 4 + 16 = 21, and 21 & SmeAcknowledgement.MASK is 4.
     */
    public interface RegisteredDelivery {
        interface SmscReceipt {
            int ALWAYS = 1;
            int ON_FAILURE = 2;
            int MASK = 3;
        }

        interface SmeAcknowledgement {
            int ON_DELIVERY = 4;
            int MANUAL = 8;
            /**
             * This equals ON_DELIVERY | MANUAL (4 | 8), which is also the whole group mask.
             */
            int ON_DELIVERY_AND_MANUAL = 12;
            int MASK = 12;
        }

        int INTERMEDIATE_NOTIFICATION = 16;
    }
}
