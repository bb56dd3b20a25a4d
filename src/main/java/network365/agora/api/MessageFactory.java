package network365.agora.api;

import java.net.InetAddress;
import java.net.UnknownHostException;

import network365.agora.message.AddressImpl;
import network365.agora.message.MessageImpl;

/**
 * Message ids are the local host's IP in hex, then this class's load time as 16 hex digits, then a
 * 16-digit counter.
 */
public class MessageFactory {
	protected static String prefix;
	protected static long counter;
	protected static Object counterLock;
	protected static final char[] hx =
		{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	static {
		StringBuffer idPrefix = new StringBuffer();

		try {
			// add the local host's IP address in hex form to the prefix
			byte[] ip = InetAddress.getLocalHost().getAddress();

			// An IPv4 host adds 8 hex digits and IPv6 adds 32; if the host can't be resolved, the
			// prefix is the time alone.
			for (int i = 0; i < ip.length; i++) {
				// Masking before the shift avoids sign extension of the byte; byte 0xC0 gives
				// "C0".
				idPrefix.append(hx[(ip[i] & 0xf0) >>> 4]);
				idPrefix.append(hx[ip[i] & 0xf]);
			}
		}
		catch (UnknownHostException e) {
			// continue with no IP address in prefix
		}

		// add current system time in milliseconds into the prefix
		long time = System.currentTimeMillis();
		char[] s = new char[16];
		for (int i = 0; i < 16; i++) {
			// The lowest nibble is written last, so the 16 digits are the zero-padded 64-bit
			// value.
			s[16 - 1 - i] = hx[(int)(time & 0x0F)];
			time >>>= 4;
		}
		idPrefix.append(s);

		prefix = idPrefix.toString();

		// Math.random() is below 1, so the counter starts somewhere from 0 up to Long.MAX_VALUE.
		counter = (long)(Math.random() * Long.MAX_VALUE);
		counterLock = new Object();
	}

	/**
	 * Builds a message id from the prefix followed by the next counter value as 16 hex digits.
	 */
	protected static String getMessageID() {
		long c;
		synchronized (counterLock) {
			// Only the increment is locked; formatting works on the local copy.
			c = counter++;
		}
		StringBuffer idBuff = new StringBuffer();
		idBuff.append(prefix);
		char[] cv = new char[16];
		for (int i = 0; i < 16; i++) {
			cv[16 - 1 - i] = hx[(int)(c & 0x0F)];
			c >>>= 4;
		}
		idBuff.append(cv);
		return idBuff.toString();
	}


	public static Message createMessage() {
		MessageImpl msg= new MessageImpl();
		msg.setString(Prop.MESSAGE_ID, getMessageID());
		return msg;
	}


	public static Address createAddress() {
		return new AddressImpl();
	}
}
