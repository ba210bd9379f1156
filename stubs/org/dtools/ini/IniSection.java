// Stand-in for the INI-file library Java INI (org.dtools.ini): a [SECTION] with its
// key=value items in the order they were added, and a comment line.
package org.dtools.ini;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class IniSection
{
	private final String name;
	private final Map<String, IniItem> items = new LinkedHashMap<String, IniItem>();
	private String comment;

	public IniSection(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void addItem(IniItem item)
	{
		items.put(item.getName(), item);
	}

	/** Sets the comment written below the section's items; null or blank writes none. */
	public void setComment(String comment)
	{
		this.comment = comment;
	}

	String getComment()
	{
		return comment;
	}

	public Collection<String> getItemNames()
	{
		return items.keySet();
	}

	public IniItem getItem(String key)
	{
		return items.get(key);
	}

	public int getNumberOfItems()
	{
		return items.size();
	}

	Collection<IniItem> getItems()
	{
		return items.values();
	}
}
