package jhl.www.html;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	File page(String html) throws Exception {
		File f = tmp.newFile();
		FileWriter w = new FileWriter(f);
		w.write(html);
		w.close();
		return f;
	}

	static final String DOCTYPE = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n<title>T</title>\n";

	/** The errors that the parser gives for a page, one "(line, col) message" a line. */
	String errors(String html) throws Exception {
		HtmlError list = new HtmlError();
		new Parser().parse(page(html), new Document(), list);
		Vector v = list.getErrors();
		String got = "";
		// The v != null test lets a list with no errors give an empty string.
		for (int i = 0; v != null && i < v.size(); i++)
			got += ((HtmlErrorMessage) v.elementAt(i)).getError() + "\n";
		return got;
	}

	@Test public void validPageWithOptionalTagsLeftOutHasNoError() throws Exception {
		assertEquals("", errors(DOCTYPE + "<body bgcolor=aqua><h1>Head</h1>\n<p>One\n<p>Two <b>bold</b> <a href=\"x.html\">x</a>\n"
			+ "<ul><li>one<li>two</ul>\n<dl><dt>t<dd>d</dl>\n<table border=1><tr><th>h<td>d<tr><td>e</table>\n"
			+ "<form action=\"/cgi\"><select name=s><option>a<option selected>b</select></form>\n"
			+ "<pre>\tpre</pre>\n"));
	}

	@Test public void headLeftOpenIsClosedByTheBody() throws Exception {
		assertEquals("", errors(DOCTYPE.replace("<title>", "<html><head><title>") + "<body><p>x</body></html>\n"));
		assertEquals("", errors(DOCTYPE + "<p>x\n"));
	}

	@Test public void duplicateHtmlAndLateDoctypeAreReported() throws Exception {
		assertTrue(errors("<html><head><title>T</title></head><body><p>x</body></html>\n<html>\n")
			.contains("(2, 1) <html> is already defined\n"));
		// substring(0, 55) keeps just the doctype declaration, without its newline or the title,
		// placed after the closing html.
		assertEquals("(2, 1) <!doctype> must appear before <html>\n",
			errors("<html><head><title>T</title></head><body><p>x</body></html>\n" + DOCTYPE.substring(0, 55)));
	}

	@Test public void attributeValueErrorsNameTheAttributeAndTag() throws Exception {
		assertEquals("(3, 13) value for attribute 'compact' is incorrect in <ul>\n"
			+ "(4, 23) value for attribute 'nowrap' is incorrect in <td>\n"
			+ "(5, 10) value for attribute 'type' must be one of '1, a, A, i, I' in <ol>\n",
			errors(DOCTYPE + "<ul compact=yes><li>a</ul>\n<table><tr><td nowrap=true>x</table>\n<ol type=x><li>a</ol>\n"));
		assertEquals("(3, 15) expecting NUMBER as value for attribute 'border' in <table>\n"
			+ "(4, 35) expecting NUMBER as value for attribute 'width' in <img>\n"
			+ "(5, 28) expecting NUMBER as value for attribute 'width' in <img>\n",
			errors(DOCTYPE + "<table border=\"1x\"><tr><td>x</table>\n<img src=a.gif alt=\"Hello!\" width=\"12a\">\n"
				+ "<img src=a.gif alt=b width=12a>\n"));
	}

	@Test public void columnsCountQuotesAndTabStops() throws Exception {
		assertEquals("(3, 35) expecting NUMBER as value for attribute 'width' in <img>\n",
			errors(DOCTYPE + "<p><img src=\"a.gif\" alt=\"b\" width=abc>\n"));
		// With tab stops every 8 columns, the tab after <p moves from column 2 to 9 and the tab
		// after > moves to 17, so <img starts at 17 and abc at 44; in the line above, quotes count
		// as plain characters and put abc at 35.
		assertEquals("(3, 44) expecting NUMBER as value for attribute 'width' in <img>\n",
			errors(DOCTYPE + "<p\t>\t<img src=a.gif alt=b width=abc>\n"));
	}

	@Test public void contentMessagesNameTheOffender() throws Exception {
		assertEquals("(3, 8) <img> cannot be used in <pre>\n(4, 6) 'foo' is not a valid ampersand entity\n",
			errors(DOCTYPE + "<pre>a <img src=a.gif alt=b></pre>\n<p>a &foo; b\n"));
		// A deprecated tag is reported once, as a warning at (1, 1) rather than where it stands.
		assertEquals("(1, 1) warning: uses deprecated tags\n", errors(DOCTYPE + "<xmp>a</xmp>\n"));
	}

	/** The tags of the given id that the parser tells its observers of, filled as it parses. */
	static Vector told(Parser parser, final int id) {
		final Vector told = new Vector();
		parser.addObserver(new java.util.Observer() {
			public void update(java.util.Observable o, Object arg) {
				// Only tags whose id equals the given number are kept, in the order the parser
				// announces them.
				if (((Tag) arg).id == id) told.addElement(arg);
			}
		});
		return told;
	}

	@Test public void secondCaptionIsMergedOnce() throws Exception {
		Parser parser = new Parser();
		Vector told = told(parser, 72);
		HtmlError list = new HtmlError();
		Document doc = new Document();
		parser.parse(page(DOCTYPE + "<table><caption>a</caption><caption>b</caption><tr><td>x</table>\n"), doc, list);
		assertEquals(4, told.size()); // each caption told once opening, once closing
		// The second caption is reported where it opens: <table> fills columns 1 to 7, the first
		// caption 8 to 27, so the second starts at 28.
		assertEquals("(3, 28) merging multiple definition of <caption>", ((HtmlErrorMessage) list.getErrors().elementAt(0)).getError());
	}

	@Test public void inputWithoutATypeGetsTypeText() throws Exception {
		Parser parser = new Parser();
		Vector inputs = told(parser, 65);
		parser.parse(page(DOCTYPE + "<form action=a><input name=a><input type=\"\" name=b></form>\n"), new Document(), null);
		assertEquals(2, inputs.size());
		// Both the input with no type and the one with an empty type end up with type=text.
		for (Object input : inputs) {
			Attribute type = (Attribute) ((Tag) input).attributes.get("type");
			assertEquals("type=text", type.name + "=" + type.text);
		}
	}

	@Test public void observersGivenNoDocumentFillTheOneTheParserHas() throws Exception {
		File f = page(DOCTYPE + "<p><a href=\"x.html\">x</a>\n");
		Parser parser = new Parser();
		ParserObserver observer = new ParserObserver(parser);
		// With no Document passed, the observer parses into the parser's own Document, read back
		// with getDocument; parsing the same file again by URL still counts one anchor.
		observer.parse(f, null);
		assertEquals(1, parser.getDocument().anchors.getSize());
		observer.parse(f.toURI().toURL(), null);
		assertEquals(1, parser.getDocument().anchors.getSize());
		parser = new Parser();
		// Here the parser's Document is a WordDocument, whose titleWords holds the single title
		// word.
		new WordParserObserver(parser).parse(f, null);
		assertEquals(1, ((WordDocument) parser.getDocument()).titleWords.getSize());
		assertEquals(1, parser.getDocument().anchors.getSize());
	}

	@Test public void baseHrefMustBeAbsolute() throws Exception {
		// The root path / passes as an absolute href.
		assertEquals("", errors(DOCTYPE + "<base href=\"/\">\n<p>x\n"));
		// A relative href gets two messages: a missing required attribute at the tag start, and
		// not absolute at the opening quote in column 12.
		assertEquals("(3, 1) missing #required attribute 'href' in <base>\n"
			+ "(3, 12) the URL for attribute 'href' must be absolute in <base>\n",
			errors(DOCTYPE + "<base href=\"docs/\">\n<p>x\n"));
	}

	@Test public void errorsAddedInReverseOrderComeBackSortedWithoutDuplicates() {
		HtmlError list = new HtmlError();
		int[][] pos = {{9, 1}, {5, 7}, {5, 2}, {5, 7}, {1, 1}, {7, 3}};
		// Added out of order, with (5, 7) twice, the messages come back from getErrors sorted by
		// line then column, with the duplicate kept once.
		for (int[] p : pos) list.add(new HtmlErrorMessage(p[0], p[1], "m"));
		Vector v = list.getErrors();
		String got = "";
		for (int i = 0; i < v.size(); i++) got += ((HtmlErrorMessage) v.elementAt(i)).getError() + ";";
		assertEquals("(1, 1) m;(5, 2) m;(5, 7) m;(7, 3) m;(9, 1) m;", got);
	}

	@Test public void mainPrintsTheErrorsOfAPageInOrder() throws Exception {
		File f = page("<html><head><title>T</title></head>\n<body>\n<p><img src=a.gif width=abc>\n"
			+ "<zork>\n<p align=middle>x\n</body></html>\n");
		PrintStream err = System.err, out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buf, true));
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		try {
			// Messages go to the captured System.err, while System.out is silenced during the run.
			Parser.main(new String[] {f.getPath()});
		} finally {
			System.setErr(err);
			System.setOut(out);
		}
		assertEquals("(1, 1) warning: has unknown tags\n"
			+ "(1, 1) warning: missing <!doctype> declaration\n"
			+ "(3, 25) expecting NUMBER as value for attribute 'width' in <img>\n"
			+ "(5, 10) value for attribute 'align' must be one of 'left, center, right' in <p>\n",
			buf.toString().replace("\r", ""));
	}
}
