package jhl.www.html;

import java.util.StringTokenizer;

final class AttributeFilter {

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
    private static final String OLType = "1, a, A, i, I";
    private static final String ULType = "disc, square, circle";
    private static final String Method = "get, post";
    private static final String InputType = "text, password, checkbox, radio, submit, reset, file, hidden, image";
    private static final String Shape = "rect, rectangle, circ, circle, poly, polygon, default";
    private static final String Checked = "checked, true, false";
    private static final String Behavior = "scroll, slide, alternate";
    private static final String FrameType = "void, above, below, hsides, lhs, rhs, vsides, box, border";
    private static final String Rules = "none, groups, rows, cols, all";
    private static final String Scrolling = "yes, no, auto";
    private static final String Layout = "tiles, pages";
    private static final String ParamType = "data, ref, object";
    private static final String YesNo = "yes, no";
    /**
     * Names here pair by position with ColorValue below; both lists must keep the same length and
     * order.
     */
    private static final String ColorName = "aqua, black, blue, green, silver, lime, gray, olive, white, yellow, maroon, navy, red, purple, teal, fuchsia";
    private static final String ColorValue = "#00FFFF, #000000, #0000FF, #008000, #C0C0C0, #00FF00, #808080, #808000, #FFFFFF, #FFFF00, #800000, #000080, #FF0000, #800080, #008080, #FF00FF";

    private Validator val;
    private URLParser up;

    AttributeFilter(Validator val) {
	this.val = val;
	this.up = new URLParser(val);
    }

    /**
     * Reports required attributes that are absent or have no value (type 0). It is meant to run
     * once per tag after its attributes are collected.
     */
    void checkRequired(Tag tag) {
	switch (tag.id) {
	    case 15: {// @content
		Attribute attr;
		if ((attr = (tag.attributes == null ? null : (Attribute) tag.attributes.get("content"))) == null || attr.type == 0)
		    val.addError(tag.line, tag.col, "a1", "content", tag.getTagName());
		return;
	    }
	    case 12: {// @href
		Attribute attr;
		if ((attr = (tag.attributes == null ? null : (Attribute) tag.attributes.get("href"))) == null || attr.type == 0)
		    val.addError(tag.line, tag.col, "a1", "href", tag.getTagName());
		return;
	    }
	    case 33:
	    case 42:
	    case 1028:
	    case 1030: {// @src
		Attribute attr;
		if ((attr = (tag.attributes == null ? null : (Attribute) tag.attributes.get("src"))) == null || attr.type == 0)
		    val.addError(tag.line, tag.col, "a1", "src", tag.getTagName());
		return;
	    }
	    case 43: {// @code @object @height @width
		Attribute attrCode, attrObj;
		// The applet-like tag needs either code or object; both missing gives a single report
		// naming both.
		if ((attrCode = (tag.attributes == null ? null : (Attribute) tag.attributes.get("code"))) == null || attrCode.type == 0) {
		    if ((attrObj = (tag.attributes == null ? null : (Attribute) tag.attributes.get("object"))) == null || attrObj.type == 0) {
			val.addError(tag.line, tag.col, "a2", "code", "object", tag.getTagName());
		    }
		}
		Attribute attrHeight, attrWidth;
		if ((attrHeight = (tag.attributes == null ? null : (Attribute) tag.attributes.get("height"))) == null || attrHeight.type == 0)
		    val.addError(tag.line, tag.col, "a1", "height", tag.getTagName());
		if ((attrWidth = (tag.attributes == null ? null : (Attribute) tag.attributes.get("width"))) == null || attrWidth.type == 0)
		    val.addError(tag.line, tag.col, "a1", "width", tag.getTagName());
		return;
	    }
	    case 65: {// @type @name @value
		Attribute attr = (tag.attributes == null ? null : (Attribute) tag.attributes.get("type"));
		// a missing or empty type defaults to "text"
		if (attr == null) {
		    attr = new Attribute();
		    attr.text = "text";
		    attr.name = "type";
		    attr.type = 5;
		    attr.value = new Integer(0);
		    tag.putAttr(attr);
		} else if (attr.type == 0) {
		    attr.text = "text";
		    attr.name = "type";
		    attr.type = 5;
		    attr.value = new Integer(0);
		}
		// The index follows the InputType order: 2 checkbox, 3 radio, 4 submit, 5 reset.
		int type = ((Integer) (attr.value)).intValue();
		// submit and reset need no name; checkbox and radio need a value
		if (type != 4 && type != 5 && (tag.attributes == null ? null : (Attribute) tag.attributes.get("name")) == null)
		    val.addError(tag.line, tag.col, "a1", "name", tag.getTagName());
		if ((type == 2 || type == 3) && (tag.attributes == null ? null : (Attribute) tag.attributes.get("value")) == null)
		    val.addError(tag.line, tag.col, "a1", "value", tag.getTagName());
		return;
	    }
	    case 67: {// @rows @cols @name
		Attribute attrRows, attrCols;
		if ((attrRows = (tag.attributes == null ? null : (Attribute) tag.attributes.get("rows"))) == null || attrRows.type == 0)
		    val.addError(tag.line, tag.col, "a1", "rows", tag.getTagName());
		if ((attrCols = (tag.attributes == null ? null : (Attribute) tag.attributes.get("cols"))) == null || attrCols.type == 0)
		    val.addError(tag.line, tag.col, "a1", "cols", tag.getTagName());
		// no break.
	    }
	    case 66:
	    case 75: {// @name
		Attribute attr;
		if ((attr = (tag.attributes == null ? null : (Attribute) tag.attributes.get("name"))) == null || attr.type == 0)
		    val.addError(tag.line, tag.col, "a1", "name", tag.getTagName());
		return;
	    }
	    case 71: {// @alt
		Attribute attr;
		if ((attr = (tag.attributes == null ? null : (Attribute) tag.attributes.get("alt"))) == null || attr.type == 0)
		    val.addError(tag.line, tag.col, "a1", "alt", tag.getTagName());
		return;
	    }
	    case 73: {// @n
		Attribute attr;
		if ((attr = (tag.attributes == null ? null : (Attribute) tag.attributes.get("n"))) == null || attr.type == 0)
		    val.addError(tag.line, tag.col, "a1", "n", tag.getTagName());
		return;
	    }
	    default:
		return;
	}
    }

