/*
 * Loads the chosen saved activity into the calculator when the favorites spinner changes.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.renrorix.software.dietwatcher.data.Favorite;

import java.util.ArrayList;

class FavoriteSelectedListener implements AdapterView.OnItemSelectedListener{
    final ActivityCalcDialog dialog;
    final ArrayList favorites;

    FavoriteSelectedListener(ActivityCalcDialog dialog, ArrayList favorites){
        this.dialog = dialog;
        this.favorites = favorites;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the placeholder entry, so selecting it does nothing; other positions map
        // to favorite index position-1, which needs the list in spinner order.
        if(position > 0)
            dialog.showFavorite((Favorite)favorites.get(position-1));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
