package jhl.www.html;

/**
 * A Directory or Menu List Tag Container</br> 
 *	can only contain:- li
 */
public final class DirList extends TagContainer {

	DirList(String pName, int pId){
		super(pName, pId, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_LIST, Tag.E_ORPHAN);
	} // constructor

	boolean inExclusion(Tag t){
		// Block tags cannot be placed inside this list.
		if((t.entity & Tag.E_BLOCK) != 0)
			return true;
		return super.inExclusion(t);
	} // inExclusion

	boolean needsParent(Tag t, Validator v){
		// Any child other than li is put back inside an implied li, and the parent reports that it
		// needed one.
		if(t.id != Tag.T_LI) {
			if(!implied) v.addError(t.line,t.col,"t1","li",t.getTagName());
			v.putBack(t,"li");
			return true;
		} // if
		return false;
	} // needsParent

	boolean canContain(Tag t){
		return (((group & t.group) != 0) && (((t.entity & Tag.E_FLOW) != 0) || (t.id == Tag.T_LI)));
	} // canContain

	void clean(Validator v){
		if (!hasContents()) {
			// The error message uses the opening or the closing tag name, depending on which form
			// this is.
			if(!implied) v.addError(line,col,"t3",(opening ? getTagOpeningName() : getTagClosingName()));
			ignore = true;
		} // if
	} // clean

} // class
