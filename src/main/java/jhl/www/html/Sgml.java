/*
 * Tag for SGML statements that passes -1 for group and entity and exposes statement through
 * getStatement.
 */
package jhl.www.html;

public final class Sgml extends Tag
{
	int textStart;
	String statement;

	Sgml (String name, int id)
	{
		super (name, id, -1, -1);
	}

	public String getStatement ()
	{
		return statement;
	}
}
