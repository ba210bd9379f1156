/*
 * Renders diary rows through SimpleAdapter's standard binding, then rewrites each row's text and
 * decorations from that row's own map in the shared list. A trailing comma is dropped, and text
 * holding the details label past its start is either split across lines or cut at the label,
 * depending on the row's togglemeal flag. Rows with a displayicon entry also get meal and
 * super-food icons from its bits and a colour stamp from their color entry.
 */
package com.renrorix.software.diary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

import java.util.List;
import java.util.Map;

class DiaryItemAdapter extends SimpleAdapter
{
    Context context;

    private List items ;

    public DiaryItemAdapter(Context ctx, List items, int resource, String[] from, int[] to)
    {
        super(ctx, items, resource, from, to);
        context = ctx;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = super.getView(position, convertView, parent);

        TextView txt = (TextView)row.findViewById(R.id.diary_item);
        String str = txt.getText().toString();
        // Only a comma that is the final character and not the first is removed, e.g. "Apple,
        // Pear," becomes "Apple, Pear".
        if (str.lastIndexOf(',') > 0 && str.lastIndexOf(',') == str.length() - 1)
            str = str.substring(0, str.length() - 1);

        if (str.indexOf(context.getString(R.string.details)) > 0) // to support details transition
        {
            Map<String, Object> itemInfo = (Map<String, Object>)items.get(position);
            // Rows whose text holds the label need a togglemeal entry, since the unboxing throws
            // on null; true moves the details onto a new line with a break after each comma, false
            // hides everything from the label on.
            if ((Boolean)itemInfo.get("togglemeal"))
                str = str.replace(context.getString(R.string.details), "\n" + context.getString(R.string.details)).replace(",", ",\n");

            else
                str = str.substring(0, str.indexOf(context.getString(R.string.details)));
        }
        txt.setText(str);
        if (items.get(position) != null && ((Map<String, Object>)items.get(position)).get("displayicon") != null)
        {
            int showicon = (Integer)((Map<String, Object>)items.get(position)).get("displayicon");

            ImageView ivMeal = (ImageView)row.findViewById(R.id.iv_meal);
            ImageView ivSF = (ImageView)row.findViewById(R.id.iv_sf);
            // Both icons are hidden first because rows are recycled through convertView, so a
            // reused row must not keep an earlier row's icons.
            ivMeal.setVisibility(View.GONE);
            ivSF.setVisibility(View.GONE);

            if (showicon != AppHelpers.FoodType.NONE.getCode())
            {
                // displayicon is a bit set: a value carrying both the super-food and meal bits
                // shows both icons.
                if ((showicon & AppHelpers.FoodType.SUPER_FOOD.getCode()) == AppHelpers.FoodType.SUPER_FOOD.getCode())
                    ivSF.setVisibility(View.VISIBLE);
                if ((showicon & AppHelpers.FoodType.MEAL.getCode()) == AppHelpers.FoodType.MEAL.getCode())
                    ivMeal.setVisibility(View.VISIBLE);
            }

            //handle custom colors
            try
            {
                int item_color = Integer.parseInt(((Map<String, Object>)items.get(position)).get("color").toString());
                // A colour of 0 hides the stamp; any other value is used directly as the ARGB
                // background colour.
                if (item_color == 0)
                    row.findViewById(R.id.color_stamp).setVisibility(View.GONE);
                else
                {
                    row.findViewById(R.id.color_stamp).setVisibility(View.VISIBLE);
                    row.findViewById(R.id.color_stamp).setBackgroundColor(item_color);
                }
            }
            catch (NumberFormatException n)
            {
                // A missing color entry or non-numeric text is only logged, and the stamp keeps
                // whatever visibility the recycled row had.
                AppLog.logException(AppHelpers.LogCategory.PARSE_ERROR, "In daily diary color handling", n);
            }
            catch (NullPointerException n)
            {
                AppLog.logException(AppHelpers.LogCategory.PARSE_ERROR, "In daily diary color handling", n);
            }
        }
        return row;
    }
}
