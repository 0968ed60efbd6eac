package jhl.www.html;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *	HtmlException is thrown for exceptional conditions in the .html parsing
 * package.
 *
 * @see Parser
 */

public class HtmlException extends Exception
{
	/**
	 *	Creates an instance of HtmlException.
	 */

	public HtmlException ()
	{
		super ();
	}

	/**
	 *	Creates an instance of HtmlException with the given code. The
	 * string is actually extracted from a ResourceBundle.
	 */

	public HtmlException (String str)
	{
		super (makeMessage (str));
	}

	/**
	 * Looks msg up as a key in HtmlExceptionBundle; an absent bundle or key gives the fixed
	 * fallback text instead of failing.
	 */
	private static String makeMessage (String msg)
	{
		ResourceBundle rb = null;
		String result = null;

		try
		{
			rb = ResourceBundle.getBundle (
				"jhl.www.html.HtmlExceptionBundle");
			result = rb == null ? null :
				rb.getString (msg);
			if (result == null) // Use the static, hardcoded version so that
			{										// the exception at least gets printed.
				result = "Error: .html file exception";
			}
		}
		catch (MissingResourceException e)
		{
			result = "Error: .html file exception";
		}
		return result;
	}
}
