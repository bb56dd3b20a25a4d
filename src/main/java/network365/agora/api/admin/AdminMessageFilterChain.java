/*
 * Manages the named routing message filters of one chain: it creates them with a type, opens,
 * deletes and enumerates them, and reads or replaces their order as an array of filter names.
 */
package network365.agora.api.admin;

import java.util.Iterator;

public interface AdminMessageFilterChain extends AdminObject {

	AdminMessageFilter createRoutingMessageFilter( String name, String type ) throws AdminException;

	AdminMessageFilter openRoutingMessageFilter( String name ) throws AdminException;
	
	void deleteRoutingMessageFilter( String name ) throws AdminException;
	
	Iterator enumerateRoutingMessageFilters() throws AdminConnectionException;
	
	String[] getOrdering() throws AdminConnectionException;
	void setOrdering( String[] names ) throws AdminConnectionException;
	
	void close() throws AdminConnectionException;

}
