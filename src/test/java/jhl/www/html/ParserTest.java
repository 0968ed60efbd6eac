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

	@Test public void errorsAddedInReverseOrderComeBackSortedWithoutDuplicates() {
		HtmlError list = new HtmlError();
		int[][] pos = {{9, 1}, {5, 7}, {5, 2}, {5, 7}, {1, 1}, {7, 3}};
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
