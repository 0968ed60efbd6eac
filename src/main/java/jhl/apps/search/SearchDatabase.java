package jhl.apps.search;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

/**
    Stores the searchable database.
    <p>
    This class also includes methods for reading and loading database files.
 */
public final class SearchDatabase implements ImageObserver, ImageConsumer {
    /**
        Number of documents stored in this database.
     */
    public int docs;

    /**
        Number of docs where words could be used. Determines the bit width
        of the entries in the word doc lists.
     */
    public int wordDocs;

    /**
        Number of words in this database.
     */
    public int words;

    /**
        Document number of the topmost document.
     */
    public int rootDoc;

    /**
        The titles of all of the docs, in document number order. That is,
        to find the title for a doc, subscript the array with the doc number.
     */
    public String[] titles;

    /**
        Table of the words used in this search database.
     */
    public String[] wordTable;

    /**
        Table of the paths of the URLs used in this search database.
        Combined with the strings in urlFilenames to recreate the full URL.
     */
    public String[] urlPaths;

    /**
        Table of filenames of the URLs used in this search database.
        Combined with the strings in urlPaths to recreate the full URL.
     */
    public String[] urlFilenames;

    /**
        Matches URL table path and filename indices to documents. Used in
        conjuction with urlPaths and urlFilenames to make the full URLs.
     */
    public int[] urlIndices;

    /**
        Four-bit-per-entry table of sub-indices for the words.
     */
    public byte[] subTable;

    /**
        This table is 1-bit-per-doc, 16 docs per entry, marking the docs
        that are framesets.
     */
    public char[] framesetFlags;

    /**
        List of document links for all docs, represented as document numbers,
        indexed by doc number.
     */
    public char[][] docLinks;

    /**
        List of the docs each word occurs in, indexed by word number.
     */
    public char[][] wordInDoc;

    static final long serialVersionUID = 7819821248086837908L;

    String dbPath;
    String dbName;

    /**
        Creates a SearchDatabase object from a disk file. The dbPath specifies the
        path to the database, not including any extensions.
        <p>
        There are two possible ways that this will use the database. If a
        .ws file can be found, then it is used. Otherwise, if files named
        .s and .wid are found, then they are used.
     */
    public SearchDatabase(String dbPath) {
        // Translate the path if encoded for a different OS.
        char sepChar = File.separatorChar;
        // Paths are written with '/' and converted to the local separator before the files are
        // looked for.
        if (sepChar != '/') dbPath = dbPath.replace('/', sepChar);

        this.dbPath = dbPath;

        // The .ws file has everything.
        File fh = new File(dbPath + ".ws");
        if (fh.exists() && fh.isFile() && fh.canRead()) {
            // The .ws file carries the word doc lists itself, so no .wid file is read.
            widsLoaded = true;
            dbName = dbPath + ".ws";
            
            // Start loading asynchronously and return.
            dbImage = Toolkit.getDefaultToolkit().getImage(dbName);
            // Asking for the width with this class as observer starts the asynchronous load; the
            // result of the call itself is not used.
            dbImage.getWidth(this);
            return;
        }

        // The .s file plus wid are found.
        fh = new File(dbPath + ".s");
        if (fh.exists() && fh.isFile() && fh.canRead()) {
            fh = new File(dbPath + ".wid");
            if (fh.exists() && fh.isFile() && fh.canRead()) {
                widsLoaded = false;
                dbName = dbPath + ".s";
                
                // Start loading asynchronously and return.
                dbImage = Toolkit.getDefaultToolkit().getImage(dbName);
                dbImage.getWidth(this);
                return;
            }
            // A .s file without a matching .wid file counts as not found.
            status = -1;
            error = dbPath + " database not found";
            return;
        }

        status = -1;
        error = dbPath + " database not found";
    }

    /**
        Current status of the database loading process. 0 means it's still
        in the loading process, while -1 signals failure. A value of 1 means
        that everything is ready to go and loaded into the references
        above.
     */
    int status = 0;

    /**
        If there was an error, the following describes it.
     */
    String error;

    /**
     * Synchronized with imageComplete, so a caller never sees status change mid-update. A value of
     * 0 means loading is still in progress.
     */
    public synchronized int getStatus() { return(status); }

    // Used for loading the database file through the image
    // producer/consumer mechanism.
    int pathBits;
    int width;
    byte[] pixelBuffer;
    Image dbImage;
    ImageProducer dbProducer;
    boolean widsLoaded;

