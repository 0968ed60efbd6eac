package jhl.www.html;

/**
 * A Directory or Menu List Tag Container</br> 
 *	can only contain:- li
 */
public final class DirList extends TagContainer {

	DirList(String pName, int pId){
		super(pName,pId,13,32,65536);
	} // constructor

	boolean inExclusion(Tag t){
		// Tags in entity mask 0x1060 cannot be placed inside this list.
		if((t.entity & 0x1060) != 0)
			return true;
		return super.inExclusion(t);
	} // inExclusion

	boolean needsParent(Tag t, Validator v){
		// Any child other than li is put back inside an implied li, and the parent reports that it
		// needed one.
		if(t.id != 68) { // li
			if(!implied) v.addError(t.line,t.col,"t1","li",t.getTagName());
			v.putBack(t,"li");
			return true;
		} // if
		return false;
	} // needsParent

	boolean canContain(Tag t){
		return (((group & t.group) != 0) && (((t.entity & 0x1ff0) != 0) || (t.id == 68)));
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
