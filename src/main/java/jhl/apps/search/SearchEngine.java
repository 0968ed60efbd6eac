package jhl.apps.search;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/***

The search engine first checks for a valid .wid file.  If there is one, the
database is loaded from the .s image file and the word/document lists are read
on the fly from the .wid file.  Otherwise the database is loaded from the .ws
image file, which also holds the word/document lists (kept in wordInDoc).

***/

public final class SearchEngine implements ImageConsumer {

  //////////
  // Data //
  //////////
  
  // File and word data
  public int docs;						// Number of documents in database
  public int wordDocs;					// Number of documents for words
  public int words;						// Number of words in database
  public int rootDoc;					// Root document

  public String[] titles;				// Titles of documents
  public String[] wordTable;			// Word table
  public String[] titleWordTable;		// Title word table
  public String[] headingWordTable;		// Heading word table
  public String[] listWordTable;		// List word table
  public String[] bodyWordTable;		// Body word table

  // Utility
  final static long serialVersionUID = 7819821248086837908L;
  int status;							// Status
  String basePath;						// Base path

  // Database
  String widFilename;					// WID database
  String dbFilename;					// Database (either .ws or .s)

  // File and other data
  String[] urlPaths;					// Paths to URLs
  String[] urlFilenames;				// Filenames for URLs
  int[] urlIndices;						// Indices to files and paths
  byte[] subTable;						// Subset table
  char[] framesetFlags;					// Frameset flags
  char[][] docLinks;					// Document links
  char[][] wordInDoc;					// Word index table
  char[] widTable;						// Word index table for single word

  // Results
  static final int OR = 0;
  static final int AND = 1;
  static final int NOT = 2;
  String[] resultWords;					// List of words in last query (minus operators & dupes)
  int[] result;							// Result array (one word at a time)
  int validResults;						// Entries valid in result list
  int validWords = 0;					// Entries valid in list of words

  // Image loading
  int pathBits;							// Number of bits used for path
  int width;							// Width of image
  byte[] pixelBuffer;					// Pixel buffer
  Image dbImage;						// Database image
  ImageProducer dbProducer;				// Database image producer
  boolean loadWids;						// Load word/id table or use WID file

  // Errors
  String error;							// Error loading database


  ////////////////////
  // Public methods //
  ////////////////////

  /* Constructor */
  public SearchEngine(String basePath, String dbPath) throws IOException {
	RandomAccessFile randomFile;
	String dir;
	char separator;
	Toolkit toolkit;

	validResults = 0;
	status = 0;

    // Initialization
    this.basePath = basePath;
    if (this.basePath == null) {
      this.basePath = "/";
    }

    // Check database path
    dir = dbPath;
	if (dir == null) {
	  status = -1;
throw new IOException("No database filepath specified");
	}
    separator = File.separatorChar;
    toolkit = Toolkit.getDefaultToolkit();

    // Check for a valid .wid file
    dir = dir.replace('/', separator);
    widFilename = dir + ".wid";
	try {
	  randomFile = new RandomAccessFile(widFilename, "r");
	  try {
	    if (randomFile.readLong() != serialVersionUID) {
throw new IOException("Not a search file");
	    }
	  } finally {
	    randomFile.close();
	  }
	} catch (Throwable t) {
      // No usable .wid file, load .ws database
      dbFilename = dir + ".ws";
      try {
        loadWids = true;
	    // Loading is asynchronous: the producer feeds imageComplete and callers poll getStatus().
	    dbImage = toolkit.getImage(dbFilename);
	    dbProducer = dbImage.getSource();
	    dbProducer.startProduction(this);
	    return;
	  }
	  catch (Throwable u) {
		status = -1;
throw new IOException("Couldn't read database " + dbFilename);
	  }
	}

    // Load .s database
    dbFilename = dir + ".s";
    try {
      loadWids = false;
	  dbImage = toolkit.getImage(dbFilename);
	  dbProducer = dbImage.getSource();
	  dbProducer.startProduction(this);
	}
    catch (Throwable t1) {
      status = -1;
throw new IOException("Couldn't read database " + dbFilename);
    }
  }


