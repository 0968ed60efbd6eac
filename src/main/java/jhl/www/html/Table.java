package jhl.www.html;

public final class Table extends TagContainer
{
	Table ()
	{
		super ("table", 40, 13, 1 << 12, 1 << 14);
	}

	/**
	 * Cells (77, 78) get an implied "tr"; other tags outside the 0x4000 entity get an implied
	 * "td".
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
		else if ((tag.entity & 0x4000) == 0)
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
			((tag.entity & 0x3ff8) != 0 ||
			 (tag.entity & 0x4000) != 0 ||
			 tag.id == 77 || tag.id == 78))
			return true;
		return false;
	}

	void clean (Validator validator)
	{
		Tag tag, caption, head, body, foot;
		caption = head = body = foot = null;

		// The last entry is never examined. A duplicate caption, head or foot is merged into the
		// first one and removed; i-- rescans the slot the shift refilled.
		for (int i = 0; i < size - 1; i++)
		{
			tag = contents[i];
			switch (tag.id)
			{
				case 72:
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
						// Number of entries after i to shift left by one over the removed tag.
						int diff = size - i - 1;
						if (diff > 0)
							System.arraycopy (
								contents, i + 1,
								contents, i, diff);
						contents[--size] = null;
						i--;
					}
					break;
				case 1038:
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
				case 1039:
					// Repeated 1039 sections stay separate; only the first is remembered.
					if (body == null)
						body = tag;
					break;
				case 1040:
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
		// A table with no 1039 section and no contents is reported unless implied, then ignored.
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
