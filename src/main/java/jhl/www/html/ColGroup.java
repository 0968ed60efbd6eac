package jhl.www.html;

/**
 * An Colgroup Tag Container</br>
 * can only contain:- col
 */
public final class ColGroup extends TagContainer {

	ColGroup(){
		super("colgroup", Tag.T_COLGROUP, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_TABLE, Tag.E_ORPHAN, true);
	} // constructor

	boolean canContain(Tag t){
		// Only col is accepted, and only when the groups overlap.
		return (((group & t.group) != 0) && (t.id == Tag.T_COL));
	} // canContain

} // class