    /**
     * This is called on the image loader's thread. Returning false stops further updates once
     * production has been taken over or an error seen.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y,
      int width, int height) {

        // Check for proper image.
        if (img != dbImage) return(false);
        boolean goOn = true;

        // Check for errors.
        if ((infoflags & ERROR) != 0) {
            status = -1;
            error = "Database "+ dbName +" is corrupt";
            goOn = false;
        } //endif

        // Init the producer/consumer relationship.
        if ((infoflags & (FRAMEBITS | ALLBITS)) != 0) {
            dbProducer = dbImage.getSource();
            dbProducer.startProduction(this);
            goOn = false;
        } //endif

        return(goOn);
    }

    // ImageConsumer methods.
    public void setDimensions(int width, int height) {

        // Allocate the pixel buffer.
        this.width = width;
        // One byte per pixel; the whole file is held in memory while it loads.
        pixelBuffer = new byte[width * height];
    }
    public void setProperties(Hashtable props) {}
    public void setColorModel(ColorModel model) {}
    public void setHints(int flags) {}

    // This is the method where we stick our data.
    public void setPixels(int x, int y, int w, int h, ColorModel model,
      byte[] pixels, int off, int scansize) {

        int srcOff = off;
        // Rows are laid end to end, so the pixel at (x, y) lands at y * width + x.
        int dstOff = (y * width) + x;

        while (h-- > 0) {
            System.arraycopy(pixels, srcOff, pixelBuffer, dstOff, w);
            srcOff += scansize; dstOff += width;
        } //endwhile
    }
    public void setPixels(int x, int y, int w, int h, ColorModel model,
      int[] pixels, int off, int scansize) {

        int srcOff = off;
        int dstOff = (y * width) + x;

        // Only the low 8 bits of each int pixel are kept.
        while (h-- > 0) {
            for (int si = srcOff, di = dstOff,
                sl = srcOff + w; si < sl; )
                    pixelBuffer[di++] = (byte) pixels[si++];

            srcOff += scansize; dstOff += width;
        } //endwhile
    }

    // At this point, we're loaded. If we get STATICIMAGEDONE, then we
    // parse the pixelBuffer to set up all of the references. If we
    // get an error condition, set the status appropriately.
    public synchronized void imageComplete(int status) {
        if (status != SINGLEFRAMEDONE && status != STATICIMAGEDONE) {
            this.status = -1;
            error = "Database "+ dbName +" is corrupt";
            if (dbProducer != null) dbProducer.removeConsumer(this);
            dbProducer = null;
            dbImage = null;
            pixelBuffer = null;
            return;
        } //endif

        // SINGLEFRAMEDONE is accepted but ignored; parsing waits for STATICIMAGEDONE, when the
        // whole buffer is filled.
        if (status == STATICIMAGEDONE) {
            // We're done.
            ByteArrayInputStream bas = new ByteArrayInputStream(pixelBuffer);

            try {
                loadExternal(bas);
            } catch (Throwable e) {
                this.status = -1;
                error = "Couldn't unpack database "+ dbName;
            } //endtry

            // Clean up after ourselves.
            dbProducer.removeConsumer(this);
            dbProducer = null;
            dbImage = null;
            pixelBuffer = null;

            // A file that is not a database or couldn't be unpacked has status -1 and its error.
            if (this.status < 0) return;

            // We must fill in the wid lists from the .wid file if they
            // weren't in the database file.
            if (!widsLoaded) try {
                loadWids();
            } catch (Throwable e) {
                this.status = -1;
                error = e.getMessage();
                return;
            } //endtry

            this.status = 1;
            System.gc();
        } //endif
    }

    private void loadExternal(InputStream is) throws IOException {
        DataInputStream dis = new DataInputStream(new BufferedInputStream(is));

        // See if we've got a valid header to get started.
        long hdr = dis.readLong();
        // Both the image file and the .wid file must start with this long value.
        if (hdr != serialVersionUID) {
            status = -1;
            error = dbName +" is not a search file";
            return;
        } //endif

        // Read the header information.
        docs = dis.readShort();
        wordDocs = dis.readShort();
        words = dis.readShort();

        // Read the titles.
        titles = new String[docs];
        for (int i = 0; i < docs; i++)
            titles[i] = dis.readUTF();

        // Read the URL path table saving the index size information.
        int n = dis.readShort();
        if (n > 0) {
            urlPaths = new String[n];
            for (int i = 0; i < n; i++)
                urlPaths[i] = dis.readUTF();
        } //endif
        // The path index needs enough bits for values 0..n, so n is bumped first. For example, 5
        // paths give 6, which needs 3 bits, and 0 paths still give 1 bit.
        n++;
        pathBits = 0;
        while (n > 0) {
            pathBits++;
            n >>>= 1;
        } //endwhile

        // Read the URL filename table saving the index size information.
        n = dis.readShort();
        urlFilenames = new String[n];
        for (int i = 0; i < n; i++)
            urlFilenames[i] = dis.readUTF();
        int filenameBits = 0;
        // Unlike the path count, the filename count is not bumped, so 5 filenames give 3 bits and
        // 0 filenames give 0 bits.
        while (n > 0) {
            filenameBits++;
            n >>>= 1;
        } //endwhile

        // Now read the URL index numbers based on the index sizes
        // computed above.
        urlIndices = new int[docs];
        // The combined width picks the stored size of each doc's URL index: 1 unsigned byte up to
        // 8 bits, 2 bytes up to 16 bits, otherwise 4 bytes.
        int ndx = pathBits + filenameBits;
        if (ndx <= 8)
            for (int i = 0; i < docs; i++)
                urlIndices[i] = dis.readByte() & 0x00FF;
        else if (ndx <= 16)
            for (int i = 0; i < docs; i++)
                urlIndices[i] = dis.readChar();
        else
            for (int i = 0; i < docs; i++)
                urlIndices[i] = dis.readInt();

        // Grab the doc link bits and the root doc number.
        int i = 0;
        // docBits is the bit length of docs. For example, 300 docs give 9 bits, so the root doc
        // and the link lists use 16-bit values.
        n = docs;
        while (n > 0) {
            i++;
            n >>>= 1;
        } //endwhile
        int docBits = i;
        if (docBits <= 8)
            rootDoc = dis.readByte() & 0x00FF;
        else
            rootDoc = dis.readChar();

        // Grab the frameset bit flags.
        n = (docs + 15) / 16;
        framesetFlags = new char[n];
        for (i = 0; i < n; i++)
            framesetFlags[i] = dis.readChar();

        // Read the link table.
        docLinks = new char[docs][];
        unpack(docLinks, docs, docBits, dis);


        // Read the word table.
        wordTable = new String[words];
        for (i = 0; i < wordTable.length; i++)
            wordTable[i] = dis.readUTF();

        // Skip the four per-type counts that the writer puts after the word table.
        dis.skipBytes(8);

        // Read the subindex table, 16 four-bit entries per long.
        subTable = new byte[words];
        i = 0;
        // Whole longs hold 16 entries each. For example, 37 words read two full longs for entries
        // 0..31, then one more long for the last 5.
        int lim = words - (words % 16);
        while (i < lim) {

            // Grab the hunk of data.
            long tab = dis.readLong();
            int lim2 = i + 16;
            while (i < lim2) {
                // Entries come from the low nibble upward, so entry i of a hunk is bits 4*(i%16)
                // to 4*(i%16)+3 of the long.
                int ent = (int) tab;
                tab >>>= 4;
                subTable[i++] = (byte) (ent & 0x0F);
            } //endwhile
        } //endwhile

        if (i < words) {

            // Grab the last hunk of data.
            long tab = dis.readLong();
            int lim2 = words;
            while (i < lim2) {
                int ent = (int) tab;
                tab >>>= 4;
                subTable[i++] = (byte) (ent & 0x0F);
            } //endwhile
        } //endif

        // The word doc lists are only stored here when the whole
        // database is in one file; otherwise they come from the .wid file.
        wordInDoc = new char[words][];
        if (widsLoaded) {
            // The width is the bit length of wordDocs plus 4. For example, wordDocs = 20 gives 5 +
            // 4 = 9 bits, so 16-bit values are read.
            int ck = wordDocs;
            int docWidBits = 0;
            while (ck > 0) {
                docWidBits++;
                ck >>>= 1;
            } //endwhile
            docWidBits += 4;
            wordInDoc = new char[words][];
            unpack(wordInDoc, words, docWidBits, dis);
        } //endif

        // That's it.
        status = 1;
    }

    private void unpack(char[][] table, int entries, int bitWidth, DataInputStream dis)
      throws IOException {

        for (int i = 0; i < entries; i++) {
            int count;
            // The count and every entry share one size: an unsigned byte when bitWidth is 8 or
            // less, otherwise a 16-bit char.
            if (bitWidth <= 8)
                count = dis.readByte() & 0x00FF;
            else
                count = dis.readChar();

            // A zero count leaves that table slot null rather than an empty array.
            if (count > 0) {
                char[] link = table[i] = new char[count];
                for (int j = 0; j < count; j++) {

                    if (bitWidth <= 8)
                        link[j] = (char) (dis.readByte() & 0x00FF);
                    else
                        link[j] = dis.readChar();
                } //endfor
            } //endif
        } //endfor
    }

    private void loadWids() throws IOException {
        String file = dbPath +".wid";
        // The file is opened for random access because the word lists are located through the
        // offset table rather than read in order.
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        long hdr = raf.readLong();
        if (hdr != serialVersionUID) {
            raf.close();
            throw new IOException(file +" is not a search file");
        } //endif

        // After the header comes a table of offsets, one per word, followed
        // by the doc lists themselves. Each doc list is a count followed by
        // that many doc numbers.
        try {
            for (int i = 0; i < words; i++) {
                raf.seek(4L * i + 8L);
                // Entry i of the offset table sits at 8 + 4*i, after the 8-byte header. The int
                // read there is relative to the end of the table, so with 100 words list 0 at
                // offset 0 starts at byte 8 + 400 + 0 = 408.
                raf.seek(8L + (words * 4L) + raf.readInt());
                // Each doc list is a 16-bit count followed by that many 16-bit doc numbers.
                int count = raf.readChar();
                char[] doclist = new char[count];
                for (int j = 0; j < count; j++)
                    doclist[j] = raf.readChar();
                wordInDoc[i] = doclist;
            } //endfor
        } finally {
            raf.close();
        } //endtry
    }
}
