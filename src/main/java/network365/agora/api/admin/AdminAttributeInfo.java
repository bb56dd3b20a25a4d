/*
 * Describes one attribute: its description, its type as a string, and whether it can be read or
 * written.
 */
package network365.agora.api.admin;

public interface AdminAttributeInfo {

	String getAttributeDescription();
	String getAttributeType();
	
	boolean isReadable();
	boolean isWritable();
	
}
