/*
 * Orders FoodEntry objects by name using String.compareTo, which is case-sensitive, so "Zucchini"
 * sorts before "apple".
 */
package com.renrorix.software.diary;

import com.renrorix.software.dietwatcher.data.FoodEntry;

import java.util.Comparator;

class ItemNameComparator implements Comparator
{
    @Override
    public int compare(Object o1, Object o2)
    {
        // Arguments that are not FoodEntry throw ClassCastException, and a null name throws
        // NullPointerException during comparison.
        FoodEntry k1 = (FoodEntry)o1;
        FoodEntry k2 = (FoodEntry)o2;
        return compareByKey(k1, k2);
    }

    public int compareByKey(FoodEntry k1, FoodEntry k2)
    {
        return k1.getName().compareTo(k2.getName());
    }
}
