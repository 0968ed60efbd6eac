package jhl.www.html;

public final class Map extends TagContainer
{
	Map ()
	{
		super ("map", Tag.T_MAP, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_SPECIAL, Tag.E_ORPHAN);
	}

 	boolean canContain (Tag tag)
	{
		// Only area is accepted as a child, within a shared group.
		if ((group & tag.group) != 0 && tag.id == Tag.T_AREA) return true;
		return false;
	}
}
