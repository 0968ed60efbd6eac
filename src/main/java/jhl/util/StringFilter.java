package jhl.util;

/**
 *
 * StringFilter is a versatile class used to filter strings matching certain
 * criterias. These include begins, ends and contains, and these criteria may
 * be mixed together, i.e. begins-and-ends (BEGINS|ENDS) gives CONTAINS.
 *
 */
public final class StringFilter {

	// matches nothing
	public static final int NONE = 0;

	// exactly matches the search string
	public static final int STRAIGHT = 1;

	// accepts all strings starting with chosen search string
	public static final int BEGINS = 2;

	// accepts all strings ending with chosen search string
	public static final int ENDS = 4;

	// accepts all strings containing the search string
	public static final int CONTAINS = 6;

	/**
	 * Holds NONE, STRAIGHT, or a combination of BEGINS and ENDS; CONTAINS equals BEGINS|ENDS.
	 */
	int mode;
	String comp;
	public StringFilter(String comp) {
		// Null or empty input leaves mode at NONE and comp at null, and such a filter matches
		// nothing.
		if (comp == null || comp.length() <= 0) return;
		mode = NONE;
		this.comp = comp;
		int len = comp.length();
		// first check if word begins with a '*'
		if (len > 1 && this.comp.charAt(0) == '*') {
			mode = ENDS;
			this.comp = this.comp.substring(1);
			len -= 1;
		}
		// then check if word ends with a '*'
		if (len > 1 && this.comp.charAt(len - 1) == '*') {
			// OR-ing with a previous ENDS gives CONTAINS, so "*ab*" becomes a contains test for
			// "ab".
			mode |= BEGINS;
			this.comp = this.comp.substring(0, --len);
		}
		// if no '*' was found at the beginning or end then fall back
		// to default STRAIGHT mode
		if (mode == NONE) mode = STRAIGHT;
		// check if something is wrong (i.e. no comp string)
		if (len <= 0) mode = NONE;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Values other than the four named modes are ignored.
	 */
	public synchronized void setMode(int mode) {
		switch (mode) {
			case STRAIGHT:
			case BEGINS:
			case ENDS:
			case CONTAINS:
				this.mode = mode;
		}
	}

	public String getComp() {
		return comp;
	}

	public synchronized void setComp(String comp) {
		if (comp != null && comp.length() > 0) this.comp = comp;
	}

	public synchronized boolean isValid(String elem) {
		switch (mode) {
			case STRAIGHT :
				// elem must not be null.
				return elem.equals(comp);
			case BEGINS :
				return elem.startsWith(comp);
			case ENDS :
				return elem.endsWith(comp);
			case CONTAINS :
				if (elem.indexOf(comp) < 0) return false;
				return true;
			default :
				return false;
		}
	}

	public synchronized String filter(String elem) {
		switch (mode) {
			case BEGINS :
				// Gives the part after the prefix, e.g. comp "ab" and elem "abcd" give "cd".
				return elem.substring(comp.length());
			case ENDS :
				// Gives the part before the suffix; elem should match the filter or the substring
				// bounds can be wrong.
				return elem.substring(0, elem.length() - comp.length());
			case CONTAINS :
				return comp;
			default :
				return "";
		}
	}
}
