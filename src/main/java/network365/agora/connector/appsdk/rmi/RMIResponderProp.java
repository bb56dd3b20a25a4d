package network365.agora.connector.appsdk.rmi;

import network365.agora.api.PropertyDefinitions;

/**
 * RMIResponder property to receive the list of unroutable recipients returned
 * by the agora server.
 * 
 */
public final class RMIResponderProp
    extends PropertyDefinitions {

    public static final int makeMvRmiTag (
        int baseTag,
        int offset) {
        return makeMvTag( baseTag, 2097152, offset );
    }

    public static final int UNROUTABLE_RECIPIENTS =
            makeMvRmiTag( 167772160, 14 );

}
