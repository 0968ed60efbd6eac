package jhl.www.html;

import java.util.Hashtable;

/**
 * Structure for maintaining ampersand sequence character entries.  Each entry
 * is registered by its text in the given table and by its value in the given array.
 */
final class AmpChar {
	String text;   //entity text
	char value;   //value
	/**
	 * Each entry is registered twice: by its text in the table and by its value in the array. The
	 * array must be longer than ch or the store throws.
	 */
	AmpChar(String string,int ch,Hashtable ht,AmpChar[] shorts) {
		text = string;
		value = (char) ch;
		ht.put(text,this);
		// A later entry with the same value replaces the earlier one in the array, while both stay
		// in the table.
		shorts[ch] = this;
	} // constructor
} // class
