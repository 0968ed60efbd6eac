/*
 * Runs each search applet end to end. WordCompiler compiles the example site into web and CD
 * databases, together with their generated pages. The applet is opened in an AppletHost frame with
 * the database value taken from that page and a path to the site folder, and both applets then get
 * the same checks. search types a query and fires the button action; doubleClick selects a result,
 * fires the list action and captures what the host prints. The checks cover result titles, the URL
 * shown for a result, the where mask set by the checkboxes, and the empty text.
 */
package jhl.applets.search;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jhl.apps.search.WordCompiler;

public class JHLSearchTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Frame host;

	@After public void close() {
		if (host != null) host.dispatchEvent(new WindowEvent(host, WindowEvent.WINDOW_CLOSING));
	}

	/**
	 * Compiles the example site with -gw and -gc and opens the applet in the stand-in host, with the
	 * database value of its generated page (web.html or cd.htm).
	 */
	JHLSearch open(Class applet, String page) throws Exception {
		File out = tmp.newFolder("out");
		PrintStream saved = System.out;
		// Compiler progress output is discarded, and the finally restores System.out even if main
		// throws.
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		try {
			WordCompiler.main(new String[] {"-f", "src/test/resources/site/index.html", "-p", out + "/data", "-s",
				"-u", "http://www.x.org/index.html", "-gw", out + "/web", "-gc", out + "/cd"});
		} finally {
			System.setOut(saved);
		}
		String html = new String(java.nio.file.Files.readAllBytes(new File(out, page).toPath()));
		// The generated page must name this applet class as its code, tying web.html to JHLSearch
		// and cd.htm to JHLCDSearch.
		assertTrue(html, html.contains("code=\"" + applet.getName().replace('.', '/') + ".class\""));
		// The (?s) flag lets .* span lines, so the whole page text is replaced by the captured
		// database value.
		String database = html.replaceAll("(?s).*<param name=database value=\"([^\"]*)\">.*", "$1");
		// The path parameter points at the source site, so the double click check expects a file
		// URL inside src/test/resources/site.
		String path = new File("src/test/resources/site").getAbsolutePath() + "/";
		host = (Frame) Class.forName("AppletHost").getConstructor(String.class, String.class, String[].class)
			.newInstance(applet.getName(), new File(out, page).toURI().toString(),
				new String[] {"database=" + database, "path=" + path});
		host.getClass().getMethod("open").invoke(host);
		return (JHLSearch) host.getClass().getField("applet").get(host);
	}

	static String search(JHLSearch applet, String query) {
		applet.queryField.setText(query);
		applet.actionPerformed(new ActionEvent(applet.searchButton, ActionEvent.ACTION_PERFORMED, ""));
		return String.join(";", applet.resultList.getItems());
	}

	/** Double clicks a result and returns what the host was asked to show. */
	static String doubleClick(JHLSearch applet, int index) {
		applet.resultList.select(index);
		PrintStream saved = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// What the host prints for showDocument is captured with autoflush and restored in the
		// finally.
		System.setOut(new PrintStream(buf, true));
		try {
			applet.actionPerformed(new ActionEvent(applet.resultList, ActionEvent.ACTION_PERFORMED, ""));
		} finally {
			System.setOut(saved);
		}
		return buf.toString().trim();
	}

	void searchesTheSite(JHLSearch applet) {
		// Results come in the engine's order, apple, banana, then the home page, so index 2 below
		// is the home page.
		assertEquals("Apple Page;Banana Page;Fruit Home", search(applet, "apple"));
		assertEquals("showDocument " + new File("src/test/resources/site/index.html").getAbsoluteFile().toURI(),
			doubleClick(applet, 2));
		// With only the title box left checked, the where mask is 1, so only the page titled with
		// apple matches.
		applet.headingsBox.setState(false);
		applet.listsBox.setState(false);
		applet.bodyBox.setState(false);
		assertEquals("Apple Page", search(applet, "apple"));
		// A query with no match lists the empty text as the single item.
		assertEquals("No matching documents found", search(applet, "zebra"));
	}

	@Test public void webAppletSearchesTheWebDatabase() throws Exception {
		searchesTheSite(open(JHLSearch.class, "web.html"));
	}

	@Test public void cdAppletSearchesTheCdDatabase() throws Exception {
		searchesTheSite(open(JHLCDSearch.class, "cd.htm"));
	}
}