  /* Get status */
  public synchronized int getStatus() {
    return status;
  }


  /* Get error */
  public synchronized String getError() {
    return error;
  }


  /* Get a word from the last list of words */
  public String getWord(int index)
			throws ArrayIndexOutOfBoundsException{

    String word;

    if (status <= 0 || index < 0 || index >= validWords) {
      throw new ArrayIndexOutOfBoundsException("Invalid index " + index);
    }

    word = resultWords[index];
	return word;
  }


  /* Get a URL from the last list of results */
  public String getResultUrl(int index)
			throws MalformedURLException{

    String url;
    int resultIndex;

    if (status <= 0 || index < 0 || index >= validResults) {
      throw new MalformedURLException("Invalid index " + index);
    }

    resultIndex = result[index];
    url = getUrl(resultIndex);
    return url;
  }


  /* Get a URL */
  public String getUrl(int fileIndex)
			throws MalformedURLException{

    String url, filename, path;
    int i, j, urlIndex;

    if (status <= 0 || fileIndex < 0 || fileIndex >= docs) {
      throw new MalformedURLException("Invalid index " + fileIndex);
    }

    // Get url filename and path indices
    urlIndex = urlIndices[fileIndex];
	// Upper bits select the filename and the low pathBits bits the path; with pathBits 3, index 21
	// gives filename 2 and path slot 5.
	i = urlIndex >>> pathBits;
	j = urlIndex & ((1 << pathBits) - 1);

    // Get url path
    path = (j == 0) ? "" : urlPaths[--j];

    // Get net url filename
	filename = urlFilenames[i];

    // Get absolute url
    url = basePath + path + filename;
    return url;
  }


  /* Get the links for a document */
  public char[] getLinks(int fileIndex) {
    char[] links;

    if (status <= 0 || fileIndex < 0 || fileIndex >= docs) {
      return null;
    }

    // Get links for an entry
    links = docLinks[fileIndex];
    return links;
  }


  /* Determine whether an entry is a frameset */
  public boolean isFrameset(int fileIndex) {
    int flagIndex, flagBit;

    if (status <= 0 || fileIndex < 0 || fileIndex >= docs) {
      return false;
    }

    // Get index to flag word and bit flag
    flagIndex = fileIndex / 16;
    flagBit = 1 << (fileIndex % 16);

    // Determine if flag matches bit
    if ((framesetFlags[flagIndex] & flagBit) != 0) {
      return true;
    }
    else {
      return false;
    }
  }


