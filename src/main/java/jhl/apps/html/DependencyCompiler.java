package jhl.apps.html;

import java.awt.List;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Observable;
import java.util.Vector;

import jhl.io.ResponseReader;
import jhl.util.NameTable;
import jhl.util.StringFilter;
import jhl.www.html.HtmlError;
import jhl.www.html.HtmlErrorMessage;
import jhl.www.html.HtmlException;
import jhl.www.html.Parser;
import jhl.www.html.WordDocument;
import jhl.www.html.WordParserObserver;

public final class DependencyCompiler extends Observable
{

  /**
   * Filled by parseArgs from -u (site URL), -f (root file), -p (cache directory) and -lu (output
   * list file); checkArgs fills in argUrl and argDataPath when they are still null.
   */
  String argUrl;
  String argLocal;
  String argDataPath;
  String argUrlsFile;
  /**
   * Holds every -xu value in order; checkArgs splits these into urlExclude and urlPathExclude.
   */
  NameTable argUrlExclusions;
  boolean argSilent;
  boolean argCase;
  boolean argLoadWords;
  /**
   * Either output target may be null; println writes to whichever targets are set.
   */
  PrintStream appOutput;
  List appletOutput;
  WordParserObserver parser;
  URLTokenizer ut;

  /**
   * siteUrl is the public address of the root document, taken from -u or else from the root file's
   * own file URL; rootUrl is always the file URL of the root document on disk. Links are matched
   * against siteUrl and rewritten onto rootUrl.
   */
  URL siteUrl;
  URL rootUrl;

  /**
   * Prefixes left once the longest run of whole trailing directories shared by the site and root
   * paths is removed; convertLink swaps siteAbsPath for rootAbsPath in absolute links.
   */
  public String siteAbsPath;
  public String rootAbsPath;
  char fsChar;
  Hierarchy todo;
  Hierarchy dep;
  Hierarchy docLinks;
  Hierarchy nonDocLinks;
  /**
   * External links are kept as plain strings because they do not share the root's schema and
   * location.
   */
  NameTable nonSiteLinks;
  Hierarchy missingLinks;
  /**
   * urlExclude filters are tested against path plus filename; urlPathExclude filters come from -xu
   * values ending in "//". Each array is null when no filter of its kind was given.
   */
  StringFilter [] urlExclude;
  StringFilter [] urlPathExclude;

  long startTime;

  public DependencyCompiler(PrintStream output, List listOutput, Parser parserClass)
  {
    appOutput = output;
    appletOutput = listOutput;
    // A null parser class falls back to a default Parser.
    parser = new WordParserObserver(parserClass == null ? new Parser() : parserClass);
    ut = new URLTokenizer();
    fsChar = File.separatorChar;
  }

  public static void main(String [] args)
  {
    // Any Throwable from argument handling or the crawl is printed with its stack trace on
    // standard output instead of ending the program with an uncaught error.
    try
    {
      DependencyCompiler compiler = new DependencyCompiler(System.out, null, null);
      compiler.clear();
      if (compiler.parseArgs(args))
      {
        if (compiler.checkArgs())
          compiler.run();
        else
          compiler.showUsage();
      }
      else
        compiler.showUsage();
    }
    catch (Throwable e)
    {
      System.out.println(new StringBuffer("Fatal Error: ").append(e.getMessage()).toString());
      e.printStackTrace(System.out);
    }
  }

  /**
   * Resets every option to its default; argUrlExclusions gets a fresh empty table, so -xu values
   * accumulate from nothing.
   */
  public synchronized void clear()
  {
    argUrl = null;
    argLocal = null;
    argDataPath = null;
    argUrlsFile = null;
    argUrlExclusions = new NameTable();
    argSilent = argLoadWords = argCase = false;
  }

