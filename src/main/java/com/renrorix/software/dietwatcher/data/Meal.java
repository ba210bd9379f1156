/*
 * Extends FoodItem with a long id and a list of component entries, so a meal has a name and
 * calories like a single food and also carries the foods it is made of. serializeEntries turns the
 * entries into one string, each written with toListString and followed by "##", and parseEntries
 * rebuilds them as FoodItem objects through FoodItem.deserialize. serialize and restore carry that
 * entry string as the fourth '$' field, and describe appends a breakdown of each entry to the meal
 * line.
 */
package com.renrorix.software.dietwatcher.data;

import android.content.Context;

import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.AppHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class Meal extends FoodItem {
    private long id;
    List<FoodEntry> entries = new ArrayList<FoodEntry>();

    public Meal() {
        super();
        checked = false;
        archived = false;
    }

    public Meal(String name, float calories, boolean checked, boolean archived) {
        super(name, calories, checked, archived);
    }

    public List<FoodEntry> getEntries() {
        return entries;
    }

    public String serializeEntries() {
        StringBuilder sb = new StringBuilder("");
        // Example: entries "Rice!150.0!1.0" and "Egg!70.0!2.0" give
        // "Rice!150.0!1.0##Egg!70.0!2.0##", with "##" after the last entry too.
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            FoodEntry foodEntry = (FoodEntry) iterator.next();
            sb.append(foodEntry.toListString());
            sb.append("##");
        }
        return sb.toString();
    }

    public void parseEntries(String entriesList) {
        // Clearing first makes this a replace, not an append; the trailing "##" from
        // serializeEntries yields no empty extra piece because split drops trailing empty strings.
        entries.clear();
        for(String s : entriesList.split("##")) {
            // Every entry comes back as a plain FoodItem, so a nested Meal loses its own entries,
            // and its lowerName stays empty because deserialize does not refresh it.
            FoodItem entry = new FoodItem();
            if(entry.deserialize(s)) {
                entries.add(entry);
            }
        }
    }
    public void addEntry(FoodEntry entry) {
        if(entries == null) { entries = new ArrayList(); }
        entries.add(entry);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void clearEntries() {
        entries.clear();
    }

    /**
     * Unlike FoodItem.serialize this writes no archived flag and keeps newlines in the name;
     * restore reads the same four fields. Dollar signs are written as *DOLLAR*.
     */
    @Override
    public String serialize() {
        // The entry string is escaped as a whole so '$' inside entry names cannot split the four
        // fields; restore undoes it after tokenizing.
        return name.replace("$", "*DOLLAR*") + "$" +
                calories + "$" + checked + "$" + serializeEntries().replace("$", "*DOLLAR*");
    }

    @Override
    public void restore(String s) {
        // A meal with no entries serializes with an empty last field, which StringTokenizer skips;
        // the missing fourth token raises NoSuchElementException, which is logged, and the old
        // entries stay in place.
        StringTokenizer st = new StringTokenizer(s, "$");
        try {
            name = st.nextToken().replace("*DOLLAR*", "$");
            calories = Float.valueOf(st.nextToken());
            checked = Boolean.valueOf(st.nextToken());
            parseEntries(st.nextToken().replace("*DOLLAR*", "$"));
        }catch(NoSuchElementException e) {
            AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR, "FoodItem failure: " + s + " " + e.getMessage());
        }
    }

    @Override
    public String describe(Context context) {
        String servingAsString;
        if(servingSize == Math.floor(servingSize)) {
            servingAsString = String.valueOf((int)servingSize);
        } else {
            servingAsString = String.valueOf(servingSize);
        }
       // Unlike FoodItem.describe, the serving part always appears here, even at one serving,
       // after the meal prefix from the resources.
       return context.getString(R.string.meal) +
               name + " - " +
               servingAsString + " " + AppHelpers.getServingLabel(servingSize, context) +
               " * " + calories + " " +
               describeEntries(context);
    }

    public String describeEntries(Context context) {
        StringBuilder sb = new StringBuilder("");
        if(entries.size() > 0) {
            sb.append(context.getString(R.string.details));
            for(Iterator iterator = entries.iterator(); iterator.hasNext();) {
                FoodEntry foodEntry = (FoodEntry) iterator.next();
                // Each entry adds its own description, "=>", its total calories and a comma, so
                // the text ends with a comma after the last entry.
                sb.append(foodEntry.describe(context) + "=>" + foodEntry.getTotalCalories());
                sb.append(',');
            }
        }
        return sb.toString();
    }

}
