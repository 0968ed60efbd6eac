/*
 * Container for tr. needsParent puts any child other than td or th back behind an implied td, and
 * canContain also accepts body content in a shared group. clean reports an empty row unless it is
 * implied, then marks it ignored.
 */
package jhl.www.html;

public final class TableRow extends TagContainer
{
	TableRow ()
	{
		super ("tr", Tag.T_TR, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_TABLE, Tag.E_ORPHAN, true);
	}

	/**
	 * Anything but a cell (td or th) is wrapped in an implied "td".
	 */
	boolean needsParent (Tag tag, Validator validator)
	{
		if (tag.id != Tag.T_TD && tag.id != Tag.T_TH)
		{
			if (!implied)
				validator.addError (tag.line, tag.col,
					"t1", "td", tag.getTagName ());
			validator.putBack (tag, "td");
			return true;
		}
		return false;
	}

	boolean canContain (Tag tag)
	{
		if ((group & tag.group) != 0 &&
			((tag.entity & Tag.E_BODY_CONTENT) != 0 || tag.id == Tag.T_TD ||
			 tag.id == Tag.T_TH))
			return true;
		return false;
	}

	void clean (Validator validator)
	{
		if (!hasContents ())
		{
			if (!implied)
				validator.addError (line, col, "t3",
					opening ? getTagOpeningName () :
						getTagClosingName ());
			ignore = true;
		}
	}
}
