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
		super("address", 17, 13, 8192, 3984);
	} // constructor

	/**
	 * Accepted only when the groups overlap and the tag is either in entity mask 0xf90 or has id
	 * 24.
	 */
	boolean canContain(Tag t){
		return (((group & t.group) != 0) && (
				   ((t.entity & 0xf90) != 0) ||
				   (t.id == 24)
			));
	} // canContain

} // class
