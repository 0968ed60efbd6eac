package jhl.apps.search;

import java.awt.List;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import jhl.apps.html.Data;
import jhl.apps.html.DependencyCompiler;
import jhl.apps.html.NameDataTable;
import jhl.apps.html.NameDataTableEntry;
import jhl.apps.html.URL;
import jhl.io.ResponseReader;
import jhl.util.NameTable;
import jhl.util.StringFilter;
import jhl.www.html.FilterParserObserver;
import jhl.www.html.HtmlError;
import jhl.www.html.HtmlErrorMessage;
import jhl.www.html.HtmlException;
import jhl.www.html.Parser;
import jhl.www.html.WordDocument;

/**
* WordCompiler generates the search database files used by the search
* applet and optionally the supporting files.  It can perform the
* following tasks:
* <ul>
* <li>Locate the URLs that the root HTML document depends on.</li>
* <li>Parse HTML documents to create word databases.</li>
* <li>Combine word databases into the search applet's database
* files.</li>
* <li>Create a word index file.</li>
* <li>Create a word list file.</li>
* </ul>
*/
public final class WordCompiler implements Observer, Runnable {

   //--------------------------------------------------------------------------
   //
   // constants
   //
   //--------------------------------------------------------------------------

   // maximum number of files the search applet database can hold
   final static int MAX_INFO_NUM = 4096;
   // growth step of the infoFiles array
   final static int GROW_INFO_NUM = 10;

   //--------------------------------------------------------------------------
   //
   // argument variables
   //
   //--------------------------------------------------------------------------

   // input arguments
   String argUrl;              // WWW URL of the root HTML document
   String argLocal;            // root HTML filename
   String argDataPath;         // intermediate data filepath
   String argUrlsFile;         // dependency URL list file
   NameTable argUrlExclusions; // URLs excluded from the dependency list
   boolean argSilent;          // suppress HTML error reporting

   // tagged word groups to exclude from the word list
   boolean argNoTitles;
   boolean argNoHeaders;
   boolean argNoLists;
   boolean argNoBody;

   // output arguments
   String argWordsFile;

   // word index file arguments
   String argIndexFile;
   String argIndexRelPath;
   int argIndexMaxLinks;

   // search applet file arguments
   String argWebFile;
   String argCdFile;

   // URL and word exclusion arguments
   NameTable argWordUrlExclusions;
   NameTable argMapUrlExclusions;
   NameTable argWordExclusions;

   // global numeric exclusion boolean
   boolean argExcludeNumbers;

   //--------------------------------------------------------------------------
   //
   // execution modules
   //
   //--------------------------------------------------------------------------

   PrintStream appOutput;
   List appletOutput;
   FilterParserObserver parser;
   DependencyCompiler lister;

   //--------------------------------------------------------------------------
   //
   // other data
   //
   //--------------------------------------------------------------------------

   char fsChar; // Platform file separator
   NameDataTable filteredWordList;
   Data[] infoFiles;
   int readFiles;
   int wordFiles;
   StringFilter[] wordUrlExclude;
   StringFilter[] wordUrlPathExclude;
   StringFilter[] mapUrlExclude;
   StringFilter[] mapUrlPathExclude;
   StringFilter[] wordExclude;
   int wordFilters;
   NameTable wordExcludeTable;
   int groupMask;
   NameTable infoURLsTable;
   Vector infoURLs;
   Data TOC;

   /**
   * Constructs a <code>WordCompiler</code> object using the given arguments.
   *
   * @param appOutput  the console output <code>PrintStream</code> or
   *                   <code>null</code>.
   * @param appletOutput  the console output <code>java.awt.List</code>
   *                      or <code>null</code>.
   * @param lister  a <code>DependencyCompiler</code> object or
   *                <code>null</code>.
   * @param parser  a <code>Parser</code> object or
   *                <code>null</code>.
   */
   public WordCompiler(PrintStream appOutput, List appletOutput,
   DependencyCompiler lister, Parser parser) {

      // save arguments and create internal objects
      this.appOutput = appOutput;
      this.appletOutput = appletOutput;
      this.parser = new FilterParserObserver(new Parser());

      if (parser == null) {
         parser = new Parser();
      }

      if (lister == null) {
         lister = new DependencyCompiler(appOutput, appletOutput, parser);
      }

      this.lister = lister;

      // do this after the above initilization (NOT before)
      this.lister.addObserver(this);

      // to speed up many comparisons let's do this once
      fsChar = File.separatorChar;
   }

