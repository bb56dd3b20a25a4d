package network365.agora.api;

/**
 *
 * The Address class represents the target of a <code>Message</code>.
 * Each <code>Address</code> refers to a single target system.
 *
 */
public interface Address extends PropertySet {

}
