// Stand-in for the INI-file library the code calls under the short names org.a.a.*: a badly formed INI file.
package org.dtools.ini;

public class d extends Exception
{
	public d(String message)
	{
		super(message);
	}
}