  /**
   * Reads options left to right into the arg fields and returns false on the first unknown option,
   * bare word or missing value. Later values overwrite earlier ones, except -xu, which adds to a
   * list. -r reads a response file and parses its arguments recursively into the same fields, so a
   * response file may itself contain -r.
   */
  public synchronized boolean parseArgs(String [] args)
  {
    ResponseReader rr;
    String responseName;
    String [] responseArgs;

    for (int i = 0; i < args.length; i++)
    {
      if (args[i].startsWith("-"))
      {
        // The option is padded with spaces before it is searched for, so that "-u" cannot match
        // inside "-xu". This only catches a value option given as the very last argument.
        if (i + 1 == args.length && " -f -lu -p -r -u -xu ".indexOf(" " + args[i] + " ") >= 0)
        {
          println(new StringBuffer("Error: Missing value for ").append(args[i]).toString());
          return false;
        }
        if (args[i].equals("-c"))
        {
          argCase = true;
          continue;
        }
        if (args[i].equals("-f"))
        {
          // Options that take a value read the next argument; a missing one was refused above.
          argLocal = trimQuotes(args[++i]);
          continue;
        }
        if (args[i].equals("-l"))
        {
          argLoadWords = true;
          continue;
        }
        if (args[i].equals("-lu"))
        {
          argUrlsFile = trimQuotes(args[++i]);
          continue;
        }
        if (args[i].equals("-p"))
        {
          argDataPath = trimQuotes(args[++i]);
          continue;
        }
        if (args[i].equals("-r"))
        {
          responseName = trimQuotes(args[++i]);
          try
          {
            rr = new ResponseReader(responseName);
            responseArgs = rr.readAll();
            rr.close();
            rr = null;
            // A null result from readAll is treated as an empty file; a failure in the nested
            // parse makes this parse fail as well.
            if (responseArgs != null && parseArgs(responseArgs) == false)
              return false;
          }
          catch (FileNotFoundException e)
          {
            println(new StringBuffer("Error: Couldn't find response file ").append(responseName).toString());
            return false;
          }
          catch (IOException e)
          {
            println(new StringBuffer("Error: Couldn't read response file ").append(responseName).toString());
            return false;
          }
          continue;
        }
        if (args[i].equals("-s"))
        {
          argSilent = true;
          continue;
        }
        if (args[i].equals("-u"))
        {
          argUrl = trimQuotes(args[++i]);
          continue;
        }
        if (args[i].equals("-xu"))
        {
          argUrlExclusions.add(trimQuotes(args[++i]));
          continue;
        }

        println(new StringBuffer("Unknown argument '").append(args[i]).append("'").toString());
        return false;
      }
      // Any argument not starting with "-" is rejected too.
      println(new StringBuffer("Unknown argument '").append(args[i]).append("'").toString());
      return false;
    }
    return true;
  }

