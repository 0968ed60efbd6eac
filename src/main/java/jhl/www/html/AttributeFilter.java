/*
 * Checks the attributes of parsed HTML tags against per-tag rules and reports each problem to the
 * shared Validator by a short error code. checkAttribute runs on one attribute at a time. It
 * lowercases the name, sends the common attributes to the generic checks, and passes the rest to
 * checkTagAttribute, which picks a typed checker by tag id and attribute name. The checkers also
 * rewrite the attribute: attr.type becomes T_NULL on failure, and attr.text and attr.value may be
 * replaced by a token index, URL, colour number or Boolean. checkRequired works per tag and reads
 * those rewritten fields. For example, its input case casts the type's value to the Integer index
 * that checkLiteral stores.
 */
package jhl.www.html;

import java.util.StringTokenizer;

final class AttributeFilter {

    /**
     * Each allowed-value list is split on commas and spaces by checkValue. The position of the
     * matching entry, counted from 0, is stored as attr.value, so reordering a list changes the
     * stored values.
     */
    private static final String Where = "left, center, right";
    private static final String Direction = "left, right";
    private static final String Clear = "left, all, right, none";
    private static final String Vertical = "top, middle, bottom";
    private static final String UpDown = "top, bottom";
    private static final String Twod = "top, middle, bottom, left, right";
    private static final String Cellhalign = "left, right, center, justify, char"; 
    private static final String Cellvalign = "top, middle, bottom, baseline";
    private static final String Frame = "left, center, right, top, texttop, middle, absmiddle, baseline, bottom, absbottom";
    private static final String Iframe = "left, center, right, top, middle, bottom";
    private static final String ObjectAlign = "left, center, right, texttop, middle, textmiddle, baseline, textbottom";
    /**
     * Matched case-sensitively by checkOLType, since "a"/"A" and "i"/"I" are distinct entries with
     * indexes 1/2 and 3/4.
     */
    private static final String OLType = "1, a, A, i, I";
    private static final String ULType = "disc, square, circle";
    private static final String Method = "get, post";
    /**
     * checkRequired reads the stored index: 2 and 3 are checkbox and radio, 4 and 5 are submit and
     * reset. Inserting an entry before reset would shift those meanings.
     */
    private static final String InputType = "text, password, checkbox, radio, submit, reset, file, hidden, image";
    private static final String Shape = "rect, rectangle, circ, circle, poly, polygon, default";
    /**
     * checkChecked treats index 2 ("false") as off, and indexes 0 and 1 as on.
     */
    private static final String Checked = "checked, true, false";
    private static final String Behavior = "scroll, slide, alternate";
    private static final String FrameType = "void, above, below, hsides, lhs, rhs, vsides, box, border";
    private static final String Rules = "none, groups, rows, cols, all";
    private static final String Scrolling = "yes, no, auto";
    private static final String Layout = "tiles, pages";
    private static final String ParamType = "data, ref, object";
    private static final String YesNo = "yes, no";
    /**
     * Paired by position with ColorValue, and checkColorName walks both in lockstep. Both lists
     * must keep the same length and order.
     */
    private static final String ColorName = "aqua, black, blue, green, silver, lime, gray, olive, white, yellow, maroon, navy, red, purple, teal, fuchsia";
    private static final String ColorValue = "#00FFFF, #000000, #0000FF, #008000, #C0C0C0, #00FF00, #808080, #808000, #FFFFFF, #FFFF00, #800000, #000080, #FF0000, #800080, #008080, #FF00FF";

    /**
     * Receives every error report and provides the tag stack used to find the enclosing list for
     * li types.
     */
    private Validator val;
    /**
     * Parses href, src and the other URL-valued attributes for checkUrl.
     */
    private URLParser up;

    AttributeFilter(Validator val) {
	this.val = val;
	// One parser per filter, built with the same validator this filter reports to.
	this.up = new URLParser(val);
    }

