/*
 * STAND-IN for the Agora server's message router, which is not part of this
 * SDK. It logs accounts in, finds queues and routes recipients over the
 * accounts that the stand-in admin service (LocalAdminConnectionFactory) keeps.
 */
package network365.agora.services;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import network365.agora.api.Address;
import network365.agora.api.Prop;
import network365.agora.api.PropertyNotFoundException;
import network365.agora.services.remoteadmin.rmi.LocalAdminConnectionFactory.Account;
import network365.agora.services.remoteadmin.rmi.LocalAdminConnectionFactory.Queue;
import network365.agora.services.remoteadmin.rmi.LocalAdminConnectionFactory.Typed;

import static network365.agora.services.remoteadmin.rmi.LocalAdminConnectionFactory.accounts;

public class Router {

	/**
	 * True if the account exists, is enabled and has this password.
	 */
	public static boolean login( String account, String password ) {
		Account a = (Account) accounts.get( account );
		return a != null && Boolean.TRUE.equals( a.attributes.get( "Enabled" ) )
			&& a.attributes.get( "Password" ).equals( password );
	}

	/**
	 * The waiting messages of a queue of an account, or null if there is no such queue.
	 */
	public static LinkedList getQueue( String account, String queue ) {
		Account a = (Account) accounts.get( account );
		Queue q = a == null ? null : (Queue) a.queues.get( queue );
		return q == null ? null : q.messages;
	}

	/**
	 * The waiting messages of every queue, in any account, having an acceptor
	 * of the recipient's address type.
	 */
	public static List route( Address recipient ) {
		List routes = new ArrayList();
		String type;
		try {
			type = recipient.getString( Prop.ADDRESS_TYPE );
		}
		catch ( PropertyNotFoundException e ) {
			return routes;
		}

		for ( Iterator a = new ArrayList( accounts.values() ).iterator(); a.hasNext(); ) {
			for ( Iterator q = new ArrayList( ( (Account) a.next() ).queues.values() ).iterator(); q.hasNext(); ) {
				Queue queue = (Queue) q.next();
				for ( Iterator t = new ArrayList( queue.acceptors.values() ).iterator(); t.hasNext(); ) {
					if ( type.equals( ( (Typed) t.next() ).attributes.get( "Type" ) ) ) {
						routes.add( queue.messages );
						break;
					}
				}
			}
		}
		return routes;
	}
}
