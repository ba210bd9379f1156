// Stand-in for the INI-file library the code calls under the short names org.a.a.*: a [SECTION] with its
// key=value items in the order they were added, and a comment line.
package org.dtools.ini;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class i
{
	private final String name;
	private final Map<String, h> items = new LinkedHashMap<String, h>();
	private String comment;

	public i(String name)
	{
		this.name = name;
	}

	public String a()
	{
		return name;
	}

	public void a(h item)
	{
		items.put(item.a(), item);
	}

	/** Sets the comment written below the section's items; null or blank writes none. */
	public void b(String comment)
	{
		this.comment = comment;
	}

	String b()
	{
		return comment;
	}

	public Collection<String> c()
	{
		return items.keySet();
	}

	public h d(String key)
	{
		return items.get(key);
	}

	public int e()
	{
		return items.size();
	}

	Collection<h> f()
	{
		return items.values();
	}
}
