package jhl.www.html;

public final class TableRow extends TagContainer
{
	TableRow ()
	{
		super ("tr", 79, 13, 0x4000, 1 << 16, true);
	}

	/**
	 * Anything but a cell (77 or 78) is wrapped in an implied "td".
	 */
	boolean needsParent (Tag tag, Validator validator)
	{
		if (tag.id != 77 && tag.id != 78)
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
			((tag.entity & 0x3ff8) != 0 || tag.id == 77 ||
			 tag.id == 78))
			return true;
		return false;
	}

	/**
	 * An empty row is reported unless implied, then ignored.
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
