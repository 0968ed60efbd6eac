package jhl.www.html;

import jhl.util.NameHashtable;

/**
 * A Document Tag Container</br> 
 * this is the entire contents of the HTML document
 */
public class Document extends TagContainer {

	public boolean plainText;			/** true if there is a <plaintext> tag */
	public Tag doctype;					/** the (valid) doctype found at the very beginning of the document */
	public String docTitle = null;			/** text of the tags inside the head container title */
	public Tag title;
	public Tag base;						/** the base href for relative references in the document */
	public Tag body;						/** the body of the document */
	public Tag frameset;					/** the frameset of the document */
	public char[] text;					/** the raw input stream */
	public TagList comments = new TagList(); /** a list of the comments found in the document */
	public TagList styles = new TagList();   /** a list of the styles found in the document head */
	public TagList scripts = new TagList();  /** a list of the scripts found in the document head */
	public TagList anchors = new TagList();  /** a list of the anchors (hrefs) found in the document */
	public TagList applets = new TagList();  /** a list of the applets found in the document */
	public TagList images = new TagList();   /** a list of the images found in the document */
	public TagList forms = new TagList();    /** a list of the forms found in the document */
	public TagList maps = new TagList();     /** a list of the maps found in the document */
	public TagList externals = new TagList();/** a list of the external tags found in the document */
	public NameHashtable hrefUrls = new NameHashtable(101);	/** a hash table of the href absolute urls */
	public NameHashtable imageUrls = new NameHashtable(21);	/** a hash table of the image absolute urls */
	public NameHashtable dataUrls = new NameHashtable(21);	/** a hash table of the data absolute urls */

	public Document(){
		// The "SGML" root has no real group or entity masks; both are given as -1.
		super("SGML", Tag.T_DOCUMENT, -1, -1);
	} // constructor

	/** returns the document name */
	public final String getTagOpeningName() {
		return name;
	} // getTagOpeningName

	/** returns the document name */
	public final String getTagClosingName() {
		return name;
	} // getTagClosingName

	/**
	 * reports a missing doctype
	 */
	final void clean(Validator v){
		// Only the doctype is checked here; the root contents are not.
		if(doctype == null)
			v.addError(1,1,"t15");
	} // clean

	/**
	 * SGML declarations are stored in the comment list.
	 */
	final void addSgml(Tag t){
		comments.add(t);
	} // addSgml

} // class
