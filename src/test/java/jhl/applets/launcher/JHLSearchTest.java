/*
 * Drives the launcher applet through an AppletHost frame built by reflection. open creates and
 * opens one frame per test and waits for the first compiler thread to end. run selects a job,
 * types the command line, fires the Run action and, once the job thread ends, reads the output
 * list. close sends a window-closing event after each test. The tests cover the Compiler, Parser
 * and URL tokenizer jobs, the data folder found from the page location, and the Run label after a
 * restart or a refused line.
 */
package jhl.applets.launcher;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JHLSearchTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Frame host;

	/** Opens the launcher in the stand-in applet host (stubs/AppletHost) once its first compiler thread has ended. */
	JHLSearch open() throws Exception {
		// Only the URL of launcher.html in the temporary folder is passed; the data folder test
		// expects the applet's data folder to be data/ beside it.
		String page = new File(tmp.getRoot(), "launcher.html").toURI().toString();
		host = (Frame) Class.forName("AppletHost").getConstructor(String.class, String.class, String[].class)
			.newInstance(JHLSearch.class.getName(), page, new String[0]);
		host.getClass().getMethod("open").invoke(host);
		JHLSearch applet = (JHLSearch) host.getClass().getField("applet").get(host);
		applet.compiler.join(60000); // start() runs the compiler once; Run pressed while it lives means Stop
		return applet;
	}

	@After public void close() {
		if (host != null) host.dispatchEvent(new java.awt.event.WindowEvent(host, java.awt.event.WindowEvent.WINDOW_CLOSING));
	}

	/** Picks the job, types the command line, presses Run and returns the list once the job ends. */
	static String run(JHLSearch applet, String job, String commandLine) throws Exception {
		applet.appsList.select(job);
		applet.argLine.setText(commandLine);
		// The event's source is runButton, so actionPerformed takes it as a Run press; the join
		// below then waits up to 60 seconds for the job thread, so the list is read only after the
		// job ends.
		applet.actionPerformed(new ActionEvent(applet.runButton, ActionEvent.ACTION_PERFORMED, ""));
		applet.compiler.join(60000);
		// Items are joined with newlines, so the assertions compare a whole transcript, such as a
		// Parser run that ends in Done.
		return String.join("\n", applet.outList.getItems());
	}

	@Test public void compilerWritesTheFiles() throws Exception {
		File out = tmp.newFolder("out");
		// The -lw path is wrapped in quotes inside the command line, so words.html is only written
		// if the quoted path is read as one argument.
		String list = run(open(), "Compiler", "-f src/test/resources/site/index.html -p " + out + "/data -s -lu "
			+ out + "/urls.html -lw \"" + out + "/words.html\"");
		assertTrue(list, list.contains("4 files checked in "));
		assertTrue(list, list.endsWith("Generating word list file\nDone"));
		assertTrue(new File(out, "urls.html").isFile() && new File(out, "words.html").isFile());
	}

	@Test public void parserListsTheErrors() throws Exception {
		File page = tmp.newFile("p.html");
		java.nio.file.Files.write(page.toPath(), "<title>T</title>\n<p><img src=a.gif width=x>\n".getBytes());
		JHLSearch applet = open();
		assertEquals("(1, 1) warning: missing <!doctype> declaration\n"
			+ "(2, 25) expecting NUMBER as value for attribute 'width' in <img>\nDone", run(applet, "Parser", page.getPath()));
		// A path that does not exist gives a single Error line and no Done.
		assertEquals("Error: Can't read " + tmp.getRoot() + "/none.html", run(applet, "Parser", tmp.getRoot() + "/none.html"));
	}

	@Test public void tokenizerListsTheSevenFields() throws Exception {
		// Field names are right-aligned to ten characters, and each value is quoted even when
		// empty.
		assertEquals("    schema: 'http'\n  location: '//x.org'\n      path: '/a/'\n  filename: 'b.html'\n"
			+ "parameters: ''\n     query: 'q'\n  fragment: 'f'\nDone", run(open(), "URL tokenizer", "http://x.org/a/b.html?q#f"));
	}

	@Test public void dataLiesBesideThePageAndARestartedAppletStillResetsItsButton() throws Exception {
		JHLSearch applet = open();
		// The data folder lies beside the page's folder and keeps its trailing slash.
		assertEquals(tmp.getRoot() + "/data/", applet.data);
		// After a stop and a start, the Run button must still return to Run once a job ends.
		applet.stop();
		applet.start();
		run(applet, "URL tokenizer", "http://x.org/");
		// Polls up to 100 times at 20 ms, about two seconds, for the label to read Run again after
		// the job thread has ended.
		for (int i = 0; i < 100 && !applet.runButton.getLabel().trim().equals("Run"); i++) Thread.sleep(20);
		assertEquals("Run", applet.runButton.getLabel().trim());
	}

	@Test public void emptyCommandLineIsRefused() throws Exception {
		JHLSearch applet = open();
		assertEquals("Error: No arguments specified", run(applet, "Parser", "  "));
		// The button must still read Run after a blank command line is refused.
		assertEquals(" Run ".trim(), applet.runButton.getLabel().trim());
	}
}
