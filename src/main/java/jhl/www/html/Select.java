package jhl.www.html;

public final class Select extends TagContainer
{
	Select ()
	{
		super ("select", 66, 13, 1 << 10, 1 << 16);
	}

	/**
	 * Anything but id 74 is put back behind an implied "option".
	 */
	boolean needsParent (Tag tag, Validator validator)
	{
		if (tag.id != 74)
		{
			if (!implied)
				validator.addError (tag.line, tag.col,
					"t1", "option", tag.getTagName ());
			validator.putBack (tag, "option");
			return true;
		}
		return false;
	}

	boolean canContain (Tag tag)
	{
		if ((group & tag.group) != 0 &&
			((tag.entity & 0x800) != 0 || tag.id == 74))
			return true;
		return false;
	}

	/**
	 * An empty select is reported unless implied, then ignored.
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