   /**
   * WordCompiler Java application mode.
   *
   * @param args the command line arguments - see
   *        the {@link #showUsage showUsage()} method.
   */
   public static void main(String[] args) {
      try {
         WordCompiler compiler;

         // create search applet file compiler
         compiler = new WordCompiler(System.out, null, null, null);
         compiler.clear();

         if (compiler.parseArgs(args)) {
            if (compiler.checkArgs()) {
               compiler.run();
            } else {
               compiler.showUsage();
            }
         } else {
            compiler.showUsage();
         }

      } catch (Throwable e) {
         System.out.println("Fatal Error: " + e.getMessage());
         e.printStackTrace(System.out);
      }
   }

   /**
   * Clears and re-initializes all non-static member variable
   * settings.
   */
   public synchronized void clear() {
      argUrlsFile = null;
      argDataPath = null;
      argLocal = null;
      argUrl = null;
      argCdFile = null;
      argWebFile = null;
      argIndexFile = null;
      argWordsFile = null;
      argIndexRelPath = "";
      argUrlExclusions = new NameTable();
      argWordUrlExclusions = new NameTable();
      argMapUrlExclusions = new NameTable();
      argWordExclusions = new NameTable();
      argNoBody = false;
      argNoLists = false;
      argNoHeaders = false;
      argNoTitles = false;
      argSilent = false;
      argExcludeNumbers = false;
      argIndexMaxLinks = 10;
      lister.clear();
   }

   /**
   * Parses a list of String arguments and
   * sets related member variable settings.
   *
   * @param args the argument list - see
   *        the {@link #showUsage showUsage()} method.
   * @return @true if successful, otherwise @false.
   */
   public synchronized boolean parseArgs(String[] args) {
      for (int i = 0; i < args.length; ++i) {
         if (! args[i].startsWith("-")) {
            println("Unknown argument '" + args[i] + "'");
            return false;
         }
         if (i + 1 == args.length && (" -f -gc -gi -gw -ir -im -lu -lw -p -r -u -xmu -xu -xwf -xwu ")
          .indexOf(" " + args[i] + " ") >= 0) {
            println("Error: Missing value for " + args[i]);
            return false;
         }
         if (args[i].equals("-f")) {
            argLocal = trimQuotes(args[++i]);
         } else if (args[i].equals("-gc")) {
            argCdFile = trimQuotes(args[++i]);
         } else if (args[i].equals("-gi")) {
            argIndexFile = trimQuotes(args[++i]);
         } else if (args[i].equals("-gw")) {
            argWebFile = trimQuotes(args[++i]);
         } else if (args[i].equals("-ir")) {
            argIndexRelPath = trimQuotes(args[++i]);
         } else if (args[i].equals("-im")) {
            String s = trimQuotes(args[++i]);
            try {
               argIndexMaxLinks = Integer.parseInt(s);
            } catch (NumberFormatException e) {
               println("Error: Bad numeric value -im '" + s + "'");
               return false;
            }
            if (argIndexMaxLinks <= 0) {
               println("Error: Illegal numeric value -im '" + s + "'");
               return false;
            }
         } else if (args[i].equals("-lu")) {
            argUrlsFile = trimQuotes(args[++i]);
         } else if (args[i].equals("-lw")) {
            argWordsFile = trimQuotes(args[++i]);
         } else if (args[i].equals("-nb")) {
            argNoBody = true;
         } else if (args[i].equals("-nh")) {
            argNoHeaders = true;
         } else if (args[i].equals("-nl")) {
            argNoLists = true;
         } else if (args[i].equals("-nt")) {
            argNoTitles = true;
         } else if (args[i].equals("-p")) {
            argDataPath = trimQuotes(args[++i]);
         } else if (args[i].equals("-r")) {
            // A response file's arguments are parsed recursively in place, so options after "-r"
            // on the command line override values set in the file.
            String s = trimQuotes(args[++i]);
            String[] newArgs = null;
            try {
               ResponseReader reader = new ResponseReader(s);
               newArgs = reader.readAll();
               reader.close();
               reader = null;
               if (newArgs != null) {
                  if (! parseArgs(newArgs)) {
                     return false;
                  }
               }
            } catch (FileNotFoundException e) {
               println("Error: Couldn't find response file " + s);
               return false;
            } catch (IOException e) {
               println("Error: Couldn't read response file " + s);
               return false;
            }
         } else if (args[i].equals("-s")) {
            argSilent = true;
         } else if (args[i].equals("-u")) {
            argUrl = trimQuotes(args[++i]);
         } else if (args[i].equals("-xmu")) {
            argMapUrlExclusions.add(trimQuotes(args[++i]));
         } else if (args[i].equals("-xn")) {
            argExcludeNumbers = true;
         } else if (args[i].equals("-xu")) {
            // A "-xu" URL is excluded both from the dependency list and from word indexing.
            String s = trimQuotes(args[++i]);
            argUrlExclusions.add(s);
            argWordUrlExclusions.add(s);
         } else if (args[i].equals("-xwf")) {
            argWordExclusions.add(trimQuotes(args[++i]));
         } else if (args[i].equals("-xwu")) {
            argWordUrlExclusions.add(trimQuotes(args[++i]));
         } else {
            println("Unknown argument '" + args[i] + "'");
            return false;
         }
      }
      return true;
   }

