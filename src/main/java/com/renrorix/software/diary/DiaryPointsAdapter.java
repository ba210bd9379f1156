/*
 * Adapts diary rows with SimpleAdapter's normal bindings and then restyles each row. The points
 * text is colored by entry kind and sign. The row whose date equals the selected date gets a
 * background color. A weight icon shows only when icons are not hidden and the row supplies one.
 * The highlighted flag chooses the AppHelpers palette for both text and background.
 */
package com.renrorix.software.diary;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dietwatcher.data.DataRecord;

import java.util.List;
import java.util.Map;

//adapter coloring diary points by sign and highlighting the selected date
class DiaryPointsAdapter extends SimpleAdapter {

    /**
     * Read on every getView, so a change takes effect as rows are bound again.
     */
    boolean highlighted = false;
    boolean hideWeightIcon =false;
    /**
     * Compared with each row's "date" value using equals, so it must match the data's date format;
     * a null selected date matches no row.
     */
    String selectedDate;
    Context context;

    public DiaryPointsAdapter(Context context, List data,
                              int resource, String[] from, int[] to, boolean hideWeightIcon, String selectedDate) {

        super(context, data, resource, from, to);
        this.hideWeightIcon = hideWeightIcon;
        this.selectedDate=selectedDate;
        this.context=context;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        View row = super.getView(position, convertView,parent);
        TextView textView = (TextView) row.findViewById(R.id.diary_points);

        Map<String, ?> data = (Map) super.getItem(position);
        // Parses the text SimpleAdapter just bound, so the points column must be numeric even for
        // simply-filling entries, or Float.valueOf throws NumberFormatException.
        float value = Float.valueOf(textView.getText().toString());
        // Simply-filling entries are green and show a label in place of their number. Other
        // entries are green if positive, red if negative and white at zero; for example, "-3.5"
        // turns red.
        if (((DataRecord.Kind) data.get("type")) == DataRecord.Kind.SIMPLY_FILLING) {
            textView.setTextColor(AppHelpers.getChartColors(highlighted)[AppHelpers.ChartColor.GREEN.ordinal()]);
            textView.setText(this.context.getString(R.string.simplyfilling));
        }
        else if (value > 0)
            textView.setTextColor(AppHelpers.getChartColors(highlighted)[AppHelpers.ChartColor.GREEN.ordinal()]);
        else if (value < 0) {
            textView.setTextColor(AppHelpers.getChartColors(highlighted)[AppHelpers.ChartColor.RED.ordinal()]);
        }
        else{
            textView.setTextColor(AppHelpers.getChartColors(highlighted)[AppHelpers.ChartColor.WHITE.ordinal()]);
        }

        if (data.get("date").equals(selectedDate)) {
            row.setBackgroundColor(AppHelpers.getTextColor(highlighted));
        }
        else {
            // Recycled rows may still carry the highlight from another date, so the background is
            // reset explicitly.
            row.setBackgroundColor(Color.TRANSPARENT);
        }

        if (hideWeightIcon) {
            row.findViewById(R.id.ic_weight).setVisibility(View.INVISIBLE);
        }
        else {
            // The "ic_weight" value is a drawable resource id whose string form must parse as an
            // int.
            if (data.get("ic_weight")!=null) {
                int icon = Integer.valueOf(data.get("ic_weight").toString());
                row.findViewById(R.id.ic_weight).setBackgroundResource(icon);
                row.findViewById(R.id.ic_weight).setVisibility(View.VISIBLE);
            }
            else {
                row.findViewById(R.id.ic_weight).setVisibility(View.INVISIBLE);
            }
        }

        return row;
    }

}
