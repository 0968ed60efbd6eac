package jhl.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sorted list of lower-cased names, each with its original spelling and a usage count held in
 * parallel arrays. The arrays must stay aligned with names in ascending compareTo order.
 */
public final class CaseNameTable
{
  int size;
  String[] names, originals;
  int[] usage;
  NameTableCompressor compressor;

  public CaseNameTable() {
	this(10);
  }

  public CaseNameTable(int initialSize) {
	if (initialSize <= 0)
	  initialSize = 10;
	size = 0;
	names = new String[initialSize];
	originals = new String[initialSize];
	usage = new int[initialSize];
  }

  public synchronized void clear() {
	size = 0;
  }

  public synchronized int getSize() {
	return (size);
  }

  public synchronized void setCompressor(NameTableCompressor c) {
	compressor = c;
  }

  // -----------------------
  // get maximum usage count
  // -----------------------
  public synchronized int getMaxUsage() {
	int m = 0;
	for (int i = 0; i < size; i++) {
	  m = Math.max(m, usage[i]);
	}
	return m;
  }

  // --------------------------------------------------------------
  // add words and related usage counts from specified name table
  // --------------------------------------------------------------
  public synchronized void add(CaseNameTable t) {
	// Merge of sorted input: x only moves forward, so t.names must be sorted and lower-cased like
	// this table.
	if (t == null || t.getSize() == 0)
	  return;
	int i, x, n = t.getSize();
	// Reserves room for every incoming entry up front, so the inserts below never need to resize.
	ensureCapacity(size + n);

	if (size == 0) {
	  // simple insert of sorted data
	  for (i = 0; i < n; i++) {
		names[i] = t.names[i];
		originals[i] = t.originals[i];
		usage[i] = t.usage[i];
		size++;
	  }
	  return;
	}

	String s = t.names[0];
	x = find(s);

	// find returns the nearest entry, so a greater result means the new name goes after it.
	int c = s.compareTo(names[x]);
	if (c == 0) {
	  usage[x] += t.usage[0];
	}
	else {
	  if (c > 0)
		x++;
	  prepareInsertion(x);
	  names[x] = s;
	  originals[x] = t.originals[0];
	  usage[x] = t.usage[0];
	  size++;
	}

	// names[x] was successfully compared or inserted

	for (i = 1; i < n; i++) {
	  s = t.names[i];
	  for (;;) {
		if (x >= size) {
		  // append at end of list
		  names[x] = s;
		  originals[x] = t.originals[i];
		  usage[x] = t.usage[i];
		  size++;
		  break;
		}
		c = s.compareTo(names[x]);
		if (c == 0) {
		  usage[x] += t.usage[i];
		  break;
		}
		if (c > 0) {
		  x++;
		  continue;
		}
		prepareInsertion(x);
		names[x] = s;
		originals[x] = t.originals[i];
		usage[x] = t.usage[i];
		size++;
		break;
	  }
	}
  }


  // -------------------
  // add a word to list
  // -------------------
  public synchronized void add(String name) {
	if (name == null || name.length() == 0)
	  return;
	String lc = name.toLowerCase();
	if (size == 0) {
	  // insert first
	  names[0] = lc;
	  originals[0] = name;
	  usage[0] = 1;
	  size++;
	  return;
	}

	int x = find(lc);
	int c = lc.compareTo(names[x]);
	if (c == 0) {
	  // An all-lowercase original is replaced by the first differently cased spelling; an existing
	  // mixed-case spelling is kept.
	  if (originals[x].equals(lc)) {
		originals[x] = name; // prefer mixed case name
	  }
	  usage[x]++;
	  return;
	}
	if (c > 0)
	  x++;

	// Resizes before shifting, since prepareInsertion writes one slot past size.
	ensureCapacity(size);

	prepareInsertion(x);
	names[x] = lc;
	originals[x] = name;
	usage[x] = 1;
	size++;
  }

  // ------------------------------------------------------------
  // Remove a word from name list.
  //
  // The usage count will be decremented, and the word will be
  // removed if it has zero usage counts left.
  // ------------------------------------------------------------
  public synchronized void remove(String name) {
	if (name == null || name.length() == 0 || size == 0)
	  return;

	name = name.toLowerCase();
	int x = find(name);
	if (names[x].equals(name)) {
	  // The entry is dropped when its count reaches zero or below, which happens at once if the
	  // stored count was zero or negative.
	  if (--usage[x] <= 0) {
		delete(x);
	  }
	}
  }

