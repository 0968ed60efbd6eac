/*
 * Holds the English default text for each validation message as key and text pairs, which
 * HtmlError loads by this class's name through ResourceBundle; a key absent here makes getMessage
 * fall back to "Syntax error".
 */
package jhl.www.html;

import java.util.ListResourceBundle;

/**
 * An internationalized error handler message storage - the presentation objects 
 * a  set of messages are defined as <i>key,value</i> pairs.  This is for the
 * default set of messages, English.
 */
public class HtmlErrorBundle extends ListResourceBundle {

	/**
	 * Keys are grouped by prefix: p for markup structure, l for lexical errors, u for URLs, t for
	 * tag nesting and a for attributes. Each '%' marks where an argument goes, and the count of
	 * '%' matches the arguments passed with the key to addError; for example t1 holds two, and
	 * DescList passes dt and the tag's name with it.
	 */
	static final Object[][] contents = {
		/* Markup */
		{"p1","Unknown tag %"},
		{"p2","<!doctype> cannot be redefined"},
		{"p3","<!doctype> must appear before <html>"},
		{"p4","% does not exist"},
		{"p5","% is not currently open"},
		{"p6","% adding missing <%>"},
		{"p7","ignoring %, no enclosing <%>"},
		{"p8","% has already been closed"},
		{"p9","% is already defined"},
		{"p10","% cannot be placed after <%>"},
		{"p11","not an HTML file (no <html>, <head>, <title> or <body> before #PCDATA)"},
		
		/* Lexical */
		{"l1","expecting '>' after SGML markup"},
		{"l2","expecting '-->' to end SGML comment"},
		{"l3","incorrect SGML comment syntax"}, 
		{"l4","expecting '>' after markup name"},
		{"l5","missing attribute-name before '='"},
		{"l6","ignoring redefinition of attribute '%'"},
		{"l7","expecting attribute-name"},
		{"l8","expecting attribute-value"},
		{"l9","attribute-value must be quoted"},
		{"l10","unterminated literal"},
		{"l11","empty literal"},
		{"l12","expecting '>' after end markup name"},
		{"l13","numeric entity exceeds 65535"}, 
		{"l14","expecting ';' after numeric entity"},
		{"l15","'%' is not a valid ampersand entity"},
		{"l16","expecting ';' after ampersand entity"},
		{"u1","Ill formed URL escape"},
		{"u2","reserved URL characters must be escaped"},
		{"u3","missing schema before ':'"},

		/* Tags */
		{"t1","missing <%> before %"},
		{"t2","% cannot be contained by %"},
		{"t3","% must contain at least one element"},
		{"t4","assuming % closes %"},
		{"t5","% cannot be used in %"},
		{"t6","removing multiple definition of %"},
		{"t7","missing <%>"},
		{"t8","missing <%> or <%>"},
		{"t9","warning: uses deprecated tags"},
		{"t10","warning: uses extensions to the HTML 3.2 DTD"},
		{"t11","warning: has unknown tags"},
		{"t12","merging multiple definition of %"},
		{"t13","expecting % before %"},
		{"t14","expecting % before end-of-file"},
		{"t15","warning: missing <!doctype> declaration"},

		/* Attributes */
		{"a1","missing #required attribute '%' in %"},
		{"a2","missing #required attribute '%' or '%' in %"},
		{"a3","attribute '%' has no value in %"},
		{"a4","value for attribute '%' is incorrect in %"},
		{"a5","expecting % as value for attribute '%' in %"},
		{"a6","attribute '%' excludes '%' in %"},
		{"a7","the URL for attribute '%' must be absolute in %"},
		{"a8","value for attribute '%' needs '#' before number in %"},
		{"a9","value for attribute '%' must be one of '%' in %"}

	}; // contents

	/**
	 * Returns the static table itself, not a copy, which ListResourceBundle reads to answer
	 * getString lookups.
	 */
	public Object[][] getContents(){
		return contents;
	} // getContents

} // class
