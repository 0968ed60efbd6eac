/*
 * Container for table sections that hold rows. needsParent sends cells back behind an implied tr
 * and everything else except tr behind an implied td. canContain accepts body content, rows and
 * cells in a shared group. clean reports an empty section unless it is implied, then marks it
 * ignored.
 */
package jhl.www.html;

public final class TableArea extends TagContainer
{
	TableArea (String name, int id)
	{
		super (name, id, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_TABLE, Tag.E_ORPHAN, true);
	}

	/**
	 * Cells get an implied "tr"; anything but a row (tr) gets an implied "td".
	 */
	boolean needsParent (Tag tag, Validator validator)
	{
		if (tag.id == Tag.T_TD || tag.id == Tag.T_TH)
		{
			if (!implied)
				validator.addError (tag.line, tag.col,
					"t1", "tr", tag.getTagName ());
			validator.putBack (tag, "tr");
			return true;
		}
		else if (tag.id != Tag.T_TR)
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
			((tag.entity & Tag.E_BODY_CONTENT) != 0 || tag.id == Tag.T_TR ||
			 tag.id == Tag.T_TD || tag.id == Tag.T_TH))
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
