package jhl.www.html;

/**
 * A Head Tag Container</br> 
 * this is the head of the document</br>
 * this must occur in the context of an HTML, and is followed by a BODY or a FRAMESET
 */
public final class Head extends TagContainer {

	Head(){
		super("head", Tag.T_HEAD, Tag.G_HTML | Tag.G_HEAD, Tag.E_HTML_CONTENT, Tag.E_HEAD_CONTENT | Tag.E_HEAD_MISC, true);
	} // constructor

	boolean inExclusion(Tag t){
		// head or body
		if(((t.id == Tag.T_HEAD) || (t.id == Tag.T_BODY)))
			return true;
		return super.inExclusion(t);
	} // inExclusion

	void clean(Validator v){
		Tag tTitle = null;
		Tag tIsIndex = null;
		Tag tBase = null;
		Tag tNextId = null;

		// Only the first title, isindex, base and nextid are kept. Later copies are reported and
		// removed by shifting the rest left, and count-- makes the shifted tag get checked too.
		for (int count = 0;count < size - 1;count++) {
			Tag t = contents[count];
			switch(t.id){
				case Tag.T_TITLE:
					if (tTitle == null) {
						tTitle = t;
					} else {
						v.addError(t.line,t.col,"t6","<title>");
						int length = size - count - 1;
						if(length > 0) System.arraycopy(contents,count+1,contents,count,length);
						// The freed slot is nulled so the array holds no stale reference.
						size--;contents[size] = null; count--;
					} // if
					break;
				case Tag.T_ISINDEX:
					if (tIsIndex == null) {
						tIsIndex = t;
					} else {
						v.addError(t.line,t.col,"t6","<isindex>");
						int length = size - count - 1;
						if(length > 0) System.arraycopy(contents,count+1,contents,count,length);
						size--;contents[size] = null; count--;
					} // if
					break;
				case Tag.T_BASE:
					if (tBase == null) {
						tBase = t;
					} else {
						v.addError(t.line,t.col,"t6","<base>");
						int length = size - count - 1;
						if(length > 0) System.arraycopy(contents,count+1,contents,count,length);
						size--;contents[size] = null; count--;
					} // if
					break;
				case Tag.T_NEXTID:
					if (tNextId == null) {
						tNextId = t;
					} else {
						v.addError(t.line,t.col,"t6","<nextid>");
						int length = size - count - 1;
						if(length > 0) System.arraycopy(contents,count+1,contents,count,length);
						size--;contents[size] = null; count--;
					} // if
					break;
			} // switch
		} // for
		// The title must exist and hold more than its single reserved slot, since a size of 1
		// means empty.
		if((tTitle == null) || (((TagContainer) tTitle).size <= 1))
			v.addError(line,col,"t7","title");
	} // clean

} // class
