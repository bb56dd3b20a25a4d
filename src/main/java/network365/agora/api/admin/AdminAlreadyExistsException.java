/*
 * An AdminException subtype, built with or without a message text.
 */
package network365.agora.api.admin;

public class AdminAlreadyExistsException extends AdminException {

	public AdminAlreadyExistsException() {
		super();
	}
	
	public AdminAlreadyExistsException( String msg ) {
		super( msg );
	}

}
