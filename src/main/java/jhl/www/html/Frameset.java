/*
 * A frameset container holding frame content that may sit inside html but rejects html and head
 * tags.
 */
package jhl.www.html;

/**
 * A Frameset Tag Container
 */
public final class Frameset extends TagContainer {

	Frameset(){
		super("frameset", Tag.T_FRAMESET, Tag.G_HTML | Tag.G_FRAME, Tag.E_FRAME_CONTENT | Tag.E_HTML_CONTENT, Tag.E_FRAME_CONTENT, true);
	} // constructor

	boolean inExclusion(Tag t){
		// html or head
		if((t.id == Tag.T_HTML) || (t.id == Tag.T_HEAD))
			return true;
		return super.inExclusion(t);
	} // inExclusion

	/**
	 * An empty frameset is reported unless implied, but it is dropped only when onStackId on the
	 * parent of the validator's top container finds this frameset's id.
	 */
	void clean(Validator v){
		boolean emptyFrameset = (!hasContents());
		TagContainer tc = v.tos().parent;
		if(tc == null) {
			if (emptyFrameset && !implied) v.addError(line,col,"t3","<frameset>");
		} else if (!tc.onStackId(id)) {
			if (emptyFrameset && !implied) v.addError(line,col,"t3","<frameset>");
		} else if (emptyFrameset) {
			if (!implied) v.addError(line,col,"t3","<frameset>");
			ignore = true;
		} // if
	} // clean

} // class
