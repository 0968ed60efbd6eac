package jhl.www.html;

/**
 * An External Tag Container
 */
public final class External extends TagContainer {

	External(String pName, int pId, int pEntity){
		super(pName, pId, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_EXTERNAL, pEntity);
	} // constructor

	boolean needsParent(Tag t, Validator v){
		// Only an applet limits its children: non-text tags other than param are reported
		// and ignored. No parent is ever added.
		if(id == Tag.T_APPLET) { 
			if(((t.entity & Tag.E_TEXT) == 0) && (t.id != Tag.T_PARAM)) {
				v.addError(t.line,t.col,"t2",t.getTagName(),getTagOpeningName());
				t.ignore = true;
			} // if
		} // if
		return false;
	} // needsParent

	boolean canContain(Tag t){
		return (((group & t.group) != 0) && (((t.entity & Tag.E_BODY_CONTENT) != 0) || (t.id == Tag.T_PARAM)));
	} // canContain

	/**
	 * Left empty so that no content checks run.
	 */
	void clean(Validator v) {
	} // clean

} // class
