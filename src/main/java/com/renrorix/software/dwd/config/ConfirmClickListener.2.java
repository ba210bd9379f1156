package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final FavoritesConfigOption owner;

    ConfirmClickListener(FavoritesConfigOption owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The mode is saved only here; radio changes alone update just owner.displayMode.
        owner.settings.setFavoriteActivityDisplay(owner.displayMode);
    }
}
