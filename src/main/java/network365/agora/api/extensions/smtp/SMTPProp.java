package network365.agora.api.extensions.smtp;

import network365.agora.api.PropertyDefinitions;

/******************************************************************************
 * SMTPProp defines the SMTP message and address property tags.
 *
 ******************************************************************************/
public final class SMTPProp extends PropertyDefinitions {

    /*
     *  SMTP message properties
     */
    public static final int CC                      = makeMvMsgTag(167772160, 0);
    public static final int BCC                     = makeMvMsgTag(167772160, 1);
    public static final int DSN_FULL_MESSAGE        = makeMsgTag(0, 2);
    public static final int DSN_ENVELOPE_ID       = makeMsgTag(134217728, 3);
    public static final int DSN_MSG_ORIG_ENVID     = makeMsgTag(134217728, 4);
    public static final int DSN_MSG_REPORTING_MTA  = makeMsgTag(134217728, 5);
    public static final int DSN_MSG_DSN_GATEWAY    = makeMsgTag(134217728, 6);
    public static final int DSN_MSG_RECFROM_MTA    = makeMsgTag(134217728, 7);
    public static final int DSN_MSG_ARRIVAL_DATE   = makeMsgTag(184549376, 8);
    public static final int DSN_MSG_EXPLANATION    = makeMsgTag(134217728, 9);
    public static final int CONTENT_TYPE                = makeMsgTag(134217728, 10);
    public static final int CONTENT_ID                  = makeMsgTag(134217728, 11);
    public static final int CONTENT_DISPOSITION         = makeMsgTag(134217728, 12);
    public static final int MIME_HEADER_NAMES       = makeMvMsgTag(134217728, 13);
    public static final int MIME_HEADER_VALUES      = makeMvMsgTag(134217728, 14);


    /*
     *  SMTP address properties
     */
    public static final int SMTP_FRIENDLYNAME       = makeAddrTag(134217728, 0);
    public static final int DSN_RCPT_STATUS        = makeAddrTag(134217728, 1);
    public static final int DSN_RCPT_REMOTE_MTA    = makeAddrTag(134217728, 2);
    public static final int DSN_RCPT_DIAGNOSTIC_CODE=makeAddrTag(134217728, 3);
    public static final int DSN_RCPT_LAST_ATTEMPT_DATE=makeAddrTag(184549376, 4);
    public static final int DSN_RCPT_WILL_RETRY_DATE=makeAddrTag(184549376, 5);


    /*
     * Tag builders for SMTP message and address properties
     */
    public static final int makeMsgTag(int requiredModifier, int id)
    {
        return makeTag(requiredModifier, 4352, id);
    }
    public static final int makeMvMsgTag(int requiredModifier, int id)
    {
        return makeMvTag(requiredModifier, 4352, id);
    }

    public static final int makeAddrTag(int requiredModifier, int id)
    {
        return makeTag(requiredModifier, 1052928, id);
    }
    public static final int makeMvAddrTag(int requiredModifier, int id)
    {
        return makeMvTag(requiredModifier, 1052928, id);
    }
}
