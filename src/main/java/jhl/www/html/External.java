package jhl.www.html;

/**
 * An External Tag Container
 */
public final class External extends TagContainer {

	External(String pName, int pId, int pEntity){
		super(pName,pId,13,256,pEntity);
	} // constructor

	boolean needsParent(Tag t, Validator v){
		// Only id 43 limits its children: tags outside mask 0xf90 other than id 75 are reported
		// and ignored. No parent is ever added.
		if(id == 43) { 
			if(((t.entity & 0xf90) == 0) && (t.id != 75)) {
				v.addError(t.line,t.col,"t2",t.getTagName(),getTagOpeningName());
				t.ignore = true;
			} // if
		} // if
		return false;
	} // needsParent

	boolean canContain(Tag t){
		return (((group & t.group) != 0) && (((t.entity & 0x3ff8) != 0) || (t.id == 75)));
	} // canContain

	/**
	 * Left empty so that no content checks run.
	 */
	void clean(Validator v) {
	} // clean

} // class
