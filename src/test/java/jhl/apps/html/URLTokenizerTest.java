/*
 * Checks that URLTokenizer.parse splits a URL into seven fields, schema, location, path, filename,
 * params, query and fragment, which are joined here with bars; it covers full URLs and rests only
 * one character long.
 */
package jhl.apps.html;

import static org.junit.Assert.*;

import org.junit.Test;

public class URLTokenizerTest {
	static String fields(String url) {
		URL u = new URLTokenizer().parse(url);
		return u.schema + "|" + u.location + "|" + u.path + "|" + u.filename + "|" + u.params
			+ "|" + u.query + "|" + u.fragment;
	}

	@Test public void fullUrlGivesTheSevenFields() {
		// The %25 escape is decoded to % in the filename.
		assertEquals("http|//www.x.org|/a/b/|c%.html|p=1|q=2|top",
			fields("http://www.x.org/a/b/c%25.html;p=1?q=2#top"));
	}

	@Test public void oneCharacterRestIsStillSplit() {
		assertEquals("|||a|||x", fields("a#x"));
		assertEquals("|||a||b|", fields("a?b"));
		assertEquals("http|||a|||", fields("http:a"));
		assertEquals("||/||||", fields("/"));
	}
}
