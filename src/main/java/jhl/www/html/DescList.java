package jhl.www.html;

/**
 * A Description List Tag Container</br> 
 * can only contain:- dt,dd.
 */
public final class DescList extends TagContainer {

	DescList(){
		super("dl", Tag.T_DL, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_LIST, Tag.E_ORPHAN);
	} // constructor

	/** can contain either a dt or a dd tag */
	boolean needsParent(Tag t, Validator v){
		// Anything other than dt or dd is wrapped: text-level tags go into an implied dt,
		// everything else into an implied dd.
		if((t.id != Tag.T_DD) && (t.id != Tag.T_DT)) {
			if((t.entity & Tag.E_TEXT) != 0){
				// No error is reported when this list was itself implied; the tag is still put
				// back.
				if(!implied) v.addError(t.line,t.col,"t1","dt",t.getTagName());
				v.putBack(t,"dt");
			} else {
				if(!implied) v.addError(t.line,t.col,"t1","dd",t.getTagName());
				v.putBack(t,"dd");
			} // if
			return true;
		} // if
		return false;
	} // needsParent

	boolean canContain(Tag t){
		return (((group & t.group) != 0) && (((t.entity & Tag.E_FLOW) != 0) || (t.id == Tag.T_DT) || (t.id == Tag.T_DD)));
	} // canContain

	void clean(Validator v){
		// A dl with no contents is dropped by marking it ignore.
		if (!hasContents()) {
			if(!implied) v.addError(line,col,"t3","<dl>");
			ignore = true;
		} // if
	} // clean

} // class