  // --------------------------------------
  // add a word to list with specified count
  // --------------------------------------
  public synchronized void add(String name, int count) {
	if (name == null || name.length() == 0)
	  return;
	String lc = name.toLowerCase();
	if (size == 0) {
	  // insert first
	  names[0] = lc;
	  originals[0] = name;
	  usage[0] = count;
	  size++;
	  return;
	}

	int x = find(lc);
	int c = lc.compareTo(names[x]);
	if (c == 0) {
	  if (originals[x].equals(lc)) {
		originals[x] = name; // prefer mixed case name
	  }
	  usage[x] += count;
	  return;
	}
	if (c > 0)
	  x++;

	ensureCapacity(size);

	prepareInsertion(x);
	names[x] = lc;
	originals[x] = name;
	usage[x] = count;
	size++;
  }

  // ----------------------------------------------
  // Remove the specified word if it exists in list
  // ----------------------------------------------
  public synchronized void removeAll(String name) {
	if (name == null || name.length() == 0 || size == 0)
	  return;
	name = name.toLowerCase();
	int x = find(name);
	if (names[x].equals(name)) {
	  delete(x);
	}
  }

  // --------------------------------------
  // Remove a word by its position in table
  // --------------------------------------
  public synchronized void removeAll(int word) {
	if (word < 0 || word >= size)
	  return;
	delete(word);
  }

  // ---------------------------------------------------------
  // remove all elements matching the specified string mask
  // ---------------------------------------------------------
  public synchronized void removeAll(StringFilter mask) {
	if (size == 0)
	  return;
	for (int i = 0; i < size; i++) {
	  if (mask.isValid(names[i])) {
		delete(i);
		// Steps back so the element shifted into slot i is also tested.
		i--;
	  }
	}
  }

  // ---------------------------------------------------------------------
  // Remove all entries that match words in the specified dictionary.
  // ---------------------------------------------------------------------
  public synchronized void removeAll(NameTable t) {
	if (size == 0 || t == null || t.getSize() == 0)
	  return;

	int i, x, n = t.getSize();

	// Names from t are compared as stored and not lower-cased; the merge needs t sorted ascending.
	String s = t.names[0];
	x = find(s);

	int c = s.compareTo(names[x]);
	if (c == 0)
	  delete(x);
	else if (c > 0)
	  x++;

	for (i = 1; i < n; i++) {
	  s = t.names[i];
	  for (;;) {
		if (x >= size)
		  return;
		c = s.compareTo(names[x]);
		if (c == 0) {
		  delete(x);
		  break;
		}
		if (c > 0) {
		  x++;
		  continue;
		}
		break; // not found

	  }
	}
  }

  // ---------------------------------
  // return true if word is in table
  // ---------------------------------
  public synchronized boolean inTable(String name) {
	if (name == null || name.length() == 0 || size == 0)
	  return false;
	name = name.toLowerCase();
	int x = find(name);
	return (name.compareTo(names[x]) == 0);
  }

  // ------------------------------------------
  // return index of word in list (or of the
  // nearest entry if not present), or -1 for
  // an empty word or table
  // ------------------------------------------
  public synchronized int getIndex(String entry) {
	if (entry == null || entry.length() == 0 || size == 0)
	  return (-1);
	return (find(entry.toLowerCase()));
  }

  // ----------------------------------------------
  // get specified word.
  // ----------------------------------------------
  public synchronized String getName(int x) {
	// An out-of-range index gives an empty string, not null.
	return (x >= 0 && x < size) ? names[x] : "";
  }

  public synchronized String getOriginal(int x) {
	return (x >= 0 && x < size) ? originals[x] : "";
  }

  // ------------------------
  // get usage count of word
  // ------------------------

  public synchronized int getUsage(int word) {
	return (word >= 0 && word < size) ? usage[word] : -1;
  }

  // ---------------------------------------------------------
  // Optimize insertions: extend arrays and insert space
  // for an element at specified position
  // ---------------------------------------------------------

  private void ensureCapacity(int sz) {
	if (sz < names.length)
	  return;
	// Rounds up to a multiple of 10 and adds 10 spare slots; for example 23 becomes 30, so the
	// arrays hold 40.
	sz += 9;
	sz -= sz % 10;
	String[] n = new String[sz + 10];
	String[] m = new String[sz + 10];
	int[] u = new int[sz + 10];
	System.arraycopy(names, 0, n, 0, size);
	System.arraycopy(originals, 0, m, 0, size);
	System.arraycopy(usage, 0, u, 0, size);
	names = n;
	originals = m;
	usage = u;
  }

