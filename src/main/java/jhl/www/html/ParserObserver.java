package jhl.www.html;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 *	ParserObserver is a simple wrapper around the Parser class that
 * actually puts together useful data from the parsed .html file.
 *
 * @see Parser
 */

public class ParserObserver implements Observer
{
	Parser parser;
	Document doc;
	Tag anchor;

	private int titleStart;

	/**
	 * A null parser is replaced by a new one, so the observer always has a parser to register
	 * with.
	 */
	public ParserObserver (Parser parser)
	{
		// If the parser is not valid, create one and use it
		// anyway.
		this.parser = parser == null ? new Parser () : parser;
		this.parser.addObserver (this);
	}

	/**
	 *	Quick parse a given .html file.
	 *
	 * @param file .html file.
	 */

	synchronized public void parse (File file, Document doc)
		throws HtmlException
	{
		parse (file, doc, null);
	}

	/**
	 *	Quick parse a given .html file with custom error handler.
	 *
	 * @param file .html file.
	 */

	synchronized public void parse (File file, Document doc, HtmlError herr)
		throws HtmlException
	{
		anchor = null;
		this.doc = doc == null ? new Document () : doc;
		parser.parse (file, this.doc, herr);
	}

	/**
	 *	Quick parse a given .html file.
	 *
	 * @param url .html file.
	 */

	synchronized public void parse (java.net.URL url, Document doc)
		throws HtmlException
	{
		parse (url, doc, null);
	}

	/**
	 *	Quick parse a given .html file with custom error handler.
	 *
	 * @param url .html file.
	 */

	synchronized public void parse (java.net.URL url, Document doc, HtmlError herr)
		throws HtmlException
	{
		anchor = null;
		this.doc = doc == null ? new Document () : doc;
		parser.parse (url, this.doc, herr);
	}

