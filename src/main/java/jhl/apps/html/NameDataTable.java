/*
 * Keeps a sorted word table in which each distinct key carries separate usage counts for the
 * title, heading, list and HTML groups. Entries live in one array ordered by String.compareTo.
 * Binary search (find) places the first item of an input, and sorted inputs are then merged
 * forward in a single pass. Every insert or delete shifts the tail with System.arraycopy, and
 * ensureCapacity grows the array when needed. Filters, group masks and digit checks later remove
 * or rewrite entries, and store/load move the table through a data stream as names followed by
 * bit-packed counts. All public methods except the constructors are synchronized.
 */
package jhl.apps.html;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jhl.util.CaseNameTable;
import jhl.util.NameTable;
import jhl.util.NameTableCompressor;
import jhl.util.StringFilter;
import jhl.www.html.WordDocument;

public final class NameDataTable 
{
  /**
   * Entries are sorted ascending by key, only slots below count are filled, and the length is
   * always kept a multiple of 50.
   */
  NameDataTableEntry[] table;
  int count;
  /**
   * Optional; when set, store and load pass names through it instead of writeUTF/readUTF, so both
   * calls need the same setting.
   */
  NameTableCompressor compressor;
  
  public NameDataTable()
  {
    this(50);
  }

  /**
   * Rounds up to a multiple of 50 with a floor of 50, e.g. 120 gives 169, then 150, and 50 stays
   * 50.
   */
  public NameDataTable(int capacity)
  {
    if(capacity < 50) capacity = 50;
    capacity += 49;
    table = new NameDataTableEntry[capacity - (capacity % 50)];
  }

  /**
   * Sizes the array for the largest of the four word groups, rounded up to a multiple of 50, or 50
   * when all are empty; later merges grow it as needed. When caseSensitive is false, each group
   * comes through toNameTable(true), so key and original are the same string; when it is true,
   * each new entry also takes its own original spelling from getOriginal.
   */
  public NameDataTable(WordDocument doc, boolean caseSensitive)
  {
    int len = Math.max(0, doc.titleWords.getSize());
    len = Math.max(len, doc.headingWords.getSize());
    len = Math.max(len, doc.listWords.getSize());
    len = Math.max(len, doc.htmlWords.getSize());

    len += 49;
    int cap = len - (len % 50);
    if(cap == 0) cap = 50;

    table = new NameDataTableEntry[cap];

    if(caseSensitive == false)
    {
      add(doc.titleWords.toNameTable(true), NameDataTableEntry.TITLE);
      add(doc.headingWords.toNameTable(true), NameDataTableEntry.HEADING);
      add(doc.listWords.toNameTable(true), NameDataTableEntry.LIST);
      add(doc.htmlWords.toNameTable(true), NameDataTableEntry.HTML);
    }
    else
    {
      add(doc.titleWords.toCaseNameTable(), NameDataTableEntry.TITLE);
      add(doc.headingWords.toCaseNameTable(), NameDataTableEntry.HEADING);
      add(doc.listWords.toCaseNameTable(), NameDataTableEntry.LIST);
      add(doc.htmlWords.toCaseNameTable(), NameDataTableEntry.HTML);
    }
  }
 
  public synchronized boolean isEmpty()
  {
    if(count != 0) return false;
    return true;
  }

  public synchronized int getSize() 
  {
    return count;
  }

  /**
   * Nulls every slot, not only the used ones, and keeps the current capacity.
   */
  public synchronized void clear()
  {
    NameDataTableEntry[] q = table;
    for(int i = 0;i < q.length;i++) q[i] = null;
    count = 0;
  }

  public synchronized void setCompressor(NameTableCompressor compressor)
  {
    this.compressor = compressor;
  }

