// Stand-in for the INI-file library the code calls under the short names org.a.a.*: one key=value item.
package org.dtools.ini;

public class h
{
	private final String key;
	private String value = "";

	public h(String key)
	{
		this.key = key;
	}

	public String a()
	{
		return key;
	}

	public void a(long value)
	{
		this.value = String.valueOf(value);
	}

	public void d(String value)
	{
		this.value = value;
	}

	public String f()
	{
		return value;
	}
}