   /**
   * Verifies the argument settings, passes the dependency arguments to the
   * lister and prepares the URL exclusion filters.
   *
   * @return @true if successful, otherwise @false.
   */
   public synchronized boolean checkArgs() {
      File file;
      String[] newArgs;
      int index;

      if (argLocal == null) {
         println("Error: Missing -f filename");
         return false;
      }

      if (argNoTitles && argNoHeaders && argNoLists && argNoBody) {
         println("Error: nothing to do: -nb -nh -nl -nt");
         return false;
      }

      if (argDataPath == null) {
         argDataPath = "data" + fsChar;
      }

      String tmpFilename = argDataPath;

      // Paths given with '/' are converted to the platform separator before the trailing-separator
      // check, so "data/" is not given a second separator on Windows.
      if (fsChar != '/') {
         argDataPath = argDataPath.replace('/', fsChar);
      }

      if (!argDataPath.endsWith(File.separator)) {
         argDataPath += fsChar;
      }

      // getCanonicalPath drops the trailing separator, so it is added again afterwards. Later code
      // and the lister's "-p" argument expect argDataPath to end in a separator.
      try {
         argDataPath = (new File(argDataPath)).getCanonicalPath();
         if (!argDataPath.endsWith(File.separator)) {
            argDataPath += fsChar;
         }
      } catch (java.io.IOException e) {
         println("Error: couldn't create canonical filepath for "
          + tmpFilename);
         return false;
      }

      file = new File(argDataPath);
      // A data directory that does not exist yet is accepted. Only an existing non-directory or
      // unreadable directory is rejected.
      if (file.exists() && (!file.isDirectory() || !file.canRead())) {
         println("Error: filepath " + argDataPath + " is not a readable directory");
         return false;
      }

      file = new File(argLocal);
      if (!file.exists() || !file.isFile() || !file.canRead()) {
         println("Error: Can't read " + argLocal);
         return false;
      }

      // pass the dependency compiler arguments
      boolean loadWords;
      // The lister is asked to load the cached words ("-l") whenever any output file needs them.
      loadWords = (argWebFile != null || argCdFile != null
          || argWordsFile != null || argIndexFile != null);
      // Starts at 4 for the "-f file" and "-p path" pairs that are always passed. Each increment
      // must match one slot filled below, or the array will be too short or end in nulls.
      index = 4;
      if (loadWords) {
         ++index;
      }
      if (argIndexFile != null) {
         ++index;
      }
      if (argUrl != null) {
         index += 2;
      }
      index += (argUrlExclusions == null
       ? 0 : argUrlExclusions.getSize()) * 2;
      if (argUrlsFile != null) {
         index += 2;
      }
      if (argSilent) {
         ++index;
      }
      newArgs = new String[index];
      newArgs[0] = "-f";
      newArgs[1] = argLocal;
      newArgs[2] = "-p";
      newArgs[3] = argDataPath;
      index = 4;
      if (loadWords) {
         newArgs[index++] = "-l";
      }
      // "-c" is passed only when a word index file is requested.
      if (argIndexFile != null) {
         newArgs[index++] = "-c";
      }
      if (argUrl != null) {
         newArgs[index++] = "-u";
         newArgs[index++] = argUrl;
      }
      int i, count = (argUrlExclusions == null ? 0 : argUrlExclusions.getSize());
      if (count > 0) {
         for (i = 0; i < count; ++i) {
            newArgs[index++] = "-xu";
            newArgs[index++] = argUrlExclusions.getName(i);
         }
      }
      if (argUrlsFile != null) {
         newArgs[index++] = "-lu";
         newArgs[index++] = argUrlsFile;
      }
      if (argSilent) {
         newArgs[index++] = "-s";
      }
      if (! lister.parseArgs(newArgs)) {
         return false;
      }
      if (! lister.checkArgs()) {
         return false;
      }

      // check explicit word exclusion documents
      count = (argWordExclusions == null ? 0 : argWordExclusions.getSize());
      if (count > 0) {
         String filename;

         for (i = 0; i < count; ++i) {
            filename = argWordExclusions.getName(i);
            file = new File(filename);
            if (!file.exists() || !file.isFile() || !file.canRead()) {
               println("Error: Can't read -xwf " + filename);
               return false;
            }
         }
      }

      // convert word exclusion URLs; a filter ending in "//" is a path filter
      count = (argWordUrlExclusions == null ? 0 : argWordUrlExclusions.getSize());
      if (count > 0) {
         String us;
         int urlCount = 0;
         int pathCount = 0;
         int mode;
         StringFilter filter;

         // Both arrays are sized for the worst case and trimmed below to the used length, or set
         // to null when empty. The is*Excluded methods rely on null meaning no filters.
         wordUrlExclude = new StringFilter[count];
         wordUrlPathExclude = new StringFilter[count];
         for (i = 0; i < count; ++i) {
            us = argWordUrlExclusions.getName(i);
            filter = new StringFilter(us);
            us = filter.getComp();
            // A trailing "//" marks a path filter. One '/' is cut off, so "x//" is stored as "x/".
            // Mode 1 is reset to 0 before bit 2 is set, so a path filter always carries bit 2.
            // Plain filters keep their mode unchanged.
            if (us.endsWith("//")) {
               mode = filter.getMode();
               filter.setComp(us.substring(0, us.length() - 1));
               if (mode == 1) {
                  mode = 0;
               }
               filter.setMode(mode | 2);
               wordUrlPathExclude[pathCount++] = filter;
            } else {
               wordUrlExclude[urlCount++] = filter;
            }
         }
         if (pathCount == 0) {
            wordUrlPathExclude = null;
         } else if (pathCount < count) {
            StringFilter[] newFilters = new StringFilter[pathCount];

            System.arraycopy(wordUrlPathExclude, 0, newFilters, 0, pathCount);
            wordUrlPathExclude = newFilters;
         }
         if (urlCount == 0) {
            wordUrlExclude = null;
         } else if (urlCount < count) {
            StringFilter[] newFilters = new StringFilter[urlCount];

            System.arraycopy(wordUrlExclude, 0, newFilters, 0, urlCount);
            wordUrlExclude = newFilters;
         }
      }

      // convert map exclusion URLs; a filter ending in "//" is a path filter
      count = (argMapUrlExclusions == null ? 0 : argMapUrlExclusions.getSize());
      if (count > 0) {
         String us;
         int urlCount = 0;
         int pathCount = 0;
         int mode;
         StringFilter filter;

         mapUrlExclude = new StringFilter[count];
         mapUrlPathExclude = new StringFilter[count];
         for (i = 0; i < count; ++i) {
            us = argMapUrlExclusions.getName(i);
            filter = new StringFilter(us);
            us = filter.getComp();
            // Same split as for the word exclusion URLs: "//"-terminated entries become path
            // filters with mode bit 2.
            if (us.endsWith("//")) {
               mode = filter.getMode();
               filter.setComp(us.substring(0, us.length() - 1));
               if (mode == 1) {
                  mode = 0;
               }
               filter.setMode(mode | 2);
               mapUrlPathExclude[pathCount++] = filter;
            } else {
               mapUrlExclude[urlCount++] = filter;
            }
         }
         if (pathCount == 0) {
            mapUrlPathExclude = null;
         } else if (pathCount < count) {
            StringFilter[] newFilters = new StringFilter[pathCount];

            System.arraycopy(mapUrlPathExclude, 0, newFilters, 0, pathCount);
            mapUrlPathExclude = newFilters;
         }
         if (urlCount == 0) {
            mapUrlExclude = null;
         } else if (urlCount < count) {
            StringFilter[] newFilters = new StringFilter[urlCount];

            System.arraycopy(mapUrlExclude, 0, newFilters, 0, urlCount);
            mapUrlExclude = newFilters;
         }
      }

      // Resets the document counters and the exclusion words, so a second run() starts from an
      // empty database.
      wordExcludeTable = null;
      infoFiles = new Data[GROW_INFO_NUM];
      wordFiles = 0;
      readFiles = 0;
      return true;
   }

