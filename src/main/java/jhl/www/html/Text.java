package jhl.www.html;

/**
 * Text node; textStart and textEnd bound its data, so getLength is end minus start.
 */
public final class Text extends Tag {

    int textStart, textEnd;

    Text() {
        // Text may appear in every group and counts only as plain data.
        super("#PCDATA", Tag.T_TEXT, Tag.G_HTML | Tag.G_HEADFRAMEBODY, Tag.E_PCDATA);
    }

    /**
     * Returns the opening text data name.
     */
    public String getTagOpeningName() {
        return name;
    }

    /**
     * Returns the closing text data name.
     */
    public String getTagClosingName() {
        return name;
    }

    /**
     * Returns the start place.
     */
    public int getStart() {
        return textStart;
    }

    /**
     * Returns the data length.
     */
    public int getLength() {
        return textEnd - textStart;
    }
}
