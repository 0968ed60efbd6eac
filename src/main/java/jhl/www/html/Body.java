package jhl.www.html;

/**
 * A Body Tag Container</br>
 * this is the contents of the HTML document
 */
public final class Body extends TagContainer {

	Body(){
		super("body", Tag.T_BODY, Tag.G_HTML | Tag.G_FRAME, Tag.E_HTML_CONTENT, Tag.E_BODY_CONTENT, true);
	} // constructor

	/**
	 * Head, body or frameset may not be nested inside a body.
	 */
	boolean inExclusion(Tag t){
		// head, body or frameset
		if(((t.id == Tag.T_HEAD) || (t.id == Tag.T_BODY) || (t.id == Tag.T_FRAMESET)))
			return true;
		return super.inExclusion(t);
	} // inExclusion

	/**
	 * Left empty on purpose so that the contents of a body are not checked.
	 */
	void clean(Validator v) {
		// the body contents are not checked
	} // clean

} // class