   /**
   * Displays $WordCompiler usage information.
   */
   public synchronized void showUsage() {
      println("Usage:   java jhl.apps.search.WordCompiler -f filename -p filepath [options]");
      println("         -f filename    the root HTML filename (required)");
      println("Options: -gw filename   generate Web applet files");
      println("         -gc filename   generate CD-ROM applet files");
      println("         -gi filename   generate word index file");
      println("         -ir relpath    word index file link relative path");
      println("         -im number     maximum number of links per word index");
      println("         -lu filename   list dependency URLs to filename");
      println("         -lw filename   list words to filename");
      println("         -nt            exclude <TITLE> tagged words from database");
      println("         -nh            exclude <H1..H6><CAPTION> tagged words from database");
      println("         -nl            exclude <DT><LI> tagged words from database");
      println("         -nb            exclude <BODY> tagged words from database");
      println("         -p filepath    intermediate data filepath");
      println("         -r filename    execute response file");
      println("         -s             suppress HTML syntax error reporting");
      println("         -u url         the WWW URL equivalent of the root HTML document");
      println("         -xmu url       exclude URL from map list");
      println("         -xn            exclude numbers from word list");
      println("         -xu url        exclude URL from dependancy list");
      println("         -xwf filename  word exclusion HTML filename");
      println("         -xwu url       exclude URL from word list");
   }

