/*
 * Converts a connector address between three forms: a raw string, a generic Address that carries
 * type and address properties, and the text form CONNECTOR:<address>. The static checks test
 * whether an Address or a string has the connector type before the from methods parse it. A failed
 * check becomes an InvalidAddressFormatException.
 */
package network365.agora.api.extensions.connector;

import network365.agora.api.Address;
import network365.agora.api.InvalidAddressFormatException;
import network365.agora.api.MessageFactory;
import network365.agora.api.Prop;
import network365.agora.api.PropertyNotFoundException;

public class ConnectorAddress {
	
	public static final String ADDRESS_TYPE = "CONNECTOR";

	protected String connectorAddress;
	protected String accountId;
	protected String queueName;

	public ConnectorAddress( String addr ) {
		connectorAddress = addr;
	}

	public String getAccountId() {
		return accountId;
	}
	
	public String getQueueName() {
		return queueName;
	}

	public Address toAddress() {
		Address address = MessageFactory.createAddress();
		
		// These two properties are exactly the ones that isAddressType and fromAddress read back.
		address.setString( Prop.ADDRESS_TYPE, ADDRESS_TYPE );
		address.setString( Prop.ADDRESS, connectorAddress );
		
		return address;
	}

	public static final boolean isAddressType( Address address ) {
		try {
			// A missing type property is caught and treated as not a connector address. compareTo
			// returns zero only for an exact, case-sensitive match.
			if ( address.getString( Prop.ADDRESS_TYPE ).compareTo( ADDRESS_TYPE ) == 0 )
				return true;
		} catch( PropertyNotFoundException e ) { }
		
		return false;
	}

	public static final boolean isAddressType( String type ) {
		return type.compareTo( ADDRESS_TYPE ) == 0;
	}
	
	public static final ConnectorAddress fromAddress( Address address ) throws InvalidAddressFormatException {
		if ( isAddressType( address ) == true ) {
			try {
				String addr = address.getString( Prop.ADDRESS );

				return new ConnectorAddress( addr );
			} catch( PropertyNotFoundException e ) { }
		}
		
		// Reached when the type does not match or when the address property is missing.
		throw new InvalidAddressFormatException();
	}


	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		// Produces the same text form that fromString accepts, so the two round-trip.
		buf.append( ADDRESS_TYPE ).append( ':' );
		buf.append( connectorAddress );

		return buf.toString();
	}
	
	public static final boolean isAddressString( String addr ) {
		if ( addr.startsWith(ADDRESS_TYPE+":") == true )
			return true;
		return false;
	}

	public static final ConnectorAddress fromString( String addr ) throws InvalidAddressFormatException {
		if ( isAddressString(addr) == true ) {
			// indexOf finds the first colon, which is the one right after the prefix, so any later
			// colons stay in the address: CONNECTOR:a:b yields a:b.
			int i = addr.indexOf( ':' );
			
			return new ConnectorAddress( addr.substring(i+1) );
		}
		
		throw new InvalidAddressFormatException();
	}

}
