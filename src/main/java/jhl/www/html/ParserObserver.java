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
		// Closing tags fall through here only when id is below T_START, so comments and cdata are
		// always dispatched.
		if (t.opening || t.id < Tag.T_START)
		{
			switch (t.id)
			{
				case Tag.T_SGML_COM:
					commentParsed (t);
					return;

				case Tag.T_CDATA:
					cdataParsed (t);
					return;

				case Tag.T_A:
					doc.anchors.add (t);
					anchor = t;
					break;

				case Tag.T_BODY:
					// Only the first body is recorded, then it falls through to the background
					// check shared with the table-like ids.
					if (doc.body == null)
						doc.body = t;
				case Tag.T_TABLE:
				case Tag.T_TD:
				case Tag.T_TH:
				case Tag.T_MARQUEE:
					Attribute background = t.getAttr ("background");
					if (background != null && background.type != Attribute.T_NULL)
						doc.imageUrls.add (
							((URL) background.value).data);
					break;

				case Tag.T_STYLE:
					doc.styles.add (t);
					break;

				case Tag.T_IMG:
					Attribute attr = t.getAttr ("src");
					if (attr != null && attr.type != Attribute.T_NULL)
						doc.imageUrls.add (
							((URL) attr.value).data);

					attr = t.getAttr ("usemap");
					if (attr != null && attr.type != Attribute.T_NULL)
						doc.dataUrls.add (
							((URL) attr.value).data);

					attr = t.getAttr ("dynsrc");
					if (attr != null && attr.type != Attribute.T_NULL)
						doc.dataUrls.add (
							((URL) attr.value).data);

					doc.images.add (t);
					break;

				case Tag.T_INPUT:
					Attribute inputSrc = t.getAttr ("src");
					if (inputSrc != null && inputSrc.type != Attribute.T_NULL)
						doc.imageUrls.add (
							((URL) inputSrc.value).data);
					break;

				case Tag.T_FORM:
					Attribute action = t.getAttr ("action");
					if (action != null && action.type != Attribute.T_NULL)
						doc.dataUrls.add (
							((URL) action.value).data);
					doc.forms.add (t);
					break;

				// Falls through so a script's src is also collected, like a bgsound's.
				case Tag.T_SCRIPT:
					doc.scripts.add (t);
				case Tag.T_BGSOUND:
					Attribute scriptSrc = t.getAttr ("src");
					if (scriptSrc != null && scriptSrc.type != Attribute.T_NULL)
						doc.dataUrls.add (
							((URL) scriptSrc.value).data);
					break;

				case Tag.T_FRAME:
				case Tag.T_IFRAME:
					Attribute frameSrc = t.getAttr ("src");
					if (frameSrc != null && frameSrc.type != Attribute.T_NULL)
						doc.hrefUrls.add (
							((URL) frameSrc.value).data);
					break;

				case Tag.T_FRAMESET:
					if (doc.frameset == null)
						doc.frameset = t;
					break;

				case Tag.T_OBJECT:
					doc.externals.add (t);
					break;

				case Tag.T_LINK:
				case Tag.T_AREA:
					Attribute href = t.getAttr ("href");
					if (href != null && href.type != Attribute.T_NULL)
						doc.hrefUrls.add (
							((URL) href.value).data);
					break;

				case Tag.T_EMBED:
					Attribute embedSrc = t.getAttr ("src");
					if (embedSrc != null && embedSrc.type != Attribute.T_NULL)
						doc.dataUrls.add (
							((URL) embedSrc.value).data);
					doc.externals.add (t);
					break;

				case Tag.T_TITLE:
					if (doc.title == null)
						doc.title = t;

					// Marks where the title's text begins in parser.text; the closing title tag
					// slices from here.
					titleStart = parser.textIndex;
					break;

				case Tag.T_BASE:
					if (doc.base == null)
					{
						Attribute baseHref = t.getAttr ("href");

						if (baseHref != null && baseHref.type != Attribute.T_NULL)
							doc.base = t;
					}
					break;

				case Tag.T_APPLET:
					{
						// The code or object attribute, optionally
						// resolved against the codebase.
						Attribute codebase = t.getAttr ("codebase");
						Attribute code = t.getAttr ("code");
						Attribute object = t.getAttr ("object");
						Attribute archive = t.getAttr ("archive");

						String str = null;
						String base = null;

						// code takes priority over object because it is checked last.
						if (object != null && object.type != Attribute.T_NULL)
							str = object.text;
						if (code != null && code.type != Attribute.T_NULL)
							str = code.text;
						if (codebase != null && codebase.type != Attribute.T_NULL)
							base = ((URL)
								codebase.value).data;

						if (base == null)
						{
							if (str != null)
								doc.dataUrls.add (str);
							if (archive != null && archive.type != Attribute.T_NULL)
							{
								String archivePath = archive.text;
								if (archivePath != null)
									doc.dataUrls.add (
										archivePath);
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

							if (archive != null && archive.type != Attribute.T_NULL)
							{
								String archivePath = archive.text;
								if (archivePath != null)
								{
									if (base.endsWith ("/"))
									{
										if (archivePath.startsWith ("/"))
											archivePath = base + archivePath.substring (1);
										else
											archivePath = base + archivePath;
									}
									else
									{
										if (archivePath.startsWith ("/"))
											archivePath = base + archivePath;
										else
											archivePath = base + "/" + archivePath;
									}
									doc.dataUrls.add (archivePath);
								}
							}
						}
					}
					doc.applets.add (t);
					break;

				case Tag.T_MAP:
					doc.maps.add (t);
					break;
			}

			// Ids below T_START are passed only to their own handlers, never to tagParsed.
			if (t.id >= Tag.T_START) tagParsed (t);
			return;
		}

		// On the closing anchor the href goes to dataUrls for a server-side map and to hrefUrls
		// otherwise.
		if (t.id == Tag.T_A)
		{
			if (anchor != null)
			{
				Attribute a = anchor.getAttr ("href");
				if (a != null && a.type != Attribute.T_NULL)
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
		else if (t.id == Tag.T_TITLE)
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