   /**
   * Executes $WordCompiler.  The input arguments must have been verified by
   * the {@link #checkArgs checkArgs()} method.
   */
   public synchronized void run() {

      // report data filepath
      println("Intermediate data: file://" + argDataPath);

      // read the word exclusion documents
      NameDataTable wordExclusions = new NameDataTable();
      int i, count = (argWordExclusions == null ? 0 : argWordExclusions.getSize());

      if (count > 0) {
         String filename;
         File file;
         WordDocument wordTable;

         for (i = 0; i < count; ++i) {
            filename = argWordExclusions.getName(i);
            file = new File(filename);
            wordTable = new WordDocument();
            HtmlError errors = new HtmlError();
            try {
               println("file://" + file.getCanonicalPath());
               parser.parse(file, wordTable, errors);
               Vector vector = errors.getErrors();
               if (vector != null) {
                  int size = vector.size();
                  for (int j = 0; j < size; ++j) {
                     println(((HtmlErrorMessage) vector.elementAt(j)).getError());
                  }
               }
            } catch (java.io.IOException e) {
               println("Error: Can't get canonical version of -xwf " + filename);
               return;
            } catch (HtmlException e) {
               println("Error: " + filename + ": " + e.getMessage());
               return;
            }
            wordExclusions.add(new NameDataTable(wordTable, false));
         }
         wordTable = null;
         file = null;
      }

      // set global exclusion words
      count = wordExclusions.getSize();
      wordFilters = 0;
      if (count > 0) {
         String s;
         StringFilter filter;
         wordExclude = new StringFilter[count];
         for (i = 0; i < count; ++i) {
            s = wordExclusions.getString(i);
            filter = new StringFilter(s);
            // Mode 0 entries are dropped. Mode 1 words go into the exact-match table, and every
            // other mode is kept as a pattern filter.
            if (filter.getMode() != 0) {
               // plain words go into the table, patterns stay filters
               if (filter.getMode() == 1) {
                  if (wordExcludeTable == null) {
                     wordExcludeTable = new NameTable(50);
                  }
                  wordExcludeTable.add(s);
               } else {
                  wordExclude[wordFilters++] = filter;
               }
            }
         }
         // Trimmed like the URL filters, so wordExclude holds exactly wordFilters entries, or is
         // null when there are none.
         if (wordFilters == 0) {
            wordExclude = null;
         } else if (wordFilters < count) {
            StringFilter[] newFilters = new StringFilter[wordFilters];

            System.arraycopy(wordExclude, 0, newFilters, 0, wordFilters);
            wordExclude = newFilters;
         }
      }
      wordExclusions = null;

      // initialize word group mask: title, header, list and body groups
      groupMask = 0;
      // A set bit keeps that group's words. checkArgs has already rejected the case where all
      // four bits would be clear.
      groupMask |= (argNoTitles ? 0 : NameDataTableEntry.TITLE);
      groupMask |= (argNoHeaders ? 0 : NameDataTableEntry.HEADING);
      groupMask |= (argNoLists ? 0 : NameDataTableEntry.LIST);
      groupMask |= (argNoBody ? 0 : NameDataTableEntry.HTML);

      // clear all unneeded memory (the parser stays for the next run's -xwf documents)
      argUrlExclusions = null;
      argWordUrlExclusions = null;
      argMapUrlExclusions = null;
      argWordExclusions = null;
      System.gc();

      // initialize to run
      filteredWordList = new NameDataTable();
      infoURLsTable = new NameTable(10);
      infoURLs = null;

      // run the dependancy compilation
      lister.run(); // notifies update() with each document and URL

      // clear all unneeded memory
      wordUrlExclude = null;
      wordUrlPathExclude = null;
      mapUrlExclude = null;
      mapUrlPathExclude = null;
      wordExclude = null;
      System.gc();

      // generate word list
      int wordListNum = filteredWordList.getSize();
      if (argWordsFile != null) {
         if (wordListNum > 0) {
            WordLister generateWordList = new WordLister(appOutput,
             appletOutput, filteredWordList);
            generateWordList.generate(argWordsFile);
            generateWordList = null;
         }
      }
      System.gc();

      // order the search database
      orderSearchDatabase();

      // generate common index file
      if (argIndexFile != null && wordListNum > 0 && readFiles > 0) {
         IndexCompiler generateIndex;

         generateIndex = new IndexCompiler(appOutput, appletOutput,
          readFiles, wordFiles, filteredWordList, infoFiles,
          argIndexRelPath, argIndexMaxLinks);
         generateIndex.generate(argIndexFile);
         generateIndex = null;
      }
      System.gc();

      // generate the applet files
      if ((argWebFile != null || argCdFile != null) && readFiles > 0) {
         // The applet database holds fewer than MAX_INFO_NUM documents, so reaching the limit
         // stops applet generation. Index and word list output have already been written by then.
         if (readFiles >= MAX_INFO_NUM) {
            println("Error: Too many files for the search applet database");
            return;
         }

         AppletCompiler generateApplet =
          new AppletCompiler(
            appOutput, appletOutput, readFiles, wordFiles, filteredWordList,
            infoFiles, TOC, lister.siteAbsPath);
         generateApplet.generate(argWebFile, argCdFile);
      }
      System.gc();
   }

