/*
 * Walks a bucket array from its last slot down, yielding each chained entry in turn; entry holds
 * the next node to return.
 */
package jhl.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class NameHashtableEnumerator
	implements Enumeration
{
  int index;
  NameHashtableEntry[] table;
  NameHashtableEntry entry;

  public NameHashtableEnumerator(NameHashtableEntry[] t) {
	table = t;
	index = t.length;
  }

  public boolean hasMoreElements()
  {
	if (entry != null)
	  return true;

	// Leaves entry set so nextElement returns that bucket head without scanning again.
	while (index-- > 0) {
	  if ((entry = table[index]) != null)
		return true;
	}
	return false;
  }

  public Object nextElement() {
	NameHashtableEntry e = null;

	if (entry == null) {
	  while ((index-- > 0) && ((entry = table[index]) == null)) {
	  }
	}
	if (entry != null) {
	  e = entry;
	  entry = e.next;
	  return e;
	}

	throw new NoSuchElementException("NameHashtableEnumerator");
  }
}
