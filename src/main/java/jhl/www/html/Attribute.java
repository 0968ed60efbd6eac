package jhl.www.html;

import java.util.StringTokenizer;

/**
 * A container for a tag attribute.  The String reflects
 * exactly what was found to optimize recovery from errors
 */
public final class Attribute {
	public final static int T_NULL = 0;
	public final static int T_ID = 1;
	public final static int T_CDATA = 2;
	public final static int T_NUMBER = 3;
	public final static int T_NMTOKEN = 4;
	public final static int T_NAME = 5;

	public final static int T_SELF = 6;   // self referencing form

	String name;     // name of the attribute
	int type;     // what type of attribute was found
	int delim;     // how the value was delimited or zero if none
	String text;     // raw data of attribute
	Object value;     // converted value as implied by type

	Attribute(){} // constructor

	/**
	 * the string representation of the attribute - exactly how it was
	 * parsed.  if the type is CDATA, it has delimiters according to delim
	 */
	public String getAttribute() {
		// A null type or null text yields no attribute at all, not an empty string.
		if (type==Attribute.T_NULL || text==null )
			return null;
		// In the self-referencing form the name stands alone, with no "=value" part.
		if (type==Attribute.T_SELF) 
			return name;
		String retval;
		if (type==Attribute.T_CDATA)
			if (delim != 0) {
				// Two extra characters are reserved for the surrounding delimiters.
				StringBuffer buf = new StringBuffer(text.length() +2);
				buf.append((char) delim);
				buf.append(text);
				buf.append((char) delim);
				retval = name +"=" +buf.toString();
			} else {
				// An undelimited CDATA value gets double quotes; any embedded quote becomes
				// &quot;, so a"b gives name="a&quot;b".
				if (text.indexOf('"') < 0) {
					retval = name + "=\"" + text + "\"";
				} else {
					// The tokenizer returns the quote delimiters as tokens too, so each one can be
					// replaced.
					StringTokenizer st = new StringTokenizer(text,"\"",true);
					StringBuffer buf = new StringBuffer(text.length() + 2);
					while (st.hasMoreTokens()) {
						String curTok = st.nextToken();
						if (curTok.equals("\"")) {
							buf.append("&quot;");
						} else {
							buf.append(curTok);
						}
					}
					retval = name + "=\"" + buf.toString() + "\"";
				}
			}
		else
			retval = name +"=" +text;
		return retval;
	} // getAttribute

	/**
	 * name of the attribute
	 */
	public String getName() {
		return name;
	} // getName

	/**
	 * attribute type
	 * @see Attribute#T_NULL
	 * @see Attribute#T_CDATA
	 * @see Attribute#T_ID
	 * @see Attribute#T_NAME
	 * @see Attribute#T_NMTOKEN
	 * @see Attribute#T_NUMBER
	 */
	public int getType() {
		return type;
	} // getType

	/**
	 * value of the string as it appears in the tag.  if the type is CDATA,
	 * this value is delimited according to delim
	 */
	public String getTextValue() {
		// Unlike getAttribute, this returns "" rather than null when there is no value.
		if (type==Attribute.T_NULL || text==null)
			return "";
		String retval;
		// Only ' and " delimiters are put back; any other delim value returns the text unchanged.
		switch(delim) {
			case (int)'\"': retval = "\"" +text +"\"";
			break;
			case (int)'\'': retval = "'" +text +"'";
			break;
			default: retval = text;
			break;
		} // switch
		return retval;
	} // getTextValue

	/**
	 * converted value, type dependent.
	 * @see Attribute#T_CDATA
	 * @see Attribute#T_ID
	 * @see Attribute#T_NAME
	 * @see Attribute#T_NMTOKEN
	 * @see Attribute#T_NUMBER
	 */
	public Object getValue() {
		return value;
	} // getValue

} // class Attribute
