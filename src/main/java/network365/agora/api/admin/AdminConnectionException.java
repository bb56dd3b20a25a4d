/*
 * An AdminException subtype, built with or without a message text.
 */
package network365.agora.api.admin;

public class AdminConnectionException extends AdminException {

	public AdminConnectionException() {
		super();
	}
	
	public AdminConnectionException( String msg ) {
		super( msg );
	}

}
