/*
 * Handles the Save button: a description already stored as a favorite activity shows a message and
 * leaves the dialog open, otherwise confirmActivity(true) delivers the entry with a new favorite.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.Toast;

import com.renrorix.software.diary.R;

class SaveFavoriteClickListener implements View.OnClickListener{
    final ActivityCalcDialog dialog;

    SaveFavoriteClickListener(ActivityCalcDialog currentDialog){
        dialog = currentDialog;
    }

    @Override
    public void onClick(View view) {
        if(dialog.database.favoriteActivityExists(dialog.descriptionView.getText().toString())){
            Toast.makeText(dialog.getActivity(), R.string.activity_name_non_unique, Toast.LENGTH_LONG).show();
        }
        else{
            dialog.confirmActivity(true);

        }
    }
}
