/*
 * The contract for one entry in the options list: its layout id, building its row, refreshing it,
 * and reacting to selection.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

public interface ConfigOption {

  public int getLayoutId();

  public void refresh();

  public View createView(Context context);

  public void onSelected(Context context, ArrayAdapter<OptionItem> options);
}