	public void update (Observable obs, Object u)
	{
		if (!(u instanceof Tag)) return;

		Tag t = (Tag) u;
		// Closing tags fall through here only when id is below 6, so comments and cdata are always
		// dispatched.
		if (t.opening || t.id < 6)
		{
			switch (t.id)
			{
				case 3:
					commentParsed (t);
					return;

				case 5:
					cdataParsed (t);
					return;

				case 41: // Anchor
					doc.anchors.add (t);
					anchor = t;
					break;

				case 9: // Body
					// Only the first body is recorded, then it falls through to the background
					// check shared with the table-like ids.
					if (doc.body == null)
						doc.body = t;
				case 40: // Table
				case 77:
				case 78:
				case 1031:
					Attribute a1 = t.attributes == null ? null :
						(Attribute)
							t.attributes.get ("background");
					if (a1 != null && a1.type != 0)
						doc.imageUrls.add (
							((URL) a1.value).data);
					break;

				case 14: // Style
					doc.styles.add (t);
					break;

				case 42: // Image
					Attribute a2 = t.attributes == null ? null :
						(Attribute) t.attributes.get ("src");
					if (a2 != null && a2.type != 0)
						doc.imageUrls.add (
							((URL) a2.value).data);

					a2 = t.attributes == null ? null :
						(Attribute) t.attributes.get ("usemap");
					if (a2 != null && a2.type != 0)
						doc.dataUrls.add (
							((URL) a2.value).data);

					a2 = t.attributes == null ? null :
						(Attribute) t.attributes.get ("dynsrc");
					if (a2 != null && a2.type != 0)
						doc.dataUrls.add (
							((URL) a2.value).data);

					doc.images.add (t);
					break;

				case 65:
					Attribute a3 = t.attributes == null ? null :
						(Attribute) t.attributes.get ("src");
					if (a3 != null && a3.type != 0)
						doc.imageUrls.add (
							((URL) a3.value).data);
					break;

				case 38: // Form
					Attribute a4 = t.attributes == null ? null :
						(Attribute) t.attributes.get ("action");
					if (a4 != null && a4.type != 0)
						doc.dataUrls.add (
							((URL) a4.value).data);
					doc.forms.add (t);
					break;

				// Falls through so a script's src is also collected, like id 1024.
				case 13: // Script
					doc.scripts.add (t);
				case 1024:
					Attribute a5 = t.attributes == null ? null :
						(Attribute) t.attributes.get ("src");
					if (a5 != null && a5.type != 0)
						doc.dataUrls.add (
							((URL) a5.value).data);
					break;

				case 1028:
				case 1030:
					Attribute a6 = t.attributes == null ? null :
						(Attribute) t.attributes.get ("src");
					if (a6 != null && a6.type != 0)
						doc.hrefUrls.add (
							((URL) a6.value).data);
					break;

				case 1029: // Frameset
					if (doc.frameset == null)
						doc.frameset = t;
					break;

				case 1035:
					doc.externals.add (t);
					break;

				case 16:
				case 71: // Area
					Attribute a7 = t.attributes == null ? null :
						(Attribute) t.attributes.get ("href");
					if (a7 != null && a7.type != 0)
						doc.hrefUrls.add (
							((URL) a7.value).data);
					break;

				case 33:
					Attribute a8 = t.attributes == null ? null :
						(Attribute) t.attributes.get ("src");
					if (a8 != null && a8.type != 0)
						doc.dataUrls.add (
							((URL) a8.value).data);
					doc.externals.add (t);
					break;

				case 10: // Title
					if (doc.title == null)
						doc.title = t;

					// Marks where the title's text begins in parser.text; the closing title tag
					// slices from here.
					titleStart = parser.textIndex;
					break;

				case 12: // Base
					if (doc.base == null)
					{
						Attribute a9 = t.attributes == null ? null :
							(Attribute)
							t.attributes.get ("href");

						if (a9 != null && a9.type != 0)
							doc.base = t;
					}
					break;

				case 43: // Applet
					{
						// The code or object attribute, optionally
						// resolved against the codebase.
						Attribute a10 =
							t.attributes == null ? null :
							(Attribute)
							t.attributes.get ("codebase");
						Attribute a11 =
							t.attributes == null ? null :
							(Attribute)
							t.attributes.get ("code");
						Attribute a12 =
							t.attributes == null ? null :
							(Attribute)
							t.attributes.get ("object");
						Attribute a13 =
							t.attributes == null ? null :
							(Attribute)
							t.attributes.get ("archive");

						String str = null;
						String base = null;

						// code takes priority over object because it is checked last.
						if (a12 != null && a12.type != 0)
							str = a12.text;
						if (a11 != null && a11.type != 0)
							str = a11.text;
						if (a10 != null && a10.type != 0)
							base = ((URL)
								a10.value).data;

						if (base == null)
						{
							if (str != null)
								doc.dataUrls.add (str);
							if (a13 != null && a13.type != 0)
							{
								String array = a13.text;
								if (array != null)
									doc.dataUrls.add (
										array);
							}
						}
						else
						{
							if (str != null)
							{
								// Join base and path with exactly one '/': "a/" + "/b" and "a" +
								// "b" both give "a/b".
								if (base.endsWith ("/"))
								{
									if (str.startsWith ("/"))
										str = base + str.substring (1);
									else
										str = base + str;
								}
								else
								{
									if (str.startsWith ("/"))
										str = base + str;
									else
										str = base + "/" + str;
								}
								doc.dataUrls.add (str);
							}

							if (a13 != null && a13.type != 0)
							{
								String array = a13.text;
								if (array != null)
								{
									if (base.endsWith ("/"))
									{
										if (array.startsWith ("/"))
											array = base + array.substring (1);
										else
											array = base + array;
									}
									else
									{
										if (array.startsWith ("/"))
											array = base + array;
										else
											array = base + "/" + array;
									}
									doc.dataUrls.add (array);
								}
							}
						}
					}
					doc.applets.add (t);
					break;

				case 47: // Map
					doc.maps.add (t);
					break;
			}

			// Ids below 6 are passed only to their own handlers, never to tagParsed.
			if (t.id >= 6) tagParsed (t);
			return;
		}

		// On the closing anchor the href goes to dataUrls for a server-side map and to hrefUrls
		// otherwise.
		if (t.id == 41) // Anchor
		{
			if (anchor != null)
			{
				Attribute a = anchor.attributes == null ? null :
					(Attribute) anchor.attributes.get ("href");
				if (a != null && a.type != 0)
				{
					if (!((Anchor) anchor).isServerMap ())
						doc.hrefUrls.add (
							((URL) a.value).data);
					else
						doc.dataUrls.add (
							((URL) a.value).data);
				}
			}
			anchor = null;
		}
		else if (t.id == 10) // Title
		{
			// Only the first title with at least two characters of text is kept; one text
			// character is dropped at the end.
			if (doc.docTitle == null
				&& parser.textIndex > titleStart + 1)
			{
				int end = parser.textIndex - 1;
				doc.docTitle =
					new String (parser.text, titleStart,
						end - titleStart);
			}
		}
		tagParsed (t);
	}

	/**
	 *	Overload this method to do something every time a tag
	 * is properly parsed, if you'd rather not use the 'public' methods.
	 */

	protected void tagParsed (Tag tag)
	{
	}
	/**
	 *	Overload this method to do something every time a comment
	 * is properly parsed, if you'd rather not use the 'public' methods.
	 */

	protected void commentParsed (Tag tag)
	{
	}

	/**
	 *	Overload this method to do something every time a cdata
	 * section is properly parsed, if you'd rather not use the 'public'
	 * methods.
	 */

	protected void cdataParsed (Tag tag)
	{
	}
}
