/*
 * The top-level admin handle creates, opens, deletes and enumerates accounts by name, and lists
 * installed message filters and address acceptors. Its iterators are raw, so each element must be
 * cast.
 */
package network365.agora.api.admin;

import java.util.Iterator;

public interface AdminConnection {

	AdminAccount createAccount( String name ) throws AdminException;

	AdminAccount openAccount( String name ) throws AdminException;

	void deleteAccount( String name ) throws AdminException;
	
	Iterator enumerateAccounts() throws AdminConnectionException;
	
	Iterator getInstalledMessageFilters() throws AdminConnectionException;
	
	Iterator getInstalledAddressAcceptors() throws AdminConnectionException;
	
	void close() throws AdminConnectionException;
	
}
