package jhl.www.html;

/**
 * A Form Tag Container</br>
 * no forms are allowed inside forms
 */
public final class Form extends TagContainer {

	Form(){
		super("form", Tag.T_FORM, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_BLOCK_MISC, Tag.E_BODY_CONTENT);
	} // constructor

	boolean inExclusion(Tag t){
		// Blocks nesting a form inside another form.
		if(t.id == Tag.T_FORM) // nested form
			return true;
		return super.inExclusion(t);
	} // inExclusion

} // class
