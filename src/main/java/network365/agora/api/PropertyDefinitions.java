/*
 * Exposes Tag's tag builders so that subclasses such as Prop can call makeTag and makeMvTag
 * unqualified.
 */
package network365.agora.api;

public class PropertyDefinitions {

	public static final int makeTag(int type, int domain, int id) {
		return Tag.makeTag(type, domain, id);
	}

	public static final int makeMvTag(int type, int domain, int id) {
		return Tag.makeMvTag(type, domain, id);
	}
}
