/*
 * Runs WordCompiler.main on the example site with -f, -p and -s plus each test's options, captures
 * what it prints, and reads the files it writes in the temporary folder. words adds -lw and strips
 * the generated list down to its words. The tests check the full word list, the letter index from
 * -gi, URL exclusions with -xwu, a map exclusion with -xmu through the instance methods, and
 * refused -im values.
 */
package jhl.apps.search;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WordCompilerTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static final String SITE = new File("src/test/resources/site").getAbsolutePath() + "/";

	/** Runs the compiler on the example site with the given options and returns what it printed. */
	String compile(String... options) throws Exception {
		// Five fixed arguments come first, so option i lands at index i + 5.
		String[] args = new String[options.length + 5];
		args[0] = "-f";
		args[1] = SITE + "index.html";
		args[2] = "-p";
		args[3] = new File(tmp.getRoot(), "data").getPath();
		args[4] = "-s";
		System.arraycopy(options, 0, args, 5, options.length);
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			WordCompiler.main(args);
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	String file(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath())).replace("\r", "");
	}

	/** The words of a -lw list, space separated. */
	String words(String... options) throws Exception {
		String[] args = new String[options.length + 2];
		args[0] = "-lw";
		args[1] = new File(tmp.getRoot(), "words.html").getPath();
		System.arraycopy(options, 0, args, 2, options.length);
		compile(args);
		// Drops everything up to <dl> and from </dl> on, removes <dt> and turns line breaks into
		// spaces, leaving the words in list order.
		return file("words.html").replaceAll("(?s).*<dl>\n|</dl>.*", "").replace("<dt>", "").replace('\n', ' ').trim();
	}

	@Test public void wordListHoldsEveryWordOfTheSite() throws Exception {
		assertEquals("a an and apple apples away banana bananas bunch cherries cherry day doctor fruit grow here"
			+ " home keeps like long monkeys orchard page red small stones the to welcome yellow", words());
	}

	@Test public void wordIndexGroupsWordsByLetterWithTheirLinks() throws Exception {
		compile("-gi", new File(tmp.getRoot(), "index.html").getPath(), "-u", "http://www.x.org/index.html",
			"-im", "2");
		String index = file("index.html");
		// There are 17 letter links, and the <dt><b> count less those 17 must be 30.
		assertEquals(17, index.split("<a href=\"#letter").length - 1);
		assertEquals(30, index.split("<dt><b>").length - 1 - 17);
		// Words that differ only in case share one entry, and each page link is relative to the -u
		// URL.
		assertTrue(index, index.contains("<dt><b>Apple</b>, <b>apple</b>\n<dd><dd><a href=\"apple.html\">Apple Page</a>\n"
			+ "<dd><a href=\"banana.html\">Banana Page</a>\n<p>\n"));
		assertTrue(index, index.contains("<dt><b>Cherry</b>\n<dd><dd><a href=\"sub/cherry.html\">Cherry Page</a>\n<p>\n"));
	}

	@Test public void urlExclusionsDropThosePagesWords() throws Exception {
		// the apple page alone holds an, away, day, doctor, keeps and orchard
		assertEquals("a and apple apples banana bananas bunch cherries cherry fruit grow here home like long"
			+ " monkeys page red small stones the to welcome yellow",
			words("-xwu", SITE + "apple.html"));
		// The folder URL drops every page directly in the site folder, leaving only words from the
		// cherry page in sub.
		assertEquals("cherry home page red small stones", words("-xwu", SITE + "/"));
	}

	@Test public void mapExclusionDropsAWordExcludedPage() throws Exception {
		// Built with four nulls and driven by clear, parseArgs, checkArgs and run in that order
		// rather than through main.
		WordCompiler compiler = new WordCompiler(null, null, null, null);
		compiler.clear();
		assertTrue(compiler.parseArgs(new String[] {"-f", SITE + "index.html", "-p", tmp.newFolder().getPath(), "-s",
			"-xwu", SITE + "apple.html", "-xmu", SITE + "apple.html"}));
		assertTrue(compiler.checkArgs());
		compiler.run();
		// Three files are read, one fewer than the four pages checked by the launcher's compiler
		// test, once the apple page is excluded from both words and map.
		assertEquals(3, compiler.readFiles);
	}

	@Test public void badIndexLinkLimitsAreRefused() throws Exception {
		// Zero is refused as illegal and a non-number as bad, and each message is followed by the
		// usage text.
		assertTrue(compile("-im", "0").startsWith("Error: Illegal numeric value -im '0'\nUsage:"));
		assertTrue(compile("-im", "x").startsWith("Error: Bad numeric value -im 'x'\nUsage:"));
	}
}
