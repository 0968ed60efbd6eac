/*
 * Compiles the example site once into web (.ws) and CD databases and checks SearchEngine and
 * SearchDatabase against them. engine and database poll getStatus, which stays 0 while loading,
 * for up to ten seconds; 1 means loaded and -1 means failed. answer pairs each title with
 * getResultUrl at the same index, so it also checks the URLs kept from the last search. The tests
 * cover the where mask, query operators, overlong queries, an empty word table, matching tables
 * for both forms, pixel blocks, and truncated or foreign files.
 */
package jhl.apps.search;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SearchEngineTest {
	/**
	 * As a ClassRule, one folder serves all tests, so compileSite compiles the site once and
	 * shares it through web and cd.
	 */
	@ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
	static String web, cd;

	/** Compiles the site of root into the web and CD databases out/web and out/cd. */
	static String compile(String root, String out) throws Exception {
		File dir = tmp.newFolder(out);
		PrintStream saved = System.out;
		System.setOut(new PrintStream(new java.io.ByteArrayOutputStream()));
		try {
			WordCompiler.main(new String[] {"-f", root, "-p", new File(dir, "data").getPath(), "-s",
				"-u", "http://www.x.org/index.html", "-gw", dir + "/web", "-gc", dir + "/cd"});
		} finally {
			System.setOut(saved);
		}
		return dir.getPath();
	}

	@BeforeClass public static void compileSite() throws Exception {
		String dir = compile("src/test/resources/site/index.html", "site");
		web = dir + "/web";
		cd = dir + "/cd";
	}

	static SearchEngine engine(String db) throws Exception {
		SearchEngine engine = new SearchEngine(null, db);
		// Polls up to 1000 times at 10 ms; an engine still loading after that comes back with
		// status 0, and the status assertions fail.
		for (int i = 0; i < 1000 && engine.getStatus() == 0; i++) Thread.sleep(10);
		return engine;
	}

	static SearchDatabase database(String db) throws Exception {
		SearchDatabase database = new SearchDatabase(db);
		for (int i = 0; i < 1000 && database.getStatus() == 0; i++) Thread.sleep(10);
		return database;
	}

	/** The titles and URLs that a search answers, or "null". */
	static String answer(SearchEngine engine, String query, int where) throws Exception {
		String[] titles = engine.search(query, where);
		// A search with no match gives null rather than an array, which is shown as the text null.
		if (titles == null) return "null";
		String s = "";
		for (int i = 0; i < titles.length; i++) s += titles[i] + " " + engine.getResultUrl(i) + ";";
		return s;
	}

	@Test public void webDatabaseAnswersAWord() throws Exception {
		SearchEngine engine = engine(web);
		assertEquals(1, engine.getStatus());
		// where 15 is 1|2|4|8, all four word groups, the same mask the applet builds with every
		// box checked.
		assertEquals("Apple Page /apple.html;Banana Page /banana.html;Fruit Home /index.html;",
			answer(engine, "apple", 15));
	}

	@Test public void cdDatabaseAnswersLikeTheWebDatabase() throws Exception {
		SearchEngine w = engine(web), c = engine(cd);
		assertEquals(1, c.getStatus());
		for (String query : new String[] {"apple", "page", "apple&banana", "apple|banana", "apple !banana", "ap*", "zebra"})
			for (int where : new int[] {15, 1, 8})
				assertEquals(query + " " + where, answer(w, query, where), answer(c, query, where));
	}

	@Test public void operatorsAndWhere() throws Exception {
		SearchEngine engine = engine(web);
		// Only the apple page has apple in its title, so where 1 finds one page, while page
		// searched in the body alone finds nothing.
		assertEquals("Apple Page /apple.html;", answer(engine, "apple", 1));
		assertEquals("null", answer(engine, "page", 8));
		String both = "Banana Page /banana.html;Fruit Home /index.html;";
		// & and + both mean and.
		assertEquals(both, answer(engine, "apple&banana", 15));
		assertEquals(both, answer(engine, "apple+banana", 15));
		// The or result lists the Apple Page last, after the pages that hold both words.
		assertEquals("Banana Page /banana.html;Fruit Home /index.html;Apple Page /apple.html;",
			answer(engine, "apple|banana", 15));
		// apple, or any page without banana
		String not = "Apple Page /apple.html;Banana Page /banana.html;Fruit Home /index.html;Cherry Page /sub/cherry.html;";
		assertEquals(not, answer(engine, "apple !banana", 15));
		// A minus sign is taken like !.
		assertEquals(not, answer(engine, "apple -banana", 15));
		// Joined with &, the negation narrows the apple pages down to the one without banana.
		assertEquals("Apple Page /apple.html;", answer(engine, "apple&!banana", 15));
		// A trailing * matches by prefix, so ch* meets cherry and cherries, and &red keeps the
		// cherry page.
		assertEquals("Cherry Page /sub/cherry.html;", answer(engine, "ch*&red", 15));
		assertEquals("null", answer(engine, "zebra", 15));
	}

	@Test public void searchesThatFindNothingOrTooMuchStillAnswer() throws Exception {
		SearchEngine engine = engine(web);
		assertEquals("null", answer(engine, "zz*", 15));
		String many = "";
		// The query has eighty terms, apple and a* in turn; the answer is still the three apple
		// pages, and getWord shows the terms kept as apple and a.
		for (int i = 0; i < 40; i++) many += "apple a* ";
		assertEquals("Apple Page /apple.html;Banana Page /banana.html;Fruit Home /index.html;", answer(engine, many, 15));
		assertEquals("apple", engine.getWord(0));
		assertEquals("a", engine.getWord(1));
	}

	@Test public void databaseWithNoWordsAnswersNull() throws Exception {
		// A page made only of a frameset compiles into databases with no words; both forms must
		// still load, answer null and report 0 words.
		File site = tmp.newFolder("frames");
		FileWriter w = new FileWriter(new File(site, "index.html"));
		w.write("<html><head><title>F</title></head><frameset cols=\"50%,50%\"><frame src=\"a.html\"></frameset></html>\n");
		w.close();
		String dir = compile(new File(site, "index.html").getPath(), "framesout");
		for (String db : new String[] {dir + "/web", dir + "/cd"}) {
			SearchEngine engine = engine(db);
			assertEquals(1, engine.getStatus());
			assertEquals("null", answer(engine, "f", 15));
			assertEquals(0, database(db).words);
		}
	}

	@Test public void searchDatabaseLoadsBothForms() throws Exception {
		SearchDatabase w = database(web), c = database(cd);
		assertEquals(1, w.getStatus());
		assertEquals(1, c.getStatus());
		// the root page stays first although the banana page has more words
		assertEquals("Fruit Home", w.titles[w.rootDoc]);
		assertEquals(0, w.rootDoc);
		assertEquals(Arrays.asList(w.titles), Arrays.asList(c.titles));
		assertEquals(Arrays.asList(w.wordTable), Arrays.asList(c.wordTable));
		assertArrayEquals(w.subTable, c.subTable);
		assertEquals(Arrays.deepToString(w.wordInDoc), Arrays.deepToString(c.wordInDoc));
		// the documents holding "apple" are those that the engine finds
		char[] docs = w.wordInDoc[Arrays.asList(w.wordTable).indexOf("apple")];
		String titles = "";
		// d >>> 4 drops the low four bits of a wordInDoc entry to give the title index.
		for (char d : docs) titles += w.titles[d >>> 4] + ";";
		assertEquals("Apple Page;Banana Page;Fruit Home;", titles);
		// subTable holds the groups a word appears in; apple is in titles and body, 1 | 8 = 9.
		assertEquals(1 | 8, w.subTable[Arrays.asList(w.wordTable).indexOf("apple")]);
	}

	@Test public void pixelBlocksNarrowerThanTheImageLandInTheirRows() throws Exception {
		// No database exists at none; this engine serves only to reach setDimensions and
		// setPixels.
		SearchEngine engine = engine(tmp.getRoot() + "/none");
		engine.setDimensions(4, 2);
		// Two 2-by-2 blocks with scan size 2 fill the left and right halves of a 4-by-2 image, so
		// row 0 reads 1 2 3 4 and row 1 reads 5 6 7 8 in pixelBuffer.
		engine.setPixels(0, 0, 2, 2, null, new byte[] {1, 2, 5, 6}, 0, 2);
		engine.setPixels(2, 0, 2, 2, null, new byte[] {3, 4, 7, 8}, 0, 2);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, engine.pixelBuffer);
	}

	@Test public void brokenDatabasesFailToLoad() throws Exception {
		File dir = tmp.newFolder("broken");
		File truncated = new File(dir, "cut.ws");
		byte[] bytes = Files.readAllBytes(new File(web + ".ws").toPath());
		// Keeping only the first 800 bytes ends the file part way through; the engine and the
		// database must both report -1, and search returns null.
		Files.write(truncated.toPath(), Arrays.copyOf(bytes, 800));
		SearchEngine engine = engine(dir + "/cut");
		assertEquals(-1, engine.getStatus());
		assertNull(engine.search("apple", 15));
		assertEquals(-1, database(dir + "/cut").getStatus());

		// A valid GIF image that is not a search file makes the database give -1 and name the file
		// in its error.
		BufferedImage image = new BufferedImage(64, 4, BufferedImage.TYPE_BYTE_GRAY);
		ImageIO.write(image, "gif", new File(dir, "plain.ws"));
		SearchDatabase database = database(dir + "/plain");
		assertEquals(-1, database.getStatus());
		assertEquals(dir + "/plain.ws is not a search file", database.error);
		assertEquals(-1, engine(dir + "/plain").getStatus());
	}
}
