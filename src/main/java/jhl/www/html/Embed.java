package jhl.www.html;

/**
 * An Embed Tag Container
 */
public final class Embed extends TagContainer {

	Embed(){
		super("embed", Tag.T_EMBED, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_SPECIAL, Tag.E_BODY_CONTENT);
	} // constructor

	boolean canContain(Tag t){
		// Accepts any body content tag, or noembed, when the groups overlap.
		return (((group & t.group) != 0) && (((t.entity & Tag.E_BODY_CONTENT) != 0) || (t.id == Tag.T_NOEMBED)));
	} // canContain

} // class