  /**
   * Validates the parsed options and derives everything the crawl needs. It returns false with a
   * message on the first problem, and fields assigned before that point keep their new values.
   */
  public synchronized boolean checkArgs()
  {
    int argExClen;
    int excCount;
    int xuCount;
    int mode;
    String str;
    int count;
    StringFilter tempFilter;
    StringFilter [] tempArray;
    StringBuffer reversedSite;
    StringBuffer reversedRoot;
    int matches;
    int siteLength;
    char ch;
    int rootLength;
    File file;
    String canonicalFilepath;

    // -f
    if (argLocal == null)
    {
      println("Error: Missing -f filename");
      return false;
    }

    // -p
    if (argDataPath == null)
      argDataPath = new StringBuffer("data").append(fsChar).toString();
    // str keeps the value as given, for the error message.
    str = argDataPath;
    // Forward slashes are accepted on every platform and converted to the local separator.
    if (fsChar != '/')
      argDataPath = argDataPath.replace('/', fsChar);
    if (!argDataPath.endsWith(File.separator))
      argDataPath = new StringBuffer(argDataPath).append(fsChar).toString();
    try
    {
      // getCanonicalPath drops a trailing separator, so one is appended again; fileUrlToFile
      // builds cache paths by appending directly to argDataPath.
      argDataPath = new File(argDataPath).getCanonicalPath();
      if (!argDataPath.endsWith(File.separator))
        argDataPath = new StringBuffer(argDataPath).append(fsChar).toString();
    }
    catch (IOException e)
    {
      println(new StringBuffer("Error: couldn't create canonical filepath for ").append(str).toString());
      return false;
    }
    file = new File(argDataPath);
    // A data directory that does not exist yet is accepted; parseHtml creates it with mkdirs when
    // it writes cache files.
    if (file.exists() && (!(file.isDirectory() && file.canRead())))
    {
      println(new StringBuffer("Error: filepath ").append(argDataPath).append(" is not a readable directory").toString());
      return false;
    }

    // -f & -u
    file = new File(argLocal);
    if (!(file.exists() && file.isFile() && file.canRead()))
    {
      println(new StringBuffer("Error: Can't read ").append(argLocal).toString());
      return false;
    }
    try
    {
      canonicalFilepath = file.getCanonicalPath();
    }
    catch (IOException e)
    {
      println(new StringBuffer("Error: Can't get canonical version of ").append(argLocal).toString());
      return false;
    }
    if (argUrl == null)
    {
      argUrl = new StringBuffer("file://").append(canonicalFilepath).toString();
      if (fsChar != '/')
        argUrl = argUrl.replace(fsChar, '/');
    }
    siteUrl = ut.parse(argUrl);
    if (fsChar != '/')
      canonicalFilepath = canonicalFilepath.replace(fsChar, '/');
    rootUrl = ut.parse(new StringBuffer("file://").append(canonicalFilepath).toString());

    // -xu
    argExClen = argUrlExclusions == null ? 0 : argUrlExclusions.getSize();
    // Each -xu value becomes a StringFilter. A compared string ending in "//" marks a path
    // exclusion: one slash is removed, mode 1 is changed to 0 and bit 2 is set, and the filter
    // joins urlPathExclude. Every other filter goes to urlExclude.
    if (argExClen > 0)
    {
      urlExclude = new StringFilter[argExClen];
      urlPathExclude = new StringFilter[argExClen];
      excCount = 0;
      xuCount = 0;
      for (int i = 0; i < argExClen; i++)
      {
        str = argUrlExclusions.getName(i);
        tempFilter = new StringFilter(str);
        str = tempFilter.getComp();
        if (str.endsWith("//"))
        {
          mode = tempFilter.getMode();
          tempFilter.setComp(str.substring(0, str.length() - 1));
          if (mode == 1)
            mode = 0;
          tempFilter.setMode(mode | 2);
          urlPathExclude[excCount++] = tempFilter;
        }
        else
          urlExclude[xuCount++] = tempFilter;
      }
      // Both arrays were sized for all exclusions, so each is shrunk to its used length, or set to
      // null when unused, which isExcluded tests for.
      if (excCount == 0)
        urlPathExclude = null;
      else if (excCount < argExClen)
      {
        tempArray = new StringFilter[excCount];
        System.arraycopy(urlPathExclude, 0, tempArray, 0, excCount);
        urlPathExclude = tempArray;
      }
      if (xuCount == 0)
        urlExclude = null;
      else if (xuCount < argExClen)
      {
        tempArray = new StringFilter[xuCount];
        System.arraycopy(urlExclude, 0, tempArray, 0, xuCount);
        urlExclude = tempArray;
      }
    }

    // find compatible root & site paths
    reversedSite = new StringBuffer(siteUrl.path);
    reversedSite.reverse();
    reversedRoot = new StringBuffer(rootUrl.path);
    reversedRoot.reverse();
    matches = 0;
    count = Math.min(reversedSite.length(), reversedRoot.length());
    for (int i = 0; i < count; i++)
    {
      ch = reversedSite.charAt(i);
      if (ch != reversedRoot.charAt(i))
        break;
      if (ch == '/')
        matches = i;
    }
    siteLength = reversedSite.length();
    // matches stays below the shorter length, so only an empty path reaches the "/" fallback.
    if (matches < siteLength)
      siteAbsPath = siteUrl.path.substring(0, siteLength - matches);
    else
      siteAbsPath = "/";
    rootLength = reversedRoot.length();
    if (matches < rootLength)
      rootAbsPath = rootUrl.path.substring(0, rootLength - matches);
    else
      rootAbsPath = "/";

    System.gc();

    return true;
  }

