package jhl.www.html;

/**
 * An Colgroup Tag Container</br>
 * can only contain:- col
 */
public final class ColGroup extends TagContainer {

	ColGroup(){
		super("colgroup",1026,13,16384,65536,true);
	} // constructor

	boolean canContain(Tag t){
		// Only col, id 1027, is accepted, and only when the groups overlap.
		return (((group & t.group) != 0) && (t.id == 1027));
	} // canContain

} // class
