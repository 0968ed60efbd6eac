/*
 * WordDocument is a Document that adds four public NameHashtable fields, for title, heading, list
 * and HTML words, all created in the constructor.
 */
package jhl.www.html;

import jhl.util.NameHashtable;

/**
 * Word document model.
 */
public class WordDocument extends Document {

    /**
     * Title words.
     */
    public NameHashtable titleWords;

    /**
     * Heading words.
     */
    public NameHashtable headingWords;

    /**
     * List words.
     */
    public NameHashtable listWords;

    /**
     * HTML words.
     */
    public NameHashtable htmlWords;

    /**
     * Each table gets a different size argument, from 11 up to 2001.
     */
    public WordDocument() {
        titleWords = new NameHashtable(11);
        headingWords = new NameHashtable(501);
        listWords = new NameHashtable(1001);
        htmlWords = new NameHashtable(2001);
    }
}
