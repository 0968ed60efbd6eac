/*
 * Exercises SearchCompiler with an AWT List for its output. One compiler object is reused over
 * three runs to show that the exclusion file is applied only in the runs that give it, and a
 * missing option value is reported as the last list item.
 */
package jhl.apps.search;

import static org.junit.Assert.*;

import java.awt.List;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SearchCompilerTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void compilesWithThenWithoutThenWithExclusionWords() throws Exception {
		File exclude = tmp.newFile("exclude.html");
		FileWriter w = new FileWriter(exclude);
		w.write("<title>x</title><p>apple banana\n");
		w.close();
		File words = new File(tmp.getRoot(), "words.html");
		SearchCompiler compiler = new SearchCompiler(new List(), tmp.newFolder("data").getPath());
		String[] args = {"-f", "src/test/resources/site/index.html", "-s", "-lw", words.getPath(), "-xwf", exclude.getPath()};
		for (int run = 0; run < 3; run++) {
			// Run 1 keeps only the first five arguments, which drops -xwf and its file, so apple
			// and banana appear only in that run's word list; run 2 shows the exclusion applies
			// again after a run without it.
			assertTrue(compiler.compilerArgs(run == 1 ? java.util.Arrays.copyOf(args, 5) : args));
			compiler.run();
			String list = new String(Files.readAllBytes(words.toPath())).replace("\r", "");
			assertEquals(run == 1, list.contains("<dt>apple\n"));
			assertEquals(run == 1, list.contains("<dt>banana\n"));
			assertTrue(list.contains("<dt>cherry\n"));
		}
	}

	@Test public void missingOptionValueIsRefused() throws Exception {
		List output = new List();
		SearchCompiler compiler = new SearchCompiler(output, tmp.newFolder("data").getPath());
		assertFalse(compiler.compilerArgs(new String[] {"-f", "src/test/resources/site/index.html", "-lw"}));
		// The error is the last item added to the list.
		assertEquals("Error: Missing value for -lw", output.getItem(output.getItemCount() - 1));
	}
}
