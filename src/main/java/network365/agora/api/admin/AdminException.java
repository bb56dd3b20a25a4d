/*
 * The base admin exception, extending AgoraException and built with or without a message text.
 */
package network365.agora.api.admin;

import network365.agora.api.AgoraException;

public class AdminException extends AgoraException {

	public AdminException() {
		super();
	}
	
	public AdminException( String msg ) {
		super( msg );
	}

}
