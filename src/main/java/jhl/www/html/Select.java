/*
 * Container for select. needsParent puts any child other than option back behind an implied
 * option, and canContain accepts option or pcdata in a shared group. clean reports an empty select
 * unless it is implied, then marks it ignored.
 */
package jhl.www.html;

public final class Select extends TagContainer
{
	Select ()
	{
		super ("select", Tag.T_SELECT, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_FORM, Tag.E_ORPHAN);
	}

	/**
	 * Anything but an option is put back behind an implied "option".
	 */
	boolean needsParent (Tag tag, Validator validator)
	{
		if (tag.id != Tag.T_OPTION)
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
			((tag.entity & Tag.E_PCDATA) != 0 || tag.id == Tag.T_OPTION))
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
