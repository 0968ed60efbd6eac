package jhl.www.html;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * An internationalized error handler that just stores Sorted error messages.</br>
 *  Instances of this class are used by the validator</br>
 * the add method tests for duplicate error messages before adding a new</br>
 * the getErrors() method returns a Vector of error messages or null if
 *  there were no errors (for fast access to the valid case)
 */
public final class HtmlError {

	/**
	 * Messages are kept sorted by compareTo and hold no duplicates; the vector stays null until
	 * the first add.
	 */
	Vector errors;
	private ResourceBundle msgBundle;

	public HtmlError() {
		this(Locale.getDefault());
	} // constructor

	public HtmlError(Locale curLocale) {
		try {
			// If the bundle is missing, msgBundle stays null and every message falls back to
			// "Syntax error".
			msgBundle = ResourceBundle.getBundle("jhl.www.html.HtmlErrorBundle", curLocale);
		} catch (MissingResourceException res) {
			// without a bundle every message is the default text
		}  // try
	} // constructor

	/**
	 * canned test for whether there were errors - fast test of no errors</br>
	 * always false if <i>getErrors()</i> returns null</br>
	 * always true if <i>getErrors()</i> returns a vector
	 */
	public boolean hasErrors(){
		return ((errors != null && errors.size() != 0) ? true : false);
	} // hasErrors
		
	/**
	 * the internationalized message text for the given id
	 */
	public final String getMessage(String id)  {
		String errorMessage;
		try {
			errorMessage = msgBundle==null ? null : msgBundle.getString(id);
			if (errorMessage==null)
				errorMessage = "Syntax error";
		} catch (MissingResourceException res) {
			errorMessage = "Syntax error";
		}  // try
		return errorMessage;
	} // getMessage

	/**
	 * this is a vector containing instances of HtmlErrorMessage.
	 */
	public Vector getErrors(){
		// Hands the list to the caller and resets it, so a second call returns null until new
		// errors arrive.
		if (errors != null && errors.size() != 0) {
			Vector retVal = errors;
			errors = null;
			return retVal;
		}
		return null;
	} // getErrors

	/**
	 * insert the specified HtmlErrorMessage in the proper order
	 */
	final void add(HtmlErrorMessage error) {
		if(errors == null){
			errors = new Vector();
			errors.addElement(error);
			return;
		} // if
		int result;
		int begin = 0;
		// Binary search over the open range (end, last). A match returns at once, and errors that
		// compare equal are dropped.
		int end = -1;
		int last = errors.size();
		while(true){
			int curr = (end+last) >> 1;
			if((result = error.compareTo((HtmlErrorMessage) errors.elementAt(curr))) == 0)
				return;
			if(result < 0) {
				last = curr;
			} else {
				end = curr;
			} // if
			if(end >= last-1)
				break;
		} // while
		// After the loop, end points just before the insert position.
		errors.insertElementAt(error,end+1);
	} // add

} // class
