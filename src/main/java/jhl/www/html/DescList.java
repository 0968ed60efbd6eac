package jhl.www.html;

/**
 * A Description List Tag Container</br> 
 * can only contain:- dt,dd.
 */
public final class DescList extends TagContainer {

	DescList(){
		super("dl",29,13,32,65536);
	} // constructor

	/** can contain either a dt or a dd tag */
	boolean needsParent(Tag t, Validator v){
		// Anything other than dt or dd is wrapped: mask 0xf90 tags go into an implied dt,
		// everything else into an implied dd.
		if((t.id != 70) && (t.id != 69)) {
			if((t.entity & 0xf90) != 0){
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
		return (((group & t.group) != 0) && (((t.entity & 0x1ff0) != 0) || (t.id == 69) || (t.id == 70)));
	} // canContain

	void clean(Validator v){
		// A dl with no contents is dropped by marking it ignore.
		if (!hasContents()) {
			if(!implied) v.addError(line,col,"t3","<dl>");
			ignore = true;
		} // if
	} // clean

} // class
