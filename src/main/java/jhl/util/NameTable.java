package jhl.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *
 * NameTable represents the implementation of a table of strings that are most
 * of the time accessed in a binary fashion. The strings are stored in one
 * array and fast access is guaranteed by organizing the strings in a sorted
 * order.
 *
 */
public final class NameTable {
	/**
	 * Number of live entries; names and usage beyond this index are unused slots.
	 */
	int size;
	/**
	 * Kept in ascending String.compareTo order up to size, with no duplicates, so find() can
	 * binary search.
	 */
	String[] names;
	/**
	 * Parallel to names: usage[i] counts occurrences of names[i].
	 */
	int[] usage;
	NameTableCompressor compressor;

	public NameTable() {
		this(10);
	}

	public NameTable(int initialCapacity) {
		if (initialCapacity <= 0) initialCapacity = 10;
		size = 0;
		names = new String[initialCapacity];
		usage = new int[initialCapacity];
	}

	public synchronized void clear() {
		// this is all we have to do :-)
		size = 0;
	}

	public synchronized int getSize() {
		return size;
	}

	public synchronized void setCompressor(NameTableCompressor compressor) {
		this.compressor = compressor;
	}

	public synchronized int getMaxUsage() {
		// returns the maximum usage of entries in this table
		int max = 0;
		for (int i = 0; i < size; i++)
			max = Math.max(max, usage[i]);
		return max;
	}

	public synchronized void add(NameTable names) {
		// This routine adds the contents of one sorted NameTable to another
		// sorted NameTable.
		// It is a bit complicated but much more efficient than adding one
		// element at a time.
		if (names == null || names.getSize() == 0) return;

		// This local shadows the field, so the entry count of this table is written this.size
		// below.
		int size = names.getSize();
		// Reserves room for the worst case where no name of the other table is already present.
		ensureCapacity(this.size + size);
		// An empty table just takes a copy of the already sorted entries.
		if (this.size == 0) {
			for (int i = 0; i < size; i++) {
				this.names[i] = names.names[i];
				this.usage[i] = names.usage[i];
				this.size++;
			}
			return;
		}

		// quicksearch to find out where to add the first element
		int j = 0;
		String name = names.names[j];
		int index = find(name);
		// find() returns the nearest probe rather than an insertion point, so the comparison
		// decides whether to go one slot further.
		int diff = name.compareTo(this.names[index]);
		if (diff == 0) {
			// same name
			this.usage[index] += names.usage[j];
		}
		else {
			// different name
			if (diff > 0) index++;
			prepareInsertion(index);
			this.names[index] = name;
			this.usage[index] = names.usage[j];
			this.size++;
		}

      // add the rest of the elements by continuing quicksearch for each elem
		for (j = 1; j < size; j++) {
			name = names.names[j];
			while (true) {
				// Appending at index == this.size needs no shift, because capacity was reserved
				// above.
				if (index >= this.size) {
					// here we have reached the end of the current table, so
					// the name is appended.
					this.names[index] = name;
					this.usage[index] = names.usage[j];
					this.size++;
					break;
				}
				// We have not reached the end of the current table. Continue
				// quicksearch until insertion point is found.
				diff = name.compareTo(this.names[index]);
				if (diff == 0) {
					// same name
					this.usage[index] += names.usage[j];
					break;
				}
				else {
					// different name
					if (diff > 0) {
						index++;
						continue;
					}
					// here we found out where to insert the current name
					prepareInsertion(index);
					this.names[index] = name;
					this.usage[index] = names.usage[j];
					this.size++;
					break;
				}
			}
		}
	}

	public synchronized void add(String name) {
		// Add one name to the table. If the name only exists compute number
		// of occurrences. A quicksearch is performed to find the position
		// in the sorted vector
		if (name == null || name.length() == 0) return;
		if (this.size == 0) {
			this.names[0] = name;
			this.usage[0] = 1;
			size++;
			return;
		}
		int index = find(name);
		int diff = name.compareTo(names[index]);
		if (diff == 0) {
			usage[index]++;
		}
		else {
			if (diff > 0) index++;
			// A new slot is needed only when the name is absent, so the array grows only in that
			// branch.
			ensureCapacity(this.size);
			prepareInsertion(index);
			names[index] = name;
			usage[index] = 1;
			this.size++;
		}
	}

