/*
 * Holds one log line: its time, its text, and its category stored as the enum ordinal in level.
 * toString joins the formatted time, the category name and the message with SEPARATOR.
 */
package com.renrorix.software.dwd.util;

import com.renrorix.software.dwd.util.DateFormats.DateFormatKey;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;

import java.util.Date;

public class LogEntry {

	public Date time;
	public String message;
	public int level;
	public int flags = 0;
	
	public static String SEPARATOR = "     ";
	
	public LogEntry() {
	}
	
	public LogEntry(LogCategory category, String message) {
		super();
		this.time = new Date();
		this.message = message;
		this.level = category.ordinal();
	}
	
	@Override
	public String toString() {
		
		LogCategory cat = findLevel(level);
		return DateFormats.getInstance().getFormat(DateFormatKey.logbundlesdf).format(time)  + SEPARATOR + cat.toString() + SEPARATOR +  message;
	}

	/**
	 * Any ordinal that matches no current category, such as a stored out-of-range value, prints as
	 * UNSPECIFIED.
	 */
	private LogCategory findLevel(int ordinal) {
		
		for (LogCategory cat : LogCategory.values()) {
			if (cat.ordinal() == ordinal) {
				return cat;
			}
		}
		return LogCategory.UNSPECIFIED;
	}
	
}
