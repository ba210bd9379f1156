/*
 * Configuration row that only shows a title and a summary; selecting it does nothing. createView
 * inflates the row from the shared option layout on the first call and caches it, so later calls
 * return the same view and ignore their context.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrorix.software.diary.R;

public class SimpleOption extends OptionItem implements ConfigOption {

    private View view;

    public SimpleOption(ViewGroup parent, int layout_id, String title, String summary) {
        super(parent, layout_id, title, summary);
    }

    @Override
    public void refresh() {}

    @Override
    public View createView(Context context) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.config_window_option, parent, false);

            ((TextView) view.findViewById(R.id.cText1)).setText(title);
            ((TextView) view.findViewById(R.id.cText2)).setText(summary);
        }
        return view;
    }

    /**
     * Selection opens no dialog and changes no state.
     */
    @Override
    public void onSelected(final Context context, final ArrayAdapter adapter) {
    }
}
