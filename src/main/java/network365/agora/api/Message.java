package network365.agora.api;

import java.util.List;

/**
 * The <code>Message</code> class represents a Network365 message.
 * The Message contains a number of properties. Some of these
 * properties define the message's metadata such as its identifier
 * and its destination addresses.
 * Other properties supply the message's content.
 *
 */
public interface Message extends PropertySet {

	/**
	 * These getters return void and take a List argument, unlike the PropertySet getters.
	 */
	void getFromList(List fromList);
	void setFromList(List fromList);
	void getToList(List toList);
	void setToList(List toList);

}
