/*
 * Mutable holder for one product's name, serving sizes with notes, unit and nutrient values,
 * filled field by field from a lookup result.
 */
package com.renrorix.software.dwd.nutrition;

public class FoodInfo {

  public Nutrients nutrients = new Nutrients();
  public String servingUnit = "na";
  public String name;
  public double serving;
  public double serving2;
  public String serving1Note;
  public String serving2Note;

  /**
   * Non-static inner class, so each Nutrients instance is tied to an enclosing FoodInfo.
   */
  public class Nutrients {

    public double calories;
    public double satFat;
    public double fat;
    public double carbs;
    public double protein;
    public double fiber;
    public double sugar;
  }
}
