/*
 * Reacts to the display-mode radio buttons for a favorite. It stores the chosen mode on the owning
 * option and rewrites the label as a localized prefix followed by the owner's description of the
 * item in that mode.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.Favorite;

class DisplayModeListener implements RadioGroup.OnCheckedChangeListener {
    final FavoritesConfigOption owner;
    final Context context;
    final Favorite item;
    final TextView label;

    DisplayModeListener(FavoritesConfigOption owner, Context context, Favorite item, TextView label) {
        this.owner = owner;
        this.context = context;
        this.item = item;
        this.label = label;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        StringBuilder description = new StringBuilder(context.getString(R.string.display_in_diary) + " ");
        // Full details maps to 0 and name only maps to 1. Any other id keeps the previous mode,
        // but the label is still rebuilt.
        switch (checkedId) {
            case R.id.display_full_detailes_rb:
                owner.displayMode = 0;
                break;

            case R.id.display_only_name_rb:
                owner.displayMode = 1;
                break;

        }
        description.append(owner.describeFavorite(context, item, owner.displayMode));
        label.setText(description.toString());
    }
}
