/*
 * Container for pre that accepts only text-entity children sharing its group. Its add reports and
 * drops img, big, small, sup, sub and font before they reach the shared add logic.
 */
package jhl.www.html;

public final class Pre extends TagContainer
{
	Pre ()
	{
		super ("pre", Tag.T_PRE, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_PREFORMATTED);
	}

	boolean canContain (Tag tag)
	{
		if ((group & tag.group) != 0 && (tag.entity & Tag.E_TEXT) != 0)
			return true;
		return false;
	}

	/**
	 * Images and font changes are reported and dropped inside pre instead of being added.
	 */
	void add (Tag tag, Validator validator)
	{
		// Uses the same group and text tests as canContain, so only tags that canContain accepts
		// are filtered here.
		if ((group & tag.group) != 0 && (tag.entity & Tag.E_TEXT) != 0 &&
			(tag.id == Tag.T_IMG || tag.id == Tag.T_BIG ||
			 tag.id == Tag.T_SMALL || tag.id == Tag.T_SUP ||
			 tag.id == Tag.T_SUB || tag.id == Tag.T_FONT))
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
