/*
 * Orders DiaryItemRecord objects by getTimeMillis through the raw Comparator interface, with
 * larger times first.
 */
package com.renrorix.software.dietwatcher.data;

import java.util.Comparator;

class DiaryItemTimeComparator implements Comparator {
    final DatabaseManager owner;

    DiaryItemTimeComparator(DatabaseManager owner) {
        this.owner = owner;
    }

    // Orders records newest first.
    public int compareByTime(DiaryItemRecord h1, DiaryItemRecord h2) {
        boolean biggerTime = false, equalTime = false;
        if (h1.getTimeMillis() > h2.getTimeMillis()) {
            biggerTime = true;
        }
        if (!biggerTime) {
            if (h1.getTimeMillis() == h2.getTimeMillis()) {
                equalTime = true;
            }
        }
        int c = 0;
        // Example: h1 at 2000 ms and h2 at 1000 ms give -1, so h1 sorts ahead; swapped they give
        // 1, and equal times give 0.
        if (biggerTime == true) c = -1;
        else {
            if (equalTime == true) c = 0;
            else c = 1;
        }
        return c;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Any argument that is not a DiaryItemRecord throws ClassCastException.
        return compareByTime((DiaryItemRecord) o1, (DiaryItemRecord) o2);
    }
}
