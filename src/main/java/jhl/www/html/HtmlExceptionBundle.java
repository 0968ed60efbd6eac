package jhl.www.html;

import java.util.ListResourceBundle;

/**
 *	HtmlExceptionBundle is the ListResourceBundle subclass to store
 * the exception strings for the .html package.
 *
 * @see HtmlException
 */

public class HtmlExceptionBundle extends ListResourceBundle
{
	/**
	 * Keys are the codes passed to HtmlException(String); each maps to the message shown to the
	 * user.
	 */
	static final Object[][] contents =
	{
		{ "p1", "File not found" },
		{ "p2", "Not a file" },
		{ "p3", "Read permission denied" },
		{ "p4", "File has no contents" },
		{ "p5", "File not found" },
		{ "p6", "Stream connection failure" }
	};

	public Object[][] getContents ()
	{
		return contents;
	}
}
