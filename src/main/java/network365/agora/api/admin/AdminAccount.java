/*
 * Declares the admin view of one account: its password, display name, description, enabled flag
 * and message persistence settings, plus the queues it owns and its pre-routing and post-routing
 * message filter chains. Queue create, open and delete throw the broader AdminException, while the
 * other methods throw only AdminConnectionException.
 */
package network365.agora.api.admin;

import java.util.Iterator;

public interface AdminAccount extends AdminObject {

	void setPassword( String password ) throws AdminConnectionException;
	
	String getDisplayName() throws AdminConnectionException;
	void setDisplayName( String displayName ) throws AdminConnectionException;

	String getDescription() throws AdminConnectionException;
	void setDescription( String description ) throws AdminConnectionException;

	void enable() throws AdminConnectionException;
	
	void disable() throws AdminConnectionException;
	
	boolean isEnabled() throws AdminConnectionException;
	
	void enableMessagePersistence() throws AdminConnectionException;
	
	void disableMessagePersistence() throws AdminConnectionException;

	boolean isMessagePersistenceEnabled() throws AdminConnectionException;

	void setBaseMessagePersistenceLevel( int level ) throws AdminConnectionException;
	
	int getBaseMessagePersistenceLevel() throws AdminConnectionException;
	
	AdminQueue createQueue( String name ) throws AdminException;

	AdminQueue openQueue( String name ) throws AdminException;
	
	void deleteQueue( String name ) throws AdminException;
	
	/**
	 * The Iterator is raw, so callers must cast each element, and this interface does not fix the
	 * element type.
	 */
	Iterator enumerateQueues() throws AdminConnectionException;

	AdminMessageFilterChain openPreRoutingMessageFilterChain() throws AdminConnectionException;
	
	AdminMessageFilterChain openPostRoutingMessageFilterChain() throws AdminConnectionException;
	
	void close() throws AdminConnectionException;
	
}
