/*
 * An AdminException subtype, built with or without a message text.
 */
package network365.agora.api.admin;

public class AdminNotFoundException extends AdminException {

	public AdminNotFoundException() {
		super();
	}
	
	public AdminNotFoundException( String msg ) {
		super( msg );
	}

}
