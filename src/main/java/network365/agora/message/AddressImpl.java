/*
 * An Address whose state lives entirely in inherited property-set storage.
 */
package network365.agora.message;

import network365.agora.api.Address;
import network365.agora.props.PropertySetImpl;

public class AddressImpl extends PropertySetImpl implements Address
{
}
