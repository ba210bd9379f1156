// Stand-in for the INI-file library the code calls under the short names org.a.a.*: reads an INI file
// written as "[SECTION]" and "key=value" lines (split at the first '='; values may hold ; = ! # $).
// Blank lines and lines starting with ';' or '#' are skipped.
package org.dtools.ini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class f
{
	private final e ini;
	private final File file;

	public f(e ini, File file)
	{
		this.ini = ini;
		this.file = file;
	}

	public void a() throws IOException, d
	{
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			i section = null;
			String line;
			int number = 0;
			while ((line = in.readLine()) != null) {
				number++;
				String text = line.trim();
				if (text.length() == 0 || text.startsWith(";") || text.startsWith("#")) {
					continue;
				}
				if (text.startsWith("[") && text.endsWith("]")) {
					section = ini.b(text.substring(1, text.length() - 1).trim());
					continue;
				}
				int eq = line.indexOf('=');
				if (section == null || eq < 0) {
					throw new d("line " + number + " of " + file.getName() + " is not [section] or key=value");
				}
				h item = new h(line.substring(0, eq).trim());
				item.d(line.substring(eq + 1));
				section.a(item);
			}
		}
	}
}
