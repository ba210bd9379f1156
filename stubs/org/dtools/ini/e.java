// Stand-in for the INI-file library the code calls under the short names org.a.a.*: the INI file type.
package org.dtools.ini;

import java.util.Collection;

public interface e
{
	/** Creates the section of that name (replacing none that exists) and returns it. */
	i b(String name);

	/** The section of that name, or null. */
	i c(String name);

	/** Adds the section (again, if it is there already). */
	void a(i section);

	Collection<i> a();
}
