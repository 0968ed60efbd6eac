package jhl.www.html;

/**
 * A Form Tag Container</br>
 * no forms are allowed inside forms
 */
public final class Form extends TagContainer {

	Form(){
		super("form",38,13,4096,16376);
	} // constructor

	boolean inExclusion(Tag t){
		// Blocks nesting a form inside another form.
		if(t.id == 38) // nested form
			return true;
		return super.inExclusion(t);
	} // inExclusion

} // class
