package jhl.apps.search;

import java.awt.List;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jhl.apps.html.Data;
import jhl.apps.html.HtmlOutputStream;
import jhl.apps.html.NameDataTable;
import jhl.apps.html.NameDataTableEntry;
import jhl.apps.html.URL;
import jhl.io.LZWOutputStream;
import jhl.util.NameTable;

public final class AppletCompiler
{
    PrintStream appOutput;          // Print stream for messages to the application
    List appletOutput;              // Scrolling list for messages to the applet
    Data infoFiles[];               // Array of Data objects
    NameDataTable filteredWordList; // List of search terms
    int readFiles;                  // Total number of HTML files compiled
    int wordFiles;                  // Number of HTML files with words
    Data TOC;                       // Table of contents file
    int webDatabaseSize;            // Size of the web search database in bytes
    int cdDatabaseSize;             // Size of the CD search database in bytes
    String siteAbsPath;             // Site absolute pathname

    static final long serialVersionUID = 7819821248086837908L; // Database signature
    

    // Constructor
    public AppletCompiler(PrintStream appOutput,   // Print stream for messages to the application
                          List appletOutput,       // Scrolling list for messages to the applet
                          int readFiles,           // Number of HTML files compiled
                          int wordFiles,           // Number of HTML files with words
                          NameDataTable filteredWordList, // List of search terms
                          Data infoFiles[],        // HTML file info
                          Data TOC,                // Table of contents file
                          String siteAbsPath)      // Site absolute pathname
    {
        this.appOutput = appOutput;
        this.appletOutput = appletOutput;
        this.readFiles = readFiles;
        this.wordFiles = wordFiles;
        this.filteredWordList = filteredWordList;
        this.infoFiles = infoFiles;
        this.TOC = TOC;
        this.siteAbsPath = siteAbsPath;
    }

    
    // Generate applet files
    public void generate(String webDatabase, // Database file containing for web searching
                         String cdDatabase)  // Database file containing for CD-ROM searching
    {
        HtmlOutputStream htmlFile = null;
        HtmlOutputStream cdHtmlFile = null;
        OutputStream webFile = null;
        OutputStream cdFile = null;
        RandomAccessFile widFile = null;

        println("Generating applet files");
        
        // Size the database
        sizeSearchDatabase();

        try
        {
            // First the applet files
            if (webDatabase != null)
            {
                htmlFile = new HtmlOutputStream(new File(webDatabase + ".html"));
                outputWebApplet(htmlFile, webDatabase);
                htmlFile.close();
            }

            if (cdDatabase != null)
            {
                cdHtmlFile = new HtmlOutputStream(new File(cdDatabase + ".htm"));
                outputCdApplet(cdHtmlFile, cdDatabase);
                cdHtmlFile.close();
            }
            
            // Then the binary database files
            if (webDatabase != null)
                webFile = new BufferedOutputStream(new FileOutputStream(new File(webDatabase + ".ws")));
                
            if (cdDatabase != null)
            {
                cdFile = new BufferedOutputStream(new FileOutputStream(new File(cdDatabase + ".s")));
                
                // And the word position index file
                widFile = new RandomAccessFile(cdDatabase + ".wid", "rw");
            }
            
            // Null streams are skipped inside, so either database can be produced alone. The .wid
            // file is only opened together with the CD stream.
            outputSearchDatabase(webFile, cdFile, widFile);

            if (webFile != null)
                webFile.close();
            if (cdFile != null)
                cdFile.close();
            if (widFile != null)
                widFile.close();

        } catch (IOException e)
        {
            // Attempt to close the files
            try
            {
                if (htmlFile != null)
                    htmlFile.close();
            } catch (IOException e1) {}

            try
            {
                if (cdHtmlFile != null)
                    cdHtmlFile.close();
            } catch (IOException e1) {}

            try
            {
                if (webFile != null)
                    webFile.close();
            } catch (IOException e1) {}

            try
            {
                if (cdFile != null)
                    cdFile.close();
            } catch (IOException e1) {}

            try
            {
                if (widFile != null)
                    widFile.close();
            } catch (IOException e1) {}

            println("Error: Couldn't write the applet files");
            return;
        }
    }
    

    // Output to the applet and application
    private void println(String string)
    {
	if (appletOutput != null)
        {
	    // After adding the line, scroll the list so that the newest message is visible.
	    appletOutput.addItem(string);
	    int index = appletOutput.getItemCount() - 1;
	    appletOutput.makeVisible(index);

	}
	if (appOutput != null)
	    appOutput.println(string);
    }