    /**
     * Reports required attributes that are absent or have no value (T_NULL). It is meant to run
     * once per tag after its attributes are collected.
     */
    void checkRequired(Tag tag) {
	// Only the listed tags have required attributes; any other tag returns at once. Errors here
	// use the tag's own line and column, since the attribute may not exist at all.
	switch (tag.id) {
	    case Tag.T_META: {// @content
		Attribute attr;
		// A present attribute with type T_NULL counts as missing too. That includes a value an
		// earlier check rejected, because the checkers reset failed values to T_NULL.
		if ((attr = tag.getAttr("content")) == null || attr.type == Attribute.T_NULL)
		    val.addError(tag.line, tag.col, "a1", "content", tag.getTagName());
		return;
	    }
	    case Tag.T_BASE: {// @href
		Attribute attr;
		if ((attr = tag.getAttr("href")) == null || attr.type == Attribute.T_NULL)
		    val.addError(tag.line, tag.col, "a1", "href", tag.getTagName());
		return;
	    }
	    case Tag.T_EMBED:
	    case Tag.T_IMG:
	    case Tag.T_FRAME:
	    case Tag.T_IFRAME: {// @src
		Attribute attr;
		if ((attr = tag.getAttr("src")) == null || attr.type == Attribute.T_NULL)
		    val.addError(tag.line, tag.col, "a1", "src", tag.getTagName());
		return;
	    }
	    case Tag.T_APPLET: {// @code @object @height @width
		Attribute attrCode, attrObj;
		// The a2 error is reported only when neither code nor object carries a value; either one
		// alone satisfies it. Height and width are checked independently afterwards.
		if ((attrCode = tag.getAttr("code")) == null || attrCode.type == Attribute.T_NULL) {
		    if ((attrObj = tag.getAttr("object")) == null || attrObj.type == Attribute.T_NULL) {
			val.addError(tag.line, tag.col, "a2", "code", "object", tag.getTagName());
		    }
		}
		Attribute attrHeight, attrWidth;
		if ((attrHeight = tag.getAttr("height")) == null || attrHeight.type == Attribute.T_NULL)
		    val.addError(tag.line, tag.col, "a1", "height", tag.getTagName());
		if ((attrWidth = tag.getAttr("width")) == null || attrWidth.type == Attribute.T_NULL)
		    val.addError(tag.line, tag.col, "a1", "width", tag.getTagName());
		return;
	    }
	    case Tag.T_INPUT: {// @type @name @value
		Attribute attr = tag.getAttr("type");
		// a missing or empty type defaults to "text"
		if (attr == null) {
		    attr = new Attribute();
		    attr.text = "text";
		    attr.name = "type";
		    attr.type = Attribute.T_NAME;
		    // 0 is the index of "text" in InputType, the same kind of value checkLiteral stores,
		    // so the Integer cast below works.
		    attr.value = new Integer(0);
		    // Storing the made-up attribute on the tag lets later lookups of "type" find it.
		    tag.putAttr(attr);
		} else if (attr.type == Attribute.T_NULL) {
		    attr.text = "text";
		    attr.name = "type";
		    attr.type = Attribute.T_NAME;
		    attr.value = new Integer(0);
		}
		// The cast expects attr.value to be an Integer index, either set just above or stored by
		// checkLiteral.
		int type = ((Integer) (attr.value)).intValue();
		// submit and reset need no name; checkbox and radio need a value
		if (type != 4 && type != 5 && tag.getAttr("name") == null)
		    val.addError(tag.line, tag.col, "a1", "name", tag.getTagName());
		if ((type == 2 || type == 3) && tag.getAttr("value") == null)
		    val.addError(tag.line, tag.col, "a1", "value", tag.getTagName());
		return;
	    }
	    case Tag.T_TEXTAREA: {// @rows @cols @name
		Attribute attrRows, attrCols;
		if ((attrRows = tag.getAttr("rows")) == null || attrRows.type == Attribute.T_NULL)
		    val.addError(tag.line, tag.col, "a1", "rows", tag.getTagName());
		if ((attrCols = tag.getAttr("cols")) == null || attrCols.type == Attribute.T_NULL)
		    val.addError(tag.line, tag.col, "a1", "cols", tag.getTagName());
		// no break.
	    }
	    // Textarea arrives here after its own checks, so a textarea also needs a name.
	    case Tag.T_SELECT:
	    case Tag.T_PARAM: {// @name
		Attribute attr;
		if ((attr = tag.getAttr("name")) == null || attr.type == Attribute.T_NULL)
		    val.addError(tag.line, tag.col, "a1", "name", tag.getTagName());
		return;
	    }
	    case Tag.T_AREA: {// @alt
		Attribute attr;
		if ((attr = tag.getAttr("alt")) == null || attr.type == Attribute.T_NULL)
		    val.addError(tag.line, tag.col, "a1", "alt", tag.getTagName());
		return;
	    }
	    case Tag.T_NEXTID: {// @n
		Attribute attr;
		if ((attr = tag.getAttr("n")) == null || attr.type == Attribute.T_NULL)
		    val.addError(tag.line, tag.col, "a1", "n", tag.getTagName());
		return;
	    }
	    default:
		return;
	}
    }

