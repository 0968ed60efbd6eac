/*
 * Tag models one parsed HTML token, such as a start or end tag, a run of text, or a special item
 * like a comment, with its source position, name, numeric kind and attributes. Two bitmasks
 * classify it for validation. group, built from the G_ constants, says which document sections it
 * may appear in. entity, built from the E_ constants, gives its content category, and TagContainer
 * matches both masks against its own. The E_ composites are unions of single bits that follow the
 * %name; groups quoted in their comments, and the duplicate methods produce copies, including
 * implied opening or closing counterparts placed at another tag's position.
 */
package jhl.www.html;

import java.util.Enumeration;
import java.util.Hashtable;

public class Tag implements Cloneable {

    /**
     * HTML group 1.
     */
    static final int G_HTML = 1;

    /**
     * HEAD group 2.
     */
    static final int G_HEAD = 2;

    /**
     * BODY group 4.
     */
    static final int G_BODY = 4;

    /**
     * FRAME group 8.
     */
    static final int G_FRAME = 8;

    /**
     * FRAME/BODY group 12.
     */
    static final int G_FRAMEBODY = G_FRAME | G_BODY;

    /**
     * HEAD/FRAME/BODY group 14.
     */
    static final int G_HEADFRAMEBODY = G_HEAD | G_FRAME | G_BODY;

    /**
     * Element content.
     */
    static final int E_HTML_CONTENT = 1;

    /**
     * Each E_ flag is a distinct single bit, so an entity value and a container's contains mask
     * can be tested with a bitwise AND. The composites below are unions of these bits; for example
     * E_TEXT is 16|128|256|512|1024|2048 = 3984.
     */
    static final int E_HEAD_CONTENT = 1 << 1;

    static final int E_HEAD_MISC = 1 << 2;

    static final int E_HEADING = 1 << 3;

    static final int E_FONT = 1 << 4;

    static final int E_LIST = 1 << 5;

    static final int E_PREFORMATTED = 1 << 6;

    static final int E_BREAK = 1 << 7;

    static final int E_EXTERNAL = 1 << 8;

    static final int E_SPECIAL = 1 << 9;

    static final int E_FORM = 1 << 10;

    /**
     * Plain data.
     */
    static final int E_PCDATA = 1 << 11;

    static final int E_BLOCK_MISC = 1 << 12;

    static final int E_BODY_MISC = 1 << 13;

    static final int E_TABLE = 1 << 14;

    /**
     * Text-level entities.
     */
    static final int E_TEXT = E_FONT | E_BREAK | E_EXTERNAL | E_SPECIAL | E_FORM | E_PCDATA;

    /**
     * (%list;) | (%preformatted;) | (%block.misc;).
     */
    static final int E_BLOCK = E_LIST | E_PREFORMATTED | E_BLOCK_MISC;

    /**
     * (%block;) | (%text;).
     */
    static final int E_FLOW = E_BLOCK | E_TEXT;

    /**
     * %heading; | %flow; | %body.misc;.
     */
    static final int E_BODY_CONTENT = E_HEADING | E_FLOW | E_BODY_MISC;

    /**
     * FRAME or NOFRAME content.
     */
    static final int E_FRAME_CONTENT = 1 << 15;

    /**
     * Rogue end tag.
     */
    static final int E_ORPHAN = 1 << 16;

    /**
     * Entities that break the text flow.
     */
    static final int E_TEXTBREAK = ~(E_FONT | E_BREAK | E_SPECIAL | E_PCDATA) & 131071;

    /**
     * UNKNOWN.
     */
    public static final int T_UNKNOWN = 0;

    /**
     * Special (document).
     */
    public static final int T_DOCUMENT = 1;

    /**
     * Special (empty).
     */
    public static final int T_SGML_DECL = 2;

    /**
     * Special (empty).
     */
    public static final int T_SGML_COM = 3;

    /**
     * Special (container).
     */
    public static final int T_PLAINDATA = 4;

    /**
     * Special (container).
     */
    public static final int T_CDATA = 5;