   /**
   * Handles update notifications from the
   * {@link jhl.apps.html.DependencyCompiler DependencyCompiler} object.
   *
   * @param o    the observed object.
   * @param arg  either a <code>Data</code> document object or a
   *             <code>URL</code>.
   */
   public void update(Observable o, Object arg) {
      if (arg instanceof Data) {
         addInfo((Data) arg);
      } else if (arg instanceof URL) {
         addUrl((URL) arg);
      }
   }

   /**
   * Adds a parsed document to $infoFiles.  Unless the document is a
   * frameset or word-excluded, its filtered words are added to
   * $filteredWordList.
   *
   * @param data  the parsed document data.
   */
   protected void addInfo(Data data) {

      // attach the URLs collected for this document
      data.links = infoURLs;

      // index the words unless this is a frameset or a word-excluded URL
      if (!data.frameset && !isWordExcluded(data.url.path + data.url.filename)) {

         // remove the programmers excluded document sections
         data.wordTable.removeGroup(groupMask);

         // apply number and word exclusions
         excludeWords(data.wordTable);

         // update the master word list
         filteredWordList.add(data.wordTable);
         // count is taken after all exclusions, so it reflects only the words actually indexed.
         // orderSearchDatabase sorts on it.
         data.count = data.wordTable.getSize();

         // expand infoFiles array and add this document
         ensureCapacity();
         // Documents with zero words are still kept in infoFiles. wordFiles counts only those with
         // words.
         infoFiles[readFiles++] = data;

         if (data.count > 0) {
            wordFiles++;
         }

         // clear unneeded memory
         data.hrefUrls = null;
         data.nonHrefUrls = null;
      }

      // ensure the root URL is indexed
      else if ((readFiles == 0 || !isMapExcluded(data.url.path + data.url.filename)) ) {
            data.count = 0;
         ensureCapacity();
         infoFiles[readFiles++] = data;

         // clear unneeded memory
         data.wordTable = null;
         data.hrefUrls = null;
         data.nonHrefUrls = null;
      }

      // Clear instance data
      infoURLs = null;
      // The table is cleared, not replaced, so duplicate detection in addUrl starts fresh for the
      // next document.
      infoURLsTable.clear();
      System.gc();
   }

