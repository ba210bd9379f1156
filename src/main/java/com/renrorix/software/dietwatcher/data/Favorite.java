package com.renrorix.software.dietwatcher.data;

import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.AppHelpers;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Holds a favorite as a name plus group, item and kind indexes; serialize and deserialize
 * round-trip these four fields.
 */
public class Favorite {
    int id;
    String name = "";
    int group = -1;
    int item = -1;
    int kind = -1;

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

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Fields are joined with '$' in the order deserialize reads them; newlines in the name become
     * *NEW_LINE* so the record stays on one line, and dollar signs *DOLLAR*.
     */
    public String serialize() {
        return name.replace("\n", "*NEW_LINE*").replace("$", "*DOLLAR*") + "$" +
                group + "$" +
                item + "$" +
                kind;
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
            group = Integer.valueOf(st.nextToken());
            item = Integer.valueOf(st.nextToken());
            kind = Integer.valueOf(st.nextToken());
        }catch(NoSuchElementException e) {
            AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR,
                    "Favorite activity restore failure: " + s + " " + e.getMessage());
            result = false;
        }
        return result;
    }

}