  private void prepareInsertion(int x) {
	int y = size - x;
	if (y > 0) {
	  System.arraycopy(names, x, names, x + 1, y);
	  System.arraycopy(originals, x, originals, x + 1, y);
	  System.arraycopy(usage, x, usage, x + 1, y);
	}
  }

  private void delete(int x) {
	int y = size - x - 1;
	if (y > 0) {
	  System.arraycopy(names, x + 1, names, x, y);
	  System.arraycopy(originals, x + 1, originals, x, y);
	  System.arraycopy(usage, x + 1, usage, x, y);
	}
	size--;
	names[size] = null;
	originals[size] = null;
	usage[size] = 0;
  }

  // ---------------------------------------------------------
  // binary search of the word list; returns the index of the
  // element, or of the last entry compared if not found
  // ---------------------------------------------------------

  private int find(String name) {
	// Search bounds are exclusive: h is below the range and l above it. Requires size > 0.
	int i = 0, l = size, h = -1;

	for (;;) {
	  i = (l + h) >> 1;
	  int c = name.compareTo(names[i]);
	  if (c == 0)
		break;
	  if (c < 0)
		l = i;
	  else
		h = i;
	  // Stops when no index lies between h and l; i is then the last probed index, next to where
	  // the name would go.
	  if (h >= (l - 1))
		break;
	}

	return (i);
  }

///////////////////////////// Data i/o //////////////////////////////////////

  // ---------------------------
  //  Store dictionary on stream
  // ---------------------------
  //
  public synchronized void store(DataOutputStream out)
	throws IOException
  {
	int i, j = 0;
	out.writeInt(size);
	if (size > 0) {

	  if (compressor != null) {
		compressor.init();
		for (i = 0; i < size; i++) {
		  // With a compressor, all names are written, then all originals, and load reads them back
		  // in the same order.
		  compressor.store(out, names[i]);
		}
		for (i = 0; i < size; i++) {
		  compressor.store(out, originals[i]);
		}
	  }
	  else {
		for (i = 0; i < size; i++) {
		  out.writeUTF(names[i]);
		  out.writeUTF(originals[i]);
		}
	  }

	  // save maximum usage counts for byte/short/int

	  for (i = 0; i < size; i++)
		if (usage[i] > j)
		  j = usage[i];
	  // The largest count chooses the width of each stored count: byte below 128, short below
	  // 32768, else int. load must make the same choice.
	  out.writeInt(j);

	  if (j < 128) {
		for (i = 0; i < size; i++) {
		  out.writeByte( (byte) usage[i]);
		}
		return;
	  }

	  if (j < 32768) {
		for (i = 0; i < size; i++) {
		  out.writeShort( (short) usage[i]);
		}
		return;
	  }

	  for (i = 0; i < size; i++) {
		out.writeInt(usage[i]);
	  }
	}
  }

  // ----------------------------------
  // Load dictionary from stream
  // ----------------------------------
  //
  public synchronized void load(DataInputStream in)
	throws IOException
  {
	int i, s, j = 0;
	size = in.readInt();

	if (size > 0) {
	  // Capacity is size rounded up to a multiple of 10; for example 23 gives 30.
	  s = size + 9;
	  s -= s % 10;
	  names = new String[s];
	  originals = new String[s];
	  usage = new int[s];

	  if (compressor != null) {
		compressor.init();
		for (i = 0; i < size; i++) {
		  names[i] = compressor.load(in);
		}
		for (i = 0; i < size; i++) {
		  originals[i] = compressor.load(in);
		}
	  }
	  else {
		for (i = 0; i < size; i++) {
		  names[i] = in.readUTF();
		  originals[i] = in.readUTF();
		}
	  }

	  j = in.readInt();

	  if (j < 128) {
		for (i = 0; i < size; i++) {
		  usage[i] = in.readByte();
		}
		return;
	  }

	  if (j < 32768) {
		for (i = 0; i < size; i++) {
		  usage[i] = in.readShort();
		}
		return;
	  }

	  for (i = 0; i < size; i++) {
		usage[i] = in.readInt();
	  }
	}
  }

};
