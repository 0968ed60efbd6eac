package jhl.apps.html;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import jhl.util.NameTable;
import jhl.www.html.Document;
import jhl.www.html.WordDocument;

/**
   Contains the simple information about a document needed by a program for
   indexing, readily-available data and HTML links.
*/
public final class Data {

  /**
     This object's unique ID, also written at the start of a .data stream.
  */
  static final long serialVersionUID = -3587903199396399860L;

  /**
     Date this information was last modified.
  */
  public long lastModified;

  /**
     A true value indicates that the document was originally Plain Text.
  */
  public boolean plainText;

  /**
     A true value indicates that the document was a frameset.
  */
  public boolean frameset;

  /**
     Title associated with the documen.  This can be the empty String if not
     specified.
  */
  public String docTitle;

  /**
     A name table containing the HREFs used by this document.
  */
  public NameTable hrefUrls;

  /**
     A name table containing the links used by this document that are not HREFs,
     such as images.
  */
  public NameTable nonHrefUrls;

  /**
     A table containing all of the parsed words along with frequence
     information about them.  This may be null.
  */
  public NameDataTable wordTable;

  // INTERNAL DATA
  public URL url;
  public int count;
  public Vector links;
  int index;

  /**
     Creates an empty Data object.
  */
  public Data() {
    plainText = false;
    docTitle = "";
  }

  /**
     Creates a new Data using a Document subclass.  This only copies the
     data from the HTML Document that is needed.  There is no word
     information.

     @param doc Source Document.
  */
  public void transfer(Document doc) {
    // Transfer the information
    plainText = doc.plainText;
    // Only whether a frameset is present is kept, not its contents.
    frameset = doc.frameset != null;

    // The title may be null
    docTitle = doc.docTitle == null? "" : doc.docTitle;

    // Copy the link tables
    hrefUrls = doc.hrefUrls.toNameTable(false);
    nonHrefUrls = doc.imageUrls.toNameTable(false);
    // Image and data links are merged into one non-HREF table.
    nonHrefUrls.add(doc.dataUrls.toNameTable(false));
  }

  /**
     Creates a Data with an output suffix using a WordDocument subclass.  This
     copies all of the information needed.

     @param doc Source Document.
     @param useSuffix true if the suffix should be used when generating words,
     otherwise no suffixed will be returned.
  */
  public void transfer(WordDocument doc, boolean useSuffix) {
    // Transfer the information
    plainText = doc.plainText;
    frameset = doc.frameset != null;

    // The title may be null
    docTitle = doc.docTitle == null? "" : doc.docTitle;

    // Copy the link tables
    hrefUrls = doc.hrefUrls.toNameTable(false);
    nonHrefUrls = doc.imageUrls.toNameTable(false);
    nonHrefUrls.add(doc.dataUrls.toNameTable(false));

    // Get the word table
    wordTable = new NameDataTable(doc, useSuffix);
  }

  /**
     Saves the HTML Data to a stream.

     @param s Stream.
     @throws IOException if an I/O error occurs while writing this to a stream.
  */
  void store(DataOutputStream s) throws IOException {
    // The ID is written first as a magic number, and load() rejects any stream not starting with
    // it.
    s.writeLong(serialVersionUID);
    s.writeLong(lastModified);
    s.writeBoolean(plainText);
    s.writeBoolean(frameset);
    s.writeUTF(docTitle);
    hrefUrls.store(s);
    nonHrefUrls.store(s);
    // wordTable must be non-null here; a Data filled only by transfer(Document) has none and
    // cannot be stored.
    wordTable.store(s);
  }

  /**
     Loads all of the HTML Data from a stream.

     @param s Stream.
     @throws IOException if an I/O error occurs while reading the stream, or
     if the stream isn't an HTML Data File.
  */
  public void load(DataInputStream s) throws IOException {
    load(s, false, false);
  }

  /**
     Loads the HTML Data from a stream.  This can load the stream without
     the specific items of information - mainly the NameDataTable.

     @param s Stream.
     @param lmodOnly true, if only the last-modified information should
     be loaded.
     @param wordOnly true, if only the document information should be loaded.
     @throws IOException if an I/O error occurs while reading the stream, or
     if the stream isn't an HTML Data File.
  */
  public void load(DataInputStream s, boolean lmodOnly, boolean wordOnly)
  throws IOException {
    // Read the magic token and version
    if(s.readLong() != serialVersionUID)
      throw new IOException("Not a .data file");

    // Get the last modified time
    lastModified = s.readLong();

    // Get the others
    if(!lmodOnly) {
      plainText = s.readBoolean();
      frameset = s.readBoolean();
      docTitle = s.readUTF();
      hrefUrls = new NameTable(); nonHrefUrls = new NameTable();
      hrefUrls.load(s); nonHrefUrls.load(s);
      // An empty table is still made when wordOnly skips the words, so wordTable is never null
      // after a full-header load.
      wordTable = new NameDataTable();
      // Skipping the word table leaves the stream positioned before it, so nothing further can be
      // read from s.
      if(!wordOnly) wordTable.load(s);
    }
  }

  /**
     Resets the word indexing so the search always starts from the beginning.
  */
  public void clearIndex() {
    index = 0;
  }

  /**
     This looks up a word in the word DataTable.  The search will resume where
     the last one left off, so words should be looked up in alphabetical
     order.  The index can be reset by calling clearIndex().

     @param key Word to lookup.
     @return NameData associated with the word.  If the word is not found or
     if there isn't any data, then this will return null.
  */
  public NameDataTableEntry wordIndex(String key) {
    // A missing word table acts like an empty one and gives null.
    int size = wordTable == null? 0 : wordTable.count;
    if(index >= size) return null;

    NameDataTableEntry e[] = wordTable.table;

    // Save the last comparison result in case the end of the array is reached
    for(int i = 1; i > 0 && index < size;) {
      // Compare "key" to the element at table[index]
      NameDataTableEntry entry = e[index];
      i = key.compareTo(entry.key);

      // Return whether it exists or not (only resume if key > the key)
      if(i == 0) return entry;
      // index moves only past smaller keys, so a found or greater entry stays current for the next
      // lookup in ascending order.
      if(i > 0) ++index;
    }

    // It isn't in the table
    return null;
  }
}
