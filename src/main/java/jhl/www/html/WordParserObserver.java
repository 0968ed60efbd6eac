package jhl.www.html;

import java.io.File;
import java.util.Stack;

import jhl.util.NameHashtable;

//--------------------------------------------------------------------
// Class : WordParserObserver
//
// A ParseObserver which gathers the title, heading, list, and
// plain word bags into a WordDocument.
//--------------------------------------------------------------------
public class WordParserObserver extends ParserObserver
{
    //----------------------------------------------------------------
    // member variables
    //----------------------------------------------------------------
    WordDocument wd;

    boolean hasFrameset;

    boolean start;
    int     startText;
    Stack   tableStack;
    NameHashtable current;

    //----------------------------------------------------------------
    // Method : WordParserObserver
    //
    // Constructor: Create an observer for the given parser.
    //
    //----------------------------------------------------------------
    public WordParserObserver(Parser p)
    {
        super(p);
    }

    //----------------------------------------------------------------
    // Method : parse
    //
    // Sets up our own data structures and then calls the super
    // class's parse method.
    //
    //----------------------------------------------------------------
    public synchronized void parse(File root, WordDocument wordDoc)
        throws HtmlException
    {
        parse(root, wordDoc, null);
    }
    public synchronized void parse(File root, WordDocument wordDoc,
        HtmlError errstrm)
        throws HtmlException
    {
        // A null wordDoc gets a fresh WordDocument, so wd is never null once parsing starts.
        wd = (wordDoc == null ? new WordDocument() : wordDoc);
        // Resets the state left by a previous parse before the parser starts calling tagParsed.
        init();
        super.parse(root, wd, errstrm);
    }

    //----------------------------------------------------------------
    // Method : parse
    //
    // Overridden for the same reasons as above.
    //
    //----------------------------------------------------------------
    public synchronized void parse(java.net.URL root, WordDocument wordDoc)
        throws HtmlException
    {
        parse(root, wordDoc, null);
    }
    public synchronized void parse(java.net.URL root, WordDocument wordDoc,
        HtmlError errstrm)
        throws HtmlException
    {
        wd = (wordDoc == null ? new WordDocument() : wordDoc);
        init();
        super.parse(root, wd, errstrm);
    }

    //----------------------------------------------------------------
    // Method : tagParsed
    //
    // When the parser has found a valid HTML tag --- check to
    // see if its something we're interested in and act upon it.
    //----------------------------------------------------------------
    protected void tagParsed(Tag aTag)
    {
        // Once a frameset has been seen, every later tag is ignored until the next parse, so the
        // bags stay as cleared here.
        if (hasFrameset) return;

        // A frameset empties all four bags and sets hasFrameset, so the document records no words at
        // all.
        if (aTag.id == Tag.T_FRAMESET)
        {
            wd.titleWords.clear();
            wd.headingWords.clear();
            wd.listWords.clear();
            wd.htmlWords.clear();
            hasFrameset = true;
            return;
        }

        if (aTag.id == Tag.T_TITLE)
        {
            if (aTag.opening)
            {
                startText = parser.textIndex;
                current = wd.titleWords;
            }
            else if (parser.textIndex > (startText + 1))
            {
                int endText = parser.textIndex - 1;
                breakWords(startText, endText);
            }
            return;
        }

        if (aTag.id == Tag.T_BODY)
        {
            if (aTag.opening)
            {
                startText = parser.textIndex;
                current = wd.htmlWords;
                start = true;
            }
            else
            {
                int endText = parser.textIndex;
                if (endText > startText) breakWords(startText, endText);
                current = null;
                start = false;
            }
            return;
        }

        // Apart from the tags handled above, tags are acted on only between the opening and
        // closing of the body.
        if (!start) return;

        switch(aTag.id)
        {
            case Tag.T_SCRIPT:
            case Tag.T_STYLE:
            case Tag.T_APPLET:
            case Tag.T_MARQUEE:
            case Tag.T_NOSCRIPT:
            case Tag.T_OBJECT:
            {
                // Words inside these elements are not recorded; the
                // current bag is saved and restored on the closing tag.
                if (aTag.opening)
                {
                    int endText = parser.textIndex;
                    if (endText > startText) breakWords(startText, endText);
                    startText = endText;
                    tableStack.push(current);
                    current = null;
                }
                else
                {
                    startText = parser.textIndex;
                    current = (NameHashtable) tableStack.pop();
                }
                break;
            }

            case Tag.T_H1:
            case Tag.T_H2:
            case Tag.T_H3:
            case Tag.T_H4:
            case Tag.T_H5:
            case Tag.T_H6:
            case Tag.T_CAPTION:
            {
                // A null current bag means we are inside a skipped element. Headings and lists
                // there are neither recorded nor pushed, which keeps the stack balanced.
                if (current == null) break;

                if (aTag.opening)
                {
                    int endText = parser.textIndex;
                    // Text before the tag goes to the enclosing bag, and startText moves forward
                    // so no character is counted twice.
                    if (endText > startText) breakWords(startText, endText);
                    startText = endText;
                    tableStack.push(current);
                    current = wd.headingWords;
                }
                else
                {
                    int endText = parser.textIndex;
                    if (endText > startText) breakWords(startText, endText);
                    startText = endText;
                    current = (NameHashtable) tableStack.pop();
                }
                break;
            }

            case Tag.T_LI:
            case Tag.T_DT:
            {
                if (current == null) break;

                if (aTag.opening)
                {
                    int endText = parser.textIndex;
                    if (endText > startText) breakWords(startText, endText);
                    startText = endText;
                    tableStack.push(current);
                    current = wd.listWords;
                }
                else
                {
                    int endText = parser.textIndex;
                    if (endText > startText) breakWords(startText, endText);
                    startText = endText;
                    current = (NameHashtable) tableStack.pop();
                }
                break;
            }

            default: break;
        }
    }

    private void init()
    {
        start = false;
        hasFrameset = false;
        // -1 marks that no text span has started yet.
        startText = -1;
        tableStack = new Stack();
    }

    private void breakWords(int start, int end)
    {
        // With no bag selected the text is dropped, which is how skipped elements lose their
        // words.
        if (current == null) return;

        int i = start;
        int w;
        int e;
        char[] text = parser.text;

        for( ; i < end; ++i)
        {
            // A word always starts with a letter or digit. Leading punctuation, '.', '_' and ','
            // are skipped.
            if (!Character.isLetterOrDigit(text[i])) continue;

            // w marks the word's first character, and i moves past it before the word is scanned.
            w = i++;
            char c;
            for( ; i < end; ++i)
            {
                c = text[i];
                // Dots and underscores inside a word are kept, so "file_name.txt" is one word.
                if (Character.isLetterOrDigit(c) || c == '.' || c == '_') continue;
                // A comma is kept only when a digit follows it, so "1,000" stays one word while
                // "a,b" splits into "a" and "b".
                if (i + 1 < end && c == ',' && Character.isDigit(text[i+1])) continue;
                break;
            }

            // backup over the . and _ at the end of the string
            for(e = i - 1; e > w; --e)
            {
                c = text[e];
                if (c != '.' && c != '_') break;
            }

            current.add(new String(text, w, e+1-w));
        }
    }
}