   /**
   * Collects the distinct root relative URLs discovered while parsing
   * the current document.
   *
   * @param url  the discovered URL.
   */
   protected void addUrl(URL url) {
      String string;

      url = convertUrl(url);
      string = url.path + url.filename;
      // Duplicates are detected on path plus filename after conversion to root-relative form, so
      // two absolute URLs that differ only in schema or location collapse into one entry.
      if (!infoURLsTable.inTable(string)) {
         if (infoURLs == null) {
            infoURLs = new Vector<String>();
         }
         infoURLs.addElement(string);
         infoURLsTable.add(string);
      }
   }

   /**
   * Prints a string to the output list and the output stream, when set.
   *
   * @param str  the string to output.
   */
   private void println(String str) {

      // automatically refresh the output area
      if (appletOutput != null) {
         // Scrolls the list so the newest line stays visible.
         appletOutput.addItem(str);
         int index = appletOutput.getItemCount();
         appletOutput.makeVisible(index - 1);
      }
      if (appOutput != null) {
         appOutput.println(str);
      }
   }

   /**
   * Ensures that there is room for another object in $infoFiles.
   * If necessary, it will grow the existing $infoFiles[] array.
   */
   private void ensureCapacity() {
      if (readFiles >= infoFiles.length) {
         // The array grows by GROW_INFO_NUM slots at a time. It starts at that size in checkArgs,
         // so run() must follow checkArgs.
         Data[] newInfoFiles = new Data[infoFiles.length + GROW_INFO_NUM];

         System.arraycopy(infoFiles, 0, newInfoFiles, 0, readFiles);
         infoFiles = newInfoFiles;
      }
   }

   /**
   * Check if the given path is in $wordUrlExclude.
   *
   * @param urls <code>String</code>
   * @return @true if the path is in $wordUrlExclude; @false if not
   */
   private boolean isWordExcluded(String urls) {
      int i, len;

      if (wordUrlExclude != null) {
         len = wordUrlExclude.length;
         for (i = 0; i < len; ++i) {
            if (wordUrlExclude[i].isValid(urls)) {
               return true;
            }
         }
      }
      if (wordUrlPathExclude == null) {
         return false;
      }
      len = wordUrlPathExclude.length;
      for (i = 0; i < len; ++i) {
         StringFilter filter = wordUrlPathExclude[i];
         if (filter.isValid(urls)) {
            String s = filter.getComp();
            int l = s.length();
            int idx = urls.indexOf(s);
            // A path filter matches only when no further '/' follows the matched part. For
            // example, with comp "/docs/", "/docs/a.html" matches but "/docs/sub/a.html" does not,
            // so files in subdirectories are not excluded.
            if (urls.indexOf('/', idx + l) < 0) {
               return true;
            }
         }
      }

      return false;
   }

   /**
   * Check if the given path is in $mapUrlExclude.
   *
   * @param urls <code>String</code>
   * @return @true if the path is in $mapUrlExclude; @false if not
   */
   private boolean isMapExcluded(String urls) {
      int i, len;

      if (mapUrlExclude != null) {
         len = mapUrlExclude.length;
         for (i = 0; i < len; ++i) {
            if (mapUrlExclude[i].isValid(urls)) {
               return true;
            }
         }
      }
      if (mapUrlPathExclude == null) {
         return false;
      }
      len = mapUrlPathExclude.length;
      for (i = 0; i < len; ++i) {
         StringFilter filter = mapUrlPathExclude[i];
         if (filter.isValid(urls)) {
            String s = filter.getComp();
            int l = s.length();
            int idx = urls.indexOf(s);
            // Same rule as for word exclusions: only URLs directly under the matched path are
            // map-excluded.
            if (urls.indexOf('/', idx + l) < 0) {
               return true;
            }
         }
      }
      return false;
   }