  public synchronized void showUsage()
  {
    println("Usage:   java jhl.apps.html.DependencyCompiler -f filename -p filepath [options]");
    println("         -f filename    the root HTML filename (required)");
    println("Options: -lu filename   list dependency URLs to filename");
    println("         -p filepath    intermediate data filepath");
    println("         -r filename    execute response file");
    println("         -s             suppress HTML syntax error reporting");
    println("         -u url         the WWW URL equivalent of the root HTML document");
    println("         -xu url        exclude URL from dependancy list");
  }

  /**
   * Builds fresh result lists bound to the root's schema and location and crawls from rootUrl. It
   * then reports the number of parsed pages and the elapsed seconds, and writes the -lu list if
   * one was requested. The parser, the exclusion filters and both work lists are dropped
   * afterwards.
   */
  public synchronized void run()
  {
    startTime = System.currentTimeMillis();

    todo = new Hierarchy();
    todo.schema = rootUrl.schema;
    todo.location = rootUrl.location;

    dep = new Hierarchy();
    dep.schema = rootUrl.schema;
    dep.location = rootUrl.location;

    docLinks = new Hierarchy();
    docLinks.schema = rootUrl.schema;
    docLinks.location = rootUrl.location;

    nonDocLinks = new Hierarchy();
    nonDocLinks.schema = rootUrl.schema;
    nonDocLinks.location = rootUrl.location;

    nonSiteLinks = new NameTable();

    missingLinks = new Hierarchy();
    missingLinks.schema = rootUrl.schema;
    missingLinks.location = rootUrl.location;

    todo.add(rootUrl);

    parseHierarchy();

    int size = dep.getSize();
    long runTime = System.currentTimeMillis() - startTime;
    // dep holds only pages that parsed, so 12 pages in 2500 ms prints "12 files checked in 2.5 s".
    println(new StringBuffer(String.valueOf(size)).append(" files checked in ").append(((float)runTime / 1000.0)).append(" s").toString());

    // clear
    parser = null;
    argUrlExclusions = null;
    urlExclude = null;
    urlPathExclude = null;
    System.gc();

    // -lu
    if (argUrlsFile != null)
      new DependencyLister(appOutput, appletOutput, rootUrl, docLinks, nonDocLinks, nonSiteLinks, missingLinks).generate(argUrlsFile);

    // clear
    todo = null;
    dep = null;
    System.gc();
  }

  /**
   * Appends the line to the AWT list and scrolls it to the new last item, and prints it to the
   * stream when one is set.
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

  private void parseHierarchy()
  {
    URL url;
    Data data;

    while (todo.getSize() > 0)
    {
      url = todo.get(0);
      todo.remove(0);
      if (dep.inList(url))
        continue;
      println(url.stringize());
      data = checkHtml(url);
      if (data != null)
      {
        dep.add(url);
        checkLinks(url, data);
        // data.url is set only after checkLinks, just before observers receive the Data.
        data.url = url;
        setChanged();
        notifyObservers(data);
      }
      System.gc();
    }
  }

  /**
   * Returns the cached .data file when its stored timestamp equals the HTML file's lastModified,
   * otherwise reparses. The cache is read twice: the first load only serves the timestamp
   * comparison, and on a match the file is reopened for a second load whose last flag is
   * !argLoadWords. A read error closes the stream quietly and falls back to parsing, which
   * rewrites the cache.
   */
  private Data checkHtml(URL url)
  {
    String htmlFilepath = fileUrlToFile(url, false);
    String dataFilepath = new StringBuffer(fileUrlToFile(url, true)).append(".data").toString();
    File htmlFile = new File(htmlFilepath);
    File dataFile = new File(dataFilepath);
    DataInputStream din;
    Data data;

    if (dataFile.exists() && dataFile.isFile() && dataFile.canRead())
    {
      din = null;
      try
      {
        data = new Data();
        din = new DataInputStream(new BufferedInputStream(new FileInputStream(dataFile)));
        data.load(din, true, false);
        din.close();
        if (data.lastModified == htmlFile.lastModified())
        {
          din = new DataInputStream(new BufferedInputStream(new FileInputStream(dataFile)));
          data.load(din, false, ! argLoadWords);
          din.close();
          url.lastModified = htmlFile.lastModified();
          return data;
        }
        else // dated!
          return parseHtml(url, dataFilepath);
      }
      catch (IOException e)
      {
        try
        {
          if (din != null)
            din.close();
        }
        catch (IOException e2)
        {
        }
        return parseHtml(url, dataFilepath);
      }
    }
    else
      return parseHtml(url, dataFilepath);
  }

