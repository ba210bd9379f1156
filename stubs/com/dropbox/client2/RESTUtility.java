// Stand-in for the Dropbox Core API v1 SDK (com.dropbox.client2): reads the dates the API gives
// (e.g. "Sat, 21 Aug 2010 22:31:20 +0000").
package com.dropbox.client2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RESTUtility {
    static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