  /* Perform a search */
  public String[] search(String text, int where)
		throws IOException {

    RandomAccessFile randomFile;
    Vector vector;
    String[] titles;
    String word;
    int length, start, first, i;
    boolean word_found;

    // Initialize and validate selection and words
    validWords = 0;
    validResults = 0;
    // The low four bits of where pick the word subsets to search (1 title, 2 heading, 4 list, 8
    // body); if none is set, nothing can match. Without a loaded database there is no result
    // table, and with no words nothing can match either.
    if (status <= 0 || words == 0 || text == null || text.length() == 0 ||
		(where & 15) == 0) {

      // No operation
      return null;
    }
    for (i = 0; i < wordDocs; i++) {
      result[i] = 0;
    }
    vector = new Vector();

    // Break up text into words and operators
    word_found = false;
    start = first = 0;
    while (start < text.length()) {
      // The position in this string encodes the character: 0 is the wildcard, 1 to 5 are operators
      // and the rest are separators.
      length = "*+-|&! \t\f\n\r".indexOf(text.charAt(start));
      if (length >= 0) {
		// Found an operator or separator

        // Unless initial character, get word
        if (start - first > 0) {
          word_found = true;
          word = text.substring(first, start);

		  // Handle wildcard
          if (length == 0) {
	        word = word + "*";
	        length = -1;
		  }
          vector.addElement(word);
        }

        // 1:+ 2:- 3:| 4:& 5:!
        switch (length) {
          case 1: case 4:
			vector.addElement(new Integer(AND));
			break;
          case 3:
			vector.addElement(new Integer(OR));
			break;
		  case 2: case 5:
			vector.addElement(new Integer(NOT));
			break;
		  default:
			break;
		}
		first = ++start;
	  }
      else {
		start++;
	  }
	}

    // Get last found word
    if (start - first > 0) {
      word = text.substring(first, start);
      vector.addElement(word);
      word_found = true;
	}

    // Do search
    if (!word_found || vector.size() <= 0) {
	  return null;
    }

		// loadWids is true only when the .wid file failed its check, so the in-memory lists are
		// used exactly when no .wid file is read.
		try {
		  if (!loadWids) {
		    // Use WID file
		    randomFile = new RandomAccessFile(widFilename, "r");
		    try {
		      titles = doSearch(randomFile, vector, where);
		    } finally {
		      randomFile.close();
		    }
		  }
		  else {
		    // Use word lists in memory
		    titles = doSearch(null, vector, where);
		  }
		} catch (IOException e) {
		  throw new IOException("Couldn't read WID database " + widFilename, e);
		}

     return titles;
  }


  //////////////////////////////////////////////
  // Public implementation of ImageConsumer   //
  // (indirect unpacking of the database)     //
  //////////////////////////////////////////////

  /* Set width */
  public void setDimensions(int width, int height) {
    this.width = width;
    // The whole image is kept as one byte per pixel, so the database size is width * height bytes.
    pixelBuffer = new byte[width * height];
  }

  
  /* Ignore other calls */
  public void setProperties(Hashtable props) { /* Do nothing */ }
  public void setColorModel(ColorModel model) { /* Do nothing */ }
  public void setHints(int hints) { /* Do nothing */ }

  /* Copy a block of byte pixels */
  public void setPixels(int x, int y, int w, int h, ColorModel model,
			byte pixels[], int off, int scansize) {

	int sPtr = off;
	// Each row of the block goes to its own row of the image, so dPtr moves by width.
	int dPtr = y*width + x;

	while (h-- > 0) {
	  System.arraycopy(pixels, sPtr, pixelBuffer, dPtr, w);
	  sPtr += scansize;
	  dPtr += width;
	}
  }


  /* Copy a block of int pixels as bytes */
  public void setPixels(int x, int y, int w, int h, ColorModel model,
			int pixels[], int off, int scansize) {

	int sPtr = off;
	int dPtr = y*width + x;

	while (h-- > 0) {
	  int s = sPtr;
	  int end = s + w;
	  int d = dPtr;
	  while (s < end) {
		// Only the low byte of each int pixel is kept.
		pixelBuffer[d++] = (byte) pixels[s++];
	  }
	  sPtr += scansize;
	  dPtr += width;
	}
  }


  /* Unpack the database once the image is complete */
  public synchronized void imageComplete(int imageStatus) {
    ByteArrayInputStream byteStream;

    // Any status other than a finished frame marks the database as corrupt.
    if (imageStatus != ImageConsumer.STATICIMAGEDONE &&
		imageStatus != ImageConsumer.SINGLEFRAMEDONE) {
	  status = -1;
      error = "Database " + dbFilename + " is corrupt";
      if (dbProducer != null) dbProducer.removeConsumer(this);
      dbProducer = null;
      dbImage = null;
      pixelBuffer = null;
	}
    // Only STATICIMAGEDONE unpacks the data; SINGLEFRAMEDONE is accepted as valid but leaves
    // status at 0, so the engine stays unusable.
    if (imageStatus == ImageConsumer.STATICIMAGEDONE) {
      byteStream = new ByteArrayInputStream(pixelBuffer);
      try {
	    loadExternal(byteStream);
	  }
	  catch (Throwable t) {
		status = -1;
        error = "Couldn't unpack database " + dbFilename;
	  }
      dbProducer.removeConsumer(this);
      dbProducer = null;
      dbImage = null;

      // Collect unused memory
      pixelBuffer = null;
      // Drop the producer, image and pixel buffer once unpacking is done so the raw image can be
      // freed.
      System.gc();
	}
  }


