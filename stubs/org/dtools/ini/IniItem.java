// Stand-in for the INI-file library Java INI (org.dtools.ini): one key=value item.
package org.dtools.ini;

public class IniItem
{
	private final String key;
	private String value = "";

	public IniItem(String key)
	{
		this.key = key;
	}

	public String getName()
	{
		return key;
	}

	public void setValue(long value)
	{
		this.value = String.valueOf(value);
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
