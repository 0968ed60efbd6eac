package jhl.www.html;

/**
 * An Address Tag Container
 */
public final class Address extends TagContainer {

	/**
	 * Parent constructor arguments are the tag name, id, group and two entity masks, in the order
	 * TagContainer expects.
	 */
	Address(){
		super("address", Tag.T_ADDRESS, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_BODY_MISC, Tag.E_TEXT);
	} // constructor

	/**
	 * Accepted only when the groups overlap and the tag is either text or a p.
	 */
	boolean canContain(Tag t){
		return (((group & t.group) != 0) && (
				   ((t.entity & Tag.E_TEXT) != 0) ||
				   (t.id == Tag.T_P)
			));
	} // canContain

} // class