  /////////////////////
  // Private methods //
  /////////////////////

  /* Load the database from the unpacked image data (private) */
  private void loadExternal(InputStream inputStream)
			throws IOException {

    DataInputStream dataStream;
    byte b;
    long l;
    int  i, j, k, m, n, s;
    int titleCount, headingCount, listCount, bodyCount;

    // Open input data stream
    dataStream = new DataInputStream(new BufferedInputStream(inputStream));
    // The same constant is used as the file signature for both .wid files and image data.
    if (dataStream.readLong() != serialVersionUID) {
	  throw new IOException("Not a search file");
    }
    docs = dataStream.readShort();
    wordDocs = dataStream.readShort();
    words = dataStream.readShort();

    // Load document names
    titles = new String[docs];
    for (i = 0; i < docs; i++) {
      titles[i] = dataStream.readUTF();
	}

    // Load number of paths
    s = dataStream.readShort();

    // Load paths
    if (s > 0) {
      urlPaths = new String[s];
      for (i = 0; i < s; i++) {
        urlPaths[i] = dataStream.readUTF();
	  }
	}
    // Counting the extra "no path" slot 0 is what sets the bit width; 5 paths give s 6 and
    // pathBits 3.
    s++;

    // Get number of bits in path
    pathBits = 0;
    while (s > 0) {
      pathBits++;
      s >>>= 1;
	}

	// Load URL filenames
    i = dataStream.readShort();
    urlFilenames = new String[i];
    for (j = 0; j < i; j++) {
      urlFilenames[j] = dataStream.readUTF();
	}

	// Get number of bits in filename
	j = 0;
	while (i > 0) {
	  j++;
	  i >>>= 1;
	}

	// Load URL index tables
	urlIndices = new int[docs];
	// The combined filename and path bit width sets the stored size of each URL index: one byte,
	// one char or one int.
	i = j + pathBits;
	if (i <= 8) {
	  for (k = 0; k < docs; k++) {
        b = dataStream.readByte();
        // The shift pair followed by the mask reads the byte as unsigned, 0 to 255.
        urlIndices[k] = ((((int) b) << 24) >> 24) & 255;
	  }
	}
	else if (i <= 16) {
	  for (k = 0; k < docs; k++) {
        s = dataStream.readChar();
		urlIndices[k] = s;
      }
	}
	else {
	  for (k = 0; k < docs; k++) {
        i = dataStream.readInt();
        urlIndices[k] = i;
      }
	}

	// Load root document
    k = 0;
    i = docs;
    while (i > 0) {
      k++;
      i >>>= 1;
	}
	if (k <= 8) {
      b = dataStream.readByte();
      rootDoc = ((((int) b) << 24) >> 24) & 255;
	}
	else {
      s = dataStream.readChar();
      rootDoc = s;
	}

	// Load frameset flags
	n = (docs + 16 - 1) / 16;
	framesetFlags = new char[n];
	for (i = 0; i < n; i++) {
      s = dataStream.readShort();
      framesetFlags[i] = (char) s;
	}

    // Load document links
	docLinks = new char[docs][];
    uncompressList(docLinks, docs, k, dataStream);

	// Load word table
	wordTable = new String[words];
    for (i = 0; i < words; i++) {
      wordTable[i] = dataStream.readUTF();
	}

    // Load number of subset words
	i = dataStream.readShort();
	j = dataStream.readShort();
	k = dataStream.readShort();
	m = dataStream.readShort();
    // Each subset table has at least one slot so that it can be allocated; tables that stay empty
    // are set to null below.
    titleWordTable = new String[(i > 0) ? i : 1];
    headingWordTable = new String[(j > 0) ? j : 1];
    listWordTable = new String[(k > 0) ? k : 1];
    bodyWordTable = new String[(m > 0) ? m : 1];
    titleCount = headingCount = listCount = bodyCount = 0;

	// Load subset table (16 four-bit flag sets per long: 1 title, 2 heading, 4 list, 8 body)
	subTable = new byte[words];
    // Whole groups of 16 words are read first, and the remainder uses one more long whose unused
    // high nibbles are ignored.
    m = words - (words % 16);
    for (n = 0; n < m; n += 16) {
      l = dataStream.readLong();
      for (k = n; k < n + 16; k++) {
		// The lowest nibble belongs to the first word of the group.
		i = ((int) l) & 0xf;
		l >>>= 4;
		b = (byte) i;
		subTable[k] = b;
		if ((i & 1) == 1) {
		  titleWordTable[titleCount++] = wordTable[k];
		}
		if ((i & 2) == 2) {
		  headingWordTable[headingCount++] = wordTable[k];
		}
		if ((i & 4) == 4) {
		  listWordTable[listCount++] = wordTable[k];
		}
		if ((i & 8) == 8) {
		  bodyWordTable[bodyCount++] = wordTable[k];
		}
      }
	}
    if (n < words) {
      l = dataStream.readLong();
      for (k = n; k < words; k++) {
        i = ((int) l) & 0xf;
        l >>>= 4;
        b = (byte) i;
        subTable[k] = b;
        if ((i & 1) == 1) {
		  titleWordTable[titleCount++] = wordTable[k];
		}
        if ((i & 2) == 2) {
		  headingWordTable[headingCount++] = wordTable[k];
		}
        if ((i & 4) == 4) {
		  listWordTable[listCount++] = wordTable[k];
		}
        if ((i & 8) == 8) {
		  bodyWordTable[bodyCount++] = wordTable[k];
		}
      }
	}
	if (titleCount == 0) {
	  titleWordTable = null;
	}
	if (headingCount == 0) {
	  headingWordTable = null;
	}
	if (listCount == 0) {
	  listWordTable = null;
	}
	if (bodyCount == 0) {
	  bodyWordTable = null;
	}

    // Load inverse word/document list
	if (loadWids) {
      i = 0;
      j = wordDocs;
      while (j > 0) {
        i++;
        j >>>= 1;
	  }
      // Each entry packs the document number above 4 subset bits, so the entry width is the bit
      // width of wordDocs plus 4.
      i += 4;
	  wordInDoc = new char[words][];
      uncompressList(wordInDoc, words, i, dataStream);
	}
	else {
	  // With a .wid file, a single buffer of wordDocs chars is reused for each word's list, which
	  // assumes no list is longer than wordDocs.
	  widTable = new char[wordDocs];
	}

	// Create result and word tables
	result = new int[wordDocs];
    resultWords = new String[words];

	// status becomes 1 only after every table has loaded, and the public methods require a
	// positive status.
	status = 1;
  }

	  
  /* Do the search specified in terms (private) */
  private String[] doSearch(RandomAccessFile randomFile,
			Vector vector, int where)
		throws IOException {

    String[] results;
    Enumeration enumeration;
    Object object;
    int fn;

    // Initialize function and not flag
    boolean not_word = false;
    fn = OR;

    // Get enumeration
    enumeration = vector.elements();
    while (enumeration.hasMoreElements()) {
	  object = enumeration.nextElement();
	  if (object instanceof Integer) {
        // Set proper ampersand, not flags
		switch (((Integer) object).intValue()) {
		  case OR:
		    fn = OR;
			break;
		  case AND:
		    fn = AND;
			break;
		  case NOT:
		    // A NOT toggles, so two NOTs before a word cancel out; both flags reset after each
		    // word.
		    not_word = !not_word;
			break;
		  default:
			break;
		}
	  }
	  else {
	  	// Do search
		if (fn == AND) {
		  doAndWord(randomFile, (String) object, not_word, where);
		}
		else {
		  doOrWord(randomFile, (String) object, not_word, where);
		}

		// Initialize ampersand, not flags
		fn = OR;
		not_word = false;
      }
	}

	// Prepare list
    results = doList();
    return results;
  }


