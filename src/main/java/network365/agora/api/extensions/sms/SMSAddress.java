/*
 * Holds an SMS address string with its TON and NPI codes, and converts it to and from the generic
 * Address property set and a colon-separated text form. Name tables are built once at class load.
 * They let constructors accept TON and NPI names and let the getters turn codes back into names.
 * toAddress writes the type, address, TON and NPI properties that fromAddress reads back. toString
 * writes the form that fromString parses, so both pairs round-trip for address strings without a
 * colon.
 */
package network365.agora.api.extensions.sms;

import java.util.Hashtable;
import java.util.Iterator;

import network365.agora.api.Address;
import network365.agora.api.InvalidAddressFormatException;
import network365.agora.api.MessageFactory;
import network365.agora.api.Prop;
import network365.agora.api.PropertyNotFoundException;

public class SMSAddress {

    /**
     * Field initialisers and static blocks run in source order, so this map exists before the
     * block below fills it.
     */
    private static Hashtable tonDecodeMap = new Hashtable();
    private static Hashtable npiDecodeMap;
    private static Hashtable tonEncodeMap;
    private static Hashtable npiEncodeMap;

    static {
        tonDecodeMap.put("abbreviated",         new Integer(TON.ABBREVIATED));
        tonDecodeMap.put("alphanumeric",        new Integer(TON.ALPHANUMERIC));
        tonDecodeMap.put("default",             new Integer(TON.DEFAULT_VALUE));
        tonDecodeMap.put("international",       new Integer(TON.INTERNATIONAL));
        tonDecodeMap.put("national",            new Integer(TON.NATIONAL));
        tonDecodeMap.put("network-specific",    new Integer(TON.NETWORK_SPECIFIC));
        tonDecodeMap.put("reserved",            new Integer(TON.RESERVED));
        tonDecodeMap.put("subscriber",          new Integer(TON.SUBSCRIBER));
        tonDecodeMap.put("unknown",             new Integer(TON.UNKNOWN));

        npiDecodeMap = new Hashtable();
        npiDecodeMap.put("default",             new Integer(NPI.DEFAULT_VALUE));
        npiDecodeMap.put("ermes",               new Integer(NPI.ERMES));
        npiDecodeMap.put("esme-specific-1",     new Integer(NPI.ESME_SPECIFIC_1));
        npiDecodeMap.put("esme-specific-2",     new Integer(NPI.ESME_SPECIFIC_2));
        npiDecodeMap.put("isdn",                new Integer(NPI.ISDN));
        npiDecodeMap.put("national",            new Integer(NPI.NATIONAL));
        npiDecodeMap.put("private",             new Integer(NPI.PRIVATE));
        npiDecodeMap.put("reserved",            new Integer(NPI.RESERVED));
        npiDecodeMap.put("telex",               new Integer(NPI.TELEX));
        npiDecodeMap.put("unknown",             new Integer(NPI.UNKNOWN));
        npiDecodeMap.put("x121",                new Integer(NPI.X121));

        // The reverse maps skip "default" because its value 1 equals INTERNATIONAL for TON and
        // ISDN for NPI. If it were kept, the name for code 1 would depend on Hashtable iteration
        // order.
        tonEncodeMap = new Hashtable();
        for(Iterator iter = tonDecodeMap.keySet().iterator(); iter.hasNext(); ) {
            String name = (String)iter.next();
            if (!name.equals("default"))
                tonEncodeMap.put((tonDecodeMap.get(name)), name);
        }

        npiEncodeMap = new Hashtable();
        for(Iterator iter = npiDecodeMap.keySet().iterator(); iter.hasNext(); ) {
            String name = (String)iter.next();
            if (!name.equals("default"))
                npiEncodeMap.put((npiDecodeMap.get(name)), name);
        }
    }

    public interface TON {
        /**
         * This is not a separate code. It equals INTERNATIONAL, so a default TON reads back as
         * "international".
         */
        int DEFAULT_VALUE = 1;

