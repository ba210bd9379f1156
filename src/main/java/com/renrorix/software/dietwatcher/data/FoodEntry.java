/*
 * Declares what single foods and meals share: a name with a lowercase form and sort key, calories
 * per serving and a serving size with their total, text forms for display, lists and storage, and
 * checked and archived flags settable from an int or a boolean.
 */
package com.renrorix.software.dietwatcher.data;

import android.content.Context;

public interface FoodEntry extends Comparable {
    public String getName();
    public String getLowerName();
    public void setName(String name);
    public float getCalories();
    public void setCalories(float calories);
    public float getServingSize();
    public void setServingSize(float servingSize);
    String describe(Context context);
    public float getTotalCalories();
    public String toListString();
    public boolean deserialize(String s);
    public String serialize();
    public String getSortKey();
    void resetServingSize();

    public boolean isChecked();
    public void setChecked(int i);
    public void setChecked(boolean b);
    public boolean isArchived();
    public void setArchived(int i);
    public void setArchived(boolean b);
}