   /**
   * Exclude numbers and explicit words from the given table.
   */
   private void excludeWords(NameDataTable wordTable) {
      // Skips the table work when no number, pattern or word exclusion is configured.
      if (!argExcludeNumbers && wordFilters == 0 && wordExcludeTable == null) {
         return;
      }
      // Each step re-checks the size because an earlier removal may already have emptied the
      // table.
      if (wordTable.getSize() > 0 && argExcludeNumbers) {
         wordTable.removeDigits();
      }
      if (wordTable.getSize() > 0 && wordFilters > 0) {
         wordTable.remove(wordExclude);
      }
      if (wordTable.getSize() > 0 && wordExcludeTable != null) {
         wordTable.remove(wordExcludeTable);
      }
   }

   /**
   * Orders $infoFiles by word count, keeping the first document (the TOC)
   * first, and converts their URLs to root relative URLs.
   */
   private void orderSearchDatabase()  {
      Data[] newInfoFiles;
      int size;

      // if no data abort
      if (readFiles <= 0) {
         return;
      }

      // create ordered data array
      size = 1;
      newInfoFiles = new Data[readFiles];
      // The first document received is taken as the table of contents and seeds the ordered array.
      // Its URL is converted here because the loop below starts at index 1.
      TOC = newInfoFiles[0] = infoFiles[0];
      TOC.url = convertUrl(TOC.url);
      for (int i = 1; i < readFiles; ++i) {
         // overwrite URL with the relative URL path
         infoFiles[i].url = convertUrl(infoFiles[i].url);

         // binary search for the place to insert at
         int c = infoFiles[i].count;
         int h = size;
         int l = 0;
         int m;
         while (true) {
            // Binary search over newInfoFiles[1..size-1], behind the TOC, which is kept in
            // descending count order. l starts at 0 and h at size as open bounds. For example,
            // with the TOC and counts {40, 20, 5} and c = 10: m=2 (20>10) gives l=2; m=3 (5<10)
            // gives h=3; l >= h-1 ends the search with diff<0, so m stays 3 and 10 goes before 5.
            m = (h + l) >> 1;
            int diff = newInfoFiles[m].count - c;
            // An equal count stops the search at once, so among documents with the same count the
            // insertion point is wherever the probe first lands, not a stable position.
            if (diff == 0) {
               break;
            } else if (diff < 0) {
               h = m;
            } else {
               l = m;
            }
            if (l >= (h - 1)) {

               // insert after an entry with a higher count
               if (diff > 0) {
                  ++m;
               }
               break;
            }
         }
         // with only the TOC placed, the search probes the TOC itself; nothing goes before it
         if (m < 1) {
            m = 1;
         }

         // copy all entries up one array element for the load location
         if (size - m > 0) {
            System.arraycopy(newInfoFiles, m, newInfoFiles, m + 1, size - m);
         }

         // put it into the list
         newInfoFiles[m] = infoFiles[i];
         ++size;
      }
      infoFiles = newInfoFiles;
      newInfoFiles = null;
      System.gc();
   }

   /**
   * Returns a root relative URL.
   * @param url  The absolute URL.
   * @return The root relative URL.
   */
   private URL convertUrl(URL url) {
      // A new URL is built, so the caller's object keeps its absolute path.
      URL moddedURL = new URL();

      moddedURL.schema = url.schema;
      moddedURL.location = url.location;
      moddedURL.path = url.path;
      moddedURL.filename = url.filename;
      // Assumes url.path begins with lister.rootAbsPath and strips that prefix. For example,
      // rootAbsPath "/site/" and path "/site/docs/" give "docs/", while a path equal to the root
      // gives "".
      if (moddedURL.path.length() == lister.rootAbsPath.length()) {
         moddedURL.path = "";
      } else {
         moddedURL.path =
          moddedURL.path.substring(lister.rootAbsPath.length());
      }
      return moddedURL;
   }

   /**
   * Trims a beginning and a trailing double quote from the string.
   *
   * @param s  a <code>String</code> value.
   * @return the trimmed <code>String</code> value.
   */
   private String trimQuotes(String s) {
      int len = s.length();

      if (len <= 0) {
         return s;
      }
      // Each end is trimmed independently, so a value quoted on only one side still loses that
      // quote.
      if (s.charAt(len - 1) == '\"') {
         s = s.substring(0, len - 1);
      }
      if (s.length() > 0 && s.charAt(0) == '\"') {
         s = s.substring(1);
      }
      return s;
   }

}
