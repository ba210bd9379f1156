// Stand-in for the INI-file library Java INI (org.dtools.ini): reads an INI file
// written as "[SECTION]" and "key=value" lines (split at the first '='; values may hold ; = ! # $).
// Blank lines and lines starting with ';' or '#' are skipped.
package org.dtools.ini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class IniFileReader
{
	private final IniFile ini;
	private final File file;

	public IniFileReader(IniFile ini, File file)
	{
		this.ini = ini;
		this.file = file;
	}

	public void read() throws IOException, FormatException
	{
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			IniSection section = null;
			String line;
			int number = 0;
			while ((line = in.readLine()) != null) {
				number++;
				String text = line.trim();
				if (text.length() == 0 || text.startsWith(";") || text.startsWith("#")) {
					continue;
				}
				if (text.startsWith("[") && text.endsWith("]")) {
					section = ini.addSection(text.substring(1, text.length() - 1).trim());
					continue;
				}
				int eq = line.indexOf('=');
				if (section == null || eq < 0) {
					throw new FormatException("line " + number + " of " + file.getName() + " is not [section] or key=value");
				}
				IniItem item = new IniItem(line.substring(0, eq).trim());
				item.setValue(line.substring(eq + 1));
				section.addItem(item);
			}
		}
	}
}
