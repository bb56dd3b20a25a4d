package network365.agora.api;

/**
 * Utility class for commonly used Address operations.
 */
public class AddressUtils {

	/**
	 * Updates an Address' DeliveryStatus field. The original value is overwritten.
	 *
	 * @param addr the address to be updated.
	 * @param deliveryStatus the new delivery status value.
	 */
	public static final void updateDeliveryStatus(Address addr, int deliveryStatus) {
		// Replaces any earlier status; the values are in Prop.DeliveryStatus.
		addr.setInt(Prop.DELIVERY_STATUS, deliveryStatus);
	}

	/**
	 * Creates a follow on address that refers to the supplied original address.
	 * The delivery status request flag of the original address, if present, is
	 * copied to the follow on address.
	 *
	 * @param originalAddress the address to substitute
	 * @return the new follow on address
	 */
	public static Address createFollowOnAddress(Address originalAddress) {
		Address fonAddr = MessageFactory.createAddress();
		fonAddr.setBoolean(Prop.FOLLOW_ON_ADDRESS, true);
		fonAddr.setPropertySet(Prop.ORIGINAL_ADDRESS, originalAddress);

		// Where the original message hasn't asked for delivery report, the interface
		// won't be interested in a report for the follow on address
		try {
			// Copied only when present; if the original lacks the flag, the follow on address gets
			// no flag at all, not false.
			boolean original = originalAddress.getBoolean(Prop.DELIVERY_STATUS_REQUESTED);
			fonAddr.setBoolean(Prop.DELIVERY_STATUS_REQUESTED, original);
		}
		catch (PropertyNotFoundException e) {
		}
		return fonAddr;
	}

	/**
	 * Returns the original address from a follow on address. If the supplied
	 * address does not contain an original address, null is returned.
	 *
	 * @param followOnAddr the address to get the original address from.
	 * @return the associated original address, or null.
	 */
	public static Address getOriginalAddress(Address followOnAddr)
	{
		// Obtain the property
		try {
			// The nested set is requested as the follow on address's own class and cast to
			// Address; a missing property returns null.
			return (Address) followOnAddr.getPropertySet(Prop.ORIGINAL_ADDRESS, followOnAddr.getClass());
		}
		catch (PropertyNotFoundException e) {
		}
		return null;
	}


	/**
	 * Returns the ultimate original address. For a repeated chain of relaying,
	 * the original address might be a follow on address itself, so keep chasing
	 * until we find one that isn't.
	 *
	 * @param addr the address to start from
	 * @return the first address in the chain without an original address
	 */
	public static final Address getRootOriginalAddress(Address addr) {
		try {
			// The loop ends only at an address without ORIGINAL_ADDRESS; an address that has none
			// is returned unchanged.
			while (addr.containsProperty(Prop.ORIGINAL_ADDRESS)) {
				addr = (Address) addr.getPropertySet(Prop.ORIGINAL_ADDRESS, addr.getClass());
			}
		}
		catch (PropertyNotFoundException e) {
		}
		// If a lookup throws anyway, the last address reached is returned.
		return addr;
	}



}
