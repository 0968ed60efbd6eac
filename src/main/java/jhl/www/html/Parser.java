package jhl.www.html;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

/**
 * The HTML parser class.  Parser can handle either a local HTML file or a
 * URL.  The resulting parsed document is stored in a Document and error
 * messages are collected by an HtmlError list.  Observers are notified
 * of the tags as they are added to the document.
 *@see Document
 *@see HtmlException
 *@see HtmlError
 */
public final class Parser extends Observable implements Validator {
/*-------------------------------------------------------------------------*\
				  Instance Variables
\*-------------------------------------------------------------------------*/

  char[] text;	// array of HTML text
  int textSize;	// size of the text array
  int textIndex;// #chars in text

  Document wrapper;
  HtmlError err; // The error handler reference

  private AttributeFilter filter = new AttributeFilter(this);

  TagContainer stack;  // The top of stack
  private int correctorIndex; // Stack index
  private int correctorSize; // The stack vector size
  private Tag[] corrector; // The tag corrector stack

  // State indicators.  All initialized to false during init().
  private boolean hasHtml;
  private boolean hasHead;
  private boolean hasBody;
  private boolean hasFrameset;
  private boolean hasDeprecated; // deprecated tag or attribute
  private boolean hasExtensions;
  private boolean hasUnknown;    // unknown tags encountered

  private int pushedHtml;
  private int pushedHead;
  private int pushedBody;
  private int pushedPre;
  private int pushedNoframes;
  private int pushedMap;
  private int pushedTable;
  private int pushedColgroup;
  private int pushedDl;
  private int pushedForm;
  private int pushedSelect;
  private int pushedTr;
  private int pushedEmbed;
  private int pushedFrameset;
  private int pushedHeading;
  private int pushedList;
  private int pushedExternal;

  private InputStreamReader in;  // The HTML input stream
  private OutputStreamWriter out; // Optional copy of the input

  private char[] chars; // The character array
  private int charsSize; // Number of chars held in the array
  private int charBlockSize; // No. of chars to read in
  private int readIndex; // The next char to read
  private int writeIndex; // The highest memory index
  private long charsRead; // # of characters read from input

  // Retaining flags
  private boolean superRetaining; // super-retained
  private boolean retaining; // Retaining flag

  // Return indices for retain() and release()

  private int retainedReadIndex; // Retained read index
  private int line;
  private int col;
  private int retainedLine;
  private int retainedCol;
  private int retainedIndex;

  // Entity tables

  private static Hashtable htAmpChar;
  private static AmpChar[] entity;

  // Lexer helper variables

  private boolean wasWhite;
  private boolean textSinceLastBreak;
  private Text lastTextTag;
  private Tag lastTag;
  boolean plainText;

  private static Hashtable htTags; // Table of known tags