	public synchronized void remove(String name) {
		// decrements the number of occurrences for the specified string.
		// If the number of occurrences reaches zero the name is removed
		// from the table.
		if (name == null || name.length() == 0 || this.size == 0) return;
		int index = find(name);
		// An absent name leaves the table unchanged, because find() then lands on a neighbour.
		if (names[index].equals(name) && --usage[index] <= 0) delete(index);
	}

	public synchronized void add(String name, int occurrences) {
		// same semantics as add(String name) but used for adding multiple
		// occurrences at a time
		if (name == null || name.length() == 0) return;
		if (this.size == 0) {
			this.names[0] = name;
			this.usage[0] = occurrences;
			size++;
			return;
		}
		int index = find(name);
		int diff = name.compareTo(names[index]);
		if (diff == 0) {
			usage[index] += occurrences;
		}
		else {
			if (diff > 0) index++;
			ensureCapacity(this.size);
			prepareInsertion(index);
			names[index] = name;
			usage[index] = occurrences;
			this.size++;
		}
	}

	public synchronized void removeAll(String name) {
		// Completely removes an entry regardless of number of occurrences
		if (name == null || name.length() == 0 || this.size == 0) return;
		int index = find(name);
		if (names[index].equals(name)) delete(index);
	}

	public synchronized void removeAll(int index) {
		// Completely removes an entry regardless of number of occurrences
		if (index < 0 || index >= this.size) return;
		delete(index);
	}

	public synchronized void removeAll(StringFilter filter) {
		// With the StringFilter one could for example remove all entries
		// that starts with a certain string. It is also possible to test for
		// strings that ends with a certain string and strings that contains
		// a certain string.
		if (this.size == 0) return;
		// Deleting shifts the following entries left, so i-- makes the same position be tested
		// again.
		for (int i = 0; i < this.size; i++) {
			// The filter must not be null, and its mode decides which names are dropped.
			if (filter.isValid(names[i])) {
				// okay, we got an entry that matches this filter. We get rid
				// of that entry by running the delete() method.
				delete(i);
				i--;
			}
		}
	}

	public synchronized void removeAll(NameTable names) {
		// removes all entries of this table that also exists in the other
		// table. The algorithm is pretty much like the add(NameTable) method.
		if (this.size == 0 || names == null || names.getSize() == 0) return;
		// Names of the other table that are missing here are skipped, and the entire entry is
		// removed whatever its usage.
		int size = names.getSize();
      // quicksearch to find out where to start removing elements
		int j = 0;
		String name = names.names[j];
		int index = find(name);
		int diff = name.compareTo(this.names[index]);
		if (diff == 0) {
			delete(index);
		}
		else {
			// No deletion happened, so index is moved past the smaller neighbour before the
			// forward scan.
			if (diff > 0) index++;
		}

      // remove the rest of the elements by continuing quicksearch for each
		// element
		for (j = 1; j < size; j++) {
			name = names.names[j];
			while (true) {
				// Every remaining name sorts after the end of this table, so nothing is left to
				// delete.
				if (index >= this.size) break;
				diff = name.compareTo(this.names[index]);
				if (diff == 0) {
					// same name, delete
					delete(index);
					// The next entry slides into index, so index stays put for the next name.
					break;
				}
				else {
					// not so good, not the same name
					if (diff > 0) {
						index++;
						continue;
					}
					break;
				}
			}
		}
	}

	public synchronized boolean inTable(String name) {
		// used to determine wether a name exists in this table or not.
		// usage is not regarded.
		if (name == null
			|| name.length() == 0
			|| this.size == 0) return false;
		int index = find(name);
		int diff = name.compareTo(names[index]);
		if (diff != 0) return false;
		return true;
	}

	public synchronized int getIndex(String name) {
		// returns the index found by searching for the specified name, or -1
		// if the name is empty or the table is empty.
		if (name == null || name.length() == 0 || this.size == 0) return -1;
		// The result is the nearest probe position and matches name only if inTable(name) is true.
		return find(name);
	}

	public synchronized String getName(int index) {
		// returns the name associated with the specified index
		if (index < 0 || index >= this.size) return "";
		return names[index];
	}

	public synchronized int getUsage(int index) {
		// returns the usage associated with the specified index
		if (index < 0 || index >= this.size) return -1;
		return usage[index];
	}

	private void ensureCapacity(int size) {
		// ensures that this table has enough capacity to add the specified
		// size elements to the existing elements.
		if (size >= names.length) {
			// we need to increase the array size
			size += 9;
			// Rounds up to a multiple of ten and then adds ten, e.g. size 10 gives 10 and arrays
			// of 20.
			size -= size % 10;
			String[] newNames = new String[size + 10];
			int[] newUsage = new int[size + 10];
			// Only the live entries are copied; the count comes from the field, not the parameter.
			System.arraycopy(names, 0, newNames, 0, this.size);
			System.arraycopy(usage, 0, newUsage, 0, this.size);
			names = newNames;
			usage = newUsage;
		}
	}