  /**
   * A new key gets a fresh entry holding copies of key, original and counts, while an existing key
   * only has the counts summed in; e itself is never stored. Null or empty keys are dropped.
   */
  public synchronized void add(NameDataTableEntry e)
  {
    if(e == null || e.key.length() == 0) return;

    NameDataTableEntry[] q = table;
    // find cannot be used on an empty table: it would return 0, and q[0] is null.
    if(count == 0)
    {
      NameDataTableEntry m = new NameDataTableEntry();
      m.key = e.key;
      m.original = e.original;
      m.add(e);

      q[0] = m;
      count++;
      return;
    }

    int pos = find(e.key);
    NameDataTableEntry f = q[pos];

    // find returns either the match or a neighbour of the insert point, and a larger key goes just
    // after that neighbour. E.g. with keys b,d,f and key c, find gives 0 (b), c > b, so pos
    // becomes 1.
    int cmp = e.key.compareTo(f.key);
    if(cmp == 0)
    {
      f.add(e);
      return;
    }
    else if(cmp > 0) pos++;

    // Room for count+1 entries must exist before the shift; when the array is replaced, q has to
    // be reloaded or the write lands in the old array.
    if(ensureCapacity(count) != false) q = table;

    int len = count - pos;
    if(len > 0) System.arraycopy(q, pos, q, pos + 1, len);

    NameDataTableEntry m = new NameDataTableEntry();
    m.key = e.key;
    m.original = e.original;
    m.add(e);

    q[pos] = m;
    count++;
  }

  /**
   * Merges a whole name table into one group, like merging two sorted lists. The first name is
   * placed by binary search and each later one by scanning forward from the last position, so the
   * names must arrive in ascending key order. A matching key adds the name's usage to that group;
   * a new key becomes an entry whose key and original are both the name.
   */
  public synchronized void add(NameTable nt, int type) 
  {
    if(nt == null || nt.getSize() == 0) return;

    NameDataTableEntry[] q = table;
    int nteLen = nt.getSize();
    String name;
    int cmp;

    // The table is empty, so names are copied straight into their slots, keeping the order they
    // arrive in.
    if(count == 0)
    {
      if(ensureCapacity(nteLen) != false) q = table;

      for(int i = 0;i < nteLen;i++)
      {
        NameDataTableEntry m = new NameDataTableEntry();
        m.key = m.original = nt.getName(i);
        m.add(nt.getUsage(i), type);
        q[i] = m;
      }

      count = nteLen;
      return;
    }

    int pos = 0;

    name = nt.getName(0);
    pos = find(name);
    NameDataTableEntry r = q[pos];

    cmp = name.compareTo(r.key);
    if(cmp == 0)
    {
      r.add(nt.getUsage(0), type);
      // Moves past the handled entry so the next, larger name is searched from there.
      pos++;
    }
    else
    {
      if(cmp > 0) pos++;
      if(ensureCapacity(count) != false) q = table;

      int len = count - pos;
      if(len > 0) System.arraycopy(q, pos, q, pos + 1, len);

      NameDataTableEntry m = new NameDataTableEntry();
      m.original = name;
      m.key = name;
      m.add(nt.getUsage(0), type);      
      q[pos] = m;
      pos++;

      count++;
    }

    for(int i = 1;i < nteLen;i++)
    {
      name = nt.getName(i);

      NameDataTableEntry f = null;
      // Stops at the first key not smaller than name; f is then the entry to merge into or to
      // insert before.
      while(pos < count)
      {
          f = q[pos];
          cmp = name.compareTo(f.key);
          if(cmp <= 0) break;

          pos++;
      }

      // Every remaining name is larger than all keys, so they are appended as one block after a
      // single capacity check. E.g. with count 48, capacity 50 and 5 names left,
      // ensureCapacity(53) grows the array to 150.
      if(pos >= count)
      {
        int len = nteLen - i;
        if(ensureCapacity(count + len) != false) q = table;

        // Reuses i, so this finishes the outer loop as well, and the method returns.
        for(;i < nteLen;i++)
        {
          NameDataTableEntry m = new NameDataTableEntry();
          m.key = m.original = nt.getName(i);
          m.add(nt.getUsage(i), type);

          q[pos] = m;
          pos++;
        }

        count += len;
        return;
      }

      if(cmp == 0)
      {
        f.add(nt.getUsage(i), type);
        pos++;
      }
      else
      {
        if(ensureCapacity(count) != false) q = table;

        int len = count - pos;
        if(len > 0) System.arraycopy(q, pos, q, pos + 1, len);

        NameDataTableEntry m = new NameDataTableEntry();
        m.original = name;
        m.key = name;
        m.add(nt.getUsage(i), type);
        q[pos] = m;

        pos++;
        count++;
      }
    }
  }

