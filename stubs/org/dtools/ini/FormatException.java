// Stand-in for the INI-file library Java INI (org.dtools.ini): a badly formed INI file.
package org.dtools.ini;

public class FormatException extends Exception
{
	public FormatException(String message)
	{
		super(message);
	}
}
