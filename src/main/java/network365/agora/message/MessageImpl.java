/*
 * Keeps a message's sender and recipient addresses as property-set arrays under the FROM and TO
 * keys of the inherited storage. Each getter appends the stored addresses to the caller's list and
 * leaves the list untouched when the key is absent. Each setter turns the caller's list into an
 * array and stores it under the matching key.
 */
package network365.agora.message;

import java.util.List;

import network365.agora.api.Address;
import network365.agora.api.Message;
import network365.agora.api.Prop;
import network365.agora.api.PropertyNotFoundException;
import network365.agora.props.PropertySetImpl;

public class MessageImpl extends PropertySetImpl implements Message
{
    public void getFromList(List list)
    {
        try
        {
            // A missing FROM key throws before the loop runs, so nothing is appended.
            Address[] addrs=(Address[])getPropertySetArray(Prop.FROM,AddressImpl.class);
            for(int i=0;i<addrs.length;i++)
            {
                list.add(addrs[i]);
            }
        }
        catch(PropertyNotFoundException e)
        {
            // no sender addresses set; leave the list unchanged
        }

    }

    public void setFromList(List list)
    {
        // Every element must be an Address, or toArray throws ArrayStoreException; an empty list
        // yields a zero-length array.
        Address[] addrs=(Address[])list.toArray(new Address[0]);
        setPropertySetArray(Prop.FROM,addrs);
    }

    public void getToList(List list)
    {
        try
        {
            Address[] addrs=(Address[])getPropertySetArray(Prop.TO,AddressImpl.class);
            for(int i=0;i<addrs.length;i++)
            {
                list.add(addrs[i]);
            }
        }
        catch(PropertyNotFoundException e)
        {
            // no recipient addresses set; leave the list unchanged
        }
    }

    public void setToList(List list)
    {
        Address[] addrs=(Address[])list.toArray(new Address[0]);
        setPropertySetArray(Prop.TO,addrs);
    }

}
