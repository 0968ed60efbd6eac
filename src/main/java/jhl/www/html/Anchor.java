package jhl.www.html;

/**
 * An Anchor Tag Container</br>
 * another anchor cannot be placed inside this container
 */
public final class Anchor extends TagContainer {

	Anchor(){
		super("a", Tag.T_A, Tag.G_HTML | Tag.G_FRAMEBODY, Tag.E_SPECIAL, Tag.E_TEXT);
	} // constructor

	/**
	 * Blocks nesting one anchor inside another; any other tag falls through to the parent's rules.
	 */
	boolean inExclusion(Tag t){
		if(t.id == Tag.T_A) // nested anchor
			return true;
		return super.inExclusion(t);
	} // inExclusion

	/**
	 * this anchor has <i>&lt;ImG SRC=... ISMAP&gt;</i>
	 *		and no usemap attribute</br>
	 * this means that clicking on the image causes the server
	 *		to return additional arguments in the link URL
	 */
	public boolean isServerMap() {
		// The loop stops at size-1, so the last slot in contents is never examined.
		for(int x=0;x<size-1;x++) {
			Tag val = contents[x];
			if (val instanceof TagContainer) {
				if(checkContainer((TagContainer)val))
					return true;
			} else if (!val.ignore && val.id == Tag.T_IMG) {
				// ISMAP must be present and USEMAP absent; a missing attribute table counts as
				// having neither.
				if (val.getAttr("ismap") != null &&
						val.getAttr("usemap") == null)
					return true;
			}
		}
		return false;
	} // isServerMap

	/**
	 * recursive checking of IMG inside containers for ismap attribute
	 */
	private boolean checkContainer(TagContainer t) {
		int leng = t.size;
		for(int x=0; x<leng-1; x++) {
			Tag val = t.contents[x];
			if (!val.ignore && val instanceof TagContainer) {
				if(checkContainer((TagContainer)val))
					return true;
			} else if (!val.ignore && val.id == Tag.T_IMG) {
				if (val.getAttr("ismap") != null &&
						val.getAttr("usemap") == null)
					return true;
			}
		}
		return false;
	} // checkContainer

} // class Anchor
