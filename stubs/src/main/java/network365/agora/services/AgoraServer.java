/*
 * STAND-IN for the Agora server's start of its services, which is not part of
 * this SDK. It sets up one account and queue through the admin API, starts an
 * RMIResponder on the given registry port and runs until stopped.
 */
package network365.agora.services;

import network365.agora.api.admin.AdminAccount;
import network365.agora.api.admin.AdminConnectionFactory;
import network365.agora.api.admin.AdminQueue;
import network365.agora.connector.appsdk.rmi.RMIResponder;

public class AgoraServer {

	public static void main( String[] args ) throws Exception {
		if ( args.length < 5 ) {
			System.err.println( "usage: AgoraServer registryPort account password queue addressType..." );
			System.exit( 1 );
		}

		AdminAccount account = AdminConnectionFactory.getAdminConnectionFactory( null, null )
			.openAdminConnection( null, null ).createAccount( args[1] );
		account.setPassword( args[2] );
		AdminQueue queue = account.createQueue( args[3] );
		for ( int i = 4; i < args.length; i++ )
			queue.createAcceptor( args[i], args[i] );

		final RMIResponder responder = new RMIResponder();
		responder.setRegistryPort( new Integer( args[0] ) );
		responder.setDescription( "Agora server stand-in" );
		responder.start();
		System.out.println( responder.getServiceStateString() + " on registry port " + responder.getRegistryPort() );

		Runtime.getRuntime().addShutdownHook( new Thread() {
			public void run() {
				responder.stop();
			}
		} );
	}
}
