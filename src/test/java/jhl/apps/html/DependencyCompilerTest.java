/*
 * Runs DependencyCompiler's main with -lu and checks the URL list it writes: documents, data files
 * and external links. crawl silences System.out during the run and strips carriage returns, so the
 * expected text does not depend on line endings. A separate check calls clear and then parseArgs
 * directly.
 */
package jhl.apps.html;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DependencyCompilerTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Crawls from root with -lu and returns the list written. */
	String crawl(String root) throws Exception {
		File urls = new File(tmp.getRoot(), "urls.html");
		PrintStream out = System.out;
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		try {
			DependencyCompiler.main(new String[] {"-f", root, "-p", tmp.newFolder().getPath(),
				"-lu", urls.getPath(), "-s"});
		} finally {
			System.setOut(out);
		}
		return new String(Files.readAllBytes(urls.toPath())).replace("\r", "");
	}

	static void write(File f, String s) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
	}

	@Test public void listsTheDocumentsAndDataOfTheSite() throws Exception {
		String site = new File("src/test/resources/site").getCanonicalFile().toURI().toString()
			.replace("file:/", "file:///");
		// The expected list holds every document of the site in name order, including
		// sub/cherry.html, and then logo.gif as the only data file; trimming and adding one
		// newline ignores trailing blank lines.
		assertEquals("Document dependancy list for " + site + "index.html\n\n"
			+ site + "apple.html\n" + site + "banana.html\n" + site + "index.html\n" + site + "sub/cherry.html\n\n"
			+ "Data dependancy list for " + site + "index.html\n\n" + site + "logo.gif\n",
			crawl("src/test/resources/site/index.html").trim() + "\n");
	}

	@Test public void linksWithOneCharacterNamesAreCrawled() throws Exception {
		File site = tmp.newFolder("site");
		// The links carry a query, a fragment and the root path; b and c must still be listed as
		// documents, and / must land among the external links.
		write(new File(site, "index.html"), "<title>I</title><p><a href=\"b?x=1\">b</a> <a href=\"c#top\">c</a>"
			+ " <a href=\"/\">root</a>\n");
		write(new File(site, "b"), "<title>B</title><p>b\n");
		write(new File(site, "c"), "<title>C</title><p>c\n");
		String list = crawl(new File(site, "index.html").getPath());
		// Only the text before the External links heading counts as the documents section.
		String docs = list.substring(0, list.indexOf("External links"));
		assertTrue(list, docs.contains("site/b\n") && docs.contains("site/c\n"));
		assertTrue(list, list.substring(list.indexOf("External links")).contains("\n/\n"));
	}

	@Test public void loneQuoteArgumentBecomesEmpty() {
		DependencyCompiler compiler = new DependencyCompiler(System.out, null, null);
		compiler.clear();
		// A lone double quote given as the -f value must be accepted and must leave argLocal
		// empty.
		assertTrue(compiler.parseArgs(new String[] {"-f", "\""}));
		assertEquals("", compiler.argLocal);
	}
}
