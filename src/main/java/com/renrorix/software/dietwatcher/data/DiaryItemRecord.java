/*
 * Holds one diary entry whose date, time and 12-hour time are kept as preformatted strings, plus a
 * note, an amount and an integer category. The Date constructor fills all three time strings from
 * one instant, and getTimeMillis parses date and time back into milliseconds through the totalsdf
 * format. serialize and deserialize round-trip date, time, note, amount and category as one
 * '$'-joined line. setTime keeps time12h in step with time; deserialize does not.
 */
package com.renrorix.software.dietwatcher.data;

import com.renrorix.software.dwd.util.LogEntry;
import com.renrorix.software.dwd.util.DateFormats;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.AppHelpers;

import java.text.ParseException;
import java.util.Date;

public class DiaryItemRecord {
    int id;
    String date;
    String time;
    String time12h;
    String note;
    float amount;
    /**
     * Starts as the NONE food type code and keeps it unless setCategory runs or a serialized line
     * carries a fifth field.
     */
    int category = AppHelpers.FoodType.NONE.getCode();

    public DiaryItemRecord() {
    }

    public DiaryItemRecord(Date time, String note, float amount) {
        // All three strings come from the same Date, so date, time and time12h describe one
        // instant, each at the precision of its own format.
        this.date = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.constantsdf).format(time);
        this.time = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.timesdf).format(time);
        this.time12h = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.time12hsdf).format(time);
        this.note = note;
        this.amount = amount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    /**
     * getTimeMillis parses this "date time" string with totalsdf, so that format must accept the
     * date, one space, then the time.
     */
    public String getDateAndTime() {
        return date + " " + time;
    }

    // Falls back to the id when the stored date and time cannot be parsed.
    public long getTimeMillis() {
        long timeMillis;
        try {
            Date dt = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.totalsdf).parse(getDateAndTime());
            timeMillis = dt.getTime();
        } catch (ParseException e) {
            AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,
                    "Parsing error - cannot understand " + getDateAndTime() + " as datetime");
            timeMillis = id;
        }
        return timeMillis;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getTime12h() {
        return time12h;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
        try {
            Date d = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.timesdf).parse(time);
            // If parsing fails, time is already replaced but time12h keeps its earlier value.
            this.time12h = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.time12hsdf).format(d);
        }catch(ParseException e) {
            e.printStackTrace();
        }
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        // Only this setter rounds; the constructor and deserialize store the amount unrounded.
        this.amount = AppHelpers.roundToCents(amount);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        // Unlike toDisplayString this includes the id and separates fields with plain spaces.
        return id + " " + date + " " + time + " " + note + " " + amount;
    }

    public String toDisplayString() {
        return date + " " + time +
                LogEntry.SEPARATOR + note +
                LogEntry.SEPARATOR + amount;
    }

    /**
     * Newlines in the note become *NEW_LINE* and dollar signs *DOLLAR*; category is written last
     * because deserialize treats it as optional.
     */
    public String serialize() {
        // note must be non-null here; a record from the no-argument constructor has to get a note
        // first. Example: date "d", time "t", note "a$b", amount 2.5, category 3 gives
        // "d$t$a*DOLLAR*b$2.5$3".
        return date + "$" + time + "$" + note.replace("\n", "*NEW_LINE*").replace("$", "*DOLLAR*") +
                "$" +
                amount + "$" + category;
    }

    /**
     * Requires date, time, note and amount, otherwise logs and returns false; an empty note is
     * kept as an empty field. A missing category keeps the current value. time is assigned
     * directly, so time12h is not recomputed. A non-numeric amount throws NumberFormatException to
     * the caller.
     */
    public boolean deserialize(String s) {
        // The -1 limit keeps trailing empty fields, so the field count is always the number of '$'
        // plus one; a line with fewer than three '$' reaches the ArrayIndexOutOfBoundsException
        // handler.
        String[] args = s.split("\\$", -1);
        boolean result = true;
        try {
            // Fields are overwritten in order, so a line that fails at the note or amount has
            // already replaced date and time even though false is returned.
            date = args[0];
            time = args[1];
            note = args[2].replace("*NEW_LINE*", "\n").replace("*DOLLAR*", "$");
            amount = Float.valueOf(args[3]);
            if(args.length > 4) {
                // A non-numeric category throws NumberFormatException out of this method, after
                // all other fields are already set.
                category = Integer.valueOf(args[4]);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLog.logError(AppHelpers.LogCategory.PREDEFINED_ERROR,
                    "DiaryItemRecord restore failure: " + s + " " + e.getMessage());
            result = false;
        }
        return result;
    }
}