    /**
     * No tags are defined (#PCDATA).
     */
    static final int T_START = 6;

    /**
     * #PCDATA.
     */
    public static final int T_TEXT = 6;

    /**
     * Markup 7-79.
     */
    public static final int T_HTML = 7;

    /**
     * Standard markup ids run consecutively from T_HTML (7) to T_TR (79), so a comparison such as
     * id <= T_START in isTextBreak separates the special tokens 0 to 6 from markup.
     */
    public static final int T_HEAD = 8;

    public static final int T_BODY = 9;

    public static final int T_TITLE = 10;

    public static final int T_ISINDEX = 11;

    public static final int T_BASE = 12;

    public static final int T_SCRIPT = 13;

    public static final int T_STYLE = 14;

    public static final int T_META = 15;

    public static final int T_LINK = 16;

    public static final int T_ADDRESS = 17;

    public static final int T_H1 = 18;

    public static final int T_H2 = 19;

    public static final int T_H3 = 20;

    public static final int T_H4 = 21;

    public static final int T_H5 = 22;

    public static final int T_H6 = 23;

    public static final int T_P = 24;

    public static final int T_UL = 25;

    public static final int T_OL = 26;

    public static final int T_MENU = 27;

    public static final int T_DIR = 28;

    public static final int T_DL = 29;

    public static final int T_PRE = 30;

    public static final int T_XMP = 31;

    public static final int T_LISTING = 32;

    public static final int T_EMBED = 33;

    public static final int T_NOEMBED = 34;

    public static final int T_DIV = 35;

    public static final int T_CENTER = 36;

    public static final int T_BLOCKQUOTE = 37;

    public static final int T_FORM = 38;

    public static final int T_HR = 39;

    public static final int T_TABLE = 40;

    public static final int T_A = 41;

    public static final int T_IMG = 42;

    public static final int T_APPLET = 43;

    public static final int T_FONT = 44;

    public static final int T_BASEFONT = 45;

    public static final int T_BR = 46;

    public static final int T_MAP = 47;

    public static final int T_TT = 48;

    public static final int T_I = 49;

    public static final int T_B = 50;

    public static final int T_U = 51;

    public static final int T_STRIKE = 52;

    public static final int T_BIG = 53;

    public static final int T_SMALL = 54;

    public static final int T_SUB = 55;

    public static final int T_SUP = 56;

    public static final int T_EM = 57;

    public static final int T_STRONG = 58;

    public static final int T_DFN = 59;

    public static final int T_CODE = 60;

    public static final int T_SAMP = 61;

    public static final int T_KBD = 62;

    public static final int T_VAR = 63;

    public static final int T_CITE = 64;

    public static final int T_INPUT = 65;

    public static final int T_SELECT = 66;

    public static final int T_TEXTAREA = 67;

    public static final int T_LI = 68;

    public static final int T_DT = 69;

    public static final int T_DD = 70;

    public static final int T_AREA = 71;

    public static final int T_CAPTION = 72;

    public static final int T_NEXTID = 73;

    public static final int T_OPTION = 74;

    public static final int T_PARAM = 75;

    public static final int T_PLAINTEXT = 76;

    public static final int T_TD = 77;

    public static final int T_TH = 78;

    public static final int T_TR = 79;

    /**
     * Extension tags, for the tag-extension checker.
     */
    static final int T_EXTENSIONS = 1024;

    /**
     * Extension ids start at T_EXTENSIONS (1024), far above the standard range, so isExtension
     * needs only id >= T_EXTENSIONS; T_BGSOUND takes the value 1024 itself.
     */
    public static final int T_BGSOUND = T_EXTENSIONS;

    public static final int T_BLINK = T_EXTENSIONS + 1;

    public static final int T_COLGROUP = T_EXTENSIONS + 2;

    public static final int T_COL = T_EXTENSIONS + 3;

    public static final int T_FRAME = T_EXTENSIONS + 4;

    public static final int T_FRAMESET = T_EXTENSIONS + 5;

