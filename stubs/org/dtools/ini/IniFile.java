// Stand-in for the INI-file library Java INI (org.dtools.ini): the INI file type.
package org.dtools.ini;

import java.util.Collection;

public interface IniFile
{
	/** Creates the section of that name (replacing none that exists) and returns it. */
	IniSection addSection(String name);

	/** The section of that name, or null. */
	IniSection getSection(String name);

	/** Adds the section (again, if it is there already). */
	void addSection(IniSection section);

	Collection<IniSection> getSections();
}
