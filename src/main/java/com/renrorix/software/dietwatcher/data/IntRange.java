package com.renrorix.software.dietwatcher.data;

public class IntRange {
    public int id;
    public int low;
    public int high;

    /**
     * Both bounds are inclusive: with low 3 and high 5, contains(3) and contains(5) are true.
     */
    public boolean contains(int value) {
        return (low <= value && high >= value);
    }

    public String boundsToString() {
        return low + " " + high;
    }

    public String serialize() {
        return id + "$" + boundsToString();
    }

    /**
     * Expects "id$low high"; input without '$' leaves all fields unchanged.
     */
    public void deserialize(String serialized) {
        String[] halves = serialized.split("\\$");
        if(halves.length > 1) {
            id = Integer.valueOf(halves[0]);
            parseBounds(halves[1]);
        }
    }

    public void parseBounds(String restored) {
        String[] bounds = restored.split(" ");
        low = Integer.valueOf(bounds[0]);
        high = Integer.valueOf(bounds[1]);
    }
}
