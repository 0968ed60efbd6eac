package jhl.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 *
 * The WordTableCompressor declares a standard for storing and loading names /
 * words quickly. This is implemented as a dynamic stack that builds word
 * structures as more words are added.
 *
 * This is better than storing words as plain writeUTF() since a word
 * typically consists of a lot of parts and this implementation takes
 * advantage of that fact to increase the compression. The end result is a
 * very fast loading and storing with these standards since we only store
 * incremental changes to previously stored / loaded words.
 *
 */
public final class WordTableCompressor implements NameTableCompressor {

	/**
	 * Holds earlier words that the current word was built on, each a prefix of the next one up.
	 */
	Vector stack;
	/**
	 * Counts the entries held in stack, so it stays equal to stack.size().
	 */
	int sp;
	String topOfStack;
	int tosLength;
	/**
	 * The index of a symbol plus one is the number of pops it encodes: '(' is one pop and '|' is
	 * ten.
	 */
	private static final char[] popSymbols =
		new char[] {
			'(',
			')',
			'[',
			']',
			'{',
			'}',
			'$',
			'^',
			'*',
			'|' };

	public void init() {
		stack = new Vector();
		// sp = stack pointer
		sp = 0;
		// we need a quick way to get last element in the stack
		tosLength = 0;
	}

	public void store(DataOutputStream d, String elem) throws IOException {
		// let's see if we can add elem to an existing word in the stack

		// WARNING!
		// Some readers may be able to grasp how this works without analyzing
		// the code, but you will require pencil and paper. We are indeed
		// dealing with a complicated piece of code here. YOU HAVE BEEN
		// WARNED!!

		// the approach used is to buffer some pops in order to avoid changing
		// the push stack until a pop call with length less than some where
		// found.

		int n = 0;
		int elemLength = elem.length();
		// Each record written is a one-character opcode followed by text: '+' extends the top
		// word, a pop symbol extends an older word, and '-' starts over.
		stackSearch : {
			// needs preconditions, at least two characters in elem and two
			// characters on the stack
			if (tosLength >= 2 && elemLength >= 2) {
				// check if new word is an expansion of the current word
				if (elemLength > tosLength
					&& elem.startsWith(topOfStack)) {
					// yeps, we have something to do
					d.writeUTF("+" + elem.substring(tosLength));
					stack.addElement(topOfStack);
					sp++;
					// update the current word, the new word
					topOfStack = elem;
					tosLength = elemLength;
					return;
				}
				// check if the new word is an expansion of the words above
				// words (on the stack). This may require a pop as below more
				// examples.
				// so many pops are needed in some cases (according to this
				// implementation at most popSymbols.length pops allowed)
				while (true) {
					if (sp <= 0) break stackSearch;
					// we will assume the new word is a match and keep popping
					topOfStack = (String) stack.elementAt(--sp);
					n++;
					tosLength = topOfStack.length();
					if (elemLength > tosLength
						&& elem.startsWith(topOfStack)) break;
				}
				// check if we can live with this number of pops
				if (n > popSymbols.length) break stackSearch;
				// yeps, we found a valid pop situation
				StringBuffer sb = new StringBuffer(16);
				// n is at least 1 here, so the symbol index n - 1 selects the symbol for n pops.
				sb.append(popSymbols[--n]);
				sb.append(elem.substring(tosLength));
				d.writeUTF(sb.toString());
				// pop the elements used to get the saved word
				stack.setSize(sp);
				// update the current word, the new word
				stack.addElement(topOfStack);
				sp++;
				topOfStack = elem;
				tosLength = elemLength;
				return;
			} else {
				// precondition failed, perform a stack reset
				break stackSearch;
			}
		}
		// we need to perform a stack reset, this can either be a user wanted
		// action or a result of precondition failures
		stack.setSize(0);
		sp = 0;
		topOfStack = elem;
		tosLength = elemLength;
		d.writeUTF("-" + elem);
		return;
	}

	public String load(DataInputStream d) throws IOException {
		String s = d.readUTF();
		String s2 = s.substring(1);
		// method-specific behaviour
		switch (s.charAt(0)) {
			// The '-' marker from store() ends up here, and any other unknown first character is
			// also treated as a reset.
			default :
				// we need to reset the stack
				stack.setSize(0);
				sp = 0;
				topOfStack = s2;
				return topOfStack;
			case '+' :
				// expands current word
				stack.addElement(topOfStack);
				sp++;
				topOfStack += s2;
				return topOfStack;
			// Cases deliberately fall through: each symbol past '(' takes one more pop, matching
			// its index in popSymbols.
			case '|' :
				sp--;
			case '*' :
				sp--;
			case '^' :
				sp--;
			case '$' :
				sp--;
			case '}' :
				sp--;
			case '{' :
				sp--;
			case ']' :
				sp--;
			case '[' :
				sp--;
			case ')' :
				sp--;
			case '(' :
				break;
		}
		// case '(' : handled here by the pop below
		// remove the shifted word and pop the stack to get an expandable word
		sp--;
		topOfStack = (String) stack.elementAt(sp);
		stack.setSize(sp);
		// expands new word
		stack.addElement(topOfStack);
		sp++;
		topOfStack += s2;
		return topOfStack;
	}
}
