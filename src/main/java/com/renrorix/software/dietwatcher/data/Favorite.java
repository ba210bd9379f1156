package com.renrorix.software.dietwatcher.data;

import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.AppHelpers;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Holds a favorite activity as a name plus intensity index, calories and duration; serialize and
 * deserialize round-trip these four fields.
 */
public class Favorite {
    int id;
    String name = "";
    int intensity = -1;
    int calories = -1;
    int duration = -1;

    public Favorite() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Fields are joined with '$' in the order deserialize reads them; newlines in the name become
     * *NEW_LINE* so the record stays on one line, and dollar signs *DOLLAR*.
     */
    public String serialize() {
        return name.replace("\n", "*NEW_LINE*").replace("$", "*DOLLAR*") + "$" +
                intensity + "$" +
                calories + "$" +
                duration;
    }

    /**
     * Returns false and logs when fewer than four tokens exist; a non-numeric field throws
     * NumberFormatException to the caller.
     */
    public boolean deserialize(String s) {
        StringTokenizer st = new StringTokenizer(s, "$");
        boolean result = true;
        try {
            name = st.nextToken().replace("*NEW_LINE*", "\n").replace("*DOLLAR*", "$");
            intensity = Integer.valueOf(st.nextToken());
            calories = Integer.valueOf(st.nextToken());
            duration = Integer.valueOf(st.nextToken());
        }catch(NoSuchElementException e) {
            AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR,
                    "Favorite activity restore failure: " + s + " " + e.getMessage());
            result = false;
        }
        return result;
    }

}