    public static final int T_IFRAME = T_EXTENSIONS + 6;

    public static final int T_MARQUEE = T_EXTENSIONS + 7;

    public static final int T_NOFRAMES = T_EXTENSIONS + 8;

    public static final int T_NOSCRIPT = T_EXTENSIONS + 9;

    public static final int T_NOBR = T_EXTENSIONS + 10;

    public static final int T_OBJECT = T_EXTENSIONS + 11;

    public static final int T_S = T_EXTENSIONS + 12;

    public static final int T_SPAN = T_EXTENSIONS + 13;

    public static final int T_THEAD = T_EXTENSIONS + 14;

    public static final int T_TBODY = T_EXTENSIONS + 15;

    public static final int T_TFOOT = T_EXTENSIONS + 16;

    public static final int T_WBR = T_EXTENSIONS + 17;

    /**
     * Source position of the tag; duplicate(Tag, boolean) copies it from the tag that triggered
     * the implied copy.
     */
    int line;

    int col;

    /**
     * Kept as given; getTagOpeningName and getTagClosingName wrap it in angle brackets without
     * changing its case.
     */
    String name;

    boolean opening; // opening/closing tag

    /**
     * One of the T_ constants; it stays T_UNKNOWN (0) unless the four-argument constructor sets
     * it.
     */
    int id;

    /**
     * G_ bits for the document sections where the tag may appear; TagContainer.canContain requires
     * this to overlap the container's own group.
     */
    int group;

    /**
     * E_ bits classifying the tag, tested against a container's contains mask and against
     * E_TEXTBREAK.
     */
    int entity;

    /**
     * Created lazily by putAttr and keyed by lowercased attribute name; null means no attributes,
     * and closing copies made by duplicate(Tag, false) have it cleared.
     */
    Hashtable attributes;

    /**
     * True only on copies made by duplicate(Tag, boolean), marking markup inferred rather than
     * read.
     */
    boolean implied;

    /**
     * Set by TagContainer.clean on a container without contents; duplicate(Tag, boolean) resets it
     * to false on the copy.
     */
    boolean ignore; // ignorable tag

    boolean deprecated; // deprecated tag

    /**
     * A tag made by name alone is unknown (T_UNKNOWN) and is an opening tag.
     */
    Tag(String name) {
        // group and entity stay 0 here, so TagContainer.canContain rejects such a tag because the
        // group test fails.
        this.name = name;
        opening = true;
        id = T_UNKNOWN;
    }

    /**
     * Sets the identity the validator works with: id picks the T_ kind, and group and entity give
     * the bitmasks. The tag still starts as an opening, non-implied tag.
     */
    Tag(String name, int id, int group, int entity) {
        this(name);
        this.id = id;
        this.group = group;
        this.entity = entity;
    }