    /**
     * Attributes of the tag ids listed first skip the common id, lang, class and style checks and
     * go straight to the per-tag rules. Names are compared in lowercase, so the per-tag lists must
     * stay lowercase.
     */
    void checkAttribute(Tag tag, Attribute attr, int line, int col) {
	String name = attr.name.toLowerCase();
	switch (tag.id) {
	    case 12: case 14: case 15: case 47: case 73: case 75:
		checkTagAttribute(tag, attr, line, col, name);
		return;
	    default:
	}
	if (name.equals("id"))
	    checkSGML(tag, attr, line, col, name, 1);
	else if (name.equals("lang"))
	    checkSGML(tag, attr, line, col, name, 2);
	else if (name.equals("class"))
	    checkSGML(tag, attr, line, col, name, 5);
	else if (name.equals("style"))
	    checkSGML(tag, attr, line, col, name, 2);
	else
	    checkTagAttribute(tag, attr, line, col, name);
    }

    /**
     * Attribute names not listed for a tag are ignored without any error.
     */
    private void checkTagAttribute(Tag tag, Attribute attr, int line, int col, String name) {
	switch (tag.id) {
	    case 7:
		if (name.equals("version")) {
		    checkSGML(tag, attr, line, col, name, 2);
		}
		return;
	    case 9:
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
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("leftmargin"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("topmargin"))
		    checkSGML(tag, attr, line, col, name, 3);
		return;
	    case 11:
		if (name.equals("prompt"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("action"))
		    checkSGML(tag, attr, line, col, name, 2);
		return;
	    case 12:
		if (name.equals("href")) {
		    // the URL must be absolute
		    if (checkUrl(tag, attr, line, col, name)) {
			URL url = (URL) attr.value;
			if (url.location == null) {
			    // The null test must come first, since charAt(0) is only safe on a non-null path;
			    // an empty path would still throw here.
			    if (url.path == null || url.path.charAt(0) != '/') {
				val.addError(line, col, "a7", name, tag.getTagName());
				attr.type = 0;
			    }
			}
		    }
		} else if (name.equals("target"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 13:
		if (name.equals("type"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("language"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 14:
		if (name.equals("type"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("title"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 15:
		if (name.equals("http-equiv"))
		    checkSGML(tag, attr, line, col, name, 5);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 5);
		else if (name.equals("content"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("charset"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 16:
		if (name.equals("href"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("rel"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("rev"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("title"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 18:
	    case 19:
	    case 20:
	    case 21:
	    case 22:
	    case 23:
	    case 24:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Where);
		break;
	    case 25:
		if (name.equals("compact"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("type"))
		    checkLiteral(tag, attr, line, col, name, ULType);
		break;
	    case 26:
		if (name.equals("compact"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("type"))
		    checkOLType(tag, attr, line, col, name);
		else if (name.equals("start"))
		    checkSGML(tag, attr, line, col, name, 3);
		break;
	    case 27:
	    case 28:
	    case 29:
		if (name.equals("compact"))
		    checkSelf(tag, attr, line, col, name);
		break;
	    case 30:
		if (name.equals("width"))
		    checkSGML(tag, attr, line, col, name, 3);
		break;
	    case 33:
		if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("param"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("height"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("width"))
		    checkLength(tag, attr, line, col, name);
		break;
	    case 35:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Where);
		break;
	    case 38:
		if (name.equals("action"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("method"))
		    checkLiteral(tag, attr, line, col, name, Method);
		else if (name.equals("enctype")) {
		    if (attr.type == 0)
			val.addError(line, col, "a3", name, tag.getTagName());
		} else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("target"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 39:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Where);
		else if (name.equals("size"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("width"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("color"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("noshade"))
		    checkSelf(tag, attr, line, col, name);
		break;
	    case 40:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Where);
		else if (name.equals("width"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("border"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("cellspacing"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("cellpadding"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("cols"))
		    checkSGML(tag, attr, line, col, name, 3);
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
	    case 41:
		if (name.equals("href"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("rel"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("rev"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("title"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("target"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 42:
		if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("alt"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, "top, middle, bottom, left, right");
		else if (name.equals("height"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("width"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("border"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("hspace"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("vspace"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("usemap"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("ismap"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("dynsrc"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("start"))
		    checkSGML(tag, attr, line, col, name, 5);
		else if (name.equals("loop"))
		    checkSGML(tag, attr, line, col, name, 4);
		else if (name.equals("controls"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("vrml"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 43:
		if (name.equals("codebase"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("code")) {
		    checkSGML(tag, attr, line, col, name, 2);
		    // code and object exclude each other, so finding the partner attribute on the same tag
		    // is reported. The report is at the tag position, and since both attributes trigger
		    // it, a tag with both gets two reports.
		    Attribute a = tag.attributes == null ? null : (Attribute) tag.attributes.get("object");
		    if (a != null) {
			val.addError(tag.line, tag.col, "a6", "code", "object", tag.getTagName());
		    }
		} else if (name.equals("object")) {
		    checkSGML(tag, attr, line, col, name, 2);
		    Attribute a = tag.attributes == null ? null : (Attribute) tag.attributes.get("code");
		    if (a != null) {
			val.addError(tag.line, tag.col, "a6", "object", "code", tag.getTagName());
		    }
		} else if (name.equals("alt"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("archive"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("height"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("width"))
		    checkLength(tag, attr, line, col, name);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, "top, middle, bottom, left, right");
		else if (name.equals("hspace"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("vspace"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("border"))
		    checkSGML(tag, attr, line, col, name, 3);
		break;
	    case 44:
	    case 48:
	    case 49:
	    case 50:
	    case 51:
	    case 52:
	    case 53:
	    case 54:
	    case 55:
	    case 56:
	    case 1036:
		if (name.equals("size"))
		    checkSize(tag, attr, line, col, name);
		else if (name.equals("color"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("face"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 45:
		if (name.equals("size"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("color"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("face"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 46:
		if (name.equals("clear"))
		    checkLiteral(tag, attr, line, col, name, Clear);
		break;
	    case 47:
		if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 65:
		if (name.equals("type"))
		    checkLiteral(tag, attr, line, col, name, InputType);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("value"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("checked"))
		    checkChecked(tag, attr, line, col, name);
		else if (name.equals("size"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("maxlength"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Twod);
		break;
	    case 66:
		if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("size"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("multiple"))
		    checkSelf(tag, attr, line, col, name);
		break;
	    case 67:
		if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("rows"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("cols"))
		    checkSGML(tag, attr, line, col, name, 3);
		break;
	    case 68:
		if (name.equals("type")) {
		    // the allowed types depend on the enclosing list
		    if (val.tos().onStackEntity(32).id == 26)
			checkOLType(tag, attr, line, col, name);
		    else
			checkLiteral(tag, attr, line, col, name, ULType);
		} else if (name.equals("value"))
		    checkSGML(tag, attr, line, col, name, 3);
		break;
	    case 71:
		if (name.equals("shape"))
		    checkLiteral(tag, attr, line, col, name, Shape);
		else if (name.equals("coords"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("href")) {
		    checkUrl(tag, attr, line, col, name);
		    // href and nohref exclude each other; the same pair is reported from both sides.
		    Attribute a = tag.attributes == null ? null : (Attribute) tag.attributes.get("nohref");
		    if (a != null) {
			val.addError(tag.line, tag.col, "a6", "nohref", "href", tag.getTagName());
		    }
		} else if (name.equals("nohref")) {
		    checkSelf(tag, attr, line, col, name);
		    Attribute a = tag.attributes == null ? null : (Attribute) tag.attributes.get("href");
		    if (a != null) {
			val.addError(tag.line, tag.col, "a6", "href", "nohref", tag.getTagName());
		    }
		} else if (name.equals("alt"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("target"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 72:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, UpDown);
		else if (name.equals("height"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("width"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 73:
		if (name.equals("n"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 74:
		if (name.equals("selected"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("value"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 75:
		if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 4);
		else if (name.equals("value"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("valuetype"))
		    checkLiteral(tag, attr, line, col, name, ParamType);
		else if (name.equals("type"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 77:
	    case 78:
		if (name.equals("nowrap"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("rowspan"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("colspan"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Where);
		else if (name.equals("valign"))
		    checkLiteral(tag, attr, line, col, name, Cellvalign);
		else if (name.equals("height"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("width"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("axis"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("axes"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("char"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("charoff"))
		    checkSGML(tag, attr, line, col, name, 2);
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
	    case 79:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Where);
		else if (name.equals("valign"))
		    checkLiteral(tag, attr, line, col, name, Cellvalign);
		else if (name.equals("char"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("charoff"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("bgcolor"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bordercolor"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bordercolorlight"))
		    checkColor(tag, attr, line, col, name);
		else if (name.equals("bordercolordark"))
		    checkColor(tag, attr, line, col, name);
		break;
	    case 1024:
		if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("loop"))
		    checkSGML(tag, attr, line, col, name, 4);
		else if (name.equals("start"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 1026:
	    case 1027:
		if (name.equals("span"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("width"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Cellhalign);
		else if (name.equals("valign"))
		    checkLiteral(tag, attr, line, col, name, Cellvalign);
		else if (name.equals("char"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("charoff"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 1028:
		if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("marginwidth"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("marginheight"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("frameborder"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("framespacing"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("noresize"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Frame);
		else if (name.equals("scrolling"))
		    checkLiteral(tag, attr, line, col, name, Scrolling);
		else if (name.equals("height"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("width"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("hspace"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("vspace"))
		    checkSGML(tag, attr, line, col, name, 3);
		break;
	    case 1029:
		if (name.equals("layout"))
		    checkLiteral(tag, attr, line, col, name, Layout);
		else if (name.equals("rows"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("cols"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("frameborder"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("framespacing"))
		    checkSGML(tag, attr, line, col, name, 3);
		break;
	    case 1030:
		if (name.equals("src"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("name"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("marginwidth"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("marginheight"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("frameborder"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("framespacing"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("noresize"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Iframe);
		break;
	    case 1031:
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
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("vspace"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("loop"))
		    checkSGML(tag, attr, line, col, name, 4);
		else if (name.equals("scrollamount"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("scrolldelay"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("border"))
		    checkSGML(tag, attr, line, col, name, 3);
		else if (name.equals("background"))
		    checkUrl(tag, attr, line, col, name);
		break;
	    case 1035:
		if (name.equals("declare"))
		    checkSelf(tag, attr, line, col, name);
		else if (name.equals("classid"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("codebase"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("data"))
		    checkUrl(tag, attr, line, col, name);
		else if (name.equals("type"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("codetype"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("standby"))
		    checkSGML(tag, attr, line, col, name, 2);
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
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    case 1038:
	    case 1039:
	    case 1040:
		if (name.equals("align"))
		    checkLiteral(tag, attr, line, col, name, Cellhalign);
		else if (name.equals("valign"))
		    checkLiteral(tag, attr, line, col, name, Cellvalign);
		else if (name.equals("char"))
		    checkSGML(tag, attr, line, col, name, 2);
		else if (name.equals("charoff"))
		    checkSGML(tag, attr, line, col, name, 2);
		break;
	    default:
		break;
	}
    }

    // kind 1, 2: any value; 3: number; 4: name token; 5: name
    private boolean checkSGML(Tag tag, Attribute attr, int line, int col, String name, int ch) {
	// Type 0 means the attribute has no usable value; every check except checkSelf and
	// checkChecked reports it as a missing value.
	if (attr.type == 0) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}
	switch (ch) {
	    case 1:
	    case 2:
		return true;
	    case 5:
		// Kind 5 accepts only type 5 values; kind 4 also accepts types 3 and 4, and kind 3 only
		// type 3. On failure the type is reset to 0 so later checks see the value as missing.
		if (attr.type != 5) {
		    val.addError(line, col, "a5", "NAME", name, tag.getTagName());
		    attr.type = 0;
		    return false;
		}
		return true;
	    case 4:
		switch (attr.type) {
		    case 3:
		    case 4:
		    case 5:
			return true;
		    default:
			val.addError(line, col, "a5", "NMTOKEN", name, tag.getTagName());
			attr.type = 0;
			return false;
		}
	    case 3:
		if (attr.type != 3) {
		    val.addError(line, col, "a5", "NUMBER", name, tag.getTagName());
		    attr.type = 0;
		    return false;
		}
		return true;
	}
	// Kinds outside 1 to 5 are accepted without checking.
	return true;
    }

    private boolean checkSelf(Tag tag, Attribute attr, int line, int col, String name) {
	if (attr.type != 0) {
	    // A boolean attribute may be written bare or with its own name as value
	    // ("compact=compact"); any other value is reported. Either way its type becomes 0 so it is
	    // treated as valueless.
	    if (!name.equals(attr.text.toLowerCase()))
		val.addError(line, col, "a4", name, tag.getTagName());
	    attr.type = 0;
	}
	return true;
    }

    private boolean checkSize(Tag tag, Attribute attr, int line, int col, String name) {
	if (attr.type == 0) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}
	switch (attr.type) {
	    case 3:
		return true;
	    case 2:
	    case 4: {
		// a relative size: sign followed by digits
		attr.type = 2;
		// A relative size needs a leading sign, so "+2" and "-1" pass; the text is taken to hold
		// at least one character here. A lone "+" also passes because the digit loop then runs
		// zero times.
		char ch = attr.text.charAt(0);
		if (ch != '-' && ch != '+') {
		    val.addError(line, col, "a4", name, tag.getTagName());
		    attr.type = 0;
		    return false;
		}
		String t = attr.text;
		int p = t.length();
		for (int j = 1; j < p; j++) {
		    ch = t.charAt(j);
		    if (ch < '0' || ch > '9') {
			val.addError(line, col, "a4", name, tag.getTagName());
			attr.type = 0;
			return false;
		    }
		}
		return true;
	    }
	    default:
		val.addError(line, col, "a4", name, tag.getTagName());
		attr.type = 0;
		return false;
	}
    }

    private boolean checkLength(Tag tag, Attribute attr, int line, int col, String name) {
	if (attr.type == 0) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}
	switch (attr.type) {
	    case 2: {
		// digits, optionally ending with '%'
		String t = attr.text;
		char c;
		int p = t.length();
		int j = 0;
		// All but the last character must be digits; the last may be a digit or '%', so "50%" and
		// "120" pass while "5%0" fails. An empty text would make charAt(-1) below throw.
		for (; j < p - 1; j++) {
		    c = t.charAt(j);
		    if (c < '0' || c > '9') {
			val.addError(line, col, "a4", name, tag.getTagName());
			attr.type = 0;
			return false;
		    }
		}
		c = t.charAt(j);
		if (c != '%' && (c < '0' || c > '9')) {
		    val.addError(line, col, "a4", name, tag.getTagName());
		    attr.type = 0;
		    return false;
		}
		return true;
	    }
	    case 3:
		return true;
	    default:
		val.addError(line, col, "a4", name, tag.getTagName());
		attr.type = 0;
		return false;
	}
    }

    /**
     * Parsing replaces attr.value with the URL object and attr.text with its normalised text.
     * Callers, as the href check of case 12 does, rely on the value being a URL after a true
     * result.
     */
    private boolean checkUrl(Tag tag, Attribute attr, int line, int col, String name) {
	if (attr.type == 0) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}
	URL url = up.parse(tag, attr.text, line, col);
	attr.value = url;/* replace the object with an URL */
	attr.text = url.data;
	return true;
    }

    private boolean checkColor(Tag tag, Attribute attr, int line, int col, String name) {
	if (attr.type == 0) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}
	// The uppercased copy is used unless a colour name matched, because the digit loop only
	// accepts 'A'-'F'. Name matches already hold uppercase hex text.
	String t = attr.text.toUpperCase();
	switch (attr.type) {
	    case 5:
		// On a match checkColorName has rewritten attr.text to the "#RRGGBB" form, so t must be
		// reloaded from it.
		if (checkColorName(attr))
		    t = attr.text;
		break;
	    case 2:
	    case 3:
	    case 4:
		break;
	    default:
		val.addError(line, col, "a4", name, tag.getTagName());
		attr.type = 0;
		return false;
	}
	int p = t.length();
	// A missing '#' is reported but repaired, and p grows by one to count the added character, so
	// the digit loop below still starts after the '#'.
	if (t.charAt(0) != '#') {
	    val.addError(line, col, "a8", name, tag.getTagName());
	    t = "#" + t;
	    p++;
	}
	// The attribute is normalised to quoted string text before validation ends, so even a rejected
	// colour keeps the '#'-prefixed text.
	attr.text = t;
	attr.type = 2;
	attr.delim = '\"';
	// p counts the '#', so p - 1 is the number of hex digits; more than six is rejected. Fewer
	// than six, including none, passes this test.
	if (p - 1 > 6) {
	    val.addError(line, col, "a4", name, tag.getTagName());
	    attr.type = 0;
	    return false;
	}
	char ch;
	int color = 0;
	// Each hex digit shifts the accumulated value left by four bits; "#1A2" gives 0x1A2 = 418. At
	// most six digits are accepted, so the result always fits in an int.
	for (int j = 1; j < p; j++) {
	    ch = t.charAt(j);
	    if ((ch < '0' || ch > '9') && (ch < 'A' || ch > 'F')) {
		val.addError(line, col, "a4", name, tag.getTagName());
		attr.type = 0;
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
     * The name and value lists are walked in step: every name token read is paired with one value
     * token, so both lists must keep the same length and order. A name with no entry returns false
     * and leaves the attribute untouched.
     */
    private boolean checkColorName(Attribute attr) {
	String name = attr.text.toLowerCase();
	StringTokenizer cn = new StringTokenizer(ColorName, ", ");
	StringTokenizer cv = new StringTokenizer(ColorValue, ", ");
	while (cn.hasMoreTokens()) {
	    String n = cn.nextToken();
	    if (n.equals(name)) {
		// Replaces the colour name with its hex text and marks it as a quoted string so later
		// output writes the hex form.
		attr.text = cv.nextToken();
		attr.type = 2;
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
	if (attr.type == 0) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}

	int type = checkValue(attr, OLType, true);
	if (type < 0) {
	    val.addError(line, col, "a9", name, OLType, tag.getTagName());
	    return false;
	}
	attr.value = new Integer(type);
	return true;
    }

    private boolean checkContentType(Tag tag, Attribute attr, int line, int col, String name) {
	if (attr.type == 0) {
	    val.addError(line, col, "a3", name, tag.getTagName());
	    return false;
	}
	return true;
    }

    private boolean checkChecked(Tag tag, Attribute attr, int line, int col, String name) {
	// A bare "checked" counts as true and is given type 6.
	if (attr.type == 0) {
	    attr.value = new Boolean(true);
	    attr.type = 6;
	    return true;
	}
	int type = checkValue(attr, Checked, false);
	if (type < 0) {
	    // An unrecognised value is reported and the flag is forced to false.
	    val.addError(line, col, "a9", name, Checked, tag.getTagName());
	    attr.value = new Boolean(false);
	    attr.type = 0;
	    return false;
	}
	// Index 2 of the Checked list is "false", which clears the flag and drops the value; "checked"
	// and "true" both set it.
	if (type == 2) {
	    attr.value = new Boolean(false);
	    attr.type = 0;
	} else {
	    attr.value = new Boolean(true);
	    attr.type = 6;
	}
	return true;
    }

    /**
     * On success attr.value holds the index of the matched token in the list, so list order is
     * significant to whoever reads the value later. For Method, "post" becomes 1.
     */
    private boolean checkLiteral(Tag tag, Attribute attr, int line, int col, String name, String token) {
	if (attr.type == 0) {
	    val.addError(line, col, "a9", name, token, tag.getTagName());
	    return false;
	}
	int type = checkValue(attr, token, false);
	if (type < 0) {
	    val.addError(line, col, "a9", name, token, tag.getTagName());
	    attr.type = 0;
	    return false;
	}
	attr.value = new Integer(type);
	return true;
    }


    /**
     * Returns the zero-based position of the attribute text in a comma/space separated list, or -1
     * when it is absent or the text is null. With cs false the text is lowercased first, so list
     * entries must be lowercase to match; "Center" against "left, center, right" gives 1.
     */
    private int checkValue(Attribute attr, String token, boolean cs) {
	String tt = attr.text;
	if (tt == null)
	    return -1;
	// OLType is the only list checked case-sensitively, because "a" and "A" (and "i" and "I") are
	// distinct entries there.
	String t = (cs ? tt : tt.toLowerCase());
	int j = 0;
	StringTokenizer st = new StringTokenizer(token, ", ");
	while (st.hasMoreTokens()) {
	    if (st.nextToken().equals(t))
		return j;
	    j++;
	}
	return -1;
    }
}
