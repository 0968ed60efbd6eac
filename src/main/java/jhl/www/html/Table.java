/*
 * Container for table that routes misplaced children through implied rows and cells and tidies its
 * sections afterwards. needsParent puts cells back behind an implied tr and any non-table tag
 * behind an implied td. canContain accepts body content, table-entity tags and cells in a shared
 * group. clean keeps the first caption, thead and tfoot, merges later duplicates into them and
 * removes those from contents. It then reports and ignores a table left with no tbody and no
 * contents.
 */
package jhl.www.html;

public final class Table extends TagContainer
{
	Table ()
	{
		super ("table", Tag.T_TABLE, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_BLOCK_MISC, Tag.E_TABLE);
	}

	/**
	 * Cells (td, th) get an implied "tr"; other tags outside the table entity get an implied
	 * "td".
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
		else if ((tag.entity & Tag.E_TABLE) == 0)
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
			((tag.entity & Tag.E_BODY_CONTENT) != 0 ||
			 (tag.entity & Tag.E_TABLE) != 0 ||
			 tag.id == Tag.T_TD || tag.id == Tag.T_TH))
			return true;
		return false;
	}

	void clean (Validator validator)
	{
		Tag tag, caption, head, body, foot;
		caption = head = body = foot = null;

		// The loop stops at size - 1, so the last child is not examined or merged here.
		for (int i = 0; i < size - 1; i++)
		{
			tag = contents[i];
			switch (tag.id)
			{
				case Tag.T_CAPTION:
					if (caption == null)
						caption = tag;
					else
					{
						validator.addError (tag.line,
							tag.col, "t12",
							tag.getTagName ());
						merge ((TagContainer) caption,
							(TagContainer) tag,
							validator);
						// Shifts the later entries left by one slot over the merged duplicate.
						// With size 5 and i 2, diff is 2, so entries 3 and 4 move to slots 2 and
						// 3.
						int diff = size - i - 1;
						if (diff > 0)
							System.arraycopy (
								contents, i + 1,
								contents, i, diff);
						contents[--size] = null;
						// Stepping i back rechecks the entry that has just moved into slot i.
						i--;
					}
					break;
				case Tag.T_THEAD:
					if (head == null)
						head = tag;
					else
					{
						validator.addError (tag.line,
							tag.col, "t12",
							tag.getTagName ());
						merge ((TagContainer) head,
							(TagContainer) tag,
							validator);
						int diff = size - i - 1;
						if (diff > 0)
							System.arraycopy (
								contents, i + 1,
								contents, i, diff);
						contents[--size] = null;
						i--;
					}
					break;
				case Tag.T_TBODY:
					// Repeated tbody sections stay separate; only the first is remembered.
					if (body == null)
						body = tag;
					break;
				case Tag.T_TFOOT:
					if (foot == null)
						foot = tag;
					else
					{
						validator.addError (tag.line,
							tag.col, "t12",
							tag.getTagName ());
						merge ((TagContainer) foot,
							(TagContainer) tag,
							validator);
						int diff = size - i - 1;
						if (diff > 0)
							System.arraycopy (
								contents, i + 1,
								contents, i, diff);
						contents[--size] = null;
						i--;
					}
					break;
			}
		}
		// A table with no tbody section and no contents is reported unless implied, then ignored.
		if (body == null && !hasContents ())
		{
			if (!implied)
				validator.addError (line, col, "t3",
					opening ? getTagOpeningName () :
						getTagClosingName ());
			ignore = true;
		}
	}
}
