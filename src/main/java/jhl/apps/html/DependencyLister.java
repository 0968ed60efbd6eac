/*
 * Writes the link lists gathered by DependencyCompiler to a text file: documents, data files,
 * external links and missing targets. Each list becomes a titled section naming the root URL, and
 * a section is left out when its list is empty.
 */
package jhl.apps.html;

import java.awt.List;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import jhl.util.NameTable;

public final class DependencyLister
{

  /**
   * Either output target may be null; println writes only to those that are set.
   */
  PrintStream appOutput;
  List appletOutput;
  URL rootUrl;
  Hierarchy docLinks;
  Hierarchy nonDocLinks;
  NameTable nonSiteLinks;
  Hierarchy missingLinks;

  public DependencyLister(PrintStream output, List listOutput, URL rootUrl, Hierarchy docLinks, Hierarchy nonDocLinks, NameTable nonSiteLinks, Hierarchy missingLinks)
  {
    appOutput = output;
    appletOutput = listOutput;
    this.rootUrl = rootUrl;
    this.docLinks = docLinks;
    this.nonDocLinks = nonDocLinks;
    this.nonSiteLinks = nonSiteLinks;
    this.missingLinks = missingLinks;
  }

  public void generate(String filename)
  {
    println("Generating dependency list file");
    int count;

    try
    {
      // The PrintWriter flushes on each println and never throws on writes itself, so the catch
      // below only covers failing to open the file.
      PrintWriter writer = new PrintWriter(new FileOutputStream(new File(filename)), true);

      count = docLinks.getSize();
      if (count > 0)
      {
        writer.println(new StringBuffer("Document dependancy list for ").append(rootUrl.stringize()).toString());
        writer.println();
        for (int i = 0; i < count; i++)
          writer.println(docLinks.get(i).stringize());
      }
      // Each later section starts with a blank line, so the file begins with one when docLinks is
      // empty.
      count = nonDocLinks.getSize();
      if (count > 0)
      {
        writer.println();
        writer.println(new StringBuffer("Data dependancy list for ").append(rootUrl.stringize()).toString());
        writer.println();
        for (int i = 0; i < count; i++)
          writer.println(nonDocLinks.get(i).stringize());
      }
      count = nonSiteLinks.getSize();
      if (count > 0)
      {
        writer.println();
        writer.println(new StringBuffer("External links list for ").append(rootUrl.stringize()).toString());
        writer.println();
        // External links are stored as strings and written exactly as collected.
        for (int i = 0; i < count; i++)
          writer.println(nonSiteLinks.getName(i));
      }
      count = missingLinks.getSize();
      if (count > 0)
      {
        writer.println();
        writer.println(new StringBuffer("Missing links list for ").append(rootUrl.stringize()).toString());
        writer.println();
        for (int i = 0; i < count; i++)
          writer.println(missingLinks.get(i).stringize());
      }
      writer.close();
    }
    catch (IOException ioe)
    {
      println("Error: Couldn't write the dependency list file");
      return;
    }
  }

  /**
   * Appends to the AWT list and scrolls it to the new last item, and prints the line to the stream
   * when one is set.
   */
  protected void println(String line)
  {
    if (appletOutput != null)
    {
      appletOutput.addItem(line);
      appletOutput.makeVisible(appletOutput.getItemCount() - 1);
    }
    if (appOutput != null)
      appOutput.println(line);
  }

}
