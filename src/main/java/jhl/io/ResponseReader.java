/*
 * Reads a text file and picks out lines whose trimmed text begins with "-", either one at a time
 * or all at once as an array of each option followed by its remaining text, if any. After close,
 * the reading methods return null and getLineNumber returns 0.
 */
package jhl.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class ResponseReader
{
  private LineNumberReader dataIn;
  private int used;
  String[] cmds;

  public ResponseReader(String path)
	throws IOException, FileNotFoundException
  {
	dataIn = new LineNumberReader(new InputStreamReader(new FileInputStream(new File(path))));
  }

  public int getLineNumber() {
	if (dataIn != null)
	  return dataIn.getLineNumber();
	return 0;
  }

  public String readLine()
	throws IOException
  {
	if (dataIn == null)
	  return null;
	String s;
	// Non-dash lines are skipped and the dash line is returned untrimmed; null means end of file.
	while ( (s = dataIn.readLine()) != null && !s.trim().startsWith("-")) {
	}
	return s;
  }

  public String[] readAll()
	throws IOException
  {
	if (dataIn == null)
	  return null;
	cmds = new String[6];
	used = 0;
	String s;

	while ( (s = dataIn.readLine()) != null) {
	  s = s.trim();
	  if (s.startsWith("-")) {
		int n = s.length();
		int e = 0;
		// The option runs up to the first whitespace, e.g. "-o  out.txt" adds "-o" then "out.txt",
		// while "-v" alone adds no argument.
		while (e < n && !Character.isWhitespace(s.charAt(e))) {
		  e++;
		}
		String c;
		if (e < n)
		  c = s.substring(e).trim();
		else
		  c = null;
		add(s.substring(0, e), c);
	  }
	}
	return getArgs();
  }

  public void close()
	throws IOException
  {
	if (dataIn == null)
	  return;
	dataIn.close();
	dataIn = null;
  }

  private String[] getArgs() {
	if (used > 0) {
	  String[] args = new String[used];
	  System.arraycopy(cmds, 0, args, 0, used);
	  return args;
	}
	return null;
  }

  private void add(String c, String a) {
	int l = 1;
	if (a != null)
	  l++;
	// Grows by six slots when the option and its argument would not fit.
	if (used + l > cmds.length) {
	  String[] args = new String[cmds.length + 6];
	  System.arraycopy(cmds, 0, args, 0, used);
	  cmds = args;
	}
	cmds[used++] = c;
	if (a != null)
	  cmds[used++] = a;
  }

}
