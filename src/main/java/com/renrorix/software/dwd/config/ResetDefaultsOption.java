/*
 * An options-list entry that clears the saved default add-entry action when selected and shows a
 * short Toast. Its row is inflated from config_window_option once and cached. refresh does nothing
 * because the row only shows the fixed title and summary.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppHelpers;

public class ResetDefaultsOption extends OptionItem implements ConfigOption {

  public ResetDefaultsOption(ViewGroup parent, int layoutId, String title, String summary) {
    super(parent, layoutId, title, summary);
  }

  @Override
  public void refresh() {
  }

  @Override
  public View createView(Context context) {
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.config_window_option, parent, false);
      final TextView titleTxt = (TextView) view.findViewById(R.id.cText1);
      titleTxt.setText(title);
      final TextView summaryTxt = (TextView) view.findViewById(R.id.cText2);
      summaryTxt.setText(summary);
    }
    return view;
  }

  @Override
  public void onSelected(final Context context, final ArrayAdapter<OptionItem> adapter) {
    // A new AppSettings is built from the context on each selection. The reset goes through it
    // instead of a held reference.
    AppSettings settings = new AppSettings(context);
    // Setting UNDEFINED clears the stored default action, so no entry mode stays preselected.
    settings.setDefaultAddEntryAction(AppHelpers.InputMode.UNDEFINED);
    Toast.makeText(context, context.getString(R.string.cleared_defaults), Toast.LENGTH_SHORT).show();
  }

  private View view;
}