  /* Make a list of the results */
  private String[] doList() {

    String[] titles;
    int[] list;
    int index, i, j;

    // Sort results
    list = new int[wordDocs];
    index = 0;
    for (i = 0; i < wordDocs; i++) {
      if (result[i] > 0) {
        j = 0;
        // Insertion sort by descending score; a stable sort, so equal scores keep ascending
        // document order.
        while (j < index && result[list[j]] >= result[i]) {
          j++;
	    }
		System.arraycopy(list, j, list, j + 1, index - j);
        list[j] = i;
        index++;
      }
    }

	// Any results?
	if (index == 0) {
	  // No, do nothing
	  return null;
	}

    // Prepare list
    titles = new String[index];
    for (j = 0; j < index; j++) {
      // result is overwritten in place with the sorted document numbers, which is what
      // getResultUrl reads.
      result[j] = list[j];
      titles[j] = this.titles[list[j]];
    }
    validResults = index;
    return titles;
  }


  /* Perform an AND of the words */
  private void doAndWord(RandomAccessFile randomFile, String word,
				 boolean not_word, int where)
		throws IOException {

    int[] list;
    int i;

	// Get word list for this word
    list = new int[wordDocs];
    doWord(randomFile, word, list, where);

	// Not list if flag is set
	if (not_word) {
	  doInverse(list);
	}

	// AND document list
    for (i = 0; i < wordDocs; i++) {
      // A document stays only if it has a score in both lists; its scores are then added.
      if (result[i] != 0 && list[i] != 0) {
        result[i] += list[i];
      }
      else {
        result[i] = 0;
      }
    }
  }

	  
  /* Perform an OR of the words */
  private void doOrWord(RandomAccessFile randomFile, String word,
				 boolean not_word, int where)
		throws IOException {

    int[] list;
    int i;

	// Get word list for this word
    list = new int[wordDocs];
    doWord(randomFile, word, list, where);

	// Not list if flag is set
	if (not_word) {
	  doInverse(list);
	}

	// OR document list
    for (i = 0; i < wordDocs; i++) {
      if (result[i] != 0 || list[i] != 0) {
        result[i] += list[i];
      }
    }
  }


