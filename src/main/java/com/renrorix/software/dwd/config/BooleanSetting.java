/*
 * An on/off value that can be read and written, which CheckBoxOption toggles.
 */
package com.renrorix.software.dwd.config;

public interface BooleanSetting {

  public boolean isChecked();
  public void setChecked(boolean value);
  
}
