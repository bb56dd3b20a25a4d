/*
 * STAND-IN for the Agora server's admin service, which is not part of this SDK.
 * It keeps the server's accounts, queues, address acceptors and message filter
 * chains in memory; the stand-in Router reads the same objects. There is no
 * admin sign-in: openAdminConnection takes any domain and password.
 */
package network365.agora.services.remoteadmin.rmi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import network365.agora.api.admin.AdminAccount;
import network365.agora.api.admin.AdminAddressAcceptor;
import network365.agora.api.admin.AdminAlreadyExistsException;
import network365.agora.api.admin.AdminAttributeInfo;
import network365.agora.api.admin.AdminConnection;
import network365.agora.api.admin.AdminConnectionException;
import network365.agora.api.admin.AdminConnectionFactory;
import network365.agora.api.admin.AdminException;
import network365.agora.api.admin.AdminMessageFilter;
import network365.agora.api.admin.AdminMessageFilterChain;
import network365.agora.api.admin.AdminNotFoundException;
import network365.agora.api.admin.AdminObject;
import network365.agora.api.admin.AdminQueue;
import network365.agora.api.extensions.connector.ConnectorAddress;
import network365.agora.api.extensions.sms.SMSAddress;
import network365.agora.api.extensions.smtp.SMTPAddress;

public class LocalAdminConnectionFactory extends AdminConnectionFactory {

	/**
	 * The server's accounts by name.
	 */
	public static final Hashtable accounts = new Hashtable();

	protected void initialize( Properties properties ) {
	}

	public AdminConnection openAdminConnection( String domain, String password ) {
		return new Connection();
	}

	public void shutdown() {
		factory = null;
	}

	static Object add( Hashtable map, String name, Object object ) throws AdminAlreadyExistsException {
		synchronized ( map ) {
			if ( map.containsKey( name ) )
				throw new AdminAlreadyExistsException( name );
			map.put( name, object );
			return object;
		}
	}

	static Object open( Hashtable map, String name ) throws AdminNotFoundException {
		Object object = map.get( name );
		if ( object == null )
			throw new AdminNotFoundException( name );
		return object;
	}

	static void delete( Hashtable map, String name ) throws AdminNotFoundException {
		if ( map.remove( name ) == null )
			throw new AdminNotFoundException( name );
	}

	static Iterator names( Hashtable map ) {
		return new ArrayList( map.keySet() ).iterator();
	}

	static class Connection implements AdminConnection {

		public AdminAccount createAccount( String name ) throws AdminException {
			return (AdminAccount) add( accounts, name, new Account( name ) );
		}

		public AdminAccount openAccount( String name ) throws AdminException {
			return (AdminAccount) open( accounts, name );
		}

		public void deleteAccount( String name ) throws AdminException {
			delete( accounts, name );
		}

		public Iterator enumerateAccounts() {
			return names( accounts );
		}

		public Iterator getInstalledMessageFilters() {
			return new ArrayList().iterator();
		}

		public Iterator getInstalledAddressAcceptors() {
			return Arrays.asList( new String[] { SMSAddress.ADDRESS_TYPE, SMTPAddress.ADDRESS_TYPE, ConnectorAddress.ADDRESS_TYPE } ).iterator();
		}

		public void close() {
		}
	}

	/**
	 * An admin object: its settings are the entries of one attribute map.
	 * "Password" can only be set, "Name" and "Type" only read.
	 */
	public static class Entry implements AdminObject {

		public final Hashtable attributes = new Hashtable();

		Entry( String name ) {
			attributes.put( "Name", name );
			attributes.put( "Description", "" );
		}

		public Iterator enumerateAttributes() {
			return names( attributes );
		}

		public AdminAttributeInfo getAttributeInfo( final String name ) throws AdminConnectionException {
			final Object value = attributes.get( name );
			if ( value == null )
				throw new AdminConnectionException( "Unknown attribute " + name );

			return new AdminAttributeInfo() {
				public String getAttributeDescription() {
					return name;
				}

				public String getAttributeType() {
					return value.getClass().getName();
				}

				public boolean isReadable() {
					return !name.equals( "Password" );
				}

				public boolean isWritable() {
					return !name.equals( "Name" ) && !name.equals( "Type" );
				}
			};
		}

		public Object getAttribute( String name ) throws AdminConnectionException {
			if ( !getAttributeInfo( name ).isReadable() )
				throw new AdminConnectionException( name + " cannot be read" );
			return attributes.get( name );
		}

		public void setAttribute( String name, Object value ) throws AdminConnectionException {
			if ( !getAttributeInfo( name ).isWritable() || !attributes.get( name ).getClass().isInstance( value ) )
				throw new AdminConnectionException( name + " cannot be set to " + value );
			attributes.put( name, value );
		}

		public String getName() throws AdminConnectionException {
			return (String) getAttribute( "Name" );
		}

		public String getType() throws AdminConnectionException {
			return (String) getAttribute( "Type" );
		}

		public String getDescription() throws AdminConnectionException {
			return (String) getAttribute( "Description" );
		}

		public void setDescription( String description ) throws AdminConnectionException {
			setAttribute( "Description", description );
		}

		public void close() {
		}
	}

	public static class Account extends Entry implements AdminAccount {

		public final Hashtable queues = new Hashtable();

