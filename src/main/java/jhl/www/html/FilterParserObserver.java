/*
 * Gathers the words of a document's body text while tags are parsed: whenever a tag arrives inside
 * the body, the characters since the previous tag are split into words and added to the current
 * name table. Script, style, applet, marquee, noscript and object content is left out by pushing
 * the table on a stack and nulling it until that tag closes.
 */
package jhl.www.html;

import jhl.util.NameHashtable;

public class FilterParserObserver extends WordParserObserver {

	public FilterParserObserver(Parser pr) {
		super(pr);
	} // constructor

	protected void tagParsed(Tag t){
		if (t.id == Tag.T_BODY){
			if (t.opening){
				startText = parser.textIndex;
				current = wd.htmlWords;
				start = true;
			} else {
				int end = parser.textIndex;
				if (end > startText){
					breakWords(startText, end);
				}
				current = null;
				start = false;
			}
		} else if (start){
			switch (t.id){
				// containers whose text is not collected
				case Tag.T_SCRIPT:
				case Tag.T_STYLE:
				case Tag.T_APPLET:
				case Tag.T_MARQUEE:
				case Tag.T_NOSCRIPT:
				case Tag.T_OBJECT:
					if (t.opening){
						int end = parser.textIndex;
						if (end > startText){
							breakWords(startText, end);
						}
						startText = end;
						// The saved table is restored by the matching closing tag below, so each
						// nested skipped container restores the state it found.
						tableStack.push(current);
						current = null;						
					} else {							
						startText = parser.textIndex;
						current = (NameHashtable)tableStack.pop();
					}
					break;
				default :
					if (current != null){
						if (t.opening){
							int end = parser.textIndex;
							if (end > startText){
								breakWords(startText, end);
							}
							startText = end;
						} else {
							int end = parser.textIndex;
							if (end > startText){
								breakWords(startText, end);
							}
							startText = end;							
						}
					}
			}
		}
	}

	private void breakWords(int from, int to){
		if (current == null){
			return ;
		}
		int pos = from;
		char[]text = parser.text;
		while (pos < to){
			if (Character.isLetterOrDigit(text[pos]) || text[pos] == '*'){
				int wordStart = pos++;
				while (pos < to){
					char ch = text[pos];
					if (Character.isLetterOrDigit(ch) ||
						ch == '.' ||
						ch == '_' ||
						ch == '*'){
						pos++;
					} else {
						if (pos+1 < to){
							char next = text[pos+1];
							// A comma followed by a digit stays inside the word, so 1,000 is one
							// word, while a comma at the end of the run ends it.
							if (ch == ',' && Character.isDigit(next)){
								pos++;
							} else {
								break ;
							}
						} else {
							break ;
						}
					}
				}
				// trailing '.' and '_' are not part of the word
				int wordEnd = pos-1;
				// Trailing dots and underscores are trimmed, so a.b_. gives a.b; wordEnd never
				// drops below wordStart, so a one-character word survives.
				for ( ; wordEnd > wordStart; wordEnd--){
					char last = text[wordEnd];
					if (last != '.' && last != '_'){
						break ;
					}
				}
				String word = new String(text, wordStart, (wordEnd+1-wordStart));
				current.add(word);
			} else {
				pos++;
			}
		}
	}

}
