/*
 * Defines the integer tags under which SMTP message and address properties are stored. Each tag is
 * built from a Tag.Type, an SMTP domain constant and an id through the four builders below.
 * SMTPAddress stores its friendly name under SMTP_FRIENDLYNAME.
 */
package network365.agora.api.extensions.smtp;

import network365.agora.api.PropertyDefinitions;
import network365.agora.api.Tag;

/******************************************************************************
 * SMTPProp defines the SMTP message and address property tags.
 *
 ******************************************************************************/
public final class SMTPProp extends PropertyDefinitions {

    /*
     *  SMTP message properties
     */
    public static final int CC                      = makeMvMsgTag(Tag.Type.PROPERTY_SET, 0);
    public static final int BCC                     = makeMvMsgTag(Tag.Type.PROPERTY_SET, 1);
    /**
     * The DSN tags are split by domain. The ones here are message tags with ids 2 to 9, while the
     * DSN_RCPT_ tags below are address tags with ids 1 to 5.
     */
    public static final int DSN_FULL_MESSAGE        = makeMsgTag(Tag.Type.BOOLEAN, 2);
    public static final int DSN_ENVELOPE_ID       = makeMsgTag(Tag.Type.STRING, 3);
    public static final int DSN_MSG_ORIG_ENVID     = makeMsgTag(Tag.Type.STRING, 4);
    public static final int DSN_MSG_REPORTING_MTA  = makeMsgTag(Tag.Type.STRING, 5);
    public static final int DSN_MSG_DSN_GATEWAY    = makeMsgTag(Tag.Type.STRING, 6);
    public static final int DSN_MSG_RECFROM_MTA    = makeMsgTag(Tag.Type.STRING, 7);
    public static final int DSN_MSG_ARRIVAL_DATE   = makeMsgTag(Tag.Type.DATE, 8);
    public static final int DSN_MSG_EXPLANATION    = makeMsgTag(Tag.Type.STRING, 9);
    public static final int CONTENT_TYPE                = makeMsgTag(Tag.Type.STRING, 10);
    public static final int CONTENT_ID                  = makeMsgTag(Tag.Type.STRING, 11);
    public static final int CONTENT_DISPOSITION         = makeMsgTag(Tag.Type.STRING, 12);
    public static final int MIME_HEADER_NAMES       = makeMvMsgTag(Tag.Type.STRING, 13);
    public static final int MIME_HEADER_VALUES      = makeMvMsgTag(Tag.Type.STRING, 14);


    /*
     *  SMTP address properties
     */
    public static final int SMTP_FRIENDLYNAME       = makeAddrTag(Tag.Type.STRING, 0);
    public static final int DSN_RCPT_STATUS        = makeAddrTag(Tag.Type.STRING, 1);
    public static final int DSN_RCPT_REMOTE_MTA    = makeAddrTag(Tag.Type.STRING, 2);
    public static final int DSN_RCPT_DIAGNOSTIC_CODE=makeAddrTag(Tag.Type.STRING, 3);
    public static final int DSN_RCPT_LAST_ATTEMPT_DATE=makeAddrTag(Tag.Type.DATE, 4);
    public static final int DSN_RCPT_WILL_RETRY_DATE=makeAddrTag(Tag.Type.DATE, 5);


    /*
     * Tag builders for SMTP message and address properties
     */
    public static final int makeMsgTag(int type, int id)
    {
        return makeTag(type, Tag.Domain.Message.Network365.Extended.SMTP, id);
    }
    public static final int makeMvMsgTag(int type, int id)
    {
        return makeMvTag(type, Tag.Domain.Message.Network365.Extended.SMTP, id);
    }

    public static final int makeAddrTag(int type, int id)
    {
        return makeTag(type, Tag.Domain.Address.Network365.Extended.SMTP, id);
    }
    public static final int makeMvAddrTag(int type, int id)
    {
        return makeMvTag(type, Tag.Domain.Address.Network365.Extended.SMTP, id);
    }
}
