package jhl.www.html;

/**
 * A Frameset Tag Container
 */
public final class Frameset extends TagContainer {

	Frameset(){
		super("frameset",1029,9,32769,32768,true);
	} // constructor

	boolean inExclusion(Tag t){
		// html or head
		if((t.id == 7) || (t.id == 8))
			return true;
		return super.inExclusion(t);
	} // inExclusion

	void clean(Validator v){
		// The empty frameset error is always reported unless the frameset was implied. It is
		// dropped only when a container with the same id is still open on the stack.
		boolean emptyFrameset = (!hasContents());
		TagContainer tc = v.tos().parent;
		if(tc == null) {
			if (emptyFrameset && !implied) v.addError(line,col,"t3","<frameset>");
		} else if (!tc.onStackId(id)) {
			if (emptyFrameset && !implied) v.addError(line,col,"t3","<frameset>");
		} else if (emptyFrameset) {
			if (!implied) v.addError(line,col,"t3","<frameset>");
			ignore = true;
		} // if
	} // clean

} // class
