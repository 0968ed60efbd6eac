package jhl.www.html;

/**
 * An Embed Tag Container
 */
public final class Embed extends TagContainer {

	Embed(){
		super("embed",33,13,512,16376);
	} // constructor

	boolean canContain(Tag t){
		// Accepts any tag in mask 0x3ff8, or id 34, when the groups overlap.
		return (((group & t.group) != 0) && (((t.entity & 0x3ff8) != 0) || (t.id == 34)));
	} // canContain

} // class