    // Size the search database
    private void sizeSearchDatabase()
    {
        Hashtable urlTable;        // File name list table
        NameTable pathTable;       // List of path names
        NameTable nameTable;       // List of filenames
        int bits;                  // Number of bits in an int
        int code;                  // Bit mask
        URL url;                   // File URL
        String name;               // File name
        int pathCount;             // Number of paths
        int nameCount;             // Number of filenames
        int pathBits;              // Number of bits for the path name index
        int nameBits;              // Number of bits for the filename index
        int bitCount;              // Number of bits for the combined indexes
        int size;                  // Database size
        int word;                  // Current word index
        Vector v;                  // Link vector
        int linkCount;             // Number of links
        int totalLinks;            // Total number of links
        int wordCount;             // Number of words in the word list

        // Get the number of filtered words
        wordCount = filteredWordList.getSize();

        // Determine how much space the file data takes up
        size = 14;
        pathTable = new NameTable(10);
        nameTable = new NameTable(100);
        // A load factor of 1.0 with readFiles slots keeps the table from rehashing while every
        // file is added.
        urlTable = new Hashtable(readFiles, 1.0f);
        for (int i = 0; i < readFiles; ++i)
        {
            // Determine the length of the document title in UTF format
            size += utfLength(infoFiles[i].docTitle);
            
            // Add the path and filename to their respective tables
            url = infoFiles[i].url;
            // add places the path and filename into the shared tables. The URL is stored back into
            // the file info after the call.
            url.add(pathTable, nameTable);
            infoFiles[i].url = url;

            // Add the file name to the list
            urlTable.put(url.path + url.filename, new Integer(i));

            // Clear the word index to save memory
            infoFiles[i].clearIndex();
        }
        
        // Determine how much room the path table takes up
        pathCount = pathTable.getSize();
        // The 2 bytes are the path count short. Each path name then costs its writeUTF length.
        size += 2;
        for (int i = 0; i < pathCount; ++i)
            size += utfLength(pathTable.getName(i));

        // Determine the number of bits to store the highest index into the path table
        bits = 0;
        // Index 0 is reserved for "no path", so path indexes run from 1 to pathCount. The bit
        // width has to cover one more than the table size. For example, 3 paths need the value 3,
        // which takes 2 bits.
        ++pathCount;
        code = pathCount;
        while (code > 0)
        {
            ++bits;
            code >>>= 1;
        }

        // Determine the number of bits to store the path table indexes
        pathBits = bits;

        // Determine how much room the filename table takes up
        nameCount = nameTable.getSize();
        size += 2;
        for (int i = 0; i < nameCount; ++i)
            size += utfLength(nameTable.getName(i));

        // Determine the number of bits to store the highest index into the filename table
        bits = 0;
        // There is no reserved slot for filenames, so this sizes the count itself. For example, 4
        // names give 3 bits even though the largest index is 3.
        code = nameCount;
        while (code > 0)
        {
            ++bits;
            code >>>= 1;
        }

        // Determine the number of bits to store the filename table indexes
        nameBits = bits;
        
        // Add the size of the indexed filename table to the total size
        bitCount = nameBits + pathBits;
        // The combined path and filename index is packed into a byte, a char or an int per file,
        // whichever is the narrowest that fits. This choice must match the writes below.
        if (bitCount <= 8)
            size += readFiles;
        else if (bitCount <= 16)
            size += readFiles * 2;
        else
            size += readFiles * 4;

        // Determine the number of bits to store the highest possible file index value
        bits = 0;
        code = readFiles;
        while (code > 0)
        {
            ++bits;
            code >>>= 1;
        }

        // Determine how much room is taken up by the TOC file
        if (bits <= 8)
            size += 1;
        else
            size += 2;

        // Determine the size taken up by the frameset flags
        size += ((readFiles + 15) / 16) * 2;

        // Determine how much room is taken up by the link lists
        for (int i = 0; i < readFiles; ++i)
        {
            // Determine the number of links in the link list
            v = infoFiles[i].links;
            // Only links that resolve to a compiled file are written, so unresolved links must not
            // be counted here.
            totalLinks = 0;
            if (v == null)
                linkCount = 0;
            else
                linkCount = v.size();
                
            for (int j = 0; j < linkCount; ++j)
            {
                // Get the link index
                name = (String)v.elementAt(j);
                if (urlTable.get(name) != null)
                    ++totalLinks;
            }

            // Add the size of the file index to the size
            if (bits <= 8)
                size += totalLinks + 1;
            else
                size += totalLinks * 2 + 2;
        }

        // Determine how much room the word index takes up     
        for (int i = 0; i < wordCount; ++i)
            size += utfLength(filteredWordList.getString(i));

        // Include the count of word types
        size += 8;
        
        // Include the type flags
        size += ((wordCount + 15) / 16) * 8;

        // The CD database stops here. Its word positions go to the separate .wid file, so only the
        // web database also holds the per-word links.
        cdDatabaseSize = size;
        
        // Determine the number of bits needed to store the file index plus the word count
        bits = 0;
        code = wordFiles;
        while (code > 0)
        {
            ++bits;
            code >>>= 1;
        }
        // The low 4 bits hold the keyword type and the upper bits hold the file index. This
        // matches the (i << 4) + type packing written later.
        bits += 4;

        // Determine how much room the positional information takes up
        wordCount = filteredWordList.getSize();
        for (word = 0; word < wordCount; ++word)
        {
            totalLinks = 0;
            name = filteredWordList.getString(word);
            for (int i = 0; i < wordFiles; ++i)
            {
                // This has to count the same files that the writing loop finds through wordIndex,
                // so both must see the same word indexes.
                if (infoFiles[i].wordIndex(name) != null)
                    ++totalLinks;
            }

            if (bits <= 8)
                size += totalLinks + 1;
            else
                size += totalLinks * 2 + 2;
        }
        webDatabaseSize = size;
    }


