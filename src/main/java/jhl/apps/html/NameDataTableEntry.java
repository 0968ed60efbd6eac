/*
 * Holds one word's key, its original spelling and a usage count for each of four groups; the group
 * constants are single bits, so they combine into masks.
 */
package jhl.apps.html;

public final class NameDataTableEntry 
{
  public static final int TITLE = 1;
  public static final int HEADING = 2;
  public static final int LIST = 4;
  public static final int HTML = 8;

  public String key;
  public String original;

  int titleCount;
  int headingCount;
  int listCount;
  int htmlCount;
  
  public synchronized void add(NameDataTableEntry nde)
  {
    titleCount += nde.titleCount;
    headingCount += nde.headingCount;
    listCount += nde.listCount;
    htmlCount += nde.htmlCount;
  }

  /**
   * Only the exact values TITLE, HEADING and LIST pick their own counter; any other type,
   * including a combined mask, goes to htmlCount.
   */
  public synchronized void add(int count, int type)
  {
    switch(type)
    {
      case TITLE:
        titleCount += count;
      break;
      case HEADING:
        headingCount += count;
      break;
      case LIST:
        listCount += count;
      break;
      default:
        htmlCount += count;
      break;
    }
  }

  public synchronized void removeGroup(int type)
  {
    if((type & TITLE) == 0) titleCount = 0;
    if((type & HEADING) == 0) headingCount = 0;
    if((type & LIST) == 0) listCount = 0;
    if((type & HTML) == 0) htmlCount = 0;
  }

  public synchronized int getTotal()
  {
    return titleCount + headingCount + listCount + htmlCount;
  }

  /**
   * E.g. getUsage(TITLE|HTML) returns titleCount plus htmlCount.
   */
  public synchronized int getUsage(int type)
  {
    int count = 0;
    
    if((type & TITLE) != 0) count += titleCount;
    if((type & HEADING) != 0) count += headingCount;
    if((type & LIST) != 0) count += listCount;
    if((type & HTML) != 0) count += htmlCount;

    return count;
  }

  /**
   * Sets the bit of each group with a positive count, so 0 means every count is zero.
   */
  public synchronized int getType()
  {
    int type = 0;

    if(titleCount > 0) type += TITLE;
    if(headingCount > 0) type += HEADING;
    if(listCount > 0) type += LIST;
    if(htmlCount > 0) type += HTML;

    return type;
  }
}
