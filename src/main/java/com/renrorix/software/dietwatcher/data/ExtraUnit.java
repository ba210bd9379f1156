/*
 * Encodes a list of named units, each with an integer quantity and target, as one string of
 * "name=quantity=target!" entries. parseExtraUnits reads that string into ExtraUnit objects,
 * joinExtraUnits writes a list back in the same form, and clearQuantities chains the two to zero
 * every quantity while keeping names and targets.
 */
package com.renrorix.software.dietwatcher.data;

import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.AppHelpers;

import java.util.ArrayList;
import java.util.List;

public class ExtraUnit {
    public String unitName;
    public int quantity;
    public int target;

    /**
     * Parses "name=quantity=target!" entries; "cup=1=240!" gives one unit. Input without '!' gives
     * an empty list, so even one unit needs the trailing '!'. An entry with a non-numeric or
     * missing number is logged and skipped.
     */
    public static ArrayList parseExtraUnits(String extraUnits ) {
        ArrayList<ExtraUnit>  result = new ArrayList<ExtraUnit>();
        if(extraUnits != null && extraUnits.contains("!")) {
            // split drops the trailing empty piece after the last '!', so "cup=1=240!" yields one
            // entry and no empty extra one.
            String[] entries = extraUnits.split("!");
            for(String s : entries) {
                ExtraUnit extu = new ExtraUnit();
                // An entry may have at most three '='-separated pieces; a fourth piece throws
                // ArrayIndexOutOfBoundsException out of the method, since only
                // NumberFormatException is caught.
                String[] parts = new String[3];
                int i = 0;
                for(String portion : s.split("=")) {
                    parts[i] = portion;
                    i++;
                }
                try {
                    extu.unitName = parts[0];
                    extu.quantity = Integer.valueOf(parts[1]);
                    extu.target = Integer.valueOf(parts[2]);
                    result.add(extu);
                }catch(NumberFormatException e) {
                    AppLog.logError(AppHelpers.LogCategory.EXTRA_UNIT, "Skipping extra definitions<" + extraUnits + "> - not numbers " + e.getMessage());
                }
            }
        }
        return result;
    }

    public static String joinExtraUnits(List<ExtraUnit> extraList) {
        StringBuilder sb = new StringBuilder();
        for(ExtraUnit eu : extraList) {
            // Every entry ends with '!', which parseExtraUnits requires; an empty list gives "",
            // which parses back to an empty list.
            sb.append(eu.unitName).append("=").append(eu.quantity).append("=").append(eu.target).append("!");
        }
        return sb.toString();
    }

    public static String clearQuantities(String args) {
        ArrayList<ExtraUnit> items = parseExtraUnits(args);
        // Example: "cup=3=240!" becomes "cup=0=240!"; entries that fail to parse are dropped from
        // the result.
        for(ExtraUnit e : items) e.quantity = 0;
        return joinExtraUnits(items);
    }
}