    // Output the web applet file
    private void outputWebApplet(HtmlOutputStream htmlFile, // HTML output stream
                                 String database)           // Database file name
        throws IOException
    {
        Date date = new Date();
        
        htmlFile.printString("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2//EN\">");
        htmlFile.println();
        htmlFile.printString("<!-- Generated by the JHLSearch Compiler " + date);
        htmlFile.println();
        htmlFile.printString("     Web applet version -->");
        htmlFile.println();
        htmlFile.printString("<title>JHLSearch Web applet</title>");
        htmlFile.println();
        htmlFile.printString("<div align=center>");
        htmlFile.println();
        htmlFile.printString("<applet codebase=\"" + siteAbsPath + "classes\"" + 
                             " archive=\"JHLSearch.zip\"" +
                             " code=\"jhl/applets/search/JHLSearch.class\"" +
                             " width=600" +
                             " height=200>");
        htmlFile.println();
        htmlFile.printString("<param name=cabbase value=\"JHLSearch.cab\">");
        htmlFile.println();
        htmlFile.printString("<param name=database value=\"" + database + "\">");
        htmlFile.println();
        outputAppletParams(htmlFile);
    }


    // Output the CD applet file
    private void outputCdApplet(HtmlOutputStream htmlFile, // HTML output stream
                                 String database)           // Database file name
        throws IOException
    {
        Date date = new Date();
        
        htmlFile.printString("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2//EN\">");
        htmlFile.println();
        htmlFile.printString("<!-- Generated by the JHLSearch Compiler " + date);
        htmlFile.println();
        htmlFile.printString("     CD-ROM applet version -->");
        htmlFile.println();
        htmlFile.printString("<title>JHLSearch CD-ROM applet</title>");
        htmlFile.println();
        htmlFile.printString("<div align=center>");
        htmlFile.println();
        htmlFile.printString("<applet codebase=\"" + siteAbsPath + "classes\"" + 
                             " archive=\"JHLCDS.zip\"" +
                             " code=\"jhl/applets/search/JHLCDSearch.class\"" +
                             " width=600" +
                             " height=200>");
        htmlFile.println();
        htmlFile.printString("<param name=cabbase value=\"JHLCDS.cab\">");
        htmlFile.println();
        htmlFile.printString("<param name=database value=\"" + database + "\">");
        htmlFile.println();
        outputAppletParams(htmlFile);
    }
    
    
    // Output the commented-out applet parameters
    private void outputAppletParams(HtmlOutputStream htmlFile) // HTML output stream
        throws IOException
    {
        htmlFile.printString("<!-- param name=path value=\"" + siteAbsPath + "\" -->");
        htmlFile.println();
        htmlFile.printString("<!-- param name=query value=\"Enter query: \" -->");
        htmlFile.println();
        htmlFile.printString("<!-- param name=results value=\"Results: (double click to view the document) \" -->");
        htmlFile.println();
        htmlFile.printString("<!-- param name=search value=\" Search \" -->");
        htmlFile.println();
        htmlFile.printString("<!-- param name=empty value=\"No matching documents found\" -->");
        htmlFile.println();
        htmlFile.printString("<!-- param name=select value=\"Search by: \" -->");
        htmlFile.println();
        htmlFile.printString("<!-- param name=title value=\" title \" -->");
        htmlFile.println();
        htmlFile.printString("<!-- param name=headings value=\" headings \" -->");
        htmlFile.println();
        htmlFile.printString("<!-- param name=lists value=\" lists \" -->");
        htmlFile.println();
        htmlFile.printString("<!-- param name=body value=\" body \" -->");
        htmlFile.println();
        htmlFile.printString("<!-- param name=target value=\"add target frame/window here\" -->");
        htmlFile.println();
        htmlFile.printString("</applet>");
        htmlFile.println();
        htmlFile.printString("</div>");
        htmlFile.println();
    }
    
    
    // Ouput the search database for the current database file
    private void outputSearchDatabase(OutputStream webFile, // Web database output stream
                                      OutputStream cdFile,  // CD-ROM database output stream
                                      RandomAccessFile widFile) // Word information database file
        throws IOException
    {
        DataOutputStream webOutput;    // Web database output stream
        DataOutputStream cdOutput;     // CD-ROM database output stream
        int webWidth;                  // Web database pixmap width
        int webHeight;                 // Web database pixmap height
        int cdWidth;                   // CD-ROM database pixmap width
        int cdHeight;                  // CD-ROM database pixmap height
        int webAlignment;              // Padding bytes needed for the web database
        int cdAlignment;               // Padding bytes needed for the CD-ROM database
        Hashtable urlTable;            // List of HTML file URLs
        NameTable pathTable;           // List of path names
        NameTable nameTable;           // List of file names
        String filename;               // Data file name
        String name;                   // Link or word name
        URL url;                       // File URL
        int bits;                      // Number of bits
        int code;                      // Bit mask for indexes
        int pathCount;                 // Total number of unique path names
        int nameCount;                 // Total number of unique filenames
        int nameBits;                  // Number of bits in the filename index
        int pathBits;                  // Number of bits in the path index
        int bitCount;                  // Number of bits in the combined indexes
        Vector v;                      // Links vector
        int linkCount;                 // Number of links
        int index;                     // Link index
        int wordCount;                 // Number of unique filtered words
        Integer filenameCode;          // URL hash table index
        int[] wordPtr;                 // List of word offsets in the word index
        int[] indexArray;              // Array to store word data indexes
        int[] docArray;                // Array to store the ordered links or the
                                       // keyword occurrence counts
        int wordOffset;                // Word offset
        char ch;                       // Character
        int leftIndex;                 // Binary search low index
        int rightIndex;                // Binary search high index
        int middleIndex;               // Binary search middle index
        int copy;                      // Temporary int storage
        String title;                  // HTML file title
        int titleCount;                // Number of title words
        int headingCount;              // Number of heading words
        int listCount;                 // Number of list words
        int htmlCount;                 // Number of body words
        int wordIndex;                 // Index of the current word
        int[] wordTypes = new int[16]; // Word types
        int wordIndexSize;             // Word index size
        long count;                    // Type count
        
        // Determine the pixmap sizes, halving the width until it is at most 512
        webWidth = webDatabaseSize;
        webHeight = 1;
        // Each pass rounds the width up before halving, so width * height never drops below the
        // database size. For example, 1300 gives 650x2, then 325x4 = 1300, and 1301 gives 326x4 =
        // 1304. The loop ends with the width at or below 512.
        while (webWidth > 512)
        {
            ++webWidth;
            webWidth >>>= 1;
            webHeight <<= 1;
        }
        cdWidth = cdDatabaseSize;
        cdHeight = 1;
        while (cdWidth > 512)
        {
            ++cdWidth;
            cdWidth >>>= 1;
            cdHeight <<= 1;
        }
        // This counts the zero bytes appended at the end so that the compressed data fills exactly
        // width * height pixels. It is only correct while the size estimates match the bytes
        // actually written.
        webAlignment = webWidth * webHeight - webDatabaseSize;
        cdAlignment = cdWidth * cdHeight - cdDatabaseSize;

        // Write the GIF headers
        if (webFile != null)
            outputHeader(webFile, webWidth, webHeight);
        if (cdFile != null)
            outputHeader(cdFile, cdWidth, cdHeight);

        if (webFile != null)
            webOutput = new DataOutputStream(new LZWOutputStream(webFile));
        else
            webOutput = null;
        if (cdFile != null)
            cdOutput = new DataOutputStream(new LZWOutputStream(cdFile));
        else
            cdOutput = null;


        // Word List Block ------------------------------------------------------

        // Get the length of the keyword table
        wordCount = filteredWordList.getSize();

        // Store the applet signature and the number of files
        if (webOutput != null)
        {
            // The signature opens every database so that a reader can reject a file with another
            // layout. The .wid file carries the same signature.
            webOutput.writeLong(serialVersionUID);
            webOutput.writeShort(readFiles);
            webOutput.writeShort(wordFiles);
            webOutput.writeShort(wordCount);
        }
        if (cdOutput != null)
        {
            cdOutput.writeLong(serialVersionUID);
            widFile.writeLong(serialVersionUID);
            cdOutput.writeShort(readFiles);
            cdOutput.writeShort(wordFiles);
            cdOutput.writeShort(wordCount);
        }
        
        // Store the title of each file
        pathTable = new NameTable(10);
        nameTable = new NameTable(100);
        for (int i = 0; i < readFiles; ++i)
        {
            title = infoFiles[i].docTitle;
            if (webOutput != null)
                webOutput.writeUTF(title);
            if (cdOutput != null)
                cdOutput.writeUTF(title);

            // Add the path and filename to their respective tables
            url = infoFiles[i].url;
            url.add(pathTable, nameTable);
        }

        // Output the path table
        pathCount = pathTable.getSize();
        if (webOutput != null)
            webOutput.writeShort(pathCount);
        if (cdOutput != null)
            cdOutput.writeShort(pathCount);
        
        for (int i = 0; i < pathCount; ++i)
        {
            filename = pathTable.getName(i);

            // Write the path
            if (webOutput != null)
                webOutput.writeUTF(filename);
            if (cdOutput != null)
                cdOutput.writeUTF(filename);
        }

        // Determine the number of bits to store the highest index into the path table,
        // adding one to the total since a value of 0 denotes no path
        bits = 0;
        // The path bit width is computed with one extra slot, because index 0 means the URL has no
        // path.
        ++pathCount;
        code = pathCount;
        while (code > 0)
        {
            ++bits;
            code >>>= 1;
        }

        // Determine the number of bits to store the path table indexes
        pathBits = bits;
       
        // Output the filename table
        nameCount = nameTable.getSize();
        if (webOutput != null)
            webOutput.writeShort(nameCount);
        if (cdOutput != null)
            cdOutput.writeShort(nameCount);
            
        for (int i = 0; i < nameCount; ++i)
        {
            filename = nameTable.getName(i);

            // Write the filename
            if (webOutput != null)
                webOutput.writeUTF(filename);
            if (cdOutput != null)
                cdOutput.writeUTF(filename);
        }

        // Determine the number of bits to store the highest index into the filename table
        bits = 0;
        code = nameCount;
        while (code > 0)
        {
            ++bits;
            code >>>= 1;
        }

        // Determine the number of bits to store the filename table indexes
        nameBits = bits;

        // Generate a hash table of the indexes of the filenames to speed up lookups
        urlTable = new Hashtable(readFiles, 1.0f);

        // Store each path name index and filename index
        bitCount = nameBits + pathBits;
        for (int i = 0; i < readFiles; ++i)
        {
            // Determine the path index and filename index
            url = infoFiles[i].url;

            // Add the file index to the urlTable
            urlTable.put(url.path + url.filename, new Integer(i));

            // Store the path index in the lower 'pathBits' bits
            // If there is no path name, use 0 as the index
            if (url.path.length() == 0)
                index = 0;
            else
                index = pathTable.getIndex(url.path) + 1;

            // Store the filename index in the upper 'nameBits'.
            index += nameTable.getIndex(url.filename) << pathBits;

            // Store the index
            if (bitCount <= 8)
            {
                if (webOutput != null)
                    webOutput.writeByte((byte)index);
                if (cdOutput != null)
                    cdOutput.writeByte((byte)index);
            }
            else if (bitCount <= 16)
            {
                if (webOutput != null)
                    webOutput.writeChar((char)index);
                if (cdOutput != null)
                    cdOutput.writeChar((char)index);
            }
            else
            {
                if (webOutput != null)
                    webOutput.writeInt(index);
                if (cdOutput != null)
                    cdOutput.writeInt(index);
            }

            // Clear the word index to save memory
            infoFiles[i].clearIndex();
        }

        // Determine the number of bits to store the highest possible file index value
        bits = 0;
        code = readFiles;
        while (code > 0)
        {
            ++bits;
            code >>>= 1;
        }

        // Write the index of the TOC file
        url = TOC.url;
        // The TOC file has to be among the compiled files, because the lookup result is unboxed
        // without a check.
        index = ((Integer)urlTable.get(url.path + url.filename)).intValue();
        if (bits <= 8)
        {
            if (webOutput != null)
                webOutput.writeByte((byte)index);
            if (cdOutput != null)
                cdOutput.writeByte((byte)index);
        }
        else
        {
            if (webOutput != null)
                webOutput.writeChar((char)index);
            if (cdOutput != null)
                cdOutput.writeChar((char)index);
        }

        // Determine which files are frameset files and store the result in a bit array
        index = 0;
        ch = 0;
        for (int i = 0; i < readFiles; ++i)
        {
            ch |= (infoFiles[i].frameset ? 1 : 0) << index;
            ++index;
            if (index >= 16)
            {
                if (webOutput != null)
                    webOutput.writeChar(ch);
                if (cdOutput != null)
                    cdOutput.writeChar(ch);
                ch = 0;
                index = 0;
            }
        }
        if (index > 0)
        {
            if (webOutput != null)
                webOutput.writeChar(ch);
            if (cdOutput != null)
                cdOutput.writeChar(ch);
        }
 
        
        // Determine the link table for each file
        indexArray = new int[readFiles];
        docArray = new int[readFiles];
        for (int i = 0; i < readFiles; ++i)
        {
            // Order links by title

            // Get the links list
            v = infoFiles[i].links;

            // Determine the number of links
            if (v == null)
                linkCount = 0;
            else
                linkCount = v.size();

            // Get each link and place them on the list ordered by title
            index = 0;
            for (int j = 0; j < linkCount; ++j)
            {
                // Store the index
                name = (String)v.elementAt(j);
                filenameCode = (Integer)urlTable.get(name);
                if (filenameCode != null)
                    indexArray[index++] = filenameCode.intValue();
            }
            
            // Store the first link
            docArray[0] = indexArray[0];

            // Place the links in the array ordered by title
            for (int j = 1; j < index; ++j)
            {
                copy = 0;

                // Binary search the array for the position of this title. If the title is
                // already present, place it before the other file
                leftIndex = -1;
                rightIndex = j;
                middleIndex = 0;

                // Search the table
                title = infoFiles[indexArray[j]].docTitle;
                while (true)
                {
                    // Pick the middle. The title is before the index range
                    middleIndex = (leftIndex + rightIndex) >> 1;
                    copy = title.compareTo(infoFiles[docArray[middleIndex]].docTitle);
                    if (copy == 0)
                        break;
                    if (copy < 0)
                        rightIndex = middleIndex;                                          
                    else
                        leftIndex = middleIndex;                                           

                    // Check for end of search
                    if (leftIndex >= rightIndex - 1)
                    {
                        // Adjust if we ended past the title range
                        if (copy > 0)
                            ++middleIndex;
                        break;
                    }
                }

                // Shift the tail one slot right to make room. docArray holds j entries at this
                // point.
                copy = j - middleIndex;
                if (copy > 0)
                    System.arraycopy(docArray, middleIndex, docArray, middleIndex + 1, copy);
                docArray[middleIndex] = indexArray[j];
            }

            // Write the file link index list
            linkCount = index;
            // The link count and its entries use the same byte or char width as the TOC index,
            // chosen by how many bits a file index needs.
            if (bits <= 8)
            {
                if (webOutput != null)
                    webOutput.writeByte((byte)linkCount);
                if (cdOutput != null)
                    cdOutput.writeByte((byte)linkCount);
            }
            else
            {
                if (webOutput != null)
                    webOutput.writeChar((char)linkCount);
                if (cdOutput != null)
                    cdOutput.writeChar((char)linkCount);
            }
            
            for (int j = 0; j < linkCount; ++j)
            {
                if (bits <= 8)
                {
                    if (webOutput != null)
                        webOutput.writeByte((byte)docArray[j]);
                    if (cdOutput != null)
                        cdOutput.writeByte((byte)docArray[j]);
                }
                else
                {
                    if (webOutput != null)
                        webOutput.writeChar((char)docArray[j]);
                    if (cdOutput != null)
                        cdOutput.writeChar((char)docArray[j]);
                }
            }
        }
        
        
        // Output the filtered word list
        titleCount = headingCount = listCount = htmlCount = 0;
        wordCount = filteredWordList.getSize();
        for (int j = 0; j < wordCount; ++j)
        {
            name = filteredWordList.getString(j);
            if (webOutput != null)
                webOutput.writeUTF(name);
            if (cdOutput != null)
                cdOutput.writeUTF(name);

            // Determine what type of keyword this is and tally it
            int type = filteredWordList.getType(j);
            // The type is a 4-bit set. A word can add to more than one of the four tallies.
            if ((type & NameDataTableEntry.TITLE) != 0)
                ++titleCount;
            if ((type & NameDataTableEntry.HEADING) != 0)
                ++headingCount;
            if ((type & NameDataTableEntry.LIST) != 0)
                ++listCount;
            if ((type & NameDataTableEntry.HTML) != 0)
                ++htmlCount;
        }
        

        // This summary is the number of words of each word type
        if (webOutput != null)
        {
            webOutput.writeShort(titleCount);
            webOutput.writeShort(headingCount);
            webOutput.writeShort(listCount);
            webOutput.writeShort(htmlCount);
        }
        if (cdOutput != null)
        {
            cdOutput.writeShort(titleCount);
            cdOutput.writeShort(headingCount);
            cdOutput.writeShort(listCount);
            cdOutput.writeShort(htmlCount);
        }
        
        
        // Write out the word type flags in blocks of 16 at a time
        wordIndexSize = filteredWordList.getSize();
        // Starting at 15 means an empty word list writes no trailing partial group.
        wordIndex = 15;
        for (int j = 0; j < wordIndexSize; ++j)
        {
            wordIndex = j % 16;
            wordTypes[wordIndex] = filteredWordList.getType(j);
            
            // Write out a group
            if (wordIndex >= 15)
            {
                // The first word of each group takes the lowest 4 bits and the 16th takes the
                // highest 4 bits.
                count = ((long)wordTypes[15] << 60) + ((long)wordTypes[14] << 56) +
                        ((long)wordTypes[13] << 52) + ((long)wordTypes[12] << 48) +
                        ((long)wordTypes[11] << 44) + ((long)wordTypes[10] << 40) +
                        ((long)wordTypes[9] << 36) + ((long)wordTypes[8] << 32) +
                        ((long)wordTypes[7] << 28) + ((long)wordTypes[6] << 24) +
                        ((long)wordTypes[5] << 20) + ((long)wordTypes[4] << 16) +
                        ((long)wordTypes[3] << 12) + ((long)wordTypes[2] << 8) +
                        ((long)wordTypes[1] << 4) + wordTypes[0];
                if (webOutput != null)
                    webOutput.writeLong(count);
                if (cdOutput != null)
                    cdOutput.writeLong(count);
            }
        }
        
        // Write out any extra word flags
        if (wordIndex < 15)
        {
            count = 0;
            while (wordIndex >= 0)
                count = (count << 4) + wordTypes[wordIndex--];

            // Write the data
            if (webOutput != null)
                webOutput.writeLong(count);
            if (cdOutput != null)
                cdOutput.writeLong(count);
        }

        // Word Index Block ----------------------------------------------

        // Determine the number of bits needed to store the file index plus the word count
        bits = 0;
        code = wordFiles;
        while (code > 0)
        {
            ++bits;
            code >>>= 1;
        }
        bits += 4;

        // Instead of using an entry into the table per keyword occurrence, we create an
        // array that is sorted based on keyword occurrence counts and use the low 4 bits
        // to hold the keyword type and the remaining bits to hold the file index.
        indexArray = new int[wordFiles];
        docArray = new int[wordFiles];
        
        // Output the database word list
        wordCount = filteredWordList.getSize();
        wordPtr = new int[wordCount];
        wordOffset = 0;
        if (widFile != null)
            widFile.seek(wordCount * 4L + 8L);
        for (int word = 0; word < wordCount; ++word)
        {
            name = filteredWordList.getString(word);
           
            // Compile a sorted list of links using the number of occurrences of each keyword as a weight for
            // sorting. This way, more weighted links are placed in the table first so that keyword collisions
            // are resolved in favor of the highest weighted link. Most relevent entries are stored first by
            // storing the sorted data in order to allow for faster searches.
            index = 0;
            // The offset is recorded before this word's entries are written, so it points at the
            // word's count in the .wid data.
            wordPtr[word] = wordOffset;
            for (int i = 0; i < wordFiles; ++i)
            {
                NameDataTableEntry ndte;
                int weight;     // Keyword occurrence count for the keyword
                int type;       // Keyword type
                
                ndte = infoFiles[i].wordIndex(name);

                // The keyword must exist
                if (ndte != null)
                {
                    weight = ndte.getTotal();
                    type = ndte.getType();
                   
                    // Place the first one in the array
                    if (index == 0)
                    {
                        // Each entry is packed with the file index in the upper bits and the 4-bit
                        // keyword type in the low bits. For example, file 3 with type 2 gives 50.
                        indexArray[0] = (i << 4) + type;
                        docArray[0] = weight;
                        ++index;
                    }
                    else
                    {
                        copy = 0;

                        // Binary search the array for the position of this weight. If the
                        // weight is higher than an index currently on the list, place this
                        // index before it. If it equals an index on the list, place it before
                        // the one on the list.
                        leftIndex = -1;
                        rightIndex = index;
                        middleIndex = 0;

                        // Search the table
                        while (true)
                        {
                            // Inspect the middle. Weight comparisons run backwards since the
                            // items are sorted from highest to lowest entry
                            middleIndex = (leftIndex + rightIndex) >> 1;
                            // The difference is reversed because the list is kept in order from
                            // highest to lowest weight. A higher incoming weight makes this
                            // negative and moves the search left.
                            copy = docArray[middleIndex] - weight;
                            if (copy == 0)
                                break;
                            if (copy < 0)
                                rightIndex = middleIndex;                                          
                            else
                                leftIndex = middleIndex;                                           
                            
                            // Check for end of search
                            if (leftIndex >= rightIndex - 1)
                            {
                                // If we essentially missed this index, adjust the index down
                                // to the next location
                                if (copy > 0)
                                    middleIndex++;
                                break;
                            }
                        }
                        
                        // Insert this index
                        copy = index - middleIndex;
                        if (copy > 0)
                        {
                            System.arraycopy(indexArray, middleIndex, indexArray, middleIndex + 1, copy);
                            System.arraycopy(docArray, middleIndex, docArray, middleIndex + 1, copy);
                        }
                        indexArray[middleIndex] = (i << 4) + type;
                        docArray[middleIndex] = weight;
                        ++index;
                    }
                }
            }

            // Store the number of links in the list            
            if (bits <= 8)
            {
                if (webOutput != null)
                    webOutput.writeByte((byte)index);
            }
            else
            {
                if (webOutput != null)
                    webOutput.writeChar((char)index);
            }

            // Place this count into the word position index
            if (widFile != null)
            {
                widFile.writeChar((char)index);
                wordOffset += 2;
            }

            // Now store the links
            for (linkCount = 0; linkCount < index; ++linkCount)
            {
                if (bits <= 8)
                {
                    if (webOutput != null)
                        webOutput.writeByte((byte)indexArray[linkCount]);
                }
                else
                {
                    if (webOutput != null)
                        webOutput.writeChar((char)indexArray[linkCount]);
                }
                if (widFile != null)
                {
                    widFile.writeChar((char)indexArray[linkCount]);
                    wordOffset += 2;
                }
            }
        }

        // Output the word position index
        if (widFile != null && cdOutput != null)
        {
            // Go back to just past the 8-byte signature and fill the table reserved by the earlier
            // seek, one int offset per word. Each offset counts the 2-byte count and 2-byte
            // entries written before that word. For example, if word 0 has 3 entries, word 1
            // starts at offset 8.
            widFile.seek(8);
            for (int i = 0; i < wordCount; ++i)
                widFile.writeInt(wordPtr[i]);
        }
        
        // Pad the database out to fill the pixmap
        if (webOutput != null)
        {
            // Zero bytes pad the stream out to the width * height pixels promised in the header.
            while (webAlignment-- > 0)
                webOutput.writeByte(0);
            webOutput.flush();
        }
        if (cdOutput != null)
        {
            while (cdAlignment-- > 0)
                cdOutput.writeByte(0);
            cdOutput.flush();
        }

    }


