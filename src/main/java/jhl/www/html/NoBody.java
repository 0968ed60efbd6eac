package jhl.www.html;

public final class NoBody extends TagContainer
{
	NoBody (String name, int id, int group, int content)
	{
		super (name, id, group, content, Tag.E_BODY_CONTENT);
	}

	/**
	 * A body is reported and ignored rather than nested, and returning false means no parent is ever
	 * implied.
	 */
	boolean needsParent (Tag tag, Validator validator)
	{
		if (tag.id == Tag.T_BODY)
		{
			if (!implied)
				validator.addError (tag.line, tag.col,
					"t5", tag.getTagName (),
					opening ? getTagOpeningName () :
						getTagClosingName ());
			tag.ignore = true;
		}
		return false;
	}

	boolean canContain (Tag tag)
	{
		if ((group & tag.group) != 0 &&
			((tag.entity & Tag.E_BODY_CONTENT) != 0 || tag.id == Tag.T_BODY))
			return true;
		return false;
	}
}
