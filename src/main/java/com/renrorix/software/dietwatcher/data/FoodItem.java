/*
 * Represents a food with calories per serving, a serving size that defaults to one, and checked
 * and archived flags; Meal builds on it. A trimmed, lowercased and optionally accent-stripped copy
 * of the name is kept for sorting; the four-argument constructor and setName refresh it, and
 * compareTo orders by it. Two text forms exist: toListString and deserialize use '!' between name,
 * calories and serving size, while serialize and restore use '$' between name, calories, checked
 * and archived.
 */
package com.renrorix.software.dietwatcher.data;

import android.content.Context;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.AppHelpers;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class FoodItem implements FoodEntry, Comparable {
    String name;
    /**
     * Starts empty so compareByName works on an item from the no-argument constructor before any
     * name is set.
     */
    String lowerName = "";
    float calories;
    float servingSize = 1f;
    boolean checked;
    boolean archived;

    @Override
    public int compareTo(Object other) {
        return compareByName((FoodEntry) other);
    }

    public FoodItem() {
    }

    public FoodItem(String name, float calories, boolean checked, boolean archived) {
        this();
        this.name = name;
        updateLowerName();
        this.calories = calories;
        this.checked = checked;
        this.archived = archived;
    }

    public void updateLowerName() {
        if(name != null) {
            String trimName = name.trim();
            // The setting is read each time the lower name is rebuilt, so names built before it
            // changes keep their old form until setName or updateLowerName runs again.
            if(AppSettings.ignoreAccents) {
                trimName = AppHelpers.removeDiacritics(trimName);
            }
            lowerName = trimName.toLowerCase();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLowerName() {
        return lowerName;
    }

    @Override
    public void setName(String name) {
        this.name = name;
        // A null name is still stored but only logged, and lowerName keeps its previous value.
        if(name == null) {
            AppLog.logError(AppHelpers.LogCategory.DB_ERROR, "Got Fooditem with null name");
        } else {
            updateLowerName();
        }
    }

    @Override
    public float getCalories() {
        return this.calories;
    }

    @Override
    public void setCalories(float calories) {
        this.calories = calories;
    }

    @Override
    public float getServingSize() {
        return servingSize;
    }

    @Override
    public void setServingSize(float servingSize) {
        this.servingSize = servingSize;
    }

    @Override
    public String toString() {
        return name + "-" + calories;
    }

    @Override
    public String describe(Context context) {
        String result = name;
        // At exactly one serving only the name is shown. Example: name "Rice", servingSize 2.0,
        // calories 150 gives "Rice - 2 " plus the serving label and " * 150.0".
        if(servingSize != 1f) {
            String servingAsString;
            // Whole numbers print without a fraction: 2.0 prints as "2", while 1.5 stays "1.5".
            if(servingSize == Math.floor(servingSize)) {
                servingAsString = String.valueOf((int)servingSize);
            }else {
                servingAsString = String.valueOf(servingSize);
            }
            result = name + " - " + servingAsString + " " + AppHelpers.getServingLabel(servingSize, context) + " * " + calories;
        }
        return result;
    }

    /**
     * Same text as describe without the name, but the serving part is always included, even at one
     * serving.
     */
    public String formatServing(Context context) {
        String servingAsString;
        if(servingSize == Math.floor(servingSize)) {
            servingAsString = String.valueOf((int)servingSize);
        }else {
            servingAsString = String.valueOf(servingSize);
        }
        return servingAsString + " " + AppHelpers.getServingLabel(servingSize, context) + " * " + calories;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(int i) {
        // Any value other than 1, including 2 or -1, clears the flag; setArchived(int) follows the
        // same rule.
        if(i == 1) checked = true;
        else checked = false;
    }

    @Override
    public void setChecked(boolean b) {
        checked = b;
    }

    @Override
    public boolean isArchived() {
        return archived;
    }

    @Override
    public void setArchived(int i) {
        if(i == 1) archived = true;
        else archived = false;
    }

    @Override
    public void setArchived(boolean b) {
        archived = b;
    }

    @Override
    public float getTotalCalories() {
        // Example: servingSize 1.5 and calories 100 give 150, then rounded to cents.
        return AppHelpers.roundToCents(servingSize * calories);
    }

    @Override
    public String toListString() {
        // "##" inside the name becomes a space because Meal joins entry list strings with "##".
        return name.replaceAll("##", " ") + "!" + calories + "!" + servingSize;
    }

    @Override
    public boolean deserialize(String s) {
        boolean result = false;
        // At least three '!'-separated fields are needed; any beyond the third are ignored.
        String[] args = s.split("!");
        if(args.length < 3) {
            AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR, "Failed to unmarshall " + s + " to FoodItem" + ",cancel adding FoodItem");
        }else {
            // name is assigned directly, so lowerName is not refreshed and keeps its old value,
            // empty for a new item.
            if ( args[0] != null ) name = args[0];
            if(args[1] != null) {
                try {calories = Float.valueOf(args[1]); }
                catch (NumberFormatException e) {
                    AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR, e.getMessage() + " Failed to parse value in unmarshall - " + s);
                    // Example: "Rice!abc!1" leaves calories at 0 and returns false, so
                    // Meal.parseEntries drops that entry.
                    calories = 0;
                    return result;
                }
            }
            if(args[2] != null) {
                try{servingSize = Float.valueOf(args[2]); }
                catch (NumberFormatException e) {
                    AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR, e.getMessage() + " Failed to parse serving in unmarshall - " + s);
                    // Returns false with servingSize back at 1, though name and calories are
                    // already set.
                    servingSize = 1f;
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public String serialize() {
        // Serving size is not written, so restore leaves it unchanged. Example: "Tea", 2.0,
        // checked, not archived gives "Tea$2.0$true$false".
        return name.replace("\n", "*NEW_LINE*").replace("$", "*DOLLAR*") + "$" +
                calories + "$" + checked + "$" + archived;
    }

    public void restore(String s) {
        // StringTokenizer treats consecutive '$' as one separator, so an empty field is skipped
        // rather than read as empty. Any text other than "true" in any case reads as false, and a
        // non-numeric calories value throws NumberFormatException out of the method.
        StringTokenizer st = new StringTokenizer(s, "$");
        try {
            name = st.nextToken().replace("*NEW_LINE*", "\n").replace("*DOLLAR*", "$");
            calories = Float.valueOf(st.nextToken());
            checked = Boolean.valueOf(st.nextToken());
            archived = Boolean.valueOf(st.nextToken());
        }catch(NoSuchElementException e) {
            AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR, "FoodItem failure: " + s + " " + e.getMessage());
        }
    }

    public long getCheckedValue() {
        // The 1 and 0 returned here are the values setChecked(int) and setArchived(int) read back
        // as true and false.
        return checked ? 1 : 0;
    }

    public long getArchivedValue() {
        return archived ? 1 : 0;
    }

    @Override
    public void resetServingSize() {
        servingSize = 1;
    }


    public int compareByName(FoodEntry other) {
        // Both sides are lowercase sort keys, so String.compareTo orders them alphabetically
        // without regard to the original case.
        return lowerName.compareTo(other.getSortKey());
    }

    @Override
    public String getSortKey() {
        return lowerName;
    }
}