  static {
    lexInit();
    tagInit();
  }

/*-------------------------------------------------------------------------*\
				  Public Methods
\*-------------------------------------------------------------------------*/

/**
 * Parse an HTML text file without collecting errors.
 * @param file The file to parse
 * @param document The document to fill in
 * @exception HtmlException Thrown iff the file does not exist, isn't
 *            file or can't be read.
 */
public synchronized void parse(File file, Document document)
    throws HtmlException {
    parse(file, document, null);
}

/**
 * Parse an HTML text file.  The file is assumed to contain HTML text or
 * no text, and it is converted within an HTML document structure.
 * Fatal errors from file I/O or parser problems are returned as an
 * exception.  Other errors are returned and handled by the HtmlError
 * argument, which may be <tt>null</tt>.
 * @param file The file to parse
 * @param wrapper The document to fill in
 * @param err HtmlError list of tag errors encountered to be filled in
 *        as the parser processes
 * @exception HtmlException Thrown iff the file does not exist, isn't
 *            file or can't be read.
 */
public synchronized void parse(File file,
			       Document wrapper,
			       HtmlError err) throws HtmlException {
  this.err = err;
  this.wrapper = wrapper;
  init();
  if (!file.exists()) throw new HtmlException("p1");
  if (!file.isFile()) throw new HtmlException("p2");
  if (!file.canRead()) throw new HtmlException("p3");
  if (file.length() <=0) throw new HtmlException("p4");
  try {
    if (err != null) err.getErrors();
    connect(new FileInputStream(file));
    try {
      parseText();
    } finally {
      disconnect();
    }
    term();
  } catch (FileNotFoundException e) {
    throw new HtmlException("p5");
  } catch (IOException e) {
    throw new HtmlException("p6");
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Parse the URL without collecting errors.
 * @param url The URL object to process
 * @param document The document to fill in
 * @exception HtmlException Thrown when the URL can't be parsed
 */
public synchronized void parse(java.net.URL url, Document document)
    throws HtmlException {
    parse(url, document, null);
}

/*-------------------------------------------------------------------------*/
/**
 * Parse the URL.  If successful, the contents of the URL are parsed
 * and stored as a document for later reference.  Fatal problems are
 * returned as an error.  Other errors are handled by the HtmlError list,
 * which may be null.
 * @param url The URL object to process
 * @param wrapper The document to fill in
 * @param err The HtmlError handler for errors, warnings and messages
 * @exception HtmlException Thrown when the URL can't be parsed
 */
public synchronized void parse(java.net.URL url,
			       Document wrapper,
			       HtmlError err) throws HtmlException {
  this.wrapper = wrapper;
  this.err = err;
  init();
  try {
    if (err != null) err.getErrors();
    connect(url.openStream());
    try {
      parseText();
    } finally {
      disconnect();
    }
    term();
  } catch (IOException e) {
    throw new HtmlException("p6");
  }
}

/**
 * Get the processed document.
 */
public Document getDocument() {
  return wrapper;
}

/*-------------------------------------------------------------------------*\
				Private Methods
\*-------------------------------------------------------------------------*/

/**
 * Initialize the parser.
 */
private void init() {
  if (wrapper == null) wrapper = new Document();
  stack = wrapper;
  correctorSize = 10;
  correctorIndex=0;
  corrector = new Tag[correctorSize];
  hasFrameset = false;
  hasBody = false;
  hasHead = false;
  hasHtml = false;
  hasUnknown = false;
  hasExtensions = false;
  hasDeprecated = false;
  pushedBody = 0;
  pushedHead = 0;
  pushedHtml = 0;
  pushedNoframes = 0;
  pushedFrameset = 0;
  pushedExternal = 0;
  pushedList = 0;
  pushedHeading = 0;
  pushedEmbed = 0;
  pushedTr = 0;
  pushedSelect = 0;
  pushedForm = 0;
  pushedDl = 0;
  pushedColgroup = 0;
  pushedTable = 0;
  pushedMap = 0;
  pushedPre = 0;
  wasWhite = false;
  textSinceLastBreak = false;
  lastTag = null;
  lastTextTag = null;
  plainText = false;
}

/**
 * Terminate the parser.
 */
private void term() {
  corrector = null;
}

/**
 * The primary parsing method.  Get successive HTML tags and build the
 * document tree.
 * @exception HtmlException Fatal error from input stream
 */
private void parseText() throws HtmlException {
  Tag lex;

  // superRetaining keeps every character read from the start, so checkStackTag can rewind to
  // position 0 and reparse the whole input as plain text.
  superRetaining = true; // allow initialization to start at any point
  while (true) {
    lex = getTag();
    if (lex == null) {

      // We are at EOF, so make sure everything is properly closed.
      // Closing may put tags back, so keep reading.

      if (stack != wrapper) {
	forceCloseStackTag(null);
	continue;
      }
      if (wrapper.doctype == null) addError(1, 1, "t15");
      wrapper.text = text;
      wrapper.plainText = plainText;

      // Finalize warning messages.

      if (hasDeprecated) addError(1, 1, "t9");
      if (hasExtensions) addError(1, 1, "t10");
      if (hasUnknown) addError(1, 1, "t11");
      tellObservers(wrapper);
      return;
    }
    // Unknown tags were already flagged in getTag() and are dropped here.
    if (lex.id == Tag.T_UNKNOWN) continue;

    if (!lex.opening) {
      // An end tag that doesn't match anything open is reported and dropped by validCloseTag.
      if (validCloseTag(lex)) stack.close(lex, this);
    }
    // A tag excluded by the current container forces that container closed first; the tag is
    // saved and tried again against the parent before it is checked.
    else if (stack.inExclusion(lex)) forceCloseStackTag(lex);
    else if (checkStackTag(lex)) stack.add(lex, this);
  }
}

/**
 * Force a close of the current stack tag.
 * @param lex The tag to be closed or <tt>null</tt> when at EOF.
 */
private void forceCloseStackTag(Tag lex) {
  // The implied end tag is built as implied, so its own checks know it was not in the input.
  Tag b = construct(stack.name, false, true);

  if (lex == null) {
    // Only required containers that were written in the input are reported; implied ones are
    // closed silently.
    if (stack.required && !stack.implied) addError(line, col, "t14",
						   stack.getTagClosingName());
    b.line = line;
    b.col = col;
  }
  else {
    if (stack.required && !stack.implied) addError(lex.line, lex.col,
						   "t13",
						   stack.getTagClosingName(),
						   lex.getTagName());
    b.line = lex.line;
    b.col = lex.col;
  }
  // At EOF lex is null, so a null is pushed, and getTag() returns it again, which keeps the EOF
  // loop in parseText going.
  addCorrector(lex); // Allow the stack to process the token again
  stack.close(b, this);
}

/**
 * Check to see if the close tag is a match for a tag on the stack.
 * @param tag The closing tag to check (an opening tag is never passed)
 * @return True iff the tag matches and may safely be closed.
 */
private boolean validCloseTag(Tag tag) throws HtmlException {
  Tag stackTag;

  // The common case: the end tag closes the container at the top of stack.
  if (stack.id == tag.id) return true;  // Only one matches...

  // End tags of tags with no end markup (empty elements) are dropped.
  if (!tag.hasEndMarkup()) { // Ignore orphan end tags
    addError(tag.line, tag.col, "p4", tag.getTagClosingName());
    return false;
  }
  // Any open heading may be closed by any heading end tag.
  if (tag.entity == Tag.E_HEADING) {
    if (pushedHeading > 0) {
      stackTag = stack.onStackEntity(Tag.E_HEADING); // Get the matching heading
      // A mismatched heading end tag is renamed to the open heading so the close succeeds; e.g.
      // </h3> closing an open <h2> becomes </h2>.
      if (stackTag.id != tag.id) { // Mismatched heading tag
	addError(tag.line, tag.col, "t4",
		 tag.getTagClosingName(),
		 stackTag.getTagName());
						// Substitute for closing tag
	tag.id = stackTag.id;
	tag.name = stackTag.name;
      }
    }
    else {
      addError(tag.line, tag.col, "p5", tag.getTagOpeningName());
      return false;
    }
  }
  else if (!stack.onStackId(tag.id)) {
    addError(tag.line, tag.col, "p5", tag.getTagOpeningName());
    return false;
  }
  return true;
}

/**
 * Check the tag to see if error conditions exist or something else
 * should be pushed onto the tag stack.
 * @param lex The tag to process
 * @return True iff the tag is a legal opening tag that may be added
 *         to the tree.
 * @exception HtmlException Some problem occurred with visitors
 */
private boolean checkStackTag(Tag lex) throws HtmlException {
  if (lex.id == Tag.T_TEXT) {
    // Inside a body or noframes text is always kept.
    if (pushedBody > 0 || pushedNoframes > 0) return true;

						// Verify that text is worth
						// _PARSING_.
      int len = ((Text)lex).textEnd - ((Text)lex).textStart;

      // Text of no length, or one collapsed space, is dropped before any body exists, so a blank
      // between head tags never opens a body.
      if (len == 0 || (len == 1 && text[((Text)lex).textStart] == ' ')) {
	  return false;
      }

      // Text before any <html> or <head>: restart from the beginning
      // and treat the whole input as plain text.

      if (superRetaining && pushedHtml <= 0 && !hasHtml) {
	  if (pushedHead <= 0 && !hasHead) {

	      // We're at the top.

	      addError(1, 1, "p11");
	      // Rewinds the lexer to the first character; this only works because superRetaining held
	      // every char read so far.
	      textIndex = 0;
	      readIndex = 0;
	      correctorIndex = 0;
	      line = 1;
	      col = 1;
	      // writeIndex is set to everything held, so the next reads replay the stored input before
	      // any new block is read.
	      writeIndex = charsSize;
	      superRetaining = false;
	      plainText = true;

	      // Make everything plain text following this point.

	      lex = construct("text/plain", true, true);
	      lex.line = 1;
	      lex.col = 1;
	      // The plain-text container is pushed back behind an implied body, so a body opens and
	      // then the whole input is read as literal text.
	      putBack(lex, "body", true);
	      return false;
	  }
      }

      // Valid text was found (other than white space).  Put it
      // into a body.

      superRetaining = false;
      // The text is saved and an implied body is put before it, so the body opens and the same
      // text is processed again inside it.
      putBack(lex, "body", true);
      return false;
  }
  else if (lex.id == Tag.T_SGML_DECL) { // doctype
    // Only the first doctype is kept; a second is reported and dropped.
    if (wrapper.doctype != null) addError(lex.line, lex.col, "p2");
    else {
      wrapper.doctype = lex;

      // A doctype after <html> is reported.

      if (pushedHtml > 0 || hasHtml) addError(lex.line, lex.col, "p3");
    }
    return false;
  }
  else if (lex.id == Tag.T_SGML_COM) { // comment
    // Comments are kept apart from the tree in document order and are never pushed.
    wrapper.comments.add(lex); // Add it to the document!
    setChanged();
    notifyObservers(lex);
    return false;
  }
  else if (lex.id == Tag.T_HTML) {
    return checkHtmlTag(lex);
  }
  else if (lex.id == Tag.T_HEAD) {
    return checkHeadTag(lex);
  }
  else if (lex.id == Tag.T_BODY) {
    return checkBodyTag(lex);
  }
  else if (lex.id == Tag.T_FRAMESET) {
    return checkFramesetTag(lex);
  }

  // Check for some other orphaned HTML that isn't part of the
  // head or body.

  if (!checkOrphans(lex)) return false;

  // Body content goes into the body, or into noframes within a frameset.

  if ((lex.group & ~Tag.G_HTML) == Tag.G_FRAMEBODY) {
    if (pushedBody > 0 || pushedNoframes > 0) return true;
    // Only a frameset can reach this test, because an open body returned above; body content in a
    // frameset goes into noframes.
    if (pushedBody > 0 || pushedFrameset > 0) {
      addError(lex.line, lex.col, "p6", lex.getTagName(), "noframes");
      putBack(lex, "noframes", true);
    }
    else putBack(lex, "body", true);
    return false;
  }
  else if ((lex.group & ~Tag.G_HTML) == Tag.G_BODY) {
    if (pushedBody > 0) return true;
    putBack(lex, "body", true);
    return false;
  }
  else if ((lex.group & ~Tag.G_HTML) == Tag.G_FRAME) {
    if (pushedFrameset > 0) return true;
    addError(lex.line, lex.col, "p6", lex.getTagName(), "frameset");
    putBack(lex, "frameset", true);
    return false;
  }
  else if ((lex.group & ~Tag.G_HTML) == Tag.G_HEAD) {
    if (pushedHead > 0) return true;
    putBack(lex, "head", true);
    return false;
  }
  else if (pushedHead <= 0 && pushedBody <= 0 && pushedFrameset <= 0) {
    if (!hasHead) putBack(lex, "head", true);
    else putBack(lex, "body", true);
    return false;
  }

  // and inside of a frameset if one is present.

  else if (pushedFrameset > 0 && pushedNoframes <= 0) {
    addError(lex.line, lex.col, "p6", lex.getTagName(), "noframes");
    putBack(lex, "noframes", true);
    return false;
  }
  return true;
}

/**
 * Validate an HTML tag.
 * @param lex The tag to process
 * @return Always true
 */
private boolean checkHtmlTag(Tag lex) {
  if (hasHtml || pushedHtml > 0) addError(lex.line, lex.col, "p9", "<html>");
  hasHtml = true;
  return true;
}

/**
 * Validate a <head> tag.
 * @param lex The tag to process
 * @return True iff a valid head tag was discovered
 */
private boolean checkHeadTag(Tag lex) {
  // Head, body and frameset all need an open html; the tag is put back behind an implied html.
  if (pushedHtml <= 0) {
    putBack(lex, "html", true);
    return false;
  }
  else if (hasHead || pushedHead > 0) {
    addError(lex.line, lex.col, "p9", "<head>");
  }
  else if (hasBody || pushedBody > 0) {
    addError(lex.line, lex.col, "p10", "<head>", "body");
  }
  else if (hasFrameset || pushedFrameset > 0) {
    addError(lex.line, lex.col, "p10", "<head>", "frameset");
  }
  hasHead = true;
  return true;
}

/**
 * Validate a <body> tag.
 * @param lex The tag to process
 * @return True iff a valid <body> tag was discovered
 */
private boolean checkBodyTag(Tag lex) {
  if (pushedHtml <= 0) {
    putBack(lex, "html", true);
    return false;
  }
  else if (pushedFrameset > 0 && pushedNoframes <= 0) {
    putBack(lex, "noframes", true);
    return false;
  }
  else if (hasBody || pushedBody > 0) {
    addError(lex.line, lex.col, "p9", "<body>");
  }
  else if (hasFrameset || pushedFrameset > 0) {
    addError(lex.line, lex.col, "p10", "<body>", "frameset");
  }

  // A body inside a frameset isn't remembered.

  if (pushedFrameset <= 0) hasBody = true;
  return true;
}

/**
 * Validate a <frameset> tag.
 * @param lex The tag to process
 * @return True iff a valid <frameset> tag was discovered
 */
private boolean checkFramesetTag(Tag lex) {
  if (pushedHtml <= 0) {
    putBack(lex, "html", true);
    return false;
  }
  if (hasFrameset) addError(lex.line, lex.col, "p9", "<frameset>");
  else if (hasBody) addError(lex.line, lex.col, "p10", "<frameset>", "body");
  return true;
}

/**
 * Check some special tags for orphans.  Orphaned tags are common and
 * can be easily attached to the appropriate tags.
 * @param lex The tag to process
 * @return True iff the tag can be added to the stack
 * @exception HtmlException Problem with stack visitors or the input
 */
private boolean checkOrphans(Tag lex) throws HtmlException {
  Tag b;

  switch (lex.id) {
  // These tags keep all following input as literal text up to their own end tag.
  case Tag.T_PLAINDATA:	// text/plain
  case Tag.T_XMP:
  case Tag.T_LISTING:
  case Tag.T_PLAINTEXT:
    if (pushedBody <= 0) {
      putBack(lex, "body", true);
      return false;
    }
    stack.add(lex, this);
    // stack.add may refuse or redirect the tag; only when it became the top of stack is its
    // literal content read.
    if (stack != lex) return false; // Must have been invalid tag.

    // Everything up to the matching end tag is kept as text.

    try {
      // The literal block stops before the end tag, which parseTag then reads as the next token.
      b = parseLiteralTag(lex.name);
      stack.addTag(b, this);
      b = parseTag();
      if (b != null) stack.close(b, this);
      else forceCloseStackTag(null); // Close off at end of file.
      return false;
    } catch (IOException e) {
      throw new HtmlException("p6");
    }

  case Tag.T_TITLE:
    return checkTitle(lex);

  case Tag.T_SCRIPT:
  case Tag.T_STYLE:
    return checkScriptOrStyle(lex);

  case Tag.T_NOEMBED:
    if (pushedEmbed > 0) return true;
    addError(lex.line, lex.col, "p6", lex.getTagName(), "embed");
    putBack(lex, "embed", true);
    return false;

  case Tag.T_INPUT:
  case Tag.T_SELECT:
  case Tag.T_TEXTAREA:
    if (pushedForm > 0) return true;
    addError(lex.line, lex.col, "p6", lex.getTagName(), "form");
    putBack(lex, "form", true);
    return false;

  case Tag.T_LI:
    if (pushedList > 0) return true;
    addError(lex.line, lex.col, "p6", lex.getTagName(), "ul");
    putBack(lex, "ul", true);
    return false;

  case Tag.T_DT:
  case Tag.T_DD:
    if (pushedDl > 0) return true;
    addError(lex.line, lex.col, "p6", lex.getTagName(), "dl");
    putBack(lex, "dl", true);
    return false;

  case Tag.T_AREA:
    if (pushedMap > 0) return true;
    addError(lex.line, lex.col, "p6", lex.getTagName(), "map");
    putBack(lex, "map", true);
    return false;

  case Tag.T_CAPTION:
  case Tag.T_TR:
  case Tag.T_COLGROUP:
  case Tag.T_THEAD:
  case Tag.T_TBODY:
  case Tag.T_TFOOT:
    if (pushedTable > 0) return true;
    addError(lex.line, lex.col, "p6", lex.getTagName(), "table");
    putBack(lex, "table", true);
    return false;

  case Tag.T_OPTION:
    if (pushedSelect > 0) return true;
    // An orphan option needs a form first; after the form opens the option comes back here and
    // gets a select.
    if (pushedForm <= 0) {
      addError(lex.line, lex.col, "p6", lex.getTagName(), "form");
      putBack(lex, "form", true);
      return false;
    }
    addError(lex.line, lex.col, "p6", lex.getTagName(), "select");
    putBack(lex, "select", true);
    return false;

  case Tag.T_PARAM:
    // An orphan param is reported and dropped, not wrapped, unlike the other cases.
    if (pushedExternal > 0) return true;
    addError(lex.line, lex.col, "p7", lex.getTagName(), "applet");
    return false;

  case Tag.T_TD:
  case Tag.T_TH:
    if (pushedTr > 0) return true;
    addError(lex.line, lex.col, "p6", lex.getTagName(), "tr");
    putBack(lex, "tr", true);
    return false;

  case Tag.T_COL:
    if (pushedColgroup > 0) return true;
    addError(lex.line, lex.col, "p6", lex.getTagName(), "colgroup");
    putBack(lex, "colgroup", true);
    return false;
  }
  return true;
}

/**
 * Check and parse the <title> tag.  As partial pseudo-CDATA, this
 * is handled special.
 * @param lex The tag to process
 * @return Always false; the tag and its content are handled here
 */
private boolean checkTitle(Tag lex) throws HtmlException {
  Tag b;

  if (pushedHead <= 0) {
    putBack(lex, "head", true);
    return false;
  }
  stack.add(lex, this);
  // If add redirected the tag, the title content is not read here but comes back through the main
  // loop.
  if (stack != lex) return false; // Must have been invalid tag.

  // Take the tokens as given and add the text to the title.

  while ((b = getTitleTag()) != null) {
    if (b.id == Tag.T_TEXT) stack.addTag(b, this);
    else if (b.id == Tag.T_SGML_DECL) {
      if (wrapper.doctype != null) addError(b.line, b.col, "p2");
      else {
	wrapper.doctype = b;
	addError(b.line, b.col, "p3"); // Keep message consistent.
      }
    }
    else if (b.id == Tag.T_SGML_COM) {
      wrapper.comments.add(b); // Add it to the document!
      setChanged();
      notifyObservers(b);
    }
    else if (!b.opening) {
      // An end tag for any open container ends the title; it is saved so the main loop closes the
      // right containers.
      if (stack.onStackId(b.id)) {
	addCorrector(b);
	return false;
      }
      else if (!b.hasEndMarkup()) { // Ignore orphan end tags
	addError(b.line, b.col, "p4", b.getTagClosingName());
      }
      else addError(b.line, b.col, "t2", b.getTagClosingName(),
		    lex.getTagOpeningName());
    }
    else if ((b.entity & Tag.E_HEAD_MISC) == Tag.E_HEAD_MISC ||
	     (b.entity & Tag.E_BODY_CONTENT) == 0 ||
	     stack.inExclusion(b)) {
      forceCloseStackTag(b);
      return false;
    }
    else addError(b.line, b.col, "t2", b.getTagName(), lex.getTagOpeningName());
  }
  // b is null here at EOF; pushing it hands the end of input back to the main loop.
  addCorrector(b);
  return false;
}

/**
 * Check a <style> or <script> tag.  As partial pseudo-CDATA,
 * this is handled special.  Scripts can be in both the head and
 * the body.
 * @param lex The tag to process
 * @return Always false; the tag and its content are handled here
 */
private boolean checkScriptOrStyle(Tag lex) throws HtmlException {
  Tag b;

  // A style must be in a head; a script may also be in a body.
  if (lex.id == Tag.T_STYLE) {
    if (pushedHead <= 0) {
      putBack(lex, "head", true);
      return false;
    }
  }
  else if (pushedHead <= 0 && pushedBody <= 0) {
    // A script before any head goes into an implied head; once a head has been seen it goes into a
    // body.
    if (hasHead) putBack(lex, "body", true);
    else putBack(lex, "head", true);
    return false;
  }

  stack.add(lex, this);
  if (stack != lex) return false; // Must have been invalid tag.

  // Take the tokens as given and make a pseudo-Text tag out of them.

  try {
    // Any end tag ends a CDATA block, but only an end tag that
    // validCloseTag accepts leaves the loop.
    while ((b = parseCDATATag()) != null) {
      if (b.id == Tag.T_CDATA) stack.addTag(b, this);
      else {
	if (validCloseTag(b)) {
	  addCorrector(b);
	  return false;
	}
      }
    }
    // At EOF the null is pushed back so the main loop sees the end of input.
    addCorrector(b);
    return false;
  } catch (IOException e) {
    throw new HtmlException("p6");
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Get the top of stack container.
 * @return The top of stack container
 */
public final TagContainer tos() {
  return stack;
}

/*-------------------------------------------------------------------------*/
/**
 * Push a container onto the stack.
 * @param c The container to push.
 */
public final void push(TagContainer c) {
  // parent links make the stack; pop() follows them back down.
  c.parent = stack;
  stack = c;

  // Keep track of which containers are open.

  switch(c.id) {
  case Tag.T_HTML:
    pushedHtml++;
    break;
  case Tag.T_HEAD:
    pushedHead++;
    break;
  case Tag.T_BODY:
    pushedBody++;
    break;
  case Tag.T_DL:
    pushedDl++;
    break;
  case Tag.T_PRE:
    pushedPre++;
    break;
  case Tag.T_EMBED:
    pushedEmbed++;
    break;
  case Tag.T_FORM:
    pushedForm++;
    break;
  case Tag.T_TABLE:
    pushedTable++;
    break;
  case Tag.T_MAP:
    pushedMap++;
    break;
  case Tag.T_SELECT:
    pushedSelect++;
    break;
  case Tag.T_TR:
    pushedTr++;
    break;
  case Tag.T_COLGROUP:
    pushedColgroup++;
    break;
  case Tag.T_FRAMESET:
    pushedFrameset++;
    break;
  case Tag.T_NOFRAMES:
    pushedNoframes++;
    break;
  }

  // Now check the tag for special qualifiers.

  switch (c.entity) {
  case Tag.E_HEADING:
    pushedHeading++;
    break;
  case Tag.E_LIST:
    pushedList++;
    break;
  case Tag.E_EXTERNAL:
    pushedExternal++;
    break;
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Pop the stack and make 'parent' the current container.  Tags the
 * container saved for correction are put back onto the corrector stack.
 */
public final void pop() {

  // Keep track of which containers are open.

  switch(stack.id) {
  case Tag.T_HTML:
    pushedHtml--;
    break;
  case Tag.T_HEAD:
    pushedHead--;
    break;
  case Tag.T_BODY:
    pushedBody--;
    break;
  case Tag.T_DL:
    pushedDl--;
    break;
  case Tag.T_PRE:
    pushedPre--;
    break;
  case Tag.T_EMBED:
    pushedEmbed--;
    break;
  case Tag.T_FORM:
    pushedForm--;
    break;
  case Tag.T_TABLE:
    pushedTable--;
    break;
  case Tag.T_MAP:
    pushedMap--;
    break;
  case Tag.T_SELECT:
    pushedSelect--;
    break;
  case Tag.T_TR:
    pushedTr--;
    break;
  case Tag.T_COLGROUP:
    pushedColgroup--;
    break;
  case Tag.T_FRAMESET:
    pushedFrameset--;
    break;
  case Tag.T_NOFRAMES:
    pushedNoframes--;
    break;
  }

  // Now check the tag for special qualifiers.

  switch (stack.entity) {
  case Tag.E_HEADING:
    pushedHeading--;
    break;
  case Tag.E_LIST:
    pushedList--;
    break;
  case Tag.E_EXTERNAL:
    pushedExternal--;
    break;
  }

  // Tags saved by the container go back for another pass.

  if (stack.correctorIndex > 0) {
    putBack(stack.corrector, stack.correctorIndex);
    stack.corrector = null;
    stack.correctorSize = stack.correctorIndex = 0;
  }

  // Now pop the tag.

  if (stack.parent != null) stack = stack.parent;
}

/*-------------------------------------------------------------------------*/
/**
 * Push a tag back onto the corrector stack.
 * @param tag The tag to save
 */
public final void putBack(Tag tag) {
  addCorrector(tag);
}

/*-------------------------------------------------------------------------*/
/**
 * Correct or other problem occurred and a tag should be put back onto the
 * stack for another chance to be fixed.
 * @param tag The tag to be put back (saved for subsequent processing)
 * @param addTag The tag to add once the saved tag has been parsed again,
 *        such as a container to reopen after the tag that closed it.
 */
public final void putBack(Tag tag, Tag addTag) {
  addCorrector(addTag);
  addCorrector(tag);
}

/*-------------------------------------------------------------------------*/
/**
 * Correct or other problem occurred and a tag should be put back onto the
 * stack for another chance to be fixed.
 * @param tag The tag to be put back (saved for subsequent processing)
 * @param stack Construct and add this tag before the saved tag.  The saved
 *        tag will be parsed again after this tag is added.
 */
public final void putBack(Tag tag, String stack) {
  putBack(tag, stack, true);
}

/*-------------------------------------------------------------------------*/
/**
 * Correct or other problem occurred and a tag should be put back onto the
 * stack for another chance to be fixed.
 * @param tag The tag to be put back (saved for subsequent processing)
 * @param stackTag Construct and add this tag before the saved tag.
 *                 The saved tag will be parsed again after this tag is added.
 * @param opening <tt>true</tt> iff the stack tag is an opening tag
 */
public final void putBack(Tag tag, String stackTag, boolean opening) {
  Tag b;

  addCorrector(tag);
  // The container is built as implied and placed at the tag's position so errors point at the tag
  // that caused it.
  b = construct(stackTag, opening, true);
  b.line = tag.line;
  b.col = tag.col;
  // Pushed after the tag so it is returned first; the saved tag is read again once the container
  // is open.
  addCorrector(b);
}

/*-------------------------------------------------------------------------*/
/**
 * Put back a group of previously corrected tags.
 * @param a The array to add to the back of the corrector stack
 * @param count The number of items valid in the array
 */
private final void putBack(Tag[] a, int count) {
  // Grows by exactly count when the saved tags would reach the end, so the array never needs a
  // second resize in one call; the existing entries keep their order below the new ones.
  if ((correctorIndex + count) >= correctorSize) {
    correctorSize += count;
    Tag[] b = new Tag[correctorSize];

    System.arraycopy(corrector, 0, b, 0, correctorIndex);
    corrector = b;
  }
  // The saved tags are appended in their stored order, so the last one in the array is the first
  // returned by getTag(), which pops from the top.
  System.arraycopy(a, 0, corrector, correctorIndex, count);
  correctorIndex += count;
}

/*-------------------------------------------------------------------------*/
/**
 * Tell all observers that the tag has been added to the document tree.
 * At a text break, trailing white space of the last text block is
 * replaced by a single newline.
 * @param tag The tag just added
 */
public final void tellObservers(Tag tag) {
  // Text and CDATA blocks are text; every other tag may end a text run.
  if (tag.id != Tag.T_TEXT && tag.id != Tag.T_CDATA) {
    if (tag.isTextBreak()) {
      textSinceLastBreak = false;
      if (lastTextTag != null) {
	int start = lastTextTag.textStart;
	int end = lastTextTag.textEnd;

	if (end > start) {
	  char ch = '\n';

	  // Walks back over trailing spaces, tabs and form feeds; e.g. "ab  " ends up as "ab\n".
	  while (end > start) {
	    ch = text[--end];
	    if (ch != ' ' && ch != '\t' && ch != '\f') break;
	    // A block of blanks steps back below start and comes out as one newline, which keeps
	    // the words before and after it apart.
	    if (end <= start) end--;
	  }
	  end++;
	  // The newline overwrites the first trailing blank, so the block never grows past its old
	  // end.
	  if (ch != '\n') text[end++] = '\n';
	}

	// Mark this tag for ignoring when it has no text left.

	textIndex = end;
	lastTextTag.textEnd = end;
	if (end <= start) lastTextTag.ignore = true;
      }
      lastTextTag = null;
      lastTag = tag;
    }
    else lastTag = tag;
  }
  else {
    lastTextTag = (Text)tag;
    lastTag = null;
  }
  setChanged();
  notifyObservers(tag);
}

/*-------------------------------------------------------------------------*\
			      Private Methods
\*-------------------------------------------------------------------------*/

/**
 * Push the tag onto the corrector stack.
 * @param tag The tag to add
 */
private final void addCorrector(Tag tag) {
  if (correctorIndex >= correctorSize) {
    correctorSize += 10;
    Tag[] a = new Tag[correctorSize];

    System.arraycopy(corrector, 0, a, 0, correctorIndex);
    corrector = a;
  }
  corrector[correctorIndex++] = tag;
}

/*-------------------------------------------------------------------------*/
/**
 * Get the next tag to be processed.  If the corrector stack is empty, the
 * next tag is taken from the input source.  Deprecated, extension and
 * unknown tags are noted.
 * @return The next tag to be processed.
 * @exception HtmlException Thrown iff there is a problem with the input
 *            stream.
 */
private final Tag getTag() throws HtmlException {
  try {
    Tag tag;

    // The corrector stack always wins over fresh input, so tags put back by a correction are
    // processed again before anything further is read.
    if (correctorIndex == 0) tag = parseTag();
    else tag = corrector[--correctorIndex];
    if (tag == null) return tag;
    if (tag.deprecated) hasDeprecated = true;
    if (tag.id >= Tag.T_EXTENSIONS) hasExtensions = true;
    else if (tag.id == Tag.T_UNKNOWN) hasUnknown = true;
    return tag;
  } catch (IOException e) {
    throw new HtmlException("p6");
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Special version of getTag() solely for use in parsing an HTML <title>
 * tag.  No tags are counted.
 * @return The next tag on the corrector stack or from the input, or
 *         <tt>null</tt> at the end of the stream.
 * @exception HtmlException Thrown when there is a problem with the input
 *            stream.
 */
private final Tag getTitleTag() throws HtmlException {
  try {
    Tag tag;

    if (correctorIndex == 0) tag = parseTag();
    else tag = corrector[--correctorIndex];
    return tag;
  } catch (IOException e) {
    throw new HtmlException("p6");
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Add an error message to the list of errors with line, column and simple
 * message included.
 * @param line The line associated with the error
 * @param col The column
 * @param key The message key
 */
public void addError(int line, int col, String key) {
  if (err != null) {
    String msg = err.getMessage(key);

    err.add(new HtmlErrorMessage(line, col, msg));
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Add an error message to the list of errors with line, column plus a
 * single substitution string in the message.
 * @param line The line associated with the error
 * @param col The column
 * @param key The message key
 * @param s1 First message string
 */
public void addError(int line, int col, String key, String s1) {
  if (err != null) {
    String msg = err.getMessage(key);

    err.add(new HtmlErrorMessage(line, col, msg, s1));
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Add an error message to the list of errors with line, column plus
 * two substitution strings in the message.
 * @param line The line associated with the error
 * @param col The column
 * @param key The message key
 * @param s1 First message string
 * @param s2 Second message string
 */
public void addError(int line, int col, String key, String s1, String s2) {
  if (err != null) {
    String msg = err.getMessage(key);

    err.add(new HtmlErrorMessage(line, col, msg, s1, s2));
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Add an error message to the list of errors with line, column plus
 * three substitution strings in the message.
 * @param line The line associated with the error
 * @param col The column
 * @param key The message key
 * @param s1 First message string
 * @param s2 Second message string
 * @param s3 Third message string
 */
public void addError(int line, int col, String key,
		     String s1, String s2, String s3) {
  if (err != null) {
    String msg = err.getMessage(key);

    err.add(new HtmlErrorMessage(line, col, msg, s1, s2, s3));
  }
}

/*-------------------------------------------------------------------------*\
			     Lexer Methods
\*-------------------------------------------------------------------------*/

/**
 * Initialize the ampersand character tables.
 */
private static void lexInit() {
  htAmpChar = new Hashtable(256);
  entity = new AmpChar[256];
  new AmpChar("amp", 0x0026, htAmpChar, entity); // ampersand
  new AmpChar("lt", 0x003c, htAmpChar, entity); // less-than
  new AmpChar("gt", 0x003e, htAmpChar, entity); // greater-than
  new AmpChar("quot", 0x0022, htAmpChar, entity); // quotation mark
  new AmpChar("nbsp", 0x00a0, htAmpChar, entity); // non-breaking space
  new AmpChar("iexcl", 0x00a1, htAmpChar, entity); // inverted !
  new AmpChar("cent", 0x00a2, htAmpChar, entity); // cent sign
  new AmpChar("pound", 0x00a3, htAmpChar, entity); // pound sterling
  new AmpChar("curren", 0x00a4, htAmpChar, entity); // general currency sign
  new AmpChar("yen", 0x00a5, htAmpChar, entity); // yen sign
  new AmpChar("brvbar", 0x00a6, htAmpChar, entity); // broken bar
  new AmpChar("brkbar", 0x00a6, htAmpChar, entity); // broken bar (alternate)
  new AmpChar("sect", 0x00a7, htAmpChar, entity); // section sign
  new AmpChar("die", 0x00a8, htAmpChar, entity); // umlaut (dieresis)
  new AmpChar("uml", 0x00a8, htAmpChar, entity); // umlaut (alternate)
  new AmpChar("copy", 0x00a9, htAmpChar, entity); // copyright sign
  new AmpChar("ordf", 0x00aa, htAmpChar, entity); // ord indicator, feminine
  new AmpChar("laquo", 0x00ab, htAmpChar, entity); // angle quot (left)
  new AmpChar("not", 0x00ac, htAmpChar, entity); // not sign
  new AmpChar("shy", 0x00ad, htAmpChar, entity); // soft hyphen
  new AmpChar("reg", 0x00ae, htAmpChar, entity); // registered sign
  new AmpChar("hibar", 0x00af, htAmpChar, entity); // overbar
  new AmpChar("macr", 0x00af, htAmpChar, entity); // macron (alternate)
  new AmpChar("deg", 0x00b0, htAmpChar, entity); // degree sign
  new AmpChar("plusmn", 0x00b1, htAmpChar, entity); // plus or minus
  new AmpChar("sup2", 0x00b2, htAmpChar, entity); // sup 2
  new AmpChar("sup3", 0x00b3, htAmpChar, entity); // sup 3
  new AmpChar("acute", 0x00b4, htAmpChar, entity); // acute accent
  new AmpChar("micro", 0x00b5, htAmpChar, entity); // micro sign
  new AmpChar("para", 0x00b6, htAmpChar, entity); // pilcrow (paragraph sign)
  new AmpChar("middot", 0x00b7, htAmpChar, entity); // middle dot
  new AmpChar("cedil", 0x00b8, htAmpChar, entity); // cedilla
  new AmpChar("sup1", 0x00b9, htAmpChar, entity); // sup 1
  new AmpChar("ordm", 0x00ba, htAmpChar, entity); // ord indicator, masculine
  new AmpChar("raquo", 0x00bb, htAmpChar, entity); // angle quot (right)
  new AmpChar("frac14", 0x00bc, htAmpChar, entity); // 1/4
  new AmpChar("frac12", 0x00bd, htAmpChar, entity); // 1/2
  new AmpChar("frac34", 0x00be, htAmpChar, entity); // 3/4
  new AmpChar("iquest", 0x00bf, htAmpChar, entity); // inverted question mark
  new AmpChar("Agrave", 0x00c0, htAmpChar, entity); // A grave accent
  new AmpChar("Aacute", 0x00c1, htAmpChar, entity); // A acute accent
  new AmpChar("Acirc", 0x00c2, htAmpChar, entity); // A circumflex accent
  new AmpChar("Atilde", 0x00c3, htAmpChar, entity); // A tilde
  new AmpChar("Auml", 0x00c4, htAmpChar, entity); // A dieresis
  new AmpChar("Aring", 0x00c5, htAmpChar, entity); // A ring
  new AmpChar("AElig", 0x00c6, htAmpChar, entity); // A AE
  new AmpChar("Ccedil", 0x00c7, htAmpChar, entity); // C cedilla
  new AmpChar("Egrave", 0x00c8, htAmpChar, entity); // E grave accent
  new AmpChar("Eacute", 0x00c9, htAmpChar, entity); // E acute accent
  new AmpChar("Ecirc", 0x00ca, htAmpChar, entity); // E circumflex accent
  new AmpChar("Euml", 0x00cb, htAmpChar, entity); // E dieresis
  new AmpChar("Igrave", 0x00cc, htAmpChar, entity); // I grave accent
  new AmpChar("Iacute", 0x00cd, htAmpChar, entity); // I acute accent
  new AmpChar("Icirc", 0x00ce, htAmpChar, entity); // I circumflex accent
  new AmpChar("Iuml", 0x00cf, htAmpChar, entity); // I dieresis
  new AmpChar("ETH", 0x00d0, htAmpChar, entity); // ETH
  new AmpChar("Ntilde", 0x00d1, htAmpChar, entity); // N tilde
  new AmpChar("Ograve", 0x00d2, htAmpChar, entity); // O grave accent
  new AmpChar("Oacute", 0x00d3, htAmpChar, entity); // O acute accent
  new AmpChar("Ocirc", 0x00d4, htAmpChar, entity); // O circumflex accent
  new AmpChar("Otilde", 0x00d5, htAmpChar, entity); // O tilde
  new AmpChar("Ouml", 0x00d6, htAmpChar, entity); // O dieresis
  new AmpChar("times", 0x00d7, htAmpChar, entity); // multiply sign
  new AmpChar("Oslash", 0x00d8, htAmpChar, entity); // O slash
  new AmpChar("Ugrave", 0x00d9, htAmpChar, entity); // U grave accent
  new AmpChar("Uacute", 0x00da, htAmpChar, entity); // U acute accent
  new AmpChar("Ucirc", 0x00db, htAmpChar, entity); // U circumflex accent
  new AmpChar("Uuml", 0x00dc, htAmpChar, entity); // U dieresis
  new AmpChar("Yacute", 0x00dd, htAmpChar, entity); // Y acute accent
  new AmpChar("THORN", 0x00de, htAmpChar, entity); // THORN
  new AmpChar("szlig", 0x00df, htAmpChar, entity); // small sharp s
  new AmpChar("agrave", 0x00e0, htAmpChar, entity); // a grave accent
  new AmpChar("aacute", 0x00e1, htAmpChar, entity); // a acute accent
  new AmpChar("acirc", 0x00e2, htAmpChar, entity); // a circumflex accent
  new AmpChar("atilde", 0x00e3, htAmpChar, entity); // a tilde
  new AmpChar("auml", 0x00e4, htAmpChar, entity); // a dieresis
  new AmpChar("aring", 0x00e5, htAmpChar, entity); // a ring
  new AmpChar("aelig", 0x00e6, htAmpChar, entity); // a ae
  new AmpChar("ccedil", 0x00e7, htAmpChar, entity); // c cedilla
  new AmpChar("egrave", 0x00e8, htAmpChar, entity); // e grave accent
  new AmpChar("eacute", 0x00e9, htAmpChar, entity); // e acute accent
  new AmpChar("ecirc", 0x00ea, htAmpChar, entity); // e circumflex accent
  new AmpChar("euml", 0x00eb, htAmpChar, entity); // e dieresis
  new AmpChar("igrave", 0x00ec, htAmpChar, entity); // i grave accent
  new AmpChar("iacute", 0x00ed, htAmpChar, entity); // i acute accent
  new AmpChar("icirc", 0x00ee, htAmpChar, entity); // i circumflex accent
  new AmpChar("iuml", 0x00ef, htAmpChar, entity); // i dieresis
  new AmpChar("eth", 0x00f0, htAmpChar, entity); // eth
  new AmpChar("ntilde", 0x00f1, htAmpChar, entity); // n tilde
  new AmpChar("ograve", 0x00f2, htAmpChar, entity); // o grave accent
  new AmpChar("oacute", 0x00f3, htAmpChar, entity); // o acute accent
  new AmpChar("ocirc", 0x00f4, htAmpChar, entity); // o circumflex accent
  new AmpChar("otilde", 0x00f5, htAmpChar, entity); // o tilde
  new AmpChar("ouml", 0x00f6, htAmpChar, entity); // o dieresis
  new AmpChar("divide", 0x00f7, htAmpChar, entity); // divide sign
  new AmpChar("oslash", 0x00f8, htAmpChar, entity); // o slash
  new AmpChar("ugrave", 0x00f9, htAmpChar, entity); // u grave accent
  new AmpChar("uacute", 0x00fa, htAmpChar, entity); // u acute accent
  new AmpChar("ucirc", 0x00fb, htAmpChar, entity); // u circumflex accent
  new AmpChar("uuml", 0x00fc, htAmpChar, entity); // u dieresis
  new AmpChar("yacute", 0x00fd, htAmpChar, entity); // y acute accent
  new AmpChar("thorn", 0x00fe, htAmpChar, entity); // thorn
  new AmpChar("yuml", 0x00ff, htAmpChar, entity); // y dieresis
}

/*-------------------------------------------------------------------------*/
/**
 * Connect an input stream.  This stream is the HTML source that
 * is passed to the parser.
 * @param in The input stream to use
 * @exception IOException When a problem occurs attaching to the input stream
 */
private void connect(InputStream in) throws IOException {
  connect(in, null);
}

/*-------------------------------------------------------------------------*/
/**
 * Connect an input stream and an optional output stream.  Characters
 * read are also written to the output stream when one is given.
 * @param in The input stream to use
 * @param out The output stream or <tt>null</tt>
 * @exception IOException When a problem occurs attaching to the input stream
 */
private void connect(InputStream in, OutputStream out) throws IOException {
  if (this.in != null) disconnect();
  this.in = new  InputStreamReader(in);

  if (out != null) this.out = new OutputStreamWriter(out);
  else this.out = null;

  line = col = 1;
  textIndex = 0;
  charsSize = 0;
  writeIndex = readIndex = 0;
  textSize = charBlockSize = 1024;
  chars = new char[charBlockSize];
  text = new char[charBlockSize];
  superRetaining = retaining = false;
  charsRead = 0L;
}

/*-------------------------------------------------------------------------*/
/**
 * Disconnect the input stream.
 * @exception IOException on I/O problems
 */
private void disconnect() throws IOException {
  in.close();
  in = null;
  if (out != null) out.close();
  chars = null;
  writeIndex = -1;
}

/*-------------------------------------------------------------------------*/
/**
 * Get the number of characters read from the input.
 * @return The number of characters read
 */
public synchronized long getCharsRead() {
  return charsRead;
}

/*-------------------------------------------------------------------------*/
/**
 * Replace character references and entities in a string and turn tabs
 * and form feeds into spaces.
 * @param line The line used for error messages
 * @param col The column of the string's start, used for error messages
 * @param s The string to convert
 * @return The converted string, empty for a <tt>null</tt> or empty string
 */
public String parseString(int line, int col, String s) {
  StringBuffer b;
  char ch;
  int i, len;

  // A null or empty string returns an empty string, never null.
  if (s != null && (len = s.length()) > 0) {
    b = new StringBuffer(len);
    outer:
    for (i=0; i < len; i++) {
      switch (ch = s.charAt(i)) {
      case '\t':
      case '\f':
	ch = ' ';
	break;
      case '&': {
	int start = i;
	int j = i + 1;

	if (j < len) {
	  char c = s.charAt(j);

	  if (c == '#') {
					// Read a number.
	    if (++j >= len) {
	      b.append(s.substring(i, j));
	      i = j - 1;
	      continue;
	    }
	    int num = 0;

	    c = s.charAt(j);
	    if (c >= '0' && c <= '9') {
	      while (c >= '0' && c <= '9') {
		num = (num * 10) + c - '0';
		// The number is clamped at 0x10000 so a long run of digits cannot overflow int; any value
		// above 65535 is then reported and dropped.
		if (num > 65535) num = 0x10000;
		if (++j >= len) {
		  // A reference that runs to the end of the string is kept as text unconverted.
		  b.append(s.substring(i, j));
		  i = j - 1;
		  continue outer;
		}
		c = s.charAt(j);
	      }
	      if (c == ';') j++;

						// Now, any large value is
						// dropped.

	      if (num > 65535) {
		addError(line, col + start, "l13");
		i = j - 1;
		continue;
	      }
	      if (c != ';') addError(line, col + j, "l14");
	      i = j - 1;
	      b.append((char)num);
	      continue;
	    }
	    // "&#" not followed by a digit is kept as it stands.
	    b.append(s.substring(i, j));
	    i = j - 1;
	    continue;
	  }
	  if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
	    StringBuffer name = new StringBuffer();

	    while ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
	      name.append(c);
	      if (++j >= len) {
		b.append(s.substring(i, j));
		i = j - 1;
		continue outer;
	      }
	      c = s.charAt(j);
	    }
	    AmpChar ac;

	    ac = (AmpChar) htAmpChar.get(name.toString());
	    if (c == ';') j++;
	    // An unknown entity name is reported and dropped along with its optional semicolon.
	    if (ac == null) {
	      addError(line, col + start, "l15", name.toString());
	      i = j - 1;
	      continue;
	    }
	    if (c != ';') addError(line, col + j, "l16");
	    i = j - 1;
	    b.append(ac.value);
	    continue;
	  }
	}
	// An ampersand not followed by # or a letter is kept as a plain character.
	break;
      }
      }
      b.append(ch);
    }
    return b.toString();
  }
  return "";
}

/*-------------------------------------------------------------------------*/
/**
 * Read the next character from the input stream.  While retaining, new
 * input is appended to the buffer so that earlier positions can be read
 * again.
 * @return The next character or -1 at end of input
 * @exception IOException When a problem occurs reading from the input
 */
private int get() throws IOException {
  if (writeIndex < 0) return -1;
  if (readIndex < writeIndex) return chars[readIndex++];

  // While retaining, each new block is appended after charsSize instead of overwriting, so a
  // release(true) can move readIndex back to any earlier point since retain().
  if (superRetaining || retaining) {
    char[] a = new char[charBlockSize];

    writeIndex = in.read(a, 0, charBlockSize);
    if (writeIndex > 0) {
      charsRead += writeIndex;
      if (out != null) out.write(a, 0, writeIndex);

      // The array only resizes up.

      if (chars.length < (charsSize + writeIndex)) {
	  char[] temp = new char[charsSize + writeIndex];

	  System.arraycopy(chars, 0, temp, 0, charsSize);
	  chars = temp;
      }
      System.arraycopy(a, 0, chars, charsSize, writeIndex);
      charsSize += writeIndex;
      // writeIndex then marks the end of all held chars rather than the end of this block, so
      // reads continue at readIndex within the whole buffer.
      writeIndex = charsSize;
    }
  }
  else {
    // Outside retaining the buffer is reused from the start, so any position before this block can
    // no longer be returned to.
    readIndex = 0;
    writeIndex = in.read(chars, 0, charBlockSize);
    if (writeIndex > 0) {
      if (out != null) out.write(chars, 0, writeIndex);
      charsRead += writeIndex;
      charsSize = writeIndex;
    }
  }
  // After a read of zero or end of stream (-1) this returns -1, and a negative writeIndex makes
  // every later call return -1 at once.
  if (readIndex < writeIndex) return chars[readIndex++];
  return -1;
}

/*-------------------------------------------------------------------------*/
/**
 * Get the next character.  Carriage Return is translated to newline.
 * CR-LF and LF-CR sequences are translated to a single newline.  The line
 * counter is advanced and the column reset on a newline.
 * @exception IOException When an error occurs reading the input
 */
private int getChar() throws IOException {
  int ch;

  if ((ch = get()) == '\r') {
    // A lone CR counts as a newline; the lookahead character is given back unless it is the LF of
    // a CR-LF pair. At end of input writeIndex is negative and nothing is given back.
    if (get() != '\n'  && writeIndex >= 0) readIndex--;
    line++;
    // col is set to 0 because every caller adds one after reading, leaving the first column of the
    // new line at 1.
    col = 0;
    ch = '\n';
  }
  else if (ch == '\n') {
    // LF-CR is folded the same way as CR-LF, so either pair counts as one line.
    if (get() != '\r' && writeIndex >= 0) readIndex--;
    line++;
    col = 0;
    ch = '\n';
  }
  return ch;
}

/*-------------------------------------------------------------------------*/
/**
 * Put back one character into the input stream.  Simply reduces the
 * read index by 1 position.
 */
private void put() {
  // At end of input there is nothing to give back, and moving readIndex would spoil the negative
  // end marker check in get().
  if (writeIndex < 0) return;
  readIndex--;
}

/*-------------------------------------------------------------------------*/
/**
 * Put a character into the text store.  If the store is full, it is
 * enlarged by the character block size.
 */
private void putChar(int ch) {
  char[] a;

  // The store grows by one block at a time, e.g. 1024 then 2048 then 3072, copying only the
  // textIndex chars in use.
  if (textIndex >= textSize) {
    textSize += charBlockSize;
    a = new char[textSize];
    System.arraycopy(text, 0, a, 0, textIndex);
    text = a;
  }
  text[textIndex++] = (char)ch;
}

/*-------------------------------------------------------------------------*/
/**
 * Record the read position, line, column and text index so that
 * release(true) can return to them.
 */
private void retain() {
  // Saves every position that a restart must restore, including textIndex so any text stored since
  // retain() is dropped again.
  retainedReadIndex = readIndex;
  retainedLine = line;
  retainedCol = col;
  retainedIndex = textIndex;
  retaining = true;
}

/*-------------------------------------------------------------------------*/
/**
 * This method is used strictly for resetting the read position in
 * conjunction with a retain().
 */
private void release(boolean resetToStart) {
  if (resetToStart) {
    readIndex = retainedReadIndex;
    line = retainedLine;
    col = retainedCol;
    textIndex = retainedIndex;
    // Setting writeIndex to charsSize lets get() serve the held chars again from the retained read
    // index.
    writeIndex = charsSize;
  }
  // Clearing the flag with resetToStart false keeps the current position and only stops new input
  // from being held.
  retaining = false;
}

/*-------------------------------------------------------------------------*/
/**
 * Check a character to see if it is a letter ('a'-'z', 'A'-'Z').
 */
private boolean isLetter(int ch) {
  if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) return true;
  return false;
}

/*-------------------------------------------------------------------------*/
/**
 * Check a character to see if it is a digit ('0'-'9').
 */
private boolean isDigit(int ch) {
  if (ch >= '0' && ch <= '9') return true;
  return false;
}

/*-------------------------------------------------------------------------*/
/**
 * See if the value is an acceptable HTML name character.
 */
private boolean isName(int ch) {
  if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') ||
      (ch >= '0' && ch <= '9') || ch == '.' || ch == '-') return true;
  return false;
}

/*-------------------------------------------------------------------------*/
/**
 * Get a literal tag block and return a Text token.  The terminator
 * is an end tag with the same name (as for <xmp> and <listing>).
 * Carriage returns are converted to newlines; entities are kept as they
 * are.
 * @param name The name of the terminating block.  This is used to look
 *             for an end tag, rather than to store.
 * @return The next token.  This will always be Text.
 * @exception IOException Thrown iff there is a problem processing input.
 */
private Tag parseLiteralTag(String name) throws IOException {
  int oLine, oCol;
  int textIndex;
  int ch;
  Text t;

  oLine = this.line;
  oCol = this.col;
  wasWhite = textSinceLastBreak = false;
  textIndex = this.textIndex;
  while (true) {
    ch = getChar();
    this.col++;
    if (ch < 0) {
      this.col--;
      break; // Done with EOF condition
    }

    // Look for an end tag that matches the one for the currently
    // open block.

    if (ch == '<') {
      this.col--;
      if (writeIndex >= 0) readIndex--;
      retain();
      ch = get(); // the '<'

      if (get() == '/') {
	int start = this.textIndex;

	for (ch = get(); (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
	     ch = get()) {
	  putChar(ch);
	}
	if (this.textIndex > start &&
	    name.equals(new String(this.text, start,
				   this.textIndex - start).toLowerCase())) {

	  // Matching closing tag.  Leave it for the next token.

	  release(true);
	  break;
	}
      }
      release(true);

      // Ok.  Tag doesn't match or is illegal.  Store the text normally.

      ch = getChar();
      this.col++;
    }
    putChar(ch);
  }
  t = new Text();
  t.line = oLine;
  t.col = oCol;
  t.textStart = textIndex;
  t.textEnd = this.textIndex; // Leaving the end tag out!
  lastTextTag = t;
  return t;
}

/*-------------------------------------------------------------------------*/
/**
 * Get a CDATA tag block and return a Text token.  The terminator
 * is any end tag.  Carriage returns are converted to newlines.
 * @return A Text token, the end tag, or <tt>null</tt> at the end of
 *         input.
 * @exception IOException Thrown iff there is a problem processing input.
 */
private Tag parseCDATATag() throws IOException {
  int oLine, oCol;
  int textIndex;
  int ch;
  Text text;

  wasWhite = textSinceLastBreak = false;
  lastTextTag = null;

  oLine = this.line;
  oCol = this.col;
  for (textIndex = this.textIndex; ; ) {
    ch = getChar();
    this.col++;
    if (ch < 0) {
      this.col--;
      break;
    }

    // Look for an end tag.

    if (ch == '<') {
      this.col--;
      if (writeIndex >= 0) readIndex--;
      retain();
      ch = get(); // the '<'

      if (get() == '/') {
	ch = get();

	if (((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'))) {
	  release(true);
	  if (this.textIndex > textIndex) {
	    text = new Text();
	    text.id = Tag.T_CDATA;
	    text.line = oLine;
	    text.col = oCol;
	    text.textStart = textIndex;
	    text.textEnd = this.textIndex;
	    return text;
	  }
	  return parseHtmlEndMarkup();
	}
      }
      release(true);

      // Ok.  Not an end tag.  Store the text normally.

      ch = getChar();
      this.col++;
    }
    putChar(ch);
  }

  // At EOF must return any saved block.

  if (this.textIndex > textIndex) {
    Text t = new Text();

    t.id = Tag.T_CDATA;
    t.line = oLine;
    t.col = oCol;
    t.textStart = textIndex;
    t.textEnd = this.textIndex;
    return t;
  }
  return null;
}

/*-------------------------------------------------------------------------*/
/**
 * Parse and return the next tag or block of text.  Outside of <pre>,
 * white space is collapsed.
 * @return The next token or <tt>null</tt> at the end of input.
 */
private Tag parseTag() throws IOException {
  int ch;
  int oLine, oCol;
  int textIndex;

  oLine = this.line;
  oCol = this.col;
  for (textIndex = this.textIndex; ; ) {
    ch = getChar();
    this.col++;
    switch (ch) {
      case -1:
	this.col--;
	if (this.textIndex > textIndex) {
	  Text t = new Text();

	  t.line = oLine;
	  t.col = oCol;
	  t.textStart = textIndex;
	  t.textEnd = this.textIndex;
	  return t;
	}
	return null;

      case '\t':
	// col is already the column after the tab; it moves on to the next tab stop (columns 1, 9,
	// 17, ...), e.g. a tab in column 3 makes the next character column 9.
	this.col += 7 - (this.col - 2) % 8;
      // Falls through on purpose: tab and form feed become spaces outside pre and then collapse
      // like a space.
      case '\f':
	if (pushedPre <= 0) ch = ' ';
      case ' ':
	// Outside pre, leading blanks after a break and runs of blanks are dropped, keeping at most
	// one space.
	if (pushedPre <= 0 && (!textSinceLastBreak || wasWhite)) continue;
	wasWhite = true;
	break;

      case '\n':
	if (pushedPre <= 0) {
	  ch = ' ';
	  if (!textSinceLastBreak || wasWhite) continue;
	}
	wasWhite = true;
	break;

      case '&':
	this.col--;
	// The '&' is given back so parseAmpEntity reads it and records its column.
	if (writeIndex >= 0) readIndex--;
	parseAmpEntity();
	wasWhite = false;
	textSinceLastBreak = true;
	continue;

      case '<':
	this.col--;
				// Must remember exactly how to undo this.

	if (writeIndex >= 0) readIndex--;
	// The position is saved before '<' so the lookahead below can be undone whatever follows.
	retain();
	get(); // the '<'
	ch = get();

	// A letter after '<' starts a tag; any pending text is returned first and the tag is read on
	// the next call.
	if (((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'))) {
	  release(true);
	  if (this.textIndex > textIndex) {
	    Text t = new Text();

	    t.line = oLine;
	    t.col = oCol;
	    t.textStart = textIndex;
	    t.textEnd = this.textIndex;
	    return t;
	  }
	  return parseHtmlMarkup();
	}
	else if (ch == '!') {
	  ch = get();
	  release(true);
	  if (this.textIndex > textIndex) {
	    Text t = new Text();

	    t.line = oLine;
	    t.col = oCol;
	    t.textStart = textIndex;
	    t.textEnd = this.textIndex;
	    return t;
	  }
	  // "<!" then a letter is a declaration; anything else is read as a comment.
	  if (((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'))) {
	    return parseSgmlDeclaration();
	  }
	  return parseSgmlComment();
	}
	else if (ch == '/') {
	  ch = get();
	  if (((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'))) {
	    release(true);
	    if (this.textIndex > textIndex) {
	      Text t = new Text();

	      t.line = oLine;
	      t.col = oCol;
	      t.textStart = textIndex;
	      t.textEnd = this.textIndex;
	      return t;
	    }
	    return parseHtmlEndMarkup();
	  }
	}
	release(true);

	// Not a valid open tag or end tag.  Keep the < as text.

	ch = getChar();
	this.col++;
      default:
	wasWhite = false;
	break;
    }
    textSinceLastBreak = true;
    putChar(ch);
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Parse the input as an ampersand entity and store it as a single
 * character.  Anything that isn't a reference is kept as text.
 */
private void parseAmpEntity() throws IOException {
  int ch;
  int oLine, oCol;
  int textIndex;

  oLine = this.line;
  oCol = this.col;
  textIndex = this.textIndex;

  ch = getChar(); // the '&'
  this.col++;
  putChar(ch);

  // get() rather than getChar() keeps a CR after '&' from being counted as a line here.
  ch = get();
  if (ch == '#') {
    this.col++;
    putChar(ch);
    int num = 0;

    ch = get();
    if (ch >= '0' && ch <= '9') {
      while (ch >= '0' && ch <= '9') {
	putChar(ch);
	num = (num * 10) + ch - '0';
	// Clamped as in parseString so the digits cannot overflow int.
	if (num > 65535) num = 0x10000;
	this.col++;
	ch = get();
      }
      if (ch == ';') {
	this.col++;
	putChar(ch);
      }
      else if (writeIndex >= 0) readIndex--;
					// Now, any large value is
					// kept as text.

      if (num > 65535) {
	addError(oLine, oCol, "l13");
      }
      else {
	// The reference text is overwritten by the single char it stands for.
	this.textIndex = textIndex;
	putChar(num);
	if (ch != ';') addError(this.line, this.col, "l14");
      }
    }
					// Ok.  Not an entity. Is data
					// as it stands.

    else if (writeIndex >= 0) readIndex--;
  }
  else if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
    while ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
      putChar(ch);
      this.col++;
      ch = get();
    }
					// Check for other validity.
    AmpChar ac;

    // The name is read back from the text store, skipping the stored '&'.
    String name = new String(text, textIndex+1, this.textIndex - textIndex - 1);
    ac = (AmpChar) htAmpChar.get(name);
    if (ch == ';') {
      this.col++;
      putChar(ch);
    }
    else if (writeIndex >= 0) readIndex--;
    if (ac == null) addError(oLine, oCol, "l15", name);
    else {
      this.textIndex = textIndex;
      putChar(ac.value);
      if (ch != ';') addError(this.line, this.col, "l16");
    }
  }
  else if (writeIndex >= 0) readIndex--;
}

/*-------------------------------------------------------------------------*/
/**
 * Parse an SGML comment.  Legal SGML comments start with "<!--" and end
 * with "-->".  Broken comments are corrected, so a legal SGML comment is
 * always returned.
 * @return An SGML Tag representing a comment
 */
private Tag parseSgmlComment() throws IOException {
  int ch;
  int prev;
  int oLine, oCol;
  boolean lastWasDash;
  int textIndex;
  Sgml t;

  oLine = this.line;
  oCol = this.col;
  textIndex = this.textIndex;
  ch = getChar(); // the '<'
  this.col++;
  putChar(ch);
  ch = getChar(); // the '!'
  this.col++;
  putChar(ch);
  ch = getChar();
  this.col++;
  // A '<' or '>' at once, or EOF, ends the comment as "<!>".
  if (ch >= 0 && ch != '<' && ch != '>') {
    if (ch != '-') {
      addError(oLine, oCol, "l3");
      // A missing "--" is reported and stored, so the returned statement is always a legal
      // comment.
      putChar('-');
      putChar('-');
      putChar(ch);
    }
    else {
      putChar(ch);
      ch = getChar();
      this.col++;
      if (ch != '-') {
	addError(oLine, oCol, "l3");
	putChar('-');
	if (ch >= 0) putChar(ch);
	else this.col--;
      }
      else ch = ' ';  // Don't count the opening dashes again.
    }
    lastWasDash = false;
    while (true) {
      prev = ch;
      ch = getChar();
      this.col++;
      switch (ch) {
      case -1:

	// Unterminated comment.  Go back to the first < or > if there
	// was one.

	if (retaining) {
	  release(true);
	  addError(this.line, this.col, "l3");
	  // The comment takes the '>' it stops at, so that bracket is not read again as text.
	  if (text[this.textIndex] == '>') {
	    getChar();
	    this.col++;
	  }
	}
	else {
	  this.col--;
	  addError(this.line, this.col, "l2");
	}
	putChar(' ');
	putChar('-');
	putChar('-');
	putChar('>');
	t = new Sgml("!-- --", Tag.T_SGML_COM);

	t.line = oLine;
	t.col = oCol;
	t.textStart = textIndex;
	t.statement = new String(text, textIndex, this.textIndex - textIndex);
	// The comment text lives only in statement; the store is rolled back so it is not part of the
	// document text.
	this.textIndex = textIndex;
	return t;

      case '\t':
	this.col += 7 - (this.col - 2) % 8;
	break;

      case ' ': case '\f':
      case '\n':
	break;

      case '-':
	putChar(ch);
	if (prev == '-') {
	  lastWasDash = true;
	  // The pair is consumed so "---" needs another dash to pair again.
	  ch = ' ';
	}
	else lastWasDash = false;
	continue;

      case '>':
	if (lastWasDash) {
	  putChar(ch);
	  // A closed comment no longer needs the restart point, so the held input is released.
	  if (retaining) release(false); // Discard restarts
	  t = new Sgml("!-- --", Tag.T_SGML_COM);

	  t.line = oLine;
	  t.col = oCol;
	  t.textStart = textIndex;
	  t.statement = new String(text, textIndex, this.textIndex - textIndex);
	  this.textIndex = textIndex;
	  return t;
	}
      // Falls through: a '>' without "--" before it is data, and the first '<' or '>' sets the
      // restart point.
      case '<':
	if (!retaining) {
	  this.col--;
	  if (writeIndex >= 0) readIndex--;
	  retain();
	  getChar();
	  this.col++;
	}
      default:
	putChar(ch);
	lastWasDash = false;
	continue;
      }
      putChar(ch);
    }
  }
  if (ch != '>') {
    this.col--;
    if (writeIndex >= 0) readIndex--;
    addError(this.line, this.col, "l1");
  }
  putChar('>');
  t = new Sgml("!-- --", Tag.T_SGML_COM);

  t.line = oLine;
  t.col = oCol;
  t.textStart = textIndex;
  t.statement = new String(text, textIndex, this.textIndex - textIndex);
  this.textIndex = textIndex;
  return t;
}

/*-------------------------------------------------------------------------*/
/**
 * Parse an SGML declaration.  SGML declarations start with "<!" and end
 * with a ">".  The only known SGML declaration is DOCTYPE; anything else
 * is handled as a comment.
 * @return An SGML Tag representing the declaration or a comment
 */
private Tag parseSgmlDeclaration() throws IOException {
  int ch;
  int oLine, oCol;
  int textIndex;
  Sgml t;

  oLine = this.line;
  oCol = this.col;
  textIndex = this.textIndex;
  retain();
  ch = getChar(); // the '<'
  this.col++;

  ch = getChar(); // the '!'
  this.col++;

  for (ch = get(); isName(ch); ch = get()) {
    putChar(ch);
    this.col++;
  }
				      // Use the case-insensitivity.
  String name = new String(text, textIndex,
			   this.textIndex - textIndex).toLowerCase();


  // The name is compared lower-cased, so any case of DOCTYPE is accepted; other declarations are
  // reread as comments.
  if (!name.equals("doctype")) {
    release(true);
    return parseSgmlComment();
  }
  release(false);
  // The character that ended the name is given back so the loop below stores it.
  if (writeIndex >= 0) readIndex--;
  this.textIndex = textIndex;
  while (true) {
    ch = getChar();
    this.col++;
    switch (ch) {
    case -1:
    // A '<' or EOF ends the doctype early; the missing '>' is reported and added.
    case '<':
    case '>':
      if (ch != '>') {
	this.col--;
	if (writeIndex >= 0) readIndex--;
	addError(this.line, this.col, "l1");
      }
      putChar('>');
      t = new Sgml("!doctype", Tag.T_SGML_DECL);

      t.line = oLine;
      t.col = oCol;
      t.textStart = textIndex;
      // The statement is rebuilt lower-cased from the "<!doctype" prefix plus the rest as written.
      t.statement = "<!doctype" + new String(text, textIndex, this.textIndex - textIndex);
      this.textIndex = textIndex;
      return t;

    default:
      putChar(ch);
      break;
    }
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Parse an HTML beginning markup tag with its attributes and return it.
 * @return The tag, never <tt>null</tt>
 */
private Tag parseHtmlMarkup() throws IOException {
  int ch;
  int oLine, oCol;
  Tag t;
  String name;
  int textIndex;

  oLine = this.line;
  oCol = this.col;
  textIndex = this.textIndex;
  ch = getChar(); // Always a '<'
  this.col++;
  for (ch = get(); isName(ch); ch = get()) {
    putChar(ch);
    this.col++;
  }
  // The character that ended the name is given back for the attribute loop.
  if (writeIndex >= 0) readIndex--;
				      // Use the case-insensitivity.
  name = new String(text, textIndex,
		    this.textIndex - textIndex).toLowerCase();
  t = construct(name, true, false);
  t.line = oLine;
  t.col = oCol;
  // The name chars are dropped from the text store; only the tag object keeps them.
  this.textIndex = textIndex; // Get ready for another tag.

  boolean inTag = true;
  while (inTag) {
    ch = getChar();
    this.col++;
    switch (ch) {
    case -1:
      this.col--;
      if (writeIndex >= 0) readIndex--;
      inTag = false;
      addError(this.line, this.col, "l4");
      break;

    case '\t':
      this.col += 7 - (this.col - 2) % 8;
    case ' ': case '\f':
    case '\n':
      break;

    // A '<' inside a tag ends it and is left for the next token.
    case '<':
      this.col--;
      inTag = false;
      if (writeIndex >= 0) readIndex--;
      addError(this.line, this.col, "l4");
      break;

    case '>':
      inTag = false;
      break;

    default: // Looks valid. Parse an attribute and save it.
      this.col--;
      if (writeIndex >= 0) readIndex--;
      parseAttribute(t);
      break;
   }
 }
 // Required attributes are checked once, after all attributes are read.
 filter.checkRequired(t);
 return t;
}

/*-------------------------------------------------------------------------*/
/**
 * Parse an attribute for a valid tag.  A repeated attribute is reported
 * and not added to the tag.
 */
private void parseAttribute(Tag tag) throws IOException {
  boolean nameFlag;
  Attribute a;
  int oLine, oCol;
  int ch;
  int textIndex;

  nameFlag = false;
  a = new Attribute();
  while (true) {
    ch = getChar();
    col++;
    switch (ch) {
    case -1:
    case '<':
    case '>':
      col--;
      if (writeIndex >= 0) readIndex--;
      return;

    case '\t':
      col += 7 - (col - 2) % 8;
    case ' ': case '\f':
    case '\n':
      break;

    default:
      // A value with no name is parsed and reported but not added to the tag.
      if (ch == '=') { // Value without a name
	addError(this.line, col - 1, "l5");
	parseAttributeValue(tag, a);
	return;
      }
      else if (!((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'))) {
	// Only the first bad character is reported; the rest are skipped until a letter starts a name.
	if (!nameFlag) {
	  addError(this.line, col - 1, "l7");
	  nameFlag = true;
	}
	break;
						// Wait for next legal Attribute.
      }
      oLine = this.line;
      oCol = col - 1;
      for (textIndex = this.textIndex; isName(ch); ) {
	putChar(ch);
	ch = get();
	col++;
      }
      col--;
      if (writeIndex >= 0) readIndex--;
      a.name = new String(text, textIndex, this.textIndex - textIndex);
      this.textIndex = textIndex;

      // Look for a value after the name.

      while (true) {
        ch = getChar();
	col++;
	switch (ch) {
	case '\t':
	  col += 7 - (col - 2) % 8;
	case ' ': case '\f':
	case '\n':
	  break;

	default:
	  if (ch == '=') {
	    parseAttributeValue(tag, a);
	  }
	  else {
	    col--;
	    if (writeIndex >= 0) readIndex--;
	    a.type = Attribute.T_NULL; // no value
	  }

	  String key = a.name.toLowerCase();

	  // Duplicates are found by lower-cased name, so "HREF" and "href" clash; the first one wins.
	  if (tag.getAttr(key) != null) {
	    addError(oLine, oCol, "l6", a.name);
	    return;
	  }
	  tag.putAttr(a);
	  return;
	}
      }
    }
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Parse an attribute value, quoted or not.
 */
private void parseAttributeValue(Tag tag, Attribute a) throws IOException {
  int ch;
  int oLine, oCol;
  int textIndex;
  int type;
  boolean nameFlag;

  while (true) {
    ch = getChar();
    col++;
    switch (ch) {
    case '\t':
      col += 7 - (col - 2) % 8;
    case ' ': case '\f':
    case '\n':
      break;

    default:
      oLine = this.line;
      oCol = col - 1;
      // A missing value leaves the attribute with no text and is reported.
      if (ch < 0 || ch == '<' || ch == '>' || ch == '=') {
	col--;
	if (writeIndex >= 0) readIndex--;
	addError(this.line, col, "l8");
      }
      else if (ch == '\'' || ch == '\"') { // Literal string
	col--;
	if (writeIndex >= 0) readIndex--;
	parseLiteral(tag, a);
      }
      else {

	// Unquoted value.  A NAME starts with a letter, a NUMBER is all
	// digits, an NMTOKEN holds other name characters and CDATA anything else.

	nameFlag = false;
	if (isLetter(ch)) type = Attribute.T_NAME;
	else if (isDigit(ch)) type = Attribute.T_NUMBER;
	else if (isName(ch)) type = Attribute.T_NMTOKEN;
	else type = Attribute.T_CDATA;
	// The value runs to the first blank, '<', '>', '=' or end of input.
	for (textIndex = this.textIndex; ch >= 0 &&
	       "<>= \t\f\r\n".indexOf(ch) < 0; ) {
	  putChar(ch);

	  if (isName(ch)) {
	    // A digits-only value becomes an NMTOKEN at its first other name character.
	    if ((type == Attribute.T_NUMBER) &&
		(ch < '0' || ch > '9')) {
	      type = Attribute.T_NMTOKEN;
	    }
	  }
	  else {
	    if (!nameFlag) {
	      nameFlag = true;
	      addError(this.line, col - 1, "l9");
	      type = Attribute.T_CDATA;
	    }
	  }
	  ch = get();
	  col++;
	}
	col--;
	if (writeIndex >= 0) readIndex--;

	a.text = new String(text, textIndex, this.textIndex - textIndex);
	a.type = type;
	this.textIndex = textIndex;
	if (a.name != null) filter.checkAttribute(tag, a, oLine, oCol);
      }
      return;
    }
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Read a quoted attribute value.  The first character read is the
 * delimiter.  At the end of input the value ends at the first < or >
 * found after the delimiter.
 */
private void parseLiteral(Tag tag, Attribute a) throws IOException {
  int oCol, oLine;
  int ch;
  int temp;
  int textIndex;

  oLine = this.line;
  oCol = this.col;

  // save the delimiter

  textIndex = this.textIndex;
  // The delimiter is read but not stored; only a matching quote ends the value.
  temp = getChar();
  this.col++;

  // Get the rest.

  while(true) {
    ch = getChar();
    this.col++;
    switch (ch) {
    case -1:
      // Without a closing quote, input after the first '<' or '>' is given back and the value ends
      // there.
      if (retaining) release(true);
      else this.col--;
      addError(this.line, this.col, "l10");

      // An empty quoted value is reported and not checked.
      if (textIndex < this.textIndex) {
	a.text = new String(text, textIndex, this.textIndex - textIndex);
	a.delim = temp;
	a.type = getValueType(textIndex);
	this.textIndex = textIndex;
	if (a.name != null) {
	  filter.checkAttribute(tag, a, oLine, oCol);
	  return;
	}
      }
      else addError(oLine, oCol, "l11");
      return;

    case '\'':
    case '\"':
      if (ch == temp) {
	if (retaining) release(false);
	if (textIndex < this.textIndex) {
	  a.text = new String(text, textIndex, this.textIndex - textIndex);
	  a.delim = temp;
	  a.type = getValueType(textIndex);
	  this.textIndex = textIndex;
	  if (a.name != null) {
	    filter.checkAttribute(tag, a, oLine, oCol);
	    return;
	  }
	}
	else addError(oLine, oCol, "l11");
	return;
      }
      break; // The other quote character is data

    case '<':
    case '>':
      if (!retaining) {
	// Remember the first one in case the value isn't closed.
	this.col--;
	if (writeIndex >= 0) readIndex--;
	// Only the first '<' or '>' is remembered as the restart point.
	retain();
	getChar();
	this.col++;
      }
      break;

    case '&':
      this.col--;
      if (writeIndex >= 0) readIndex--;
      // References in quoted values are converted in place like text.
      parseAmpEntity();
      continue;

    default:
      break;
    }
    putChar(ch); // Have a valid character to save
  }
}

/*-------------------------------------------------------------------------*/
/**
 * Classify the attribute value stored in the text array from the given
 * index: a NAME starts with a letter, a NUMBER is digits, an NMTOKEN holds
 * other name characters and CDATA anything else.
 */
private int getValueType(int textIndex) {
  int type;
  char ch;

  // The caller must ensure at least one char is stored at textIndex.
  if (((ch = text[textIndex++]) >= 'A' && ch <= 'Z') ||
      (ch >= 'a' && ch <= 'z')) type = Attribute.T_NAME;
  else if (ch >= '0' && ch <= '9') type = Attribute.T_NUMBER;
  else if (isName(ch)) type = Attribute.T_NMTOKEN;
  else return Attribute.T_CDATA;

  while (textIndex < this.textIndex) {
    ch = text[textIndex++];
    if (isName(ch)) {
      if ((type == Attribute.T_NUMBER) && (ch < '0' || ch > '9')) {
	type = Attribute.T_NMTOKEN;
      }
    }
    else return Attribute.T_CDATA;
  }
  return type;
}

/*-------------------------------------------------------------------------*/
/**
 * Parse an HTML end tag and return it.  Anything between the name and
 * the closing bracket is reported once.
 */
private Tag parseHtmlEndMarkup() throws IOException {
  int ch;
  int oLine, oCol;
  Tag t;
  String name;
  int textIndex;

  oLine = this.line;
  oCol = this.col;
  textIndex = this.textIndex;
  ch = getChar(); // Always a '<'
  this.col++;
  ch = getChar(); // Always a '/'
  this.col++;

  ch = get();
  for (; isName(ch); ch = get()) {
    putChar(ch);
    this.col++;
  }
  // The char after the name is given back for the loop below.
  if (writeIndex >= 0) readIndex--;
				      // Use the case-insensitivity.
  name = new String(text, textIndex,
		    this.textIndex - textIndex).toLowerCase();
  t = construct(name, false, false);
  t.line = oLine;
  t.col = oCol;
  this.textIndex = textIndex; // Get ready for another tag.

  boolean inTag = true; // Wait for closing bracket
  // Extra content after the name is reported once, and then the rest of the tag is skipped.
  boolean warned = false;	// Only 1 error allowed.
  while (inTag) {
    ch = getChar();
    this.col++;
    switch (ch) {
    case -1:
      this.col--;
      if (writeIndex >= 0) readIndex--;
      inTag = false;
      if (!warned) addError(this.line, this.col, "l12");
      break;

    case '\t':
      this.col += 7 - (this.col - 2) % 8;
    case ' ': case '\f':
    case '\n':
      break;

    case '<':
      inTag = false;
      this.col--;
      if (writeIndex >= 0) readIndex--;
      if (!warned) addError(this.line, this.col, "l12");
      break;

    case '>':
      inTag = false;
      break;

    default: // Warn once. Regardless.
      if (!warned) {
	warned = true;
	addError(this.line, this.col - 1, "l12");
      }
      break; // Skip the rest.
    }
  }
  return t;
}

/*-------------------------------------------------------------------------*\
			     	  Tag Table
\*-------------------------------------------------------------------------*/

private static void tagInit() {
  htTags = new Hashtable();
  Tag p = new Anchor();

  htTags.put(p.name, p);
  p = new Address();
  htTags.put(p.name, p);
  p = new External("applet", Tag.T_APPLET, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new Tag("area", Tag.T_AREA, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_ORPHAN);
  htTags.put(p.name, p);
  p = new TagContainer("b", Tag.T_B, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new Tag("base", Tag.T_BASE, Tag.G_HTML | Tag.G_HEAD, Tag.E_HEAD_CONTENT);
  htTags.put(p.name, p);
  p = new Tag("basefont", Tag.T_BASEFONT, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_SPECIAL);
  htTags.put(p.name, p);
  p = new Tag("bgsound", Tag.T_BGSOUND, Tag.G_HTML | Tag.G_HEADFRAMEBODY, Tag.E_SPECIAL | Tag.E_HEAD_MISC);
  htTags.put(p.name, p);
  p = new TagContainer("big", Tag.T_BIG, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("blink", Tag.T_BLINK, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("blockquote", Tag.T_BLOCKQUOTE, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_BLOCK_MISC, Tag.E_BODY_CONTENT);
  htTags.put(p.name, p);
  p = new Body();
  htTags.put(p.name, p);
  p = new Tag("br", Tag.T_BR, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_BREAK);
  htTags.put(p.name, p);
  p = new TagContainer("caption", Tag.T_CAPTION, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_TABLE, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("center", Tag.T_CENTER, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_BLOCK_MISC, Tag.E_BODY_CONTENT);
  htTags.put(p.name, p);
  p = new TagContainer("cite", Tag.T_CITE, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("code", Tag.T_CODE, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new Tag("col", Tag.T_COL, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_TABLE);
  htTags.put(p.name, p);
  p = new ColGroup();
  htTags.put(p.name, p);
  p = new TagContainer("dd", Tag.T_DD, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_ORPHAN, Tag.E_FLOW, true);
  htTags.put(p.name, p);
  p = new TagContainer("dfn", Tag.T_DFN, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new DirList("dir", Tag.T_DIR);
  htTags.put(p.name, p);
  p = new TagContainer("div", Tag.T_DIV, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_BLOCK_MISC, Tag.E_BODY_CONTENT);
  htTags.put(p.name, p);
  p = new DescList();
  htTags.put(p.name, p);
  p = new TagContainer("dt", Tag.T_DT, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_ORPHAN, Tag.E_TEXT, true);
  htTags.put(p.name, p);
  p = new TagContainer("em", Tag.T_EM, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new Embed();
  p.deprecated = true;
  htTags.put(p.name, p);
  p = new TagContainer("font", Tag.T_FONT, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new Form();
  htTags.put(p.name, p);
  p = new Tag("frame", Tag.T_FRAME, Tag.G_HTML | Tag.G_FRAME, Tag.E_FRAME_CONTENT);
  htTags.put(p.name, p);
  p = new Frameset();
  htTags.put(p.name, p);
  p = new TagContainer("h1", Tag.T_H1, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_HEADING, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("h2", Tag.T_H2, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_HEADING, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("h3", Tag.T_H3, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_HEADING, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("h4", Tag.T_H4, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_HEADING, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("h5", Tag.T_H5, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_HEADING, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("h6", Tag.T_H6, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_HEADING, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new Head();
  htTags.put(p.name, p);
  p = new Tag("hr", Tag.T_HR, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_BLOCK_MISC);
  htTags.put(p.name, p);
  p = new Html();
  htTags.put(p.name, p);
  p = new TagContainer("i", Tag.T_I, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new Tag("iframe", Tag.T_IFRAME, Tag.G_HTML | Tag.G_BODY, Tag.E_BLOCK_MISC);
  htTags.put(p.name, p);
  p = new Tag("img", Tag.T_IMG, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_SPECIAL);
  htTags.put(p.name, p);
  p = new Tag("input", Tag.T_INPUT, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FORM);
  htTags.put(p.name, p);
  p = new Tag("isindex", Tag.T_ISINDEX, Tag.G_HTML | Tag.G_HEADFRAMEBODY, Tag.E_BLOCK_MISC | Tag.E_HEAD_CONTENT);
  htTags.put(p.name, p);
  p = new External("jwssuperapplet", Tag.T_APPLET, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("kbd", Tag.T_KBD, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("li", Tag.T_LI, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_ORPHAN, Tag.E_FLOW, true);
  htTags.put(p.name, p);
  p = new Tag("link", Tag.T_LINK, Tag.G_HTML | Tag.G_HEAD, Tag.E_HEAD_MISC);
  htTags.put(p.name, p);
  p = new TagContainer("listing", Tag.T_LISTING, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_PREFORMATTED, Tag.E_PCDATA);
  p.deprecated = true;
  htTags.put(p.name, p);
  p = new Map();
  htTags.put(p.name, p);
  p = new TagContainer("marquee", Tag.T_MARQUEE, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_SPECIAL, Tag.E_TEXT, true);
  htTags.put(p.name, p);
  p = new DirList("menu", Tag.T_MENU);
  htTags.put(p.name, p);
  p = new Tag("meta", Tag.T_META, Tag.G_HTML | Tag.G_HEAD, Tag.E_HEAD_MISC);
  htTags.put(p.name, p);
  p = new Tag("nextid", Tag.T_NEXTID, Tag.G_HTML | Tag.G_HEAD, Tag.E_HEAD_CONTENT);
  p.deprecated = true;
  htTags.put(p.name, p);
  p = new Tag("nobr", Tag.T_NOBR, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_BREAK);
  htTags.put(p.name, p);
  p = new Tag("noembed", Tag.T_NOEMBED, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_ORPHAN);
  p.deprecated = true;
  htTags.put(p.name, p);
  p = new NoBody("noframes", Tag.T_NOFRAMES, Tag.G_HTML | Tag.G_FRAME, Tag.E_FRAME_CONTENT);
  htTags.put(p.name, p);
  p = new NoBody("noscript", Tag.T_NOSCRIPT, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_SPECIAL);
  htTags.put(p.name, p);
  p = new External("object", Tag.T_OBJECT, Tag.E_BODY_CONTENT);
  htTags.put(p.name, p);
  p = new List("ol", Tag.T_OL);
  htTags.put(p.name, p);
  p = new TagContainer("option", Tag.T_OPTION, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_ORPHAN, Tag.E_TEXT, true);
  htTags.put(p.name, p);
  p = new TagContainer("p", Tag.T_P, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_BLOCK_MISC, Tag.E_TEXT, true);
  htTags.put(p.name, p);
  p = new Tag("param", Tag.T_PARAM, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_ORPHAN);
  htTags.put(p.name, p);
  p = new TagContainer("plaintext", Tag.T_PLAINTEXT, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_PREFORMATTED, Tag.E_PCDATA, true);
  p.deprecated = true;
  htTags.put(p.name, p);
  p = new Pre();
  htTags.put(p.name, p);
  p = new TagContainer("s", Tag.T_S, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("samp", Tag.T_SAMP, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("script", Tag.T_SCRIPT, Tag.G_HTML | Tag.G_HEADFRAMEBODY, Tag.E_SPECIAL | Tag.E_HEAD_MISC, Tag.E_ORPHAN);
  htTags.put(p.name, p);
  p = new Select();
  htTags.put(p.name, p);
  p = new TagContainer("small", Tag.T_SMALL, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("span", Tag.T_SPAN, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("strike", Tag.T_STRIKE, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("strong", Tag.T_STRONG, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("style", Tag.T_STYLE, Tag.G_HTML | Tag.G_HEAD, Tag.E_HEAD_MISC, Tag.E_ORPHAN);
  htTags.put(p.name, p);
  p = new TagContainer("sub", Tag.T_SUB, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("sup", Tag.T_SUP, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new Table();
  htTags.put(p.name, p);
  p = new TableArea("tbody", Tag.T_TBODY);
  htTags.put(p.name, p);
  p = new TagContainer("td", Tag.T_TD, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_ORPHAN, Tag.E_BODY_CONTENT, true);
  htTags.put(p.name, p);
  p = new TagContainer("textarea", Tag.T_TEXTAREA, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FORM, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TableArea("tfoot", Tag.T_TFOOT);
  htTags.put(p.name, p);
  p = new TagContainer("th", Tag.T_TH, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_ORPHAN, Tag.E_BODY_CONTENT, true);
  htTags.put(p.name, p);
  p = new TableArea("thead", Tag.T_THEAD);
  htTags.put(p.name, p);
  p = new TableRow();
  htTags.put(p.name, p);
  p = new TagContainer("tt", Tag.T_TT, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new TagContainer("title", Tag.T_TITLE, Tag.G_HTML | Tag.G_HEAD, Tag.E_HEAD_CONTENT, Tag.E_PCDATA);
  htTags.put(p.name, p);
  p = new TagContainer("u", Tag.T_U, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new List("ul", Tag.T_UL);
  htTags.put(p.name, p);
  p = new TagContainer("var", Tag.T_VAR, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FONT, Tag.E_TEXT);
  htTags.put(p.name, p);
  p = new Tag("wbr", Tag.T_WBR, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_BREAK);
  htTags.put(p.name, p);
  p = new TagContainer("xmp", Tag.T_XMP, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_PREFORMATTED, Tag.E_PCDATA);
  p.deprecated = true;
  htTags.put(p.name, p);
  p = new TagContainer("text/plain", Tag.T_PLAINDATA, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_PREFORMATTED, Tag.E_PCDATA, true);
  // The text/plain container is marked ignored and is not shown as a tag.
  p.ignore = true;
  htTags.put(p.name, p);
}

/**
 * Known names are copied from the template table with duplicate(), so changes to a parsed tag
 * never touch the shared template; an unknown name gets a plain Tag.
 */
private final Tag construct(String name, boolean opening, boolean implied) {
  // The lookup is by exact key, so callers pass names already lowered to match the lower-case keys
  // of the table.
  Tag lex = (Tag)htTags.get(name);
  Tag r;

  if (lex == null) {
    r = new Tag(name);
  }
  else r = lex.duplicate();
  r.opening = opening;
  r.implied = implied;
  return r;
}

public static void main(String[] args)
    throws HtmlException, IOException {
  if (args.length != 1) {
    System.out.println("Usage:   java jhl.www.html.Parser html-file");
    System.exit(1);
  }
  File file = new File(args[0]);
  Parser parser = new Parser();
  Document doc = new Document();
  HtmlError list = new HtmlError();
  long startTime;
  long stopTime;

  startTime = System.currentTimeMillis();
  parser.parse(file, doc, list);
  stopTime = System.currentTimeMillis();
  int errCount = 0;
  // The count is read before getErrors(), which may change the list.
  if (list.errors != null) errCount = list.errors.size();

  Vector msg = list.getErrors();

  if (msg != null) {
    int count = msg.size();

    for (int i=0; i < count; ++i) {
      HtmlErrorMessage temp;

      temp = (HtmlErrorMessage)msg.elementAt(i);
      System.err.println(temp.getError());
    }
  }
  System.out.println(parser.getCharsRead() + " chars read in " +
		     ((float)(stopTime - startTime) / 1000.0) + " s");
}

private static void showUsage() {
  System.out.println("Usage:   java jhl.www.html.Parser html-file");
}

} // End Parser Class