  /**
   * Same merge as the NameTable overload, except that new entries take their key from getName and
   * their original from getOriginal.
   */
  public synchronized void add(CaseNameTable nt, int type) 
  {
    if(nt == null || nt.getSize() == 0) return;

    NameDataTableEntry[] q = table;
    int nteLen = nt.getSize();
    String name;
    int cmp;

    if(count == 0)
    {
      if(ensureCapacity(nteLen) != false) q = table;

      for(int i = 0;i < nteLen;i++)
      {
        NameDataTableEntry m = new NameDataTableEntry();
        m.key = nt.getName(i);
        m.original = nt.getOriginal(i);
        m.add(nt.getUsage(i), type);

        q[i] = m;
      }

      count = nteLen;
      return;
    }

    int pos = 0;

    name = nt.getName(0);
    pos = find(name);
    NameDataTableEntry r = q[pos];

    cmp = name.compareTo(r.key);
    if(cmp == 0)
    {
      r.add(nt.getUsage(0), type);
      pos++;
    }
    else
    {
      if(cmp > 0) pos++;
      if(ensureCapacity(count) != false) q = table;

      int len = count - pos;
      if(len > 0) System.arraycopy(q, pos, q, pos + 1, len);

      NameDataTableEntry m = new NameDataTableEntry();
      m.key = name;
      m.original = nt.getOriginal(0);
      m.add(nt.getUsage(0), type);

      q[pos] = m;
      pos++;
      count++;
    }

    for(int i = 1;i < nteLen;i++)
    {
      name = nt.getName(i);

      NameDataTableEntry f = null;
      while(pos < count)
      {
        f = q[pos];
        cmp = name.compareTo(f.key);
        if(cmp <= 0) break;

        pos++;
      }

      if(pos >= count)
      {
        int len = nteLen - i;
        if(ensureCapacity(count + len) != false) q = table;

        for(;i < nteLen;i++)
        {
          NameDataTableEntry m = new NameDataTableEntry();
          m.key = nt.getName(i);
          m.original = nt.getOriginal(i);
          m.add(nt.getUsage(i), type);

          q[pos] = m;
          pos++;
        }

        count += len;
        return;
      }

      if(cmp == 0)
      {
        f.add(nt.getUsage(i), type);        
        pos++;
      }
      else
      {
        if(ensureCapacity(count) != false) q = table;

        int len = count - pos;
        if(len > 0) System.arraycopy(q, pos, q, pos + 1, len);

        NameDataTableEntry m = new NameDataTableEntry();
        m.key = name;
        m.original = nt.getOriginal(i);
        m.add(nt.getUsage(i), type);

        q[pos] = m;
        pos++;
        count++;
      }
    }
  }

  /**
   * Merges another table's entries with the same walk; their ascending key order is what the
   * forward scan needs. New entries are copies, so the tables share no entry objects. An equal key
   * sums all four counts and keeps this table's original.
   */
  public synchronized void add(NameDataTable ndt) 
  {
    if(ndt == null || ndt.count == 0) return;

    NameDataTableEntry[] q = table;
    NameDataTableEntry[] oq = ndt.table;
    int ndtLen = ndt.count;
    String name;
    int cmp;

    if(count == 0)
    {
      if(ensureCapacity(ndtLen) != false) q = table;

      for(int i = 0;i < ndtLen;i++)
      {
        NameDataTableEntry ndte = oq[i];
        NameDataTableEntry m = new NameDataTableEntry();
        m.key = ndte.key;
        m.original = ndte.original;
        m.add(ndte);

        q[i] = m;
      }

      count = ndtLen;
      return;
    }

    int pos = 0;

    NameDataTableEntry ndte = oq[0];
    name = ndte.key;

    pos = find(name);
    NameDataTableEntry f = q[pos];

    cmp = name.compareTo(f.key);
    if(cmp == 0)
    {
      f.add(ndte);
      pos++;
    }
    else
    {
      if(cmp > 0) pos++;
      if(ensureCapacity(count) != false) q = table;

      int len = count - pos;
      if(len > 0) System.arraycopy(q, pos, q, pos + 1, len);

      NameDataTableEntry m = new NameDataTableEntry();
      m.key = ndte.key;
      m.original = ndte.original;
      m.add(ndte);

      q[pos] = m;
      pos++;
      count++;
    }

    for(int i = 1;i < ndtLen;i++)
    {
      ndte = oq[i];
      name = ndte.key;     

      while(pos < count)
      {
        f = q[pos];
        cmp = name.compareTo(f.key);
        if(cmp <= 0) break;

        pos++;
      }

      if(pos >= count)
      {
        int len = ndtLen - i;
        if(ensureCapacity(count + len) != false) q = table;

        for(;i < ndtLen;i++)
        {
          ndte = oq[i];
          NameDataTableEntry m = new NameDataTableEntry();
          m.key = ndte.key;
          m.original = ndte.original;
          m.add(ndte);

          q[pos] = m;
          pos++;
        }

        count += len;
        return;
      }

      if(cmp == 0)
      {
        f.add(ndte);
        pos++;
      }
      else
      {
        if(ensureCapacity(count) != false)
        {
          q = table;
        }

        int len = count - pos;
        if(len > 0) System.arraycopy(q, pos, q, pos + 1, len);

        NameDataTableEntry m = new NameDataTableEntry();
        m.key = ndte.key;
        m.original = ndte.original;
        m.add(ndte);

        q[pos] = m;
        pos++;
        count++;
      }
    }
  }

