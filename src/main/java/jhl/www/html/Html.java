package jhl.www.html;

/**
 * An HTML Tag Container</br> 
 * this is the entire contents of the HTML document</br>
 * This is document hierarchy after the doctype, such as:
 *  HEAD,BODY or HEAD,FRAMESET
 */
public final class Html extends TagContainer {

	Html(){
		super("html", Tag.T_HTML, Tag.G_HTML | Tag.G_HEADFRAMEBODY, Tag.E_HTML_CONTENT, true);
	} // constructor

	boolean inExclusion(Tag t){
		if(t.id == Tag.T_HTML) // nested html
			return true;
		return super.inExclusion(t);
	} // inExclusion

	void clean(Validator v){
		Tag theHead = null;
		Tag theBody = null;
		Tag theFrameset = null;
		int headIndex = -1;
		// Starting at size means a missing body or frameset never counts as coming before the
		// head.
		int bodyIndex = size;
		int frameIndex = size;
		for (int count = 0;count < size - 1;count++) {
			Tag t = contents[count];
			switch(t.id){
				case Tag.T_HEAD:
					if (theHead == null) {
						theHead = t;
						headIndex = count;
					} else {
						// Duplicate head, body and frameset containers are merged into the first
						// one and then removed from contents.
						merge((TagContainer) theHead,(TagContainer) t,v);
						int length = size - count - 1;
						if(length > 0) System.arraycopy(contents,count+1,contents,count,length);
						size--;contents[size] = null; count--;
					} // if
					break;
				case Tag.T_BODY:
					if (theBody == null) {
						theBody = t;
						bodyIndex = count;
					} else {
						merge((TagContainer) theBody,(TagContainer) t,v);
						int length = size - count - 1;
						if(length > 0) System.arraycopy(contents,count+1,contents,count,length);
						size--;contents[size] = null; count--;
					} // if
					break;
				case Tag.T_FRAMESET:
					if (theFrameset == null) {
						theFrameset = t;
						frameIndex = count;
					} else {
						merge((TagContainer) theFrameset,(TagContainer) t,v);
						int length = size - count - 1;
						if(length > 0) System.arraycopy(contents,count+1,contents,count,length);
						size--;contents[size] = null; count--;
					} // if
					break;
			} // switch
		} // for
		if(theHead == null)
			v.addError(line,col,"t7","head");
		else if ((headIndex > bodyIndex) || (headIndex > frameIndex)){
			// move the head in front of the body or frameset
			int off = Math.min(bodyIndex,frameIndex);
			Tag t1 = contents[headIndex];
			Tag t2 = contents[off];
			contents[off] = t1;
			contents[headIndex] = t2;
		}
		if (theBody == null && theFrameset == null)
			v.addError(line,col,"t8","body","frameset");
	} // clean

} // class
