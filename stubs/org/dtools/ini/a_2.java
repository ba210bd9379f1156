// Stand-in for the INI-file library the code calls under the short names org.a.a.*: an INI file in memory,
// its sections in the order they were added.
package org.dtools.ini;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class a_2 implements e
{
	private final Map<String, i> sections = new LinkedHashMap<String, i>();

	public i b(String name)
	{
		i section = sections.get(name);
		if (section == null) {
			section = new i(name);
			sections.put(name, section);
		}
		return section;
	}

	public i c(String name)
	{
		return sections.get(name);
	}

	public void a(i section)
	{
		sections.put(section.a(), section);
	}

	public Collection<i> a()
	{
		return sections.values();
	}
}