  /**
   * After a removal, i steps back so the entry shifted into slot i is checked too, and the freed
   * last slot is nulled.
   */
  public synchronized void removeDigits()
  {
    NameDataTableEntry[] q = table;
    NameDataTableEntry m;

    for(int i = 0;i < count;i++)
    {
      m = q[i];
      if(Character.isDigit(m.key.charAt(0)))
      {
        int len = (count - i) - 1;
        if(len > 0) System.arraycopy(q, i + 1, q, i, len);

        count--;
        i--;

        q[count] = null;
      }
    }
  }

  /**
   * Keeps only entries with a count in at least one group of the mask, and clears their counts
   * outside it. E.g. with type TITLE|HEADING (3), an entry with only list counts (type 4) goes,
   * while one with title and html counts stays with html set to 0.
   */
  public synchronized void removeGroup(int type)
  {
    NameDataTableEntry[] q = table;
    NameDataTableEntry m;

    for(int i = 0;i < count;i++)
    {
      m = q[i];
      if((m.getType() & type) == 0)
      {
        int len = (count - i) - 1;
        if(len > 0) System.arraycopy(q, i + 1, q, i, len);

        count--;
        i--;

        q[count] = null;        
      }
      else
      {
        m.removeGroup(type);
      }
    }
  }
  
  /**
   * The first filter whose isValid accepts a key decides that entry. The entry is taken out, its
   * key is replaced by filter(key), and original is cut to the span where the result sits in the
   * key; e.g. key running filtered to run turns original Running into Run. Rewritten entries with
   * a non-empty result are gathered in a temporary table and merged back at the end. Their new
   * keys may belong elsewhere in the order or equal existing keys, whose counts are then summed.
   * An empty result drops the entry.
   */
  public synchronized void remove(StringFilter[] filters) 
  {
    if(count == 0 || filters == null) return;

    NameDataTable ndt = new NameDataTable();
    NameDataTableEntry[] q = table;
    NameDataTableEntry m;
    int filtersLen = filters.length;

    for(int i = 0;i < count;i++)
    {
      m = q[i];

      for(int j = 0;j < filtersLen;j++) 
      {
        StringFilter filter = filters[j];
        if(filter.isValid(m.key) != false)
        {
          int len = (count - i) - 1;
          if(len > 0) System.arraycopy(q, i + 1, q, i, len);

          count--;
          i--;

          q[count] = null;

          String result = filter.filter(m.key);
          int pos = m.key.indexOf(result);
          int rLen = result.length();
          if(rLen > 0) m.original = m.original.substring(pos, pos + rLen);
          m.key = result;
          if(rLen > 0) ndt.add(m);

          break;
        }
      }
    }

    add(ndt);
  }

  /**
   * Deletes every entry whose key equals a name in nt, using the same sorted walk as add, so nt's
   * names must ascend. After a deletion pos stays put, since the next entry has moved into that
   * slot. The walk stops once it passes the last entry.
   */
  public synchronized void remove(NameTable nt) 
  {
    if(count == 0 || nt == null || nt.getSize() == 0) return;

    NameDataTableEntry[] q = table;
    int nteLen = nt.getSize();

    String name = nt.getName(0);
    int pos = find(name);
    int len;

    int cmp = name.compareTo(q[pos].key);
    if(cmp == 0)
    {
      len = (count - pos) - 1;
      if(len > 0) System.arraycopy(q, pos + 1, q, pos, len);

      count--;
      q[count] = null;
    }
    else if(cmp > 0) pos++;

    for(int i = 1;i < nteLen;i++)
    {
      name = nt.getName(i);

      while(pos < count)
      {
        cmp = name.compareTo(q[pos].key);
        if(cmp <= 0) break;

        pos++;
      }

      if(pos >= count) return;

      if(cmp == 0)
      {
        len = (count - pos) - 1;
        if(len > 0) System.arraycopy(q, pos + 1, q, pos, len);

        count--;
        q[count] = null;
      }
    }
  }