		AdminMessageFilterChain preRouting = new Chain( "PreRouting" );
		AdminMessageFilterChain postRouting = new Chain( "PostRouting" );

		Account( String name ) {
			super( name );
			attributes.put( "Password", "" );
			attributes.put( "DisplayName", name );
			attributes.put( "Enabled", Boolean.TRUE );
			attributes.put( "MessagePersistenceEnabled", Boolean.FALSE );
			attributes.put( "BaseMessagePersistenceLevel", new Integer( 0 ) );
		}

		public void setPassword( String password ) throws AdminConnectionException {
			setAttribute( "Password", password );
		}

		public String getDisplayName() throws AdminConnectionException {
			return (String) getAttribute( "DisplayName" );
		}

		public void setDisplayName( String displayName ) throws AdminConnectionException {
			setAttribute( "DisplayName", displayName );
		}

		public void enable() throws AdminConnectionException {
			setAttribute( "Enabled", Boolean.TRUE );
		}

		public void disable() throws AdminConnectionException {
			setAttribute( "Enabled", Boolean.FALSE );
		}

		public boolean isEnabled() throws AdminConnectionException {
			return ( (Boolean) getAttribute( "Enabled" ) ).booleanValue();
		}

		public void enableMessagePersistence() throws AdminConnectionException {
			setAttribute( "MessagePersistenceEnabled", Boolean.TRUE );
		}

		public void disableMessagePersistence() throws AdminConnectionException {
			setAttribute( "MessagePersistenceEnabled", Boolean.FALSE );
		}

		public boolean isMessagePersistenceEnabled() throws AdminConnectionException {
			return ( (Boolean) getAttribute( "MessagePersistenceEnabled" ) ).booleanValue();
		}

		public void setBaseMessagePersistenceLevel( int level ) throws AdminConnectionException {
			setAttribute( "BaseMessagePersistenceLevel", new Integer( level ) );
		}

		public int getBaseMessagePersistenceLevel() throws AdminConnectionException {
			return ( (Integer) getAttribute( "BaseMessagePersistenceLevel" ) ).intValue();
		}

		public AdminQueue createQueue( String name ) throws AdminException {
			return (AdminQueue) add( queues, name, new Queue( name ) );
		}

		public AdminQueue openQueue( String name ) throws AdminException {
			return (AdminQueue) open( queues, name );
		}

		public void deleteQueue( String name ) throws AdminException {
			delete( queues, name );
		}

		public Iterator enumerateQueues() {
			return names( queues );
		}

		public AdminMessageFilterChain openPreRoutingMessageFilterChain() {
			return preRouting;
		}

		public AdminMessageFilterChain openPostRoutingMessageFilterChain() {
			return postRouting;
		}
	}

	public static class Queue extends Entry implements AdminQueue {

		public final Hashtable acceptors = new Hashtable();

		/**
		 * The messages waiting in the queue, oldest first.
		 */
		public final LinkedList messages = new LinkedList();

		Queue( String name ) {
			super( name );
		}

		public AdminAddressAcceptor createAcceptor( String name, String type ) throws AdminException {
			return (AdminAddressAcceptor) add( acceptors, name, new Typed( name, type ) );
		}

		public AdminAddressAcceptor openAcceptor( String name ) throws AdminException {
			return (AdminAddressAcceptor) open( acceptors, name );
		}

		public void deleteAcceptor( String name ) throws AdminException {
			delete( acceptors, name );
		}

		public Iterator enumerateAcceptors() {
			return names( acceptors );
		}
	}

	/**
	 * An address acceptor or a message filter: a name and a type.
	 */
	public static class Typed extends Entry implements AdminAddressAcceptor, AdminMessageFilter {

		Typed( String name, String type ) {
			super( name );
			attributes.put( "Type", type );
		}
	}

	static class Chain extends Entry implements AdminMessageFilterChain {

		final Hashtable filters = new Hashtable();

		Chain( String name ) {
			super( name );
			attributes.put( "Ordering", new String[0] );
		}

		public AdminMessageFilter createRoutingMessageFilter( String name, String type ) throws AdminException {
			synchronized ( filters ) {
				add( filters, name, new Typed( name, type ) );
				ArrayList ordering = new ArrayList( Arrays.asList( getOrdering() ) );
				ordering.add( name );
				setOrdering( (String[]) ordering.toArray( new String[0] ) );
				return (AdminMessageFilter) filters.get( name );
			}
		}

		public AdminMessageFilter openRoutingMessageFilter( String name ) throws AdminException {
			return (AdminMessageFilter) open( filters, name );
		}

		public void deleteRoutingMessageFilter( String name ) throws AdminException {
			synchronized ( filters ) {
				delete( filters, name );
				ArrayList ordering = new ArrayList( Arrays.asList( getOrdering() ) );
				ordering.remove( name );
				setOrdering( (String[]) ordering.toArray( new String[0] ) );
			}
		}

		public Iterator enumerateRoutingMessageFilters() throws AdminConnectionException {
			return Arrays.asList( getOrdering() ).iterator();
		}

		public String[] getOrdering() throws AdminConnectionException {
			return ( (String[]) getAttribute( "Ordering" ) ).clone();
		}

		public void setOrdering( String[] names ) throws AdminConnectionException {
			setAttribute( "Ordering", names.clone() );
		}
	}
}