        int UNKNOWN = 0;
        int INTERNATIONAL = 1;
        int NATIONAL = 2;
        int NETWORK_SPECIFIC = 3;
        int SUBSCRIBER = 4;
        int ALPHANUMERIC = 5;
        int ABBREVIATED = 6;
        int RESERVED = 7;
    }

    public interface NPI {
        /**
         * This equals ISDN, so a default NPI reads back as "isdn".
         */
        int DEFAULT_VALUE = 1;

    	int UNKNOWN     =  0;
    	int ISDN        =  1;
        int X121        =  3;
        int TELEX       =  4;
        int ESME_SPECIFIC_1= 5;
        int ESME_SPECIFIC_2= 6;
        int NATIONAL    =  8;
        int PRIVATE     =  9;
        int ERMES       = 10;
        int RESERVED    = 15;
    }

    public static final String ADDRESS_TYPE = "SMS";

    protected String address;
    protected int ton;
    protected int npi;

    public SMSAddress(String address)
    {
        this.address = address;
        this.ton = TON.DEFAULT_VALUE;
        this.npi = NPI.DEFAULT_VALUE;
    }

    public SMSAddress(String address, int ton)
    {
        this.address = address;
        this.ton = ton;
        this.npi = NPI.DEFAULT_VALUE;
    }

    public SMSAddress(String address, String ton)
    {
        this.address = address;
        this.ton = decTon(ton);
        this.npi = NPI.DEFAULT_VALUE;
    }

    public SMSAddress(String address, int ton, int npi)
    {
        this.address = address;
        this.ton = ton;
        this.npi = npi;
    }

    public SMSAddress(String address, String ton, String npi)
    {
        this.address = address;
        this.ton = decTon(ton);
        this.npi = decNpi(npi);
    }

    public String getAddress()
    {
        return this.address;
    }

    public int getTON()
    {
        return this.ton;
    }

    /**
     * Returns null for a code with no name in the table, such as 9; codes 0 to 7 all have names.
     */
    public String getTONAsString()
    {
        return (String)tonEncodeMap.get(new Integer(ton));
    }

    public int getNPI()
    {
        return this.npi;
    }

    /**
     * Returns null for codes missing from the table, for example 2 or 11.
     */
    public String getNPIAsString()
    {
        return (String)npiEncodeMap.get(new Integer(npi));
    }

    /**
     * Writes the four properties fromAddress reads. TON and NPI are always written, even when they
     * hold the default.
     */
    public Address toAddress()
    {
        Address addr = MessageFactory.createAddress();
        addr.setString(Prop.ADDRESS_TYPE, ADDRESS_TYPE);
        addr.setString(Prop.ADDRESS, this.address);
        addr.setInt(SMSProp.SMS_TON, ton);
        addr.setInt(SMSProp.SMS_NPI, npi);
        return addr;
    }

    /**
     * Returns false instead of throwing when the address has no type property. The comparison is
     * case-sensitive.
     */
    public static final boolean isAddressType(Address addr)
    {
        try {
            String addressType = addr.getString(Prop.ADDRESS_TYPE);
            if (addressType.equals(ADDRESS_TYPE))
                return true;
        }
        catch (PropertyNotFoundException pnfe) {
        }
        return false;
    }

    public static final boolean isAddressType(String addressType)
    {
        return addressType.equals(ADDRESS_TYPE);
    }

