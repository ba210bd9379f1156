/*
 * Keeps one shared SimpleDateFormat per DateFormatKey in a singleton that is created lazily.
 * getInstance builds the map on its first call, and getFormat hands out the stored instance, so
 * any change a caller makes to a format is seen by every later caller.
 */
package com.renrorix.software.dwd.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

public class DateFormats {

    public enum DateFormatKey {constantsdf,constantutcsdf, timesdf,time12hsdf, totalsdf, logbundlesdf, countSdf, daydesc,
        backupformat,ussdf,shortdate,shortusdate,reportformat};


    /**
     * Raw map from DateFormatKey to SimpleDateFormat. getFormat casts each value back, and the
     * constructor puts an entry for every key in the enum.
     */
    HashMap formats;

    private DateFormats(){
        formats=new HashMap();
        formats.put(DateFormatKey.constantsdf,new SimpleDateFormat("dd-MM-yyyy"));
        // Same pattern as constantsdf; the only difference is the UTC time zone set at the end of
        // the constructor.
        formats.put(DateFormatKey.constantutcsdf,new SimpleDateFormat("dd-MM-yyyy"));
        formats.put(DateFormatKey.timesdf,new SimpleDateFormat("HH:mm"));
        formats.put(DateFormatKey.time12hsdf,new SimpleDateFormat("hh:mm a"));
        formats.put(DateFormatKey.totalsdf,new SimpleDateFormat("dd-MM-yyyy HH:mm"));
        formats.put(DateFormatKey.logbundlesdf,new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"));
        formats.put(DateFormatKey.countSdf,new SimpleDateFormat("dd-MM-yyyy_HH-mm"));
        formats.put(DateFormatKey.countSdf,new SimpleDateFormat("dd-MM-yyyy_HH-mm"));
        formats.put(DateFormatKey.daydesc,new SimpleDateFormat("EEEE"));

        formats.put(DateFormatKey.backupformat,new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss"));
        formats.put(DateFormatKey.ussdf,new SimpleDateFormat("MM/dd/yy"));
        formats.put(DateFormatKey.shortdate,new SimpleDateFormat("dd-MM"));
        formats.put(DateFormatKey.shortusdate,new SimpleDateFormat("MM/dd"));
        // Two-digit day, abbreviated month name and four-digit year with no separators;
        // buildReportName uses it for report file names.
        formats.put(DateFormatKey.reportformat,new SimpleDateFormat("ddMMMyyyy"));

        ((SimpleDateFormat)formats.get(DateFormatKey.constantutcsdf)).setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static DateFormats instance=null;

    public SimpleDateFormat getFormat(DateFormatKey key){
        return (SimpleDateFormat)formats.get(key);
    }
	public static DateFormats  getInstance(){
		if (instance==null){
			instance=new DateFormats();
		}
		return instance;
	}
    
}