  public synchronized void remove(int pos)
  {
    if(pos < 0 || pos >= count) return;

    NameDataTableEntry[] q = table;

    int len = (count - pos) - 1;
    if(len > 0) System.arraycopy(q, pos + 1, q, pos, len);

    count--;
    q[count] = null;
  }

  public synchronized boolean inTable(String key)
  {
    if(key == null || key.length() == 0 || count == 0) return false;

    int pos = find(key);

    if(key.compareTo(table[pos].key) != 0) return false;
    return true;
  }
  
  /**
   * On a miss this is only find's last probed slot near where key would go, not a match, so check
   * it with getString or use inTable; -1 comes only from a null or empty key or an empty table.
   */
  public synchronized int getIndex(String key)
  {
    if(key == null || key.length() == 0 || count == 0) return -1;

    return find(key);    
  }    

  /**
   * Out-of-range positions give an empty string here, -1 from getUsage and 0 from getType rather
   * than an exception.
   */
  public synchronized String getString(int pos)
  {
    if(pos < 0 || pos >= count) return "";

    return table[pos].key;
  }

  /**
   * type is a group mask, and the counts of every group in it are summed.
   */
  public synchronized int getUsage(int pos, int type)
  {
    if(pos < 0 || pos >= count) return -1;

    return table[pos].getUsage(type);
  }

  public synchronized int getType(int pos)
  {
    if(pos < 0 || pos >= count) return 0;

    return table[pos].getType();
  }

  /**
   * Grows only when len reaches the current length: len is rounded up to a multiple of 50 and 50
   * more is added, e.g. 50 gives 100 and 53 gives 150. Only the used slots are copied, and true
   * tells callers to reload their array reference. Callers pass count before a single insert, or
   * count plus the block size before an append, so the write that follows fits.
   */
  private boolean ensureCapacity(int len)
  {
    NameDataTableEntry[] q = table;

    if(len >= q.length)
    {
      len += 49;
      q = new NameDataTableEntry[(len - (len % 50)) + 50];
      System.arraycopy(table, 0, q, 0, count);
      this.table = q;
      return true;
    }

    return false;
  }

  // Binary search; returns the matching index or the last probed one
  private int find(String key)
  {
    NameDataTableEntry[] q = table;
    int i = 0;
    int cmp;

    // h and j are exclusive bounds, and the loop ends when no index lies between them. On a miss
    // the last probed entry sits just below or just above the insert point, so callers compare
    // once more and step past it when the key is larger. E.g. with keys b,d,f, find("g") probes 1
    // and then 2 and returns 2. With count 0 the loop never runs and 0 is returned.
    for(int h = count,j = -1;j < h - 1;)
    {
      i = (h + j) >> 1;
      cmp = key.compareTo(q[i].key);

      if(cmp == 0)
      {
         return i;
      }
      else if(cmp < 0) h = i;
      else j = i;
    }

    return i;
  }
  
