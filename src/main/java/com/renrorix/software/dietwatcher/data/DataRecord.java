package com.renrorix.software.dietwatcher.data;

import com.renrorix.software.dwd.util.LogEntry;
import com.renrorix.software.dwd.util.DateFormats;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.AppHelpers;

import java.text.ParseException;
import java.util.Date;
import java.util.NoSuchElementException;

/**
 * A dated amount with dpa, weight, label, health recommendations and kind; the date is kept at
 * the precision of the constants format.
 */
public class DataRecord {
    public enum Kind {
        REGULAR,
        SIMPLY_FILLING
    }

    Date date;
    float amount;
    float dpa;
    float weight;
    long time;
    String label = "";
    String healthRecommendations = "";
    Kind kind = Kind.REGULAR;

    /**
     * Bounds start at -1 and the date at the current moment until setTime or setDate replaces it.
     */
    public DataRecord() {
        dpa = -1;
        weight = -1;
        date = new Date();
    }

    /**
     * Argument order is weight before dpa, the reverse of the setter calls below.
     */
    public DataRecord(long time, float amount, float weight, float dpa, String label) {
        this();
        setTime(time);
        setAmount(amount);
        setDpa(dpa);
        setWeight(weight);
        setLabel(label);
        setKind(Kind.REGULAR);
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    public void setHealthRecommendations(String healthRecommendations) {
        this.healthRecommendations = healthRecommendations;
    }

    /**
     * Null health recommendations are replaced by an empty string here, so callers never receive
     * null.
     */
    public String getHealthRecommendations() {
        if(healthRecommendations == null) healthRecommendations = "";
        return healthRecommendations;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        if(label == null) label = "";
        return label;
    }

    public Date getDate() {
        return date;
    }

    public long getTimeMillis() {
        return date.getTime();
    }

    public long getTime() {
        return time;
    }

    // Formatting and reparsing truncates the date to the precision of the constants format.
    public void setTime(long time) {
        try {
            this.time = time;
            // this.time keeps the raw millis while date holds the truncated value, so getTime and
            // getTimeMillis can differ; on a parse failure date stays untruncated.
            date.setTime(time);
            date = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.constantsdf).parse(
                    DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.constantsdf).format(date));
        } catch ( ParseException e) {
            AppLog.logError(AppHelpers.LogCategory.CRITICAL_SW_BUG, "setDBDatetime parsing failure: "+ time + " " + e.getMessage());
        }
    }

    /**
     * Unlike setTime this leaves the time field untouched; on a parse failure the previous date
     * remains.
     */
    public void setDate(Date date) {
        try {
            this.date = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.constantsdf).parse(
                    DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.constantsdf).format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public float getAmount() {
        return amount;
    }

    /**
     * Amounts are rounded to cents here, but deserialize assigns amount directly without rounding.
     */
    public void setAmount(float amount) {
        this.amount = AppHelpers.roundToCents(amount);
    }

    public float getDpa() {
        return dpa;
    }

    public void setDpa(float dpa) {
        this.dpa = dpa;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return toDisplayString();
    }

    public String toDisplayString() {
        return DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.logbundlesdf).format(date) + LogEntry.SEPARATOR + amount + LogEntry.SEPARATOR + dpa +
                LogEntry.SEPARATOR + weight + LogEntry.SEPARATOR + label + LogEntry.SEPARATOR + healthRecommendations;
    }

    /**
     * Field order must match deserialize; newlines in the label become *NEW_LINE*, and dollar
     * signs in label and health recommendations become *DOLLAR* so they do not split the fields.
     */
    public String serialize() {
        return date.getTime() + "$" + amount + "$" +
                dpa + "$" +
                weight + "$" +
                getLabel().replace("\n", "*NEW_LINE*").replace("$", "*DOLLAR*") + "$" +
                getHealthRecommendations().replace("$", "*DOLLAR*") + "$" + getKindCode();
    }

    /**
     * The first field goes through setTime, so the restored date is truncated. Label and health
     * recommendations are optional. Fewer than four fields or a non-numeric value throws an
     * exception that the NoSuchElementException handler does not catch.
     */
    public void deserialize(String s) {
        String[] args = s.split("\\$");
        try {
            setTime(Long.valueOf(args[0]));
            amount = Float.valueOf(args[1]);
            dpa = Float.valueOf(args[2]);
            weight = Float.valueOf(args[3]);
            if(args.length > 4 && args[4] != null) label = args[4].replace("*NEW_LINE*", "\n").replace("*DOLLAR*", "$");
            if(args.length > 5 && args[5] != null) healthRecommendations = args[5].replace("*DOLLAR*", "$");
            if(args.length > 6) setKindCode(Integer.valueOf(args[6]));
        }catch(NoSuchElementException e) {
        AppLog.logError(AppHelpers.LogCategory.HISTORY_ERROR,
                "DataRecord restore failure: " + s + " " + e.getMessage());
        }
    }

    /**
     * Codes 0 and 1 are the stored form of the kind; setKindCode maps them back.
     */
    public int getKindCode() {
        int k = -1;
        switch (kind) {
            case REGULAR:
                k = 0;
                break;
            case SIMPLY_FILLING:
                k = 1;
                break;
        }
        return k;
    }

    /**
     * Codes other than 0 and 1 leave the current kind unchanged.
     */
    public void setKindCode(int code) {
        switch(code) {
            case 0: {
                setKind(Kind.REGULAR);
                break;
            }
            case 1: {
                setKind(Kind.SIMPLY_FILLING);
                break;
            }
        }
    }

    public Kind getKind() {
        return kind;
    }
}
