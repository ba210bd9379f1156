// Stand-in for the INI-file library Java INI (org.dtools.ini): an INI file in memory,
// its sections in the order they were added.
package org.dtools.ini;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class BasicIniFile implements IniFile
{
	private final Map<String, IniSection> sections = new LinkedHashMap<String, IniSection>();

	public IniSection addSection(String name)
	{
		IniSection section = sections.get(name);
		if (section == null) {
			section = new IniSection(name);
			sections.put(name, section);
		}
		return section;
	}

	public IniSection getSection(String name)
	{
		return sections.get(name);
	}

	public void addSection(IniSection section)
	{
		sections.put(section.getName(), section);
	}

	public Collection<IniSection> getSections()
	{
		return sections.values();
	}
}
