package jhl.www.html;

public final class Pre extends TagContainer
{
	Pre ()
	{
		super ("pre", 30, 13, 1 << 6);
	}

	boolean canContain (Tag tag)
	{
		if ((group & tag.group) != 0 && (tag.entity & 0xf90) != 0)
			return true;
		return false;
	}

	/**
	 * These ids are reported and dropped inside pre instead of being added.
	 */
	void add (Tag tag, Validator validator)
	{
		if ((group & tag.group) != 0 && (tag.entity & 0xf90) != 0 &&
			(tag.id == 42 || tag.id == 53 ||
			 tag.id == 54 || tag.id == 56 ||
			 tag.id == 55 || tag.id == 44))
		{
			if (!tag.implied)
				validator.addError (tag.line, tag.col,
					"t5", tag.opening ? tag.getTagOpeningName () :
					tag.getTagClosingName (), "<pre>");
			return;
		}
		super.add (tag, validator);
	}
}