	private void prepareInsertion(int index) {
		// This method puts an old trick into practice:
		// All arrays have one empty position reserved at the end, which make
		// it possible to utilize System.arraycopy(), which is hand-optimized
		// for performance. We use this trick to prepare an insertion by
		// moving all elements one step, leaving space for one element where
		// you normally would have the next element.
		int items = this.size - index;
		// With index == size nothing is shifted and the free slot itself receives the entry.
		if (items > 0) {
			System.arraycopy(names, index, names, index + 1, items);
			System.arraycopy(usage, index, usage, index + 1, items);
		}
	}

	private void delete(int index) {
		// delete one entry (both name and usage) of the table
		// remember that deletes are computationally expensive because all
		// elements have to be moved one step, and therefore the number of
		// deletes should be minimized
		int items = this.size - index - 1;
		if (items > 0) {
			System.arraycopy(names, index + 1, names, index, items);
			System.arraycopy(usage, index + 1, usage, index, items);
		}
		--this.size;
		// Clears the freed slot so the array no longer refers to the removed name.
		this.names[this.size] = null;
		this.usage[this.size] = 0;
	}

	private int find(String name) {
		// performs the quick search (binary search)
		int diff;
		// lo and hi are exclusive bounds, so hi = size and lo = -1 cover every live index.
		int hi = this.size;
		int lo = -1;
		int m = 0;

		while (true) {
			// m always lies strictly between lo and hi, so with size 1 it is 0.
			m = (hi + lo) >> 1;
			if ((diff = name.compareTo(names[m])) == 0) break;
			if (diff < 0)
				hi = m;
			else
				lo = m;
			// The range is empty, and m is the last probe, next to where name would sort.
			if (lo >= hi - 1) break;
		}
		return m;
	}

	public synchronized void store(DataOutputStream d) throws IOException {
		d.writeInt(size);
		// An empty table writes only the count, and load() stops after reading it.
		if (size <= 0) return;
		// write the table itself
		if (compressor != null) {
			// The compressor is reset before each write so it starts from the same state as
			// load().
			compressor.init();
			for (int i = 0; i < size; i++)
				compressor.store(d, names[i]);
		}
		else {
			for (int i = 0; i < size; i++)
				d.writeUTF(names[i]);
		}
		// check the largest usage
		int max = 0;
		for (int i = 0; i < size; i++) {
			if (usage[i] > max) max = usage[i];
		}
		// The largest usage picks the width for every count: byte below 128, short below 32768,
		// int otherwise.
		d.writeInt(max);
		if (max < 128) {
			// write the usage as bytes
			for (int i = 0; i < size; i++)
				d.writeByte((byte) usage[i]);
			return;
		}
		if (max < 32768) {
			// write the usage as words (shorts)
			for (int i = 0; i < size; i++)
				d.writeShort((short) usage[i]);
			return;
		}
		// write the usage as integers
		for (int i = 0; i < size; i++)
			d.writeInt(usage[i]);
	}

	public synchronized void load(DataInputStream d) throws IOException {
		// When the count read is zero or negative, the arrays are not replaced and size keeps that
		// value.
		size = d.readInt();
		if (size <= 0) return;
		// allocate the needed arrays
		int tmp = size + 9;
		// Rounds down to a multiple of ten, e.g. 15 gives 24 and then 20.
		tmp -= tmp % 10;
		names = new String[tmp];
		usage = new int[tmp];
		// load the table
		if (compressor != null) {
			// The same compressor and init() must be used as in store() or the stream cannot be
			// read back.
			compressor.init();
			for (int i = 0; i < size; i++)
				names[i] = compressor.load(d);
		}
		else {
			for (int i = 0; i < size; i++)
				names[i] = d.readUTF();
		}
		// load the usage
		int max = d.readInt();
		if (max < 128) {
			// read the usage as bytes
			for (int i = 0; i < size; i++)
				usage[i] = d.readByte();
			return;
		}
		if (max < 32768) {
			// read the usage as words (shorts)
			for (int i = 0; i < size; i++)
				usage[i] = d.readShort();
			return;
		}
		// read the usage as integers
		for (int i = 0; i < size; i++)
			usage[i] = d.readInt();
	}
}