    // Function to output the header for the search database
    private void outputHeader(OutputStream output, // Output file stream
                              int width,           // Pixmap width
                              int height)          // Pixmap height
        throws IOException
    {
        // Write the magic cookie (a GIF file)
        output.write('G');
        output.write('I');
        output.write('F');
        output.write('8');
        output.write('9');
        output.write('a');

        // Write the size
        output.write((byte)(width & 255));
        output.write((byte)((width >>> 8) & 255));
        output.write((byte)(height & 255));
        output.write((byte)((height >>> 8) & 255));

        // Write the colormap flags
        output.write(0xf7);
        output.write(0);
        output.write(0);

        // Write the colormap
        for (int i = 0; i < 256; ++i)
        {
            // Write the data
            output.write((byte)i);
            output.write((byte)i);
            output.write((byte)i);
        }
        
        // Write the GIF image description
        output.write(',');
        output.write(0);
        output.write(0);
        output.write(0);
        output.write(0);
        output.write((byte)(width & 255));
        output.write((byte)((width >>> 8) & 255));
        output.write((byte)(height & 255));
        output.write((byte)((height >>> 8) & 255));
        
        // Write the GIF image data
        output.write(7);
        output.write(8);
    }
    
    
    // Function to determine the length of a string in UTF characters
    private int utfLength(String string)
    {
        int length;       // String length
        char ch;          // Character value
        int utfLength;    // The size in bytes of the string when converted to utf
        
        // Determine the length of the node name in UTF format
        utfLength = 0;
        length = string.length();
        for (int i = 0; i < length; ++i)
        {
            ch = string.charAt(i);
            // This mirrors DataOutputStream.writeUTF. The char 0 takes 2 bytes, 0x01 to 0x7f take
            // 1, chars above 0x7ff take 3, and the rest take 2.
            if ((ch >= 0x0001) && (ch <= 0x007f))
                ++utfLength;
            else if (ch > 0x07ff)
                utfLength += 3;
            else
                utfLength += 2;
        }

        // Add the length marker from UTF
        utfLength += 2;

        return utfLength;
    }
}
