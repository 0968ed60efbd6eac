/*
 * Chained hash bucket node holding a key, its hash and a usage count.
 */
package jhl.util;

public class NameHashtableEntry {

  int hash;
  public String key;
  public int usage;
  NameHashtableEntry next;
}
