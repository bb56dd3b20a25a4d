/*
 * Declares a queue as an admin object with a name and an editable description. It owns a set of
 * named address acceptors, which it can create with a type, open, delete and enumerate before it
 * is closed.
 */
package network365.agora.api.admin;

import java.util.Iterator;

public interface AdminQueue extends AdminObject {

	String getName() throws AdminConnectionException;
	
	void setDescription( String description ) throws AdminConnectionException;
	
	String getDescription() throws AdminConnectionException;
	
	AdminAddressAcceptor createAcceptor( String name, String type ) throws AdminException;

	AdminAddressAcceptor openAcceptor( String name ) throws AdminException;
	
	void deleteAcceptor( String name ) throws AdminException;
	
	Iterator enumerateAcceptors() throws AdminConnectionException;
	
	void close() throws AdminConnectionException;	

}