  /* Inverse search word/document list (remove weight) */
  private void doInverse(int[] list) {
	int i;

    for (i = 0; i < wordDocs; i++) {
      if (list[i] != 0) {
		list[i] = 0;
	  }
	  else {
        // Matching documents now score from wordDocs + 1 for document 0 down to 2 for the last, so
        // earlier documents rank higher.
        list[i] = wordDocs - i + 1;
	  }
	}
  }


  /* Get a word list for this word */
  private void doWord(RandomAccessFile randomFile, String word, int[] list,
				 int where)
		throws IOException {

    int i, k, n;
    String string, wordstring, prefix;

    // Clear list
    wordstring = word.toLowerCase();
    for (i = 0; i < wordDocs; i++) {
      list[i] = 0;
	}

    if (word.endsWith("*")) {
      if (word.length() == 1) {
		// Do nothing since search is too broad for *
        return;
      }
      prefix = word.substring(0, word.length() - 1);
      // The prefix is taken from the lowercased text so that matching ignores case while the typed
      // prefix is kept for display.
      wordstring = wordstring.substring(0, prefix.length());

      // Find index of word
      k = findWord(wordstring);
      // findWord returns an index near where the prefix would be when there is no exact match, so
      // one neighbour is checked as well.
      n = wordstring.compareTo(wordTable[k]);
      string = wordTable[k];
      if (n != 0 && !string.startsWith(wordstring)) {
        if (n < 0 && k > 0) {
          string = wordTable[--k];
	    }
        else if (n > 0 && k < words - 1) {
		  string = wordTable[++k];
		}
	  }

      // Go to first matching word; a prefix that sorts after the last word matches nothing
      while (string.startsWith(wordstring) && k > 0) {
		string = wordTable[--k];
      }
	  if (!string.startsWith(wordstring)) {
		if (++k >= words) {
		  return;
		}
		string = wordTable[k];
      }

      // Get list for each match
      while (string.startsWith(wordstring)) {
        // Get full string, keeping the case of the typed prefix
        string = prefix + string.substring(prefix.length());

        // Get list for string and add it to word list
        addResultWord(string);
        addWord(randomFile, k++, list, where);
        if (k >= words) {
          return;
        }
		string = wordTable[k];
	  }
    }

    else {
	  // Find index of word
      k = findWord(wordstring);
	  string = wordTable[k];
	  if (string.equals(wordstring)) {
        // Get list for the string
        addResultWord(word);
        addWord(randomFile, k, list, where);
      }
    }
  }


