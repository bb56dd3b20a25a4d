/*
 * Holds an SMTP address with an optional friendly name, and converts it to and from the generic
 * Address property set and an "SMTP:address:name" text form. A null name means none: toAddress
 * omits the friendly-name property, fromAddress leaves the name null when that property is absent,
 * and toString drops the second colon and name.
 */
package network365.agora.api.extensions.smtp;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import network365.agora.api.Address;
import network365.agora.api.InvalidAddressFormatException;
import network365.agora.api.MessageFactory;
import network365.agora.api.Prop;
import network365.agora.api.PropertyNotFoundException;

public class SMTPAddress {

    public static final String ADDRESS_TYPE = "SMTP";

    protected String address;
    protected String friendlyName;

    public SMTPAddress(String address, String friendlyName)
    {
        this.address = address;
        this.friendlyName = friendlyName;
    }

    public String getAddress()
    {
        return this.address;
    }

    public String getFriendlyName()
    {
        return this.friendlyName;
    }

    public Address toAddress()
    {
        Address addr = MessageFactory.createAddress();
        addr.setString(Prop.ADDRESS_TYPE, ADDRESS_TYPE);
        addr.setString(Prop.ADDRESS, this.address);
        if (friendlyName != null)
            addr.setString(SMTPProp.SMTP_FRIENDLYNAME, this.friendlyName);
        return addr;
    }

    /**
     * compareTo returning 0 is a case-sensitive equality check. A missing type property gives
     * false instead of an exception.
     */
    public static final boolean isAddressType(Address addr)
    {
        try {
            String addressType = addr.getString(Prop.ADDRESS_TYPE);
            if (addressType.compareTo(ADDRESS_TYPE) == 0)
                return true;
        }
        catch (PropertyNotFoundException pnfe) {
        }
        return false;
    }

    public static final boolean isAddressType(String addressType)
    {
        return (addressType.compareTo(ADDRESS_TYPE) == 0);
    }

    /**
     * The friendly name is optional and is checked with containsProperty. A missing address
     * string, like a non-SMTP type, ends in InvalidAddressFormatException.
     */
    public static final SMTPAddress fromAddress(Address addr)
        throws InvalidAddressFormatException
    {
        if (isAddressType(addr)) {
            try {
                String a = addr.getString(Prop.ADDRESS);
                String fn = null;
                if (addr.containsProperty(SMTPProp.SMTP_FRIENDLYNAME)) {
                    fn = addr.getString(SMTPProp.SMTP_FRIENDLYNAME);
                }
                return new SMTPAddress(a, fn);
            }
            catch (PropertyNotFoundException pnfe) {
            }
        }
        throw new InvalidAddressFormatException();
    }

    public String toString()
    {
        if (friendlyName == null) {
            return new StringBuffer()
                .append(ADDRESS_TYPE)
                .append(':')
                .append(this.address)
                .toString();
        }
        else {
            return new StringBuffer()
                .append(ADDRESS_TYPE)
                .append(':')
                .append(this.address)
                .append(':')
                .append(this.friendlyName)
                .toString();
        }
    }

    /**
     * This is a prefix test only; fromString does not call it and checks the first token itself.
     */
    public static final boolean isAddressString(String addrString)
    {
        if (addrString.startsWith(ADDRESS_TYPE_COLON))
            return true;
        else
            return false;
    }

    public static final SMTPAddress fromString(String addrString)
        throws InvalidAddressFormatException
    {
        try {
            // StringTokenizer skips empty tokens. So "SMTP::a@b" gives address "a@b", and
            // "SMTP:a@b:" gives a null name, which means an empty friendly name does not survive
            // toString followed by fromString.
            StringTokenizer st = new StringTokenizer(addrString, ":");
            if (st.nextToken().compareTo(ADDRESS_TYPE) == 0) {
                // countTokens() excludes the type token already consumed
                int numTokens = st.countTokens();
                // A name or address containing a colon adds a token, so "SMTP:a@b:Smith: J" has
                // three and is rejected.
                if (numTokens == 2) {
                    String address = st.nextToken();
                    String fn = st.nextToken();
                    return new SMTPAddress(address, fn);
                }
                else if (numTokens == 1) {
                    String address = st.nextToken();
                    return new SMTPAddress(address, null);
                }
            }
        }
        catch (NoSuchElementException nsee) {
        }
        // An empty string throws NoSuchElementException at the first nextToken and ends here, as
        // does "SMTP:" with no tokens after the type.
        throw new InvalidAddressFormatException();
    }

    private static final String ADDRESS_TYPE_COLON    = "SMTP:";
}
