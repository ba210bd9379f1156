// Stand-in for the INI-file library Java INI (org.dtools.ini): writes an INI file
// as "[SECTION]" lines, "key=value" lines and "; comment" lines.
package org.dtools.ini;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class IniFileWriter
{
	private final IniFile ini;
	private final File file;

	public IniFileWriter(IniFile ini, File file)
	{
		this.ini = ini;
		this.file = file;
	}

	public void write() throws IOException
	{
		try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			for (IniSection section : ini.getSections()) {
				out.write("[" + section.getName() + "]");
				out.newLine();
				for (IniItem item : section.getItems()) {
					if (item.getValue() == null) {
						continue; // a null value is left out, so reading it back finds no item
					}
					out.write(item.getName() + "=" + item.getValue());
					out.newLine();
				}
				if (section.getComment() != null && section.getComment().trim().length() > 0) {
					out.write("; " + section.getComment());
					out.newLine();
				}
				out.newLine();
			}
		}
	}
}
