/*
 * A list entry showing a title, a summary and a check box tied to a BooleanSetting. createView
 * inflates the row once and caches it in view. Selecting the entry flips the setting and copies it
 * into the box, and refresh pulls the setting into the box again. The view must have been created
 * before onSelected is called.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrorix.software.diary.R;

public class CheckBoxOption extends OptionItem implements ConfigOption {
  
  public CheckBoxOption(ViewGroup parent, int layoutId, BooleanSetting setting, String title, String summary) {
    super(parent, layoutId, title, summary);
    this.setting = setting;
  }

  @Override
  public void refresh() {
    // Before createView has run there is no row yet, so refresh does nothing.
    if (view != null) {
      final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cChecked);
      checkBox.setChecked(setting.isChecked());
    }
  }

  @Override
  public View createView(Context context) {
    // The first call inflates config_checked_option, not the layoutId given to the constructor,
    // and later calls return the same cached row.
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.config_checked_option, parent, false);
      
      final TextView titleText = (TextView) view.findViewById(R.id.cText1);
      titleText.setText(title);
      final TextView summaryText = (TextView) view.findViewById(R.id.cText2);
      summaryText.setText(summary);
      final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cChecked);
      checkBox.setChecked(setting.isChecked());
    }

    return view;
  }

  @Override
  public void onSelected(Context context, ArrayAdapter<OptionItem> adapter) {
    // The setting is read back after writing, so the box shows whatever the setting holds; view is
    // used with no null check, so createView must come first.
    setting.setChecked(!setting.isChecked());
    final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cChecked);
    checkBox.setChecked(setting.isChecked());
  }

  BooleanSetting setting;
  View view = null;
}