    /**
     * Object.clone makes a shallow field copy, so the copy shares this tag's attributes table and,
     * for a container, its contents and corrector arrays. Null comes back only if clone throws
     * CloneNotSupportedException.
     */
    final Tag duplicate() {
        try {
            return (Tag) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    Tag duplicate(Tag tag, boolean opening) {
        try {
            Tag copy = (Tag) clone();
            copy.opening = opening;
            copy.implied = true;
            copy.ignore = false;
            copy.line = tag.line;
            copy.col = tag.col;
            // Closing copies drop attributes. Opening copies keep sharing this tag's attribute
            // table through the shallow clone.
            if (!opening) {
                copy.attributes = null;
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Returns the full tag name.
     */
    public String getFullTagName() {
        // Closing tags never show attributes.
        if (!opening) {
            return getTagClosingName();
        }
        // Without attributes the result equals getTagOpeningName, for example <p>.
        if (attributes == null) {
            return getTagOpeningName();
        }
        // Builds <name attr attr> from each attribute whose getAttribute() is not null, in
        // Hashtable enumeration order, which need not match source order. For name b and one
        // attribute whose getAttribute() returns x=1, the result is <b x=1>.
        StringBuffer stringbuffer = new StringBuffer(32);
        stringbuffer.append('<');
        stringbuffer.append(name);
        Enumeration enumeration = attributes.elements();
        while (enumeration.hasMoreElements()) {
            Attribute attribute = (Attribute) enumeration.nextElement();
            if (attribute.getAttribute() != null) {
                stringbuffer.append(' ');
                stringbuffer.append(attribute.getAttribute());
            }
        }
        stringbuffer.append('>');
        return stringbuffer.toString();
    }

    /**
     * Returns the line of this tag.
     */
    public int getLine() {
        return line;
    }

    /**
     * Returns the column of this tag.
     */
    public int getColumn() {
        return col;
    }

    /**
     * Returns the tag id.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the entity.
     */
    public int getEntity() {
        return entity;
    }

    /**
     * Returns the tag name.
     */
    public String getTagName() {
        if (opening) {
            return getTagOpeningName();
        }
        return getTagClosingName();
    }

    /**
     * Returns the opening tag name.
     */
    public String getTagOpeningName() {
        return (new StringBuffer("<")).append(name).append(">")
                .toString();
    }

    /**
     * Returns the closing tag name.
     */
    public String getTagClosingName() {
        return (new StringBuffer("</")).append(name).append(">")
                .toString();
    }

    /**
     * True if this tag is a container.
     */
    public boolean isContainer() {
        // Plain tags are not containers; TagContainer overrides this, hasEndMarkup and
        // requiresEndMarkup.
        return false;
    }

    /**
     * True if this tag is opening.
     */
    public final boolean isOpening() {
        return opening;
    }

    /**
     * True if this tag is a text break.
     */
    public final boolean isTextBreak() {
        // Ids up to T_START (6) cover the special tokens and text, since T_TEXT equals T_START, so
        // none of them breaks the text flow.
        if (id <= Tag.T_START) {
            return false;
        }
        // E_TEXTBREAK is every bit up to E_ORPHAN except font, break, special and pcdata: ~2704
        // masked to the low 17 bits gives 128367. So E_LIST (32) breaks the flow while E_FONT (16)
        // does not.
        if ((entity & E_TEXTBREAK) != 0) {
            return true;
        }
        // These four ids break the flow even when their entity bits alone would not.
        if (id == Tag.T_HR || id == Tag.T_BR || id == Tag.T_SCRIPT || id == Tag.T_NOSCRIPT) {
            return true;
        }
        return false;
    }

    /**
     * True if tag is implied.
     */
    public final boolean isImplied() {
        return implied;
    }

    /**
     * True if the tag is to be ignored.
     */
    public final boolean isIgnorable() {
        return ignore;
    }

    /**
     * True for deprecated tags.
     */
    public boolean isDeprecated() {
        return deprecated;
    }

    /**
     * True for non-standard/extension tags.
     */
    public final boolean isExtension() {
        // Unrecognised tags count as extensions too.
        if (id == Tag.T_UNKNOWN || id >= Tag.T_EXTENSIONS) {
            return true;
        }
        return false;
    }

    boolean isComplete() {
        return true;
    }

    /**
     * True if the tag has end markup.
     */
    public boolean hasEndMarkup() {
        return false;
    }

    /**
     * True if the tag requires end markup.
     */
    public boolean requiresEndMarkup() {
        return false;
    }

    /**
     * Returns the tag attributes.
     */
    public final Attribute getAttr(String key) {
        // putAttr stores keys lowercased, but this lookup uses the key as given, so callers must
        // pass a lowercase name. The result is null when there are no attributes or no match.
        if (attributes == null) {
            return null;
        }
        return (Attribute) attributes.get(key);
    }

    /**
     * Adds an attribute.
     */
    final void putAttr(Attribute attribute) {
        // The table is created on first use, with an initial capacity of 5.
        if (attributes == null) {
            attributes = new Hashtable(5);
        }
        // A later attribute with the same name in any letter case replaces the earlier one,
        // because both map to the same lowercase key.
        attributes.put(attribute.name.toLowerCase(), // lower
                attribute);
    }
}
