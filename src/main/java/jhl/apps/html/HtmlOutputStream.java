/*
 * Writes text to a file as HTML-ready output, with CRLF line endings. Lines are wrapped at the
 * first space or tab once column 80 is reached, and each byte value of 160 or more becomes a
 * numeric character reference. col tracks the column across calls, and println resets it.
 */
package jhl.apps.html;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

final public class HtmlOutputStream extends FileOutputStream {


	private int col;
	private String delims = " \t";


	public HtmlOutputStream (String fname) throws IOException {
		super( fname );
		col = 0;
	}


	public HtmlOutputStream (String fname, boolean b) throws IOException {
		super( fname, b );
	}


	public HtmlOutputStream (File file) throws IOException {
		super( file );
	}


	public HtmlOutputStream (FileDescriptor fd) {
		super( fd );
	}


	public void printString (String str) throws IOException {
		int len = str.length();
		char[] data = str.toCharArray();
		printWithBreaks( data, 0, len );
	}


	public void println () throws IOException {
		write( 0x0d );
		write( 0x0a );
		col = 0;
	}


	/**
	 * Values of 160 and above become numeric character references, e.g. 233 is written as
	 * "&#233;".
	 */
	public void write (int b) throws IOException {
		if (b>=160) {
			printString( "&#" + Integer.toString( b ) + ";" );
		}
		else {
			super.write( b );
		}
	}


	// Writes the characters, starting a new line at the next delimiter once column 80 is reached.
	private void printWithBreaks (char[] s, int i, int len) throws IOException {
		while(len-->0) {
			char ch = s[i++];
			// The delimiter itself starts the new line, so col restarts at 1; a run with no space
			// or tab keeps growing past 80.
			if (col>=80) {
				if (delims.indexOf( ch ) >= 0) {
					write( 0x0d );
					write( 0x0a );
					col = 0;
					write ( ch );
					++col;
				}
				else {
					write( ch );
					++col;
				}
			}
			else {
				write( ch );
				++col;
			}
		}

	}


}
