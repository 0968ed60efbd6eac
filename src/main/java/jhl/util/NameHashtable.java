package jhl.util;

import java.util.Enumeration;

/**
 * Chained hash table of string keys with usage counts. It doubles in size plus one once the entry
 * count reaches the bucket count.
 */
public class NameHashtable {

  // ---------------------------------------------------------------------
  // Class data
  // ---------------------------------------------------------------------

  NameHashtableEntry table[];
  int count;

  // =====================================================================
  // class methods
  // =====================================================================

  /**
   * Create a hashtable with the default initial capacity
   */

  public NameHashtable() {
	this(101);
  }

  /**
   * Create a hashtable
   *
   * @param initialCapacity initial size of the hashtable
   */

  public NameHashtable(int initialCapacity) {
	if (initialCapacity <= 0)
	  initialCapacity = 101;
	table = new NameHashtableEntry[initialCapacity];
  }

  /**
   * Is the hashtable empty?
   *
   * @return boolean  true if empty
   */

  public synchronized boolean isEmpty()
  {
	return (count != 0) ? false : true;
  }

  /**
   * Return number of elements in the table
   *
   * @return int  size of table
   */

  public synchronized int getSize()
  {
	return count;
  }

  /**
   * Clear the hashtable
   */

  public synchronized void clear() {
	int i;
	NameHashtableEntry[] tbl = table;

	for (i = 0; i < tbl.length; i++)
	  tbl[i] = null;

	count = 0;
  }

  public synchronized Enumeration elements() {
	return new NameHashtableEnumerator(table);
  }

  /**
   * Add a key to the table (increment usage count)
   *
   * @param key String to add to table
   */

  public void add(String key) {
	add(key, 1);
  }

  /**
   * Add a key to the table
   *
   * @param key String to insert into table
   * @param usageCount initial count for key
   */

  public synchronized void add(String key, int usageCount) {
	NameHashtableEntry tbl[] = table;
	NameHashtableEntry e, n;

	int hash = key.hashCode();
	// Clearing the sign bit keeps the index non-negative for negative hash codes.
	int index = (hash & 0x7fffffff) % tbl.length;

	for (e = tbl[index]; e != null; e = n) {
	  n = e.next;
	  if (e.hash == hash && e.key.equals(key)) {
		// found it - bump usage count
		e.usage += usageCount;
		return;
	  }
	}

	// Grows only when a new key is inserted; adding to an existing key never resizes.
	if (count >= tbl.length) {
	  // table full - realloc, then insert the key
	  rehash();
	  // Retries against the new table because index was computed for the old length.
	  add(key, usageCount);
	  return;
	}

	// insert the key into the appropriate bucket
	e = new NameHashtableEntry();
	e.hash = hash;
	e.key = key;
	e.usage = usageCount;

	e.next = tbl[index];
	tbl[index] = e;
	count++;
  }

  /**
   * Remove a key from the hashtable
   *
   * @param key String to remove from table
   */

  public synchronized void remove(String key) {
	NameHashtableEntry e, n, p;
	NameHashtableEntry[] tbl = table;
	int hash = key.hashCode();
	int index = (hash & 0x7fffffff) % tbl.length;

	for (p = null, e = tbl[index]; e != null; p = e, e = n) {
	  n = e.next;
	  if (e.hash == hash && e.key.equals(key)) {
		// found it - delete the slot
		if (p != null) {
		  p.next = e.next;
		}
		else {
		  tbl[index] = e.next;
		}
		count--;
		break;
	  }
	}
  }

  /**
   * Check to see whether the key is in the hashtable.
   *
   * @param key String to look for
   * @return boolean  true if key in table
   */

  public synchronized boolean inTable(String key) {
	NameHashtableEntry tbl[] = table;
	NameHashtableEntry e, n;

	int hash = key.hashCode();
	int index = (hash & 0x7fffffff) % tbl.length;

	for (e = tbl[index]; e != null; e = n) {
	  n = e.next;
	  if (e.hash == hash && e.key.equals(key)) {
		// found it - return true
		return true;
	  }
	}
	return false;
  }

  /**
   * Convert the hashtable to a NameTable. Only the string
   * and usage data is copied.
   *
   * @param setLowerCase boolean  if set, convert strings to
   * lower case.
   *
   * @return NameTable
   */

  public synchronized NameTable toNameTable(boolean setLowerCase)
  {
	return toNameTable(new jhl.util.NameTable(count), setLowerCase);
  }

  /**
   * Import the hashtable into the specified NameTable. Only the
   * string and usage data is copied.
   *
   * @param importTo NameTable to add strings to
   * @param setLowerCase boolean  if set, convert strings to
   * lower case.
   *
   * @return NameTable  table that strings imported to
   */

  public synchronized NameTable toNameTable(NameTable importTo, boolean setLowerCase)
  {
	int i = table.length;
	NameHashtableEntry[] tbl = table;
	NameHashtableEntry hkt;

	// Buckets are walked from last to first, so the result order follows the sorting done by the
	// target table, not the hash order.
	while (i-- > 0) {
	  for (hkt = tbl[i]; hkt != null; hkt = hkt.next) {
		if (setLowerCase)
		  importTo.add(hkt.key.toLowerCase(), hkt.usage);
		else
		  importTo.add(hkt.key, hkt.usage);
	  }
	}
	return importTo;
  }

  /**
   * Convert the hashtable to a CaseNameTable. Only the string
   * and usage data is copied.
   *
   * @return CaseNameTable
   */

  public synchronized CaseNameTable toCaseNameTable() {
	CaseNameTable t;
	t = new CaseNameTable(count);
	int i = table.length;
	NameHashtableEntry[] tbl = table;
	NameHashtableEntry hkt;
	while (i-- > 0) {
	  for (hkt = tbl[i]; hkt != null; hkt = hkt.next) {
		t.add(hkt.key, hkt.usage);
	  }
	}
	return t;
  }

  // ---------------------------------------------------------
  // called when "count >= table.length"
  // ---------------------------------------------------------

  private void rehash() {
	int oldCapacity = table.length;
	NameHashtableEntry[] oldTable = table;

	int newCapacity = oldCapacity * 2 + 1;
	NameHashtableEntry[] newTable = new NameHashtableEntry[newCapacity];
	table = newTable;

	NameHashtableEntry hkt, oldHkt;
	int index, hash, i;
	for (i = oldCapacity; i-- > 0;) {
	  for (oldHkt = oldTable[i]; oldHkt != null; ) {
		hkt = oldHkt;
		oldHkt = oldHkt.next;
		hash = hkt.hash;
		// Each entry must be placed again because the bucket index depends on the table length;
		// stored hashes avoid recomputing hashCode.
		index = (hash & 0x7fffffff) % newCapacity;
		hkt.next = newTable[index];
		newTable[index] = hkt;
	  }
	}
  }

}
