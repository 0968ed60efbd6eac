package jhl.www.html;

public final class List extends TagContainer
{
	List (String name, int id)
	{
		super (name, id, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_LIST, Tag.E_ORPHAN);
	}

	/**
	 * Anything other than an li is put back behind an implied "li", so the list only ever holds
	 * that tag directly.
	 */
	boolean needsParent (Tag tag, Validator validator)
	{
		if (tag.id != Tag.T_LI)
		{
			if (!implied)
				validator.addError (tag.line, tag.col,
					"t1", "li", tag.getTagName ());
			validator.putBack (tag, "li");
			return true;
		}
		return false;
	}

	boolean canContain (Tag tag)
	{
		if ((group & tag.group) != 0 &&
			((tag.entity & Tag.E_FLOW) != 0 || tag.id == Tag.T_LI))
			return true;
		return false;
	}

	/**
	 * An empty list is reported, unless it was implied, and is then ignored.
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
