package jhl.www.html;

public final class Map extends TagContainer
{
	Map ()
	{
		super ("map", 47, 13, 1 << 9, 1 << 16);
	}

 	boolean canContain (Tag tag)
	{
		// Only id 71 is accepted as a child, within a shared group.
		if ((group & tag.group) != 0 && tag.id == 71) return true;
		return false;
	}
}
