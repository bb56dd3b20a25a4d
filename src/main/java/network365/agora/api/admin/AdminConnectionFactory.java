/*
 * Loads and caches one process-wide admin connection factory chosen by class name, then opens
 * admin connections through it. The class comes from the argument, or else from a system property
 * with a built-in default. It is instantiated reflectively, initialized with the properties, and
 * stored in the shared static field while the lock is held.
 */
package network365.agora.api.admin;

import java.util.Properties;

public abstract class AdminConnectionFactory {
	
	protected final static Object connectionFactoryLock = new Object();

	protected static AdminConnectionFactory factory = null;

	public static AdminConnectionFactory getAdminConnectionFactory( String classname, Properties properties ) throws AdminConnectionException {
		if ( classname == null )
			classname = System.getProperty( "mzone.agora.adminconnectionfactory.classname", "network365.agora.services.remoteadmin.rmi.LocalAdminConnectionFactory" );

		if ( classname == null ) {
			System.out.println( "No AdminConnectionFactory classname found" );
			throw new AdminConnectionException();
		}
		
		try {
			synchronized ( connectionFactoryLock ) {
				// Once a factory is cached, later calls return it and ignore both the class name
				// and the properties passed in.
				if ( factory != null )
					return factory;
				
				AdminConnectionFactory created = (AdminConnectionFactory) (Class.forName( classname ).newInstance());
				created.initialize( properties );
				// The factory is cached only after initialize returns, so a failing initialize
				// leaves nothing cached and the next call tries again.
				factory = created;
				
				return factory;
			}
		}
		catch( ClassNotFoundException e ) {
			System.out.println( classname + ": class not found" );
		}
		catch( InstantiationException e ) {
			System.out.println( classname + ": instantiation failed" );
		}
		catch( IllegalAccessException e ) {
			System.out.println( classname + ": illegal access" );
		}
		// Each reflection failure is printed first and then reported as an
		// AdminConnectionException with no message.
		throw new AdminConnectionException();
	}

	protected abstract void initialize( Properties properties ) throws AdminConnectionException;
	
	public abstract AdminConnection openAdminConnection( String domain, String password ) throws AdminConnectionException;
	
	public abstract void shutdown();
}
