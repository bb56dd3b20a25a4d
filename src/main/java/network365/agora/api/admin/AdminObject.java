/*
 * Provides the attribute access that admin types share: enumerate the attributes, get the metadata
 * for one by name, and read or write its value as an untyped Object.
 */
package network365.agora.api.admin;

import java.util.Iterator;

public interface AdminObject {

	Iterator enumerateAttributes() throws AdminConnectionException;
	
	AdminAttributeInfo getAttributeInfo( String name ) throws AdminConnectionException;

	Object getAttribute( String name ) throws AdminConnectionException;
	
	void setAttribute( String name, Object value ) throws AdminConnectionException;
	
}