    /**
     * Only the address string is required. A missing TON falls back to TON.DEFAULT_VALUE and a
     * missing NPI to NPI.ISDN, both 1. A missing address string, like a non-SMS type, ends in
     * InvalidAddressFormatException.
     */
    public static final SMSAddress fromAddress(Address addr)
        throws InvalidAddressFormatException
    {
        if (isAddressType(addr)) {
            try {
                String a = addr.getString(Prop.ADDRESS);
                int ton, npi;
                try {
                    ton = addr.getInt(SMSProp.SMS_TON);
                } catch (PropertyNotFoundException pnfe) {
                    ton = TON.DEFAULT_VALUE;
                }
                try {
                    npi = addr.getInt(SMSProp.SMS_NPI);
                } catch (PropertyNotFoundException pnfe) {
                    npi = NPI.ISDN;
                }
                return new SMSAddress(a, ton, npi);
            }
            catch (PropertyNotFoundException pnfe) {
            }
        }
        throw new InvalidAddressFormatException();
    }

    /**
     * The short form is used only when both codes are 1, so "SMS:123" and "SMS:123:1:1" parse to
     * the same address. Otherwise the codes are written in decimal, e.g. "SMS:123:2:8".
     */
    public String toString()
    {
        if (this.ton == TON.DEFAULT_VALUE && this.npi == NPI.DEFAULT_VALUE) {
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
                .append(this.ton)
                .append(':')
                .append(this.npi)
                .toString();
        }
    }

    public static final boolean isAddressString(String addrString)
    {
        // This is a case-sensitive prefix test; a null string throws NullPointerException.
        if (addrString.startsWith(ADDRESS_TYPE_COLON))
            return true;
        else
            return false;
    }

    public static final SMSAddress fromString(String addrString)
        throws InvalidAddressFormatException
    {
        // Trace for "SMS:+4477:2:8": i is 4 and j is 9, so the address is "+4477"; k is 11, so TON
        // is "2" and NPI is "8". The first colon after the prefix ends the address. With no
        // further colon, the rest is the address and default codes are used.
        if (isAddressString(addrString)) {
            int i = ADDRESS_TYPE_COLON.length();
            int j, k;

            j = addrString.indexOf(':', i);
            if (j == -1)
                return new SMSAddress(addrString.substring(i));
            else {
                k = addrString.indexOf(':', j + 1);
                // A TON without an NPI, as in "SMS:123:2", leaves k at -1 and is rejected. An NPI
                // part holding another colon, such as "2:3", fails to decode and is rejected too.
                if (k != -1) {
                    try {
                        String address = addrString.substring(i, j);
                        // Integer.decode also accepts hex such as "0x2" and reads a leading 0 as
                        // octal, so "010" gives 8.
                        int ton = Integer.decode(addrString.substring(j + 1, k)).intValue();
                        int npi = Integer.decode(addrString.substring(k + 1)).intValue();
                        return new SMSAddress(address, ton, npi);
                    }
                    catch (NumberFormatException nfe) {
                    }
                }
            }
        }
        throw new InvalidAddressFormatException();
    }

    /**
     * Lookup is case-insensitive, so "National" gives 2. An unknown name throws
     * IllegalArgumentException, and a null name throws NullPointerException from toLowerCase.
     */
    private int decTon(String tonString)
    {
        Integer tonInt = (Integer)tonDecodeMap.get(tonString.toLowerCase());

        if (tonInt != null)
            return tonInt.intValue();
        else {
            throw new IllegalArgumentException(
                new StringBuffer(64)
                    .append("Invalid TON string [")
                    .append(tonString)
                    .append("] in address")
                    .toString());
        }
    }

    /**
     * Same lookup as decTon but against the NPI table, so "X121" gives 3.
     */
    private int decNpi(String npiString)
    {
        Integer npiInt = (Integer)npiDecodeMap.get(npiString.toLowerCase());

        if (npiInt != null)
            return npiInt.intValue();
        else {
            throw new IllegalArgumentException(
                new StringBuffer(64)
                    .append("Invalid NPI string [")
                    .append(npiString)
                    .append("] in address")
                    .toString());
        }
    }

    /**
     * A static final String constant is inlined where it is used, so its position at the end does
     * not matter.
     */
    private static final String ADDRESS_TYPE_COLON    = "SMS:";
}
