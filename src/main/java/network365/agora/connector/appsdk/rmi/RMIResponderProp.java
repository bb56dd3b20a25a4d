package network365.agora.connector.appsdk.rmi;

import network365.agora.api.PropertyDefinitions;
import network365.agora.api.Tag;

/**
 * RMIResponder property to receive the list of unroutable recipients returned
 * by the agora server.
 * 
 */
public final class RMIResponderProp
    extends PropertyDefinitions {

    public static final int makeMvRmiTag (
        int type,
        int id) {
        return makeMvTag( type, Tag.Domain.SERVER, id );
    }

    /**
     * Tag under which the send reply lists unroutable recipients; the server must encode with this
     * same tag.
     */
    public static final int UNROUTABLE_RECIPIENTS =
            makeMvRmiTag( Tag.Type.PROPERTY_SET, 14 );

}
