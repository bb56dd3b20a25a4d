/*
 * Loads and caches one process-wide connector connection factory chosen by class name, then opens
 * connections through it. The class comes from the argument, or else from a system property with a
 * built-in default. It is instantiated reflectively, initialized with the given properties, and
 * stored in a static field while the lock is held, so concurrent first calls create only one
 * factory.
 */
package network365.agora.api.connector;

import java.util.Properties;

import network365.agora.api.AuthenticationException;
import network365.agora.api.ConnectionException;

public abstract class ConnectionFactory {
	
	protected final static Object connectionFactoryLock = new Object();

	protected static ConnectionFactory factory = null;

	public static ConnectionFactory getConnectionFactory( String classname, Properties properties ) throws ConnectionException {
		if ( classname == null )
			classname = System.getProperty( "mzone.agora.connectionfactory.classname", "network365.agora.connector.appsdk.rmi.ConnectorConnectionFactory" );

		if ( classname == null ) {
			System.out.println( "No ConnectionFactory classname found" );
			throw new ConnectionException("No ConnectionFactory classname specified");
		}
		
		try {
			synchronized ( connectionFactoryLock ) {
				// A cached factory is returned as it is, so class names and properties passed in
				// later calls have no effect.
				if ( factory != null )
					return factory;
				
				ConnectionFactory created = (ConnectionFactory) (Class.forName( classname ).newInstance());
				created.initialize( properties );
				// The factory is assigned only after initialize succeeds, so a failed initialize
				// leaves nothing cached and the next call retries.
				factory = created;
				
				return factory;
			}
		}
		catch( ClassNotFoundException e ) {
			System.out.println( classname + ": class not found" );
			// Each reflection failure is printed first and then rethrown as a ConnectionException
			// that wraps the original cause.
			throw new ConnectionException("Class not found.", e);
		}
		catch( InstantiationException e ) {
			System.out.println( classname + ": instantiation failed" );
			throw new ConnectionException("Instantiation exception.", e);
		}
		catch( IllegalAccessException e ) {
			System.out.println( classname + ": illegal access" );
			throw new ConnectionException("Illegal access exception", e);
		}
	}

	protected abstract void initialize( Properties properties ) throws ConnectionException;
	
	public abstract Connection openConnection( String domain, String password ) 
		throws AuthenticationException, ConnectionException;
	
	public abstract void shutdown();
}
