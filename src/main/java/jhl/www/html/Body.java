package jhl.www.html;

/**
 * A Body Tag Container</br>
 * this is the contents of the HTML document
 */
public final class Body extends TagContainer {

	Body(){
		super("body",9,9,1,16376,true);
	} // constructor

	/**
	 * Head, body or frameset may not be nested inside a body.
	 */
	boolean inExclusion(Tag t){
		// head, body or frameset
		if(((t.id == 8) || (t.id == 9) || (t.id == 1029)))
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
