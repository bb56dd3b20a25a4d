/*
 * Declares an address acceptor as an admin object with a read-only name and type, an editable
 * description, and a close call.
 */
package network365.agora.api.admin;

public interface AdminAddressAcceptor extends AdminObject {

	String getName() throws AdminConnectionException;

	void setDescription( String desc ) throws AdminConnectionException;
	
	String getDescription() throws AdminConnectionException;

	String getType() throws AdminConnectionException;
	
	void close() throws AdminConnectionException;
	
}