  /* Remember a found word once; each is a distinct database word, so resultWords has room */
  private void addResultWord(String word) {
    for (int i = 0; i < validWords; i++) {
      if (resultWords[i].equalsIgnoreCase(word)) {
        return;
      }
    }
    resultWords[validWords++] = word;
  }


  /* Add data for a word */
  private void addWord(RandomAccessFile randomFile,
		  int index, int[] list, int where)
		throws IOException {

    char[] widArray;
    int i, j, k;
    int val;

    // Add word data
    if (!loadWids) {
      // From .WID file: 8 byte header, then one int offset per word
      randomFile.seek(index * 4L + 8L);
	  i = randomFile.readInt();
      randomFile.seek(i + words * 4L + 8L);
      // Each list begins with its entry count as a char.
      k = randomFile.readChar();
      for (j = 0; j < k; j++) {
	    widTable[j] = randomFile.readChar();
	  }
      widArray = widTable;
    }
    else {
      // From WS file
      widArray = wordInDoc[index];
      k = widArray.length;
    }

    // Add word data based on specific criteria (low 4 bits: where, rest: document)
    val = wordDocs + 1;
    for (i = 0; i < k; i++) {
      if ((widArray[i] & 0xf & where) != 0) {
        list[(int) (widArray[i] >>> 4)] += val--;
      }
    }
  }


  /* Find the word in the word tables */
  private int findWord(String word) {

    int middle, compare, min, max;

    middle = 0;
    max = words;
    min = -1;
    do {
      // min and max are exclusive bounds, starting at -1 and words; if the loop ends with no
      // match, the last probed index is returned.
      middle = (max + min) >> 1;
      if ((compare = word.compareTo(wordTable[middle])) == 0) {
        return middle;
	  }
      else if (compare < 0) {
        max = middle;
	  }
      else {
        min = middle;
	  }
    } while (min < max - 1);
    return middle;
  }


  /* Uncompress a document reference list (private) */
  private void uncompressList(char[][] refs, int count, int bits,
				DataInputStream dataStream)
		throws IOException {

    char[] array;
    byte b;
    char c;
    int i, j, k;

    // Load word array
    for (i = 0; i < count; i++) {
      // Get size
      if (bits <= 8) {
        b = dataStream.readByte();
        // Counts and entries use one unsigned byte when bits is 8 or less, otherwise one char.
        j = ((((int) b) << 24) >> 24) & 255;
      }
      else {
        c = dataStream.readChar();
        j = (int) c;
      }

      // If size > zero, read data
      if (j > 0) {
        array = new char[j];
		refs[i] = array;
        for (k = 0; k < j; k++) {
          if (bits <= 8) {
            b = dataStream.readByte();
            array[k] = (char) (((((int) b) << 24) >> 24) & 255);
		  }
		  else {
            c = dataStream.readChar();
            array[k] = c;
		  }
		}
	  }
	}
  }


}
