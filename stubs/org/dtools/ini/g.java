// Stand-in for the INI-file library the code calls under the short names org.a.a.*: writes an INI file
// as "[SECTION]" lines, "key=value" lines and "; comment" lines.
package org.dtools.ini;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class g
{
	private final e ini;
	private final File file;

	public g(e ini, File file)
	{
		this.ini = ini;
		this.file = file;
	}

	public void a() throws IOException
	{
		try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			for (i section : ini.a()) {
				out.write("[" + section.a() + "]");
				out.newLine();
				for (h item : section.f()) {
					if (item.f() == null) {
						continue; // a null value is left out, so reading it back finds no item
					}
					out.write(item.a() + "=" + item.f());
					out.newLine();
				}
				if (section.b() != null && section.b().trim().length() > 0) {
					out.write("; " + section.b());
					out.newLine();
				}
				out.newLine();
			}
		}
	}
}
