package jhl.www.html;

public final class TableArea extends TagContainer
{
	TableArea (String name, int id)
	{
		super (name, id, 13, 0x4000, 1 << 16, true);
	}

	/**
	 * Cells get an implied "tr"; anything but a row (79) gets an implied "td".
	 */
	boolean needsParent (Tag tag, Validator validator)
	{
		if (tag.id == 77 || tag.id == 78)
		{
			if (!implied)
				validator.addError (tag.line, tag.col,
					"t1", "tr", tag.getTagName ());
			validator.putBack (tag, "tr");
			return true;
		}
		else if (tag.id != 79)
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
			((tag.entity & 0x3ff8) != 0 || tag.id == 79 ||
			 tag.id == 77 || tag.id == 78))
			return true;
		return false;
	}

	/**
	 * Empty sections are reported unless implied, then ignored.
	 */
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