  /**
   * Parses the HTML into a WordDocument and prints syntax errors unless -s made report null. On an
   * HtmlException it returns null, so parseHierarchy leaves the page out of dep. Otherwise it
   * converts the words into Data, passing the -c flag, stamps the file's lastModified on both Data
   * and URL, and stores the cache file.
   */
  private Data parseHtml(URL url, String dataFilepath)
  {
    String dataPath = dataFilepath.substring(0, dataFilepath.lastIndexOf(fsChar) + 1);
    String htmlFilepath = fileUrlToFile(url, false);
    File htmlFile = new File(htmlFilepath);
    File dataFile = new File(dataFilepath);
    File dataDir = new File(dataPath);
    WordDocument word = new WordDocument();
    HtmlError report = argSilent == true ? null : new HtmlError();
    Data data;
    DataOutputStream dout;
    Vector errors;
    int errorCount;
    HtmlErrorMessage error;

    try
    {
      parser.parse(htmlFile, word, report);
      if (report != null)
      {
        errors = report.getErrors();
        if (errors != null)
        {
          errorCount = errors.size();
          for (int i = 0; i < errorCount; i++)
          {
            error = (HtmlErrorMessage)errors.elementAt(i);
            println(error.getError());
          }
        }
      }
    }
    catch (HtmlException e)
    {
      println(new StringBuffer("Error: ").append(url.stringize()).append(": ").append(e.getMessage()).toString());
      return null;
    }
    data = new Data();
    dout = null;
    try
    {
      data.transfer(word, argCase);
      data.lastModified = htmlFile.lastModified();
      url.lastModified = htmlFile.lastModified();
      if (data.docTitle.length() == 0) // unable to find title
        data.docTitle = url.filename;
      // mkdirs creates the mirrored cache directories on first use.
      dataDir.mkdirs();
      dout = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(dataFile)));
      data.store(dout);
      dout.close();
    }
    catch (IOException e)
    {
      try
      {
        if (dout != null)
          dout.close();
      }
      catch (IOException e2)
      {
      }
      // A failed cache write is only reported; the parsed Data is still returned and used.
      println(new StringBuffer("Couldn't write ").append(dataFilepath).toString());
    }
    return data;
  }

  private void checkLinks(URL url, Data data)
  {
    NameTable names = data.hrefUrls;
    int count = names.getSize();
    String link;
    URL linkUrl;
    URL localUrl;
    String localFilepath;
    File localFile;

    for (int i = 0; i < count; i++)
    {
      link = names.getName(i);
      linkUrl = ut.parse(link);
      localUrl = convertLink(url, linkUrl);
      if (localUrl == null)
      {
        // A rejected link counts as external only when its location, path or filename is
        // non-empty; a reference with all three empty is dropped.
        if (linkUrl.location.length() != 0 || linkUrl.path.length() != 0 || linkUrl.filename.length() != 0)
          nonSiteLinks.add(linkUrl.stringize());
        continue;
      }

      if (dep.inList(localUrl) == false && todo.inList(localUrl) == false)
      {
        if (isExcluded(new StringBuffer(localUrl.path).append(localUrl.filename).toString()) == false)
        {
          localFilepath = fileUrlToFile(localUrl, false);
          localFile = new File(localFilepath);
          if (localFile.exists() && localFile.isFile() && localFile.canRead())
          {
            docLinks.add(localUrl);
            setChanged();
            notifyObservers(localUrl);
            todo.add(localUrl);
          }
          else
            missingLinks.add(localUrl);
        }
      }
      else // already listed but not excluded
      {
        if (isExcluded(new StringBuffer(localUrl.path).append(localUrl.filename).toString()) == false)
        {
          localFilepath = fileUrlToFile(localUrl, false);
          localFile = new File(localFilepath);
          if (localFile.exists() && localFile.isFile() && localFile.canRead())
          {
            docLinks.add(localUrl);
            setChanged();
            notifyObservers(localUrl);
          }
          else
            missingLinks.add(localUrl);
        }
      }
    }

    names = data.nonHrefUrls;
    count = names.getSize();
    for (int i = 0; i < count; i++)
    {
      link = names.getName(i);
      linkUrl = ut.parse(link);
      localUrl = convertLink(url, linkUrl);
      if (localUrl == null)
      {
        if (linkUrl.location.length() != 0 || linkUrl.path.length() != 0 || linkUrl.filename.length() != 0)
          nonSiteLinks.add(linkUrl.stringize());
        continue;
      }
      // Each data file is recorded once, and one that does not exist goes to missingLinks instead.
      if (nonDocLinks.inList(localUrl))
        continue;
      localFilepath = fileUrlToFile(localUrl, false);
      localFile = new File(localFilepath);
      if (localFile.exists() == false)
      {
        missingLinks.add(localUrl);
        continue;
      }
      nonDocLinks.add(localUrl);
    }
  }

  /**
   * Maps a link found on originUrl to a file URL under the root. It returns null for links with no
   * filename, a schema other than http or empty, a different location, or an absolute path outside
   * siteAbsPath. Relative paths are appended to the origin's path; absolute ones swap siteAbsPath
   * for rootAbsPath, so with the prefixes traced in checkArgs, "/www/img/" becomes
   * "/home/user/img/".
   */
  private URL convertLink(URL originUrl, URL rawUrl)
  {
    URL localUrl;
    String temp;
    boolean relPath;
    int count;

    if (rawUrl.filename.equals(""))
      return null;
    if (rawUrl.schema.equals("http") == false && rawUrl.schema.equals("") == false)
      return null;
    if (rawUrl.location.equals(siteUrl.location) == false && rawUrl.location.equals("") == false)
      return null;
    localUrl = new URL();
    localUrl.schema = rootUrl.schema;
    localUrl.location = rootUrl.location;
    localUrl.path = originUrl.path;
    localUrl.filename = rawUrl.filename;
    relPath = false;
    temp = rawUrl.path;
    if (temp.equals("") == false)
    {
      if (temp.startsWith("/") == false)
      {
        localUrl.path = new StringBuffer(localUrl.path).append(temp).toString();
        relPath = true;
      }
      else
      {
        if (temp.startsWith(siteAbsPath) == false)
          return null;
        localUrl.path = new StringBuffer(rootAbsPath).append(temp.substring(siteAbsPath.length())).toString();
        relPath = true;
      }
    }
    // Collapses "./" and "../" segments in place: "/a/b/../c/" becomes "/a/c/" and "/a/./b/"
    // becomes "/a/b/". After each edit, slash is moved back so that the next indexOf finds the
    // slash at the joined position.
    if (relPath == true)
    {
      temp = localUrl.path;
      count = temp.length();

      int slash = -1;
      int segmentStart;
      int scan;

      indexLoop :
      while (true)
      {
        slash = temp.indexOf('/', slash + 1);
        // Stops once fewer than three characters follow the slash, so the charAt calls at slash+2
        // and slash+3 stay in range; a path ending in "/.." is therefore left unreduced.
        if (slash < 0 || slash >= (count - 2))
          break indexLoop;
        if (temp.charAt(slash + 1) != '.')
          continue indexLoop;
        if (temp.charAt(slash + 2) == '/')
        {
          // [a/]./b   -> a/b
          slash += 1;
          if (count > (slash + 2))
            temp = new StringBuffer(temp.substring(0, slash)).append(temp.substring(slash + 2)).toString();
          else
            temp = temp.substring(0, slash);
          slash -= 2;
          count = temp.length();
          continue indexLoop;
        }
        if ((temp.charAt(slash + 2) == '.') && (temp.charAt(slash + 3) == '/'))
        {
          segmentStart = -1;
          // Finds the slash just before this one, i.e. the start of the segment that ".."
          // removes; segmentStart stays -1 when ".." follows the first slash.
          for (scan = temp.indexOf('/'); scan != slash; scan = temp.indexOf('/', scan + 1))
            segmentStart = scan;
          if (segmentStart >= 0)
          {
            // a/../b   -> b
            segmentStart += 1;
            slash += 1;
            if (count > (slash + 3))
              temp = new StringBuffer(temp.substring(0, segmentStart)).append(temp.substring(slash + 3)).toString();
            else
              temp = temp.substring(0, segmentStart);
            count = temp.length();
            slash = segmentStart - 2;
            continue indexLoop;
          }
          // ../a -> a
          slash += 1;
          if (count > (slash + 3))
            temp = new StringBuffer(temp.substring(0, slash)).append(temp.substring(slash + 3)).toString();
          else
            temp = temp.substring(0, slash);
          slash -= 2;
          count = temp.length();
          continue indexLoop;
        }
      }
      localUrl.path = temp;
    }

    return localUrl;
  }

  /**
   * Tests path plus filename against the plain filters first. A path filter that matches excludes
   * only when no further '/' follows the first occurrence of its compared string, so with
   * "/www/tmp/" the file "/www/tmp/a.html" is excluded but "/www/tmp/x/a.html" is still crawled.
   */
  private boolean isExcluded(String location)
  {
    int count;
    StringFilter sFilter;
    int compLen;
    String comp;
    int slashIdx;

    if (urlExclude != null)
    {
      count = urlExclude.length;
      for (int i = 0; i < count; i++)
      {
        if (urlExclude[i].isValid(location))
          return true;
      }
    }

    if (urlPathExclude != null)
    {
      count = urlPathExclude.length;
      for (int i = 0; i < count; i++)
      {
        sFilter = urlPathExclude[i];
        if (sFilter.isValid(location))
        {
          comp = sFilter.getComp();
          compLen = comp.length();
          slashIdx = location.indexOf('/', location.indexOf(comp) + compLen);
          if (slashIdx < 0)
            return true;
        }
      }
    }

    return false;
  }

  private String fileUrlToFile(URL url, boolean getDataPath)
  {
    String ret = url.stringize().substring(7);
    int index;

    if (getDataPath == true)
    {
      if (ret.startsWith("/"))
        ret = new StringBuffer(argDataPath).append(ret.substring(1)).toString();
      else
      {
        index = ret.indexOf('/');
        if (index > 0)
          ret = new StringBuffer(argDataPath).append(ret.substring(index + 1)).toString();
        else
          ret = new StringBuffer(argDataPath).append(ret).toString();
      }
    }
    if (fsChar != '/')
      ret = ret.replace('/', fsChar);
    return ret;
  }

  /**
   * Removes one trailing and then one leading double quote independently, so "a b" in quotes gives
   * a b and a lone quote gives an empty string.
   */
  private String trimQuotes(String str)
  {
    int len = str.length();

    if (len <= 0)
      return str;
    if (str.charAt(len - 1) == '"')
      str = str.substring(0, len - 1);
    if (str.length() > 0 && str.charAt(0) == '"')
      str = str.substring(1);
    return str;
  }

}