  /**
   * Writes count, then, if it is non-zero, four shorts with each group's bit width, every original
   * in table order, and finally every entry's packed counts. Keys are not written.
   */
  public synchronized void store(DataOutputStream dos) throws IOException 
  {
    dos.writeInt(count);

    if(count > 0) 
    {
      NameDataTableEntry[] q = table;

      int titleMax = 0;
      int headingMax = 0;
      int listMax = 0;
      int htmlMax = 0;

      for(int i = 0;i < count;i++) 
      {
        NameDataTableEntry nde = q[i];
        titleMax = Math.max(titleMax, nde.titleCount);
        headingMax = Math.max(headingMax, nde.headingCount);
        listMax = Math.max(listMax, nde.listCount);
        htmlMax = Math.max(htmlMax, nde.htmlCount);
      }

      // Bit width needed for each count field
      int titleShift = 0;
      // E.g. a maximum of 5 (binary 101) gives width 3; a maximum of 0 gives width 0, so that
      // group takes no bits and loads back as 0.
      while(titleMax > 0) 
      {
        titleShift++;
        titleMax >>>= 1;
      }

      int headingShift = 0;
      while(headingMax > 0) 
      {
        headingShift++;
        headingMax >>>= 1;
      }

      int listShift = 0;
      while(listMax > 0) 
      {
        listShift++;
        listMax >>>= 1;
      }

      int htmlShift = 0;
      while(htmlMax > 0) 
      {
        htmlShift++;
        htmlMax >>>= 1;
      }

      // Title counts start at bit 0, heading at titleShift, list at listOffset and html at
      // htmlOffset.
      int shift = titleShift + headingShift + listShift + htmlShift;
      int htmlOffset = titleShift + headingShift + listShift;
      int listOffset = titleShift + headingShift;

      dos.writeShort((short)titleShift);
      dos.writeShort((short)headingShift);
      dos.writeShort((short)listShift);
      dos.writeShort((short)htmlShift);
      
      NameDataTableEntry nde;
      long unified;

      if(compressor != null)
      {
        // load calls init at the same point, before reading the names.
        compressor.init();

        for(int i = 0;i < count;i++)
        {
          nde = q[i];
          compressor.store(dos, nde.original);
        }
      }
      else
      {
        for(int i = 0;i < count;i++)
        {
          nde = q[i];
          dos.writeUTF(nde.original);
        }
      }      

      // Pack the four counts into one value, written with the smallest fitting type
      for(int i = 0;i < count;i++)
      {
        nde = q[i];
        // E.g. with widths 2,3,0,1 (shift 6, so one byte), title 2, heading 4 and html 1 pack to 2
        // + (4<<2) + (1<<5) = 50.
        unified = (((long)nde.titleCount + ((long)nde.headingCount << titleShift) +
                     ((long)nde.listCount << listOffset) + ((long)nde.htmlCount << htmlOffset)));
        // These thresholds must match load's exactly. A width below 8, 16 or 32 leaves the sign
        // bit clear, so the signed reads there return the value unchanged.
        if(shift < 8)
        {
          dos.writeByte((int)unified);          
        }
        else if(shift < 16)
        {
          dos.writeShort((int)unified);          
        }
        else if(shift < 32)
        {
          dos.writeInt((int)unified);
        }
        else
        {
          dos.writeLong(unified);
        }
      }
    }    
  }

  /**
   * Reads the fields store wrote in the same order and needs the same compressor setting as the
   * store call. Entries stay in the stored order and nothing re-sorts them.
   */
  public synchronized void load(DataInputStream dis) throws IOException
  {
    count = dis.readInt();

    if(count > 0)
    {
      // Rounds count up to a multiple of 50, e.g. 120 gives 150.
      int capacity = count + 49;
      table = new NameDataTableEntry[capacity - (capacity % 50)];

      NameDataTableEntry[] q = table;
      NameDataTableEntry nde;

      int titleShift = dis.readShort();
      int headingShift = dis.readShort();
      int listShift = dis.readShort();
      int htmlShift = dis.readShort();
      
      int totalShift = titleShift + headingShift + listShift + htmlShift;
      // A width of 3 gives mask 7, and width 0 gives mask 0.
      long titleMask = (1 << titleShift) - 1;    
      long headingMask = (1 << headingShift) - 1;    
      long listMask = (1 << listShift) - 1;    
      long htmlMask = (1 << htmlShift) - 1;    
      long unified;

      if(compressor != null)
      {
        compressor.init();

        for(int i = 0;i < count;i++)
        {
          nde = new NameDataTableEntry();
          q[i] = nde;
          nde.original = compressor.load(dis);
          // Keys are rebuilt as the lowercased originals.
          nde.key = nde.original.toLowerCase();
        }
      }
      else
      {
        for(int i = 0;i < count;i++)
        {
          nde = new NameDataTableEntry();
          q[i] = nde;
          nde.original = dis.readUTF();
          nde.key = nde.original.toLowerCase();
        }
      }
      
      for(int i = 0;i < count;i++) 
      {
        nde = q[i];

        if(totalShift < 8)
        {
          unified = dis.readByte();
        }
        else if(totalShift < 16)
        {
          unified = dis.readShort();
        }
        else if(totalShift < 32)
        {
          unified = dis.readInt();
        }
        else
        {
          unified = dis.readLong();
        }

        // Reverses the packing: 50 with widths 2,3,0,1 gives title 50&3 = 2, heading (50>>>2)&7 =
        // 4, list 0 and html (50>>>5)&1 = 1.
        nde.titleCount = (int)(unified & titleMask);
        nde.headingCount  = (int)((unified >>> titleShift) & headingMask);
        nde.listCount = (int)((unified >>> (titleShift + headingShift)) & listMask);
        nde.htmlCount = (int)((unified >>> (titleShift + headingShift + listShift)) & htmlMask);
      }      
    }
  }
}
