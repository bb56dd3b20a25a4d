/*
 * Declares a message filter as an admin object with a read-only name and type, an editable
 * description, and a close call.
 */
package network365.agora.api.admin;

public interface AdminMessageFilter extends AdminObject {

	String getName() throws AdminConnectionException;
	
	String getType() throws AdminConnectionException;

	void setDescription( String desc ) throws AdminConnectionException;

	String getDescription() throws AdminConnectionException;

	void close() throws AdminConnectionException;
}
