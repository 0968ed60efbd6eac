/*
 * Holds the parts of a URL as strings and joins them into one; compareTo orders by path and then
 * filename only.
 */
package jhl.apps.html;

import jhl.util.NameTable;

public final class URL 
{
  String url;
  public String schema;
  public String location;
  public String path;
  public String filename;
  public String params;
  public String query;
  public String fragment = "";
  public long lastModified;
  
  public URL()
  {
    schema = "";
    path = filename = params = query = ""; 
    url = "";
    location = "";
  }

  /**
   * The first call with any non-empty part caches the result in url, so later changes to the parts
   * are not reflected. Location, path and filename are joined with no separator in between.
   */
  public final synchronized String stringize()
  {
    if(url.length() != 0) return url;
    if(schema.length() != 0) url += schema + ":";
    if(location.length() != 0) url += location;
    if(path.length() != 0) url += path;
    if(filename.length() != 0) url += filename;
    if(params.length() != 0) url += ";" + params;
    if(query.length() != 0) url += "?" + query;
    if(fragment.length() != 0) url += "#" + fragment;

    return url;
  }
  
  public final synchronized int compareTo(URL b) 
  {
    int cmp = path.compareTo(b.path);
    if(cmp != 0) return cmp;

    return filename.compareTo(b.filename);
  }

  public void add(NameTable pathTable, NameTable fileTable) 
  {
    pathTable.add(path);
    fileTable.add(filename);
  }
}
