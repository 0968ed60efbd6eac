/*
 * Records a message tied to a line and column, expanding each single '%' in a template with the
 * next parameter in order and turning '%%' into a literal '%'. The constructors differ only in how
 * many parameters they pack into an array for parse. getError renders the position and the text,
 * and equals and compareTo order messages by line, then column, then text.
 */
package jhl.www.html;

public final class HtmlErrorMessage
{
	int line, col;
	String message;

	public HtmlErrorMessage (int line, int col, String message)
	{
		this.line = line;
		this.col = col;
		this.message = message;
	}

	public HtmlErrorMessage (int line, int col, String m, String p)
	{
		this.line = line;
		this.col = col;

		String[] p2 = new String[1];
		p2[0] = p;

		message = parse (m, p2);
	}

	public HtmlErrorMessage (int line, int col, String m, String p1, String p2)
	{
		this.line = line;
		this.col = col;

		String[] p = new String[2];
		p[0] = p1;
		p[1] = p2;

		message = parse (m, p);
	}

	public HtmlErrorMessage (int line, int col, String m, String p1,
		String p2, String p3)
	{
		this.line = line;
		this.col = col;

		String[] p = new String[3];
		p[0] = p1;
		p[1] = p2;
		p[2] = p3;

		message = parse (m, p);
	}

	public HtmlErrorMessage (int line, int col, String m, String p[])
	{
		this.line = line;
		this.col = col;
		message = parse (m, p);
	}

	public String getError ()
	{
		StringBuffer sb = new StringBuffer ("(");

		sb.append (line).append (", ").append (col).append (") ");
		sb.append (message);

		return sb.toString ();
	}

	public boolean equals (Object obj)
	{
		if (obj instanceof HtmlErrorMessage)
		{
			HtmlErrorMessage eobj = (HtmlErrorMessage) obj;
			if (compareTo (eobj) != 0) return false;
			return true;
		}
		return false;
	}

	/**
	 * Line decides first and column second, so (2, 9) sorts before (3, 1); the message text only
	 * breaks ties.
	 */
	public int compareTo (HtmlErrorMessage eobj)
	{
		if (line < eobj.line) return -1;
		if (line > eobj.line) return 1;
		if (col < eobj.col) return -1;
		if (col > eobj.col) return 1;

		return message.compareTo (eobj.message);
	}

	/**
	 * Copies the text between '%' marks starting from q, and needs one params entry for each
	 * single '%'. For example, "t %, u %%" with {"x"} gives "t x, u %".
	 */
	private String parse (String line, String params[])
	{
		int p, q, r;
		int e = line.length ();
		int c = 0;

		p = q = 0;
		StringBuffer sb = new StringBuffer (40);

		while (p < e)
		{
			if (line.charAt (p) != '%')
			{
				p++;
				continue;
			}

			if (q < p) sb.append (line.substring (q, p));

			q = p + 1;

			// A trailing '%' also consumes a parameter. For "%%", q now points at the second '%',
			// so it is copied as text later, and the scan goes on after it.
			if (++p >= e || line.charAt (p) != '%') // Not %%
				sb.append (params[c++]);
			else p++;
		}

		if (q < p) sb.append (line.substring (q, p));

		return sb.toString ();
	}
}