    void checkAttribute(Tag tag, Attribute attr, int line, int col) {
	// Lowercasing once makes every name comparison below case-insensitive; attr.name itself keeps
	// its original spelling.
	String name = attr.name.toLowerCase();
	switch (tag.id) {
	    // These tags skip the common-attribute branch entirely. An id, lang, class or style on
	    // them reaches only the per-tag switch, which has no case for those names, so they pass
	    // without any check.
	    case Tag.T_BASE: case Tag.T_STYLE: case Tag.T_META: case Tag.T_MAP: case Tag.T_NEXTID: case Tag.T_PARAM:
		checkTagAttribute(tag, attr, line, col, name);
		return;
	    default:
	}
	// On all other tags these four names are handled here and never reach checkTagAttribute.
	// Adding, say, a "style" branch inside a tag case would therefore have no effect.
	if (name.equals("id"))
	    checkSGML(tag, attr, line, col, name, Attribute.T_ID);
	else if (name.equals("lang"))
	    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
	else if (name.equals("class"))
	    checkSGML(tag, attr, line, col, name, Attribute.T_NAME);
	else if (name.equals("style"))
	    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
	else
	    checkTagAttribute(tag, attr, line, col, name);
    }

    private void checkTagAttribute(Tag tag, Attribute attr, int line, int col, String name) {
	// Unlisted tags and unknown attribute names fall through with no report. The mix of return and
	// break makes no difference, because nothing follows the switch.
	switch (tag.id) {
	    case Tag.T_HTML:
		if (name.equals("version")) {
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		}
		return;
	    case Tag.T_BODY:
		if (name.equals("background"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("bgcolor"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("text"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("link"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("vlink"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("alink"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bgproperties"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("leftmargin"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("topmargin"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		return;
	    case Tag.T_ISINDEX:
		if (name.equals("prompt"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("action"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		return;
	    case Tag.T_BASE:
		if (name.equals("href")) {
		    // the URL must be absolute
		    if (checkUrl(tag, attr, line, col, name)) {
			URL url = (URL) attr.value;
			// With no location part, only a path starting with '/' is accepted. For example,
			// "/index.html" passes, while "docs/a.html" reports a7 and the attribute is marked
			// valueless.
			if (url.location == null) {
			    if (url.path == null || url.path.charAt(0) != '/') {
				val.addError(line, col, "a7", name, tag.getTagName());
				attr.type = Attribute.T_NULL;
			    }
			}
		    }
		} else if (name.equals("target"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_SCRIPT:
		if (name.equals("type"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("language"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_STYLE:
		if (name.equals("type"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("title"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_META:
		if (name.equals("http-equiv"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NAME);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NAME);
		else if (name.equals("content"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("charset"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_LINK:
		if (name.equals("href"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("rel"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("rev"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("title"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_H1:
	    case Tag.T_H2:
	    case Tag.T_H3:
	    case Tag.T_H4:
	    case Tag.T_H5:
	    case Tag.T_H6:
	    case Tag.T_P:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Where);
		break;
	    case Tag.T_UL:
		if (name.equals("compact"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("type"))
		    checkLiteral(tag, attr, line, col, name, ULType);
		break;
	    case Tag.T_OL:
		if (name.equals("compact"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("type"))
		    checkOLType(tag, attr, line, col, name);
		else if (name.equals("start"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		break;
	    case Tag.T_MENU:
	    case Tag.T_DIR:
	    case Tag.T_DL:
		if (name.equals("compact"))
		    checkSelf(tag, attr, line, col, name);
		break;
	    case Tag.T_PRE:
		if (name.equals("width"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		break;
	    case Tag.T_EMBED:
		if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("param"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("height"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("width"))
		    checkLength(tag, attr, line, col, name);
		break;
	    case Tag.T_DIV:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Where);
		break;
	    case Tag.T_FORM:
		if (name.equals("action"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("method"))
		    checkLiteral(tag, attr, line, col, name, Method);
		else if (name.equals("enctype")) {
		    // Only a missing value is reported; any enctype text is accepted as written.
		    if (attr.type == Attribute.T_NULL)
			val.addError(line, col, "a3", name, tag.getTagName());
		} else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("target"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_HR:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Where);
		else if (name.equals("size"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("width"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("color"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("noshade"))
		    checkSelf(tag, attr, line, col, name);
		break;
	    case Tag.T_TABLE:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Where);
		else if (name.equals("width"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("border"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("cellspacing"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("cellpadding"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("cols"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("frame"))
		    checkLiteral(tag, attr, line, col, name, FrameType);
		else if (name.equals("rules"))
		    checkLiteral(tag, attr, line, col, name, Rules);
		else if (name.equals("background"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("bgcolor"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bordercolor"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bordercolorlight"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bordercolordark"))
		    checkColor(tag, attr, line, col, name);
		break;
	    case Tag.T_A:
		if (name.equals("href"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("rel"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("rev"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("title"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("target"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_IMG:
		if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("alt"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, "top, middle, bottom, left, right");
		else if (name.equals("height"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("width"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("border"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("hspace"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("vspace"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("usemap"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("ismap"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("dynsrc"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("start"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NAME);
		else if (name.equals("loop"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NMTOKEN);
		else if (name.equals("controls"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("vrml"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_APPLET:
		if (name.equals("codebase"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("code")) {
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		    // The a6 report uses the tag's position and fires only if the other attribute is
		    // already stored on the tag. So when both appear, the one checked while its partner is
		    // present reports.
		    if (tag.getAttr("object") != null) {
			val.addError(tag.line, tag.col, "a6", "code", "object", tag.getTagName());
		    }
		} else if (name.equals("object")) {
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		    if (tag.getAttr("code") != null) {
			val.addError(tag.line, tag.col, "a6", "object", "code", tag.getTagName());
		    }
		} else if (name.equals("alt"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("archive"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("height"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("width"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, "top, middle, bottom, left, right");
		else if (name.equals("hspace"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("vspace"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("border"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		break;
	    case Tag.T_FONT:
	    case Tag.T_TT:
	    case Tag.T_I:
	    case Tag.T_B:
	    case Tag.T_U:
	    case Tag.T_STRIKE:
	    case Tag.T_BIG:
	    case Tag.T_SMALL:
	    case Tag.T_SUB:
	    case Tag.T_SUP:
	    case Tag.T_S:
		// Size on these inline tags may be a plain number or a signed relative size, so it goes
		// through checkSize instead of the NUMBER check used for basefont.
		if (name.equals("size"))
		    checkSize(tag, attr, line, col, name);
		else if (name.equals("color"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("face"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_BASEFONT:
		if (name.equals("size"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("color"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("face"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_BR:
		if (name.equals("clear"))
		    checkLiteral(tag, attr, line, col, name, Clear);
		break;
	    case Tag.T_MAP:
		if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_INPUT:
		if (name.equals("type"))
		    checkLiteral(tag, attr, line, col, name, InputType);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("value"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("checked"))
		    checkChecked(tag, attr, line, col, name);
		else if (name.equals("size"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("maxlength"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Twod);
		break;
	    case Tag.T_SELECT:
		if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("size"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("multiple"))
		    checkSelf(tag, attr, line, col, name);
		break;
	    case Tag.T_TEXTAREA:
		if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("rows"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("cols"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		break;
	    case Tag.T_LI:
		if (name.equals("type")) {
		    // the allowed types depend on the enclosing list
		    if (val.tos().onStackEntity(Tag.E_LIST).id == Tag.T_OL)
			checkOLType(tag, attr, line, col, name);
		    else
			checkLiteral(tag, attr, line, col, name, ULType);
		} else if (name.equals("value"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		break;
	    case Tag.T_AREA:
		if (name.equals("shape"))
		    checkLiteral(tag, attr, line, col, name, Shape);
		else if (name.equals("coords"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("href")) {
		    checkUrl(tag, attr, line, col, name);
		    // Same pairing rule as applet code/object: having both href and nohref reports a6 at
		    // the tag's position.
		    if (tag.getAttr("nohref") != null) {
			val.addError(tag.line, tag.col, "a6", "nohref", "href", tag.getTagName());
		    }
		} else if (name.equals("nohref")) {
		    checkSelf(tag, attr, line, col, name);
		    if (tag.getAttr("href") != null) {
			val.addError(tag.line, tag.col, "a6", "href", "nohref", tag.getTagName());
		    }
		} else if (name.equals("alt"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("target"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_CAPTION:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, UpDown);
		else if (name.equals("height"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("width"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_NEXTID:
		if (name.equals("n"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_OPTION:
		if (name.equals("selected"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("value"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_PARAM:
		if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NMTOKEN);
		else if (name.equals("value"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("valuetype"))
		    checkLiteral(tag, attr, line, col, name, ParamType);
		else if (name.equals("type"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_TD:
	    case Tag.T_TH:
		if (name.equals("nowrap"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("rowspan"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("colspan"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Where);
		else if (name.equals("valign"))
		    checkLiteral(tag, attr, line, col, name, Cellvalign);
		else if (name.equals("height"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("width"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("axis"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("axes"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("char"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("charoff"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("background"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("bgcolor"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bordercolor"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bordercolorlight"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bordercolordark"))
		    checkColor(tag, attr, line, col, name);
		break;
	    case Tag.T_TR:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Where);
		else if (name.equals("valign"))
		    checkLiteral(tag, attr, line, col, name, Cellvalign);
		else if (name.equals("char"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("charoff"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("bgcolor"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bordercolor"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bordercolorlight"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bordercolordark"))
		    checkColor(tag, attr, line, col, name);
		break;
	    case Tag.T_BGSOUND:
		if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("loop"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NMTOKEN);
		else if (name.equals("start"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_COLGROUP:
	    case Tag.T_COL:
		if (name.equals("span"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("width"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Cellhalign);
		else if (name.equals("valign"))
		    checkLiteral(tag, attr, line, col, name, Cellvalign);
		else if (name.equals("char"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("charoff"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_FRAME:
		if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("marginwidth"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("marginheight"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("frameborder"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("framespacing"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("noresize"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Frame);
		else if (name.equals("scrolling"))
		    checkLiteral(tag, attr, line, col, name, Scrolling);
		else if (name.equals("height"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("width"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("hspace"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("vspace"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		break;
	    case Tag.T_FRAMESET:
		if (name.equals("layout"))
		    checkLiteral(tag, attr, line, col, name, Layout);
		else if (name.equals("rows"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("cols"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("frameborder"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("framespacing"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		break;
	    case Tag.T_IFRAME:
		if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("marginwidth"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("marginheight"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("frameborder"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("framespacing"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("noresize"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Iframe);
		break;
	    case Tag.T_MARQUEE:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Vertical);
		else if (name.equals("behavior"))
		    checkLiteral(tag, attr, line, col, name, Behavior);
		else if (name.equals("bgcolor"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("direction"))
		    checkLiteral(tag, attr, line, col, name, Direction);
		else if (name.equals("height"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("width"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("hspace"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("vspace"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("loop"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NMTOKEN);
		else if (name.equals("scrollamount"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("scrolldelay"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("border"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_NUMBER);
		else if (name.equals("background"))
		    checkUrl(tag, attr, line, col, name);
		break;
	    case Tag.T_OBJECT:
		if (name.equals("declare"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("classid"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("codebase"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("data"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("type"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("codetype"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("standby"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, ObjectAlign);
		else if (name.equals("height"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("width"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("border"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("hspace"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("vspace"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("ismap"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("usemap"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("shapes"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    case Tag.T_THEAD:
	    case Tag.T_TBODY:
	    case Tag.T_TFOOT:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Cellhalign);
		else if (name.equals("valign"))
		    checkLiteral(tag, attr, line, col, name, Cellvalign);
		else if (name.equals("char"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		else if (name.equals("charoff"))
		    checkSGML(tag, attr, line, col, name, Attribute.T_CDATA);
		break;
	    default:
		break;
	}
    }

    // kind T_ID, T_CDATA: any value; T_NUMBER: number; T_NMTOKEN: name token; T_NAME: name
    private boolean checkSGML(Tag tag, Attribute attr, int line, int col, String name, int kind) {
	// T_NULL means the attribute has no usable value; every check except checkSelf and
	// checkChecked reports it as a missing value.
	if (attr.type == Attribute.T_NULL) {
	    // a3 is the missing-value report. The check stops before the kind switch because a
	    // valueless attribute has nothing to classify.
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}
	switch (kind) {
	    case Attribute.T_ID:
	    case Attribute.T_CDATA:
		return true;
	    case Attribute.T_NAME:
		// T_NAME accepts only T_NAME values; T_NMTOKEN also accepts T_NUMBER and T_NMTOKEN, and
		// T_NUMBER only T_NUMBER. On failure the type is reset to T_NULL so later checks see the
		// value as missing.
		if (attr.type != Attribute.T_NAME) {
		    val.addError(line, col, "a5", "NAME", name, tag.getTagName());
		    attr.type = Attribute.T_NULL;
		    return false;
		}
		return true;
	    case Attribute.T_NMTOKEN:
		// Example: a value lexed as T_NUMBER or T_NAME passes an NMTOKEN check, while a T_CDATA
		// value is reported as a5 and becomes T_NULL.
		switch (attr.type) {
		    case Attribute.T_NUMBER:
		    case Attribute.T_NMTOKEN:
		    case Attribute.T_NAME:
			return true;
		    default:
			val.addError(line, col, "a5", "NMTOKEN", name, tag.getTagName());
			attr.type = Attribute.T_NULL;
			return false;
		}
	    case Attribute.T_NUMBER:
		// Example: border="2" lexed as T_NUMBER passes, while border="2px" is not T_NUMBER and is
		// reported as a5.
		if (attr.type != Attribute.T_NUMBER) {
		    val.addError(line, col, "a5", "NUMBER", name, tag.getTagName());
		    attr.type = Attribute.T_NULL;
		    return false;
		}
		return true;
	}
	// Kinds outside T_ID to T_NAME are accepted without checking.
	return true;
    }

    /**
     * Always returns true, even after reporting a4, so a boolean attribute never counts as failed.
     * The value is lowercased before comparing, and the name is already lowercase from
     * checkAttribute.
     */
    private boolean checkSelf(Tag tag, Attribute attr, int line, int col, String name) {
	if (attr.type != Attribute.T_NULL) {
	    // A boolean attribute may be written bare or with its own name as value
	    // ("compact=compact"); any other value is reported. Either way its type becomes T_NULL so
	    // it is treated as valueless.
	    if (!name.equals(attr.text.toLowerCase()))
		val.addError(line, col, "a4", name, tag.getTagName());
	    attr.type = Attribute.T_NULL;
	}
	return true;
    }

    private boolean checkSize(Tag tag, Attribute attr, int line, int col, String name) {
	// A missing value is an error here, unlike checkSelf, because a size must carry a number or a
	// signed offset.
	if (attr.type == Attribute.T_NULL) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}
	switch (attr.type) {
	    case Attribute.T_NUMBER:
		return true;
	    case Attribute.T_CDATA:
	    case Attribute.T_NMTOKEN: {
		// a relative size: sign followed by digits
		attr.type = Attribute.T_CDATA;
		char ch = attr.text.charAt(0);
		// The first character must be a sign. A bare number takes the T_NUMBER branch above
		// instead.
		if (ch != '-' && ch != '+') {
		    val.addError(line, col, "a4", name, tag.getTagName());
		    attr.type = Attribute.T_NULL;
		    return false;
		}
		String t = attr.text;
		int p = t.length();
		// Every character after the sign must be a decimal digit. For example, "+3" passes, while
		// "+3a" fails at 'a' and is reported as a4 with type T_NULL.
		for (int j = 1; j < p; j++) {
		    ch = t.charAt(j);
		    if (ch < '0' || ch > '9') {
			val.addError(line, col, "a4", name, tag.getTagName());
			attr.type = Attribute.T_NULL;
			return false;
		    }
		}
		return true;
	    }
	    default:
		val.addError(line, col, "a4", name, tag.getTagName());
		attr.type = Attribute.T_NULL;
		return false;
	}
    }

    private boolean checkLength(Tag tag, Attribute attr, int line, int col, String name) {
	if (attr.type == Attribute.T_NULL) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}
	// T_NUMBER values pass as they are. A T_CDATA value may be a percentage, and any other lexical
	// type is reported as a4.
	switch (attr.type) {
	    case Attribute.T_CDATA: {
		// digits, optionally ending with '%'
		String t = attr.text;
		char c;
		int p = t.length();
		int j = 0;
		// The loop stops one short of the end so the last character can be checked separately.
		// "120" passes with all digits, "75%" passes with '%' last, and "7%5" fails at the '%'
		// inside.
		for (; j < p - 1; j++) {
		    c = t.charAt(j);
		    if (c < '0' || c > '9') {
			val.addError(line, col, "a4", name, tag.getTagName());
			attr.type = Attribute.T_NULL;
			return false;
		    }
		}
		c = t.charAt(j);
		if (c != '%' && (c < '0' || c > '9')) {
		    val.addError(line, col, "a4", name, tag.getTagName());
		    attr.type = Attribute.T_NULL;
		    return false;
		}
		return true;
	    }
	    case Attribute.T_NUMBER:
		return true;
	    default:
		val.addError(line, col, "a4", name, tag.getTagName());
		attr.type = Attribute.T_NULL;
		return false;
	}
    }

    /**
     * Parsing replaces attr.value with the URL object and attr.text with its normalised text.
     * Callers, as the base href check does, rely on the value being a URL after a true
     * result.
     */
    private boolean checkUrl(Tag tag, Attribute attr, int line, int col, String name) {
	if (attr.type == Attribute.T_NULL) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}
	// The raw text goes to the URL parser. Whatever it returns replaces both fields, and the
	// method reports success for any value that was present.
	URL url = up.parse(tag, attr.text, line, col);
	attr.value = url;/* replace the object with an URL */
	attr.text = url.data;
	return true;
    }

    /**
     * Accepts a known colour name or hex digits. The attribute is normalised to "#" followed by
     * uppercase hex text, and the parsed number is stored in attr.value.
     */
    private boolean checkColor(Tag tag, Attribute attr, int line, int col, String name) {
	if (attr.type == Attribute.T_NULL) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}
	// Uppercasing first makes hex digits case-insensitive: "#ff0000" becomes "#FF0000" before the
	// digit test below.
	String t = attr.text.toUpperCase();
	switch (attr.type) {
	    case Attribute.T_NAME:
		// The switch has already picked its branch from the original type, so checkColorName
		// changing the type to T_CDATA does not matter here. If the name is unknown, t keeps the
		// uppercased text and is then treated as hex.
		if (checkColorName(attr))
		    t = attr.text;
		break;
	    case Attribute.T_CDATA:
	    case Attribute.T_NUMBER:
	    case Attribute.T_NMTOKEN:
		break;
	    default:
		val.addError(line, col, "a4", name, tag.getTagName());
		attr.type = Attribute.T_NULL;
		return false;
	}
	int p = t.length();
	// A missing '#' is reported as a8 but repaired. Example: FF0000 lexed as a name, not in the
	// colour list, becomes "#FF0000" with p going from 6 to 7.
	if (t.charAt(0) != '#') {
	    val.addError(line, col, "a8", name, tag.getTagName());
	    t = "#" + t;
	    p++;
	}
	// The normalised text and type are stored before the range checks. Even a colour that then
	// fails keeps its "#"-prefixed uppercase text, though its type ends up T_NULL.
	attr.text = t;
	attr.type = Attribute.T_CDATA;
	attr.delim = '\"';
	// At most six hex digits after '#'. "#1234567" has p=8, so 7 > 6 and a4 is reported; shorter
	// forms such as "#FFF" are accepted.
	if (p - 1 > 6) {
	    val.addError(line, col, "a4", name, tag.getTagName());
	    attr.type = Attribute.T_NULL;
	    return false;
	}
	char ch;
	int color = 0;
	// Each hex digit shifts the total left by 4 bits. Example "#00FF00": 0, 0, 15, 255, 4080,
	// 65280, stored as the Integer 65280.
	for (int j = 1; j < p; j++) {
	    ch = t.charAt(j);
	    if ((ch < '0' || ch > '9') && (ch < 'A' || ch > 'F')) {
		val.addError(line, col, "a4", name, tag.getTagName());
		attr.type = Attribute.T_NULL;
		return false;
	    }
	    color <<= 4;
	    if (ch >= 'A')
		color += (ch - 'A' + 10);
	    else
		color += (ch - '0');
	}
	attr.value = new Integer(color);
	return true;
    }

    /**
     * The comparison is case-insensitive on the attribute text only. On a miss the attribute is
     * left untouched and false is returned.
     */
    private boolean checkColorName(Attribute attr) {
	String name = attr.text.toLowerCase();
	// Both lists use comma and space as delimiters, so "aqua, black" yields the tokens "aqua" and
	// "black".
	StringTokenizer cn = new StringTokenizer(ColorName, ", ");
	StringTokenizer cv = new StringTokenizer(ColorValue, ", ");
	while (cn.hasMoreTokens()) {
	    String n = cn.nextToken();
	    if (n.equals(name)) {
		// The value token taken in the same step sits at the same position as the name. Example:
		// "Navy" lowercases to "navy", the 12th name, and becomes "#000080".
		attr.text = cv.nextToken();
		attr.type = Attribute.T_CDATA;
		attr.delim = '\"';
		return true;
	    } else
		cv.nextToken();
	}
	return false;
    }

    /**
     * Unlike checkLiteral, the type is not reset on an unknown value.
     */
    private boolean checkOLType(Tag tag, Attribute attr, int line, int col, String name) {
	if (attr.type == Attribute.T_NULL) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}

	// Case-sensitive matching, so "A" gives 2 and "a" gives 1, which keeps the upper- and
	// lowercase styles apart.
	int type = checkValue(attr, OLType, true);
	if (type < 0) {
	    // On an unknown value, attr.value is left as it was and no index is stored.
	    val.addError(line, col, "a9", name, OLType, tag.getTagName());
	    return false;
	}
	attr.value = new Integer(type);
	return true;
    }

    /**
     * Reports only a missing value; any text is accepted.
     */
    private boolean checkContentType(Tag tag, Attribute attr, int line, int col, String name) {
	if (attr.type == Attribute.T_NULL) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}
	return true;
    }

    private boolean checkChecked(Tag tag, Attribute attr, int line, int col, String name) {
	// A bare "checked" counts as true and is given type T_SELF.
	if (attr.type == Attribute.T_NULL) {
	    attr.value = new Boolean(true);
	    attr.type = Attribute.T_SELF;
	    return true;
	}
	// Matched case-insensitively, so checked=TRUE gives index 1 and checked=FALSE gives index 2.
	int type = checkValue(attr, Checked, false);
	if (type < 0) {
	    val.addError(line, col, "a9", name, Checked, tag.getTagName());
	    attr.value = new Boolean(false);
	    attr.type = Attribute.T_NULL;
	    return false;
	}
	// Index 2 ("false") turns the attribute off by giving it T_NULL. Example: checked=false ends
	// with Boolean false and type T_NULL, while checked=checked ends with true and T_SELF.
	if (type == 2) {
	    attr.value = new Boolean(false);
	    attr.type = Attribute.T_NULL;
	} else {
	    attr.value = new Boolean(true);
	    attr.type = Attribute.T_SELF;
	}
	return true;
    }

    private boolean checkLiteral(Tag tag, Attribute attr, int line, int col, String name, String token) {
	// A missing value is reported as a9 together with the allowed list, not as a3 as in the other
	// checks.
	if (attr.type == Attribute.T_NULL) {
	    val.addError(line, col, "a9", name, token, tag.getTagName());
	    return false;
	}
	int type = checkValue(attr, token, false);
	if (type < 0) {
	    val.addError(line, col, "a9", name, token, tag.getTagName());
	    attr.type = Attribute.T_NULL;
	    return false;
	}
	// The index replaces attr.value. Example: method="POST" lowercases to "post", index 1 in
	// Method.
	attr.value = new Integer(type);
	return true;
    }


    /**
     * Returns the position of the attribute text in the comma/space-separated list, or -1 when the
     * text is null or matches nothing.
     */
    private int checkValue(Attribute attr, String token, boolean cs) {
	String tt = attr.text;
	if (tt == null)
	    return -1;
	// Only the attribute text is lowercased, never the list. Lists matched with cs false must
	// therefore be all lowercase; OLType, which has uppercase entries, is matched with cs true.
	String t = (cs ? tt : tt.toLowerCase());
	int j = 0;
	// Comma and space are each a delimiter, so no list entry can contain a space, and an attribute
	// text such as "left right" can never match.
	StringTokenizer st = new StringTokenizer(token, ", ");
	while (st.hasMoreTokens()) {
	    // The first match wins, so a duplicated entry would always yield its earlier index.
	    if (st.nextToken().equals(t))
		return j;
	    j++;
	}
	return -1;
    }
}
