package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

import com.renrorix.software.dietwatcher.data.DatabaseManager;

class StatusSkipListener implements DialogInterface.OnClickListener {
    final RepairOption owner;
    final DatabaseManager database;

    StatusSkipListener(RepairOption owner, DatabaseManager database) {
        this.owner = owner;
        this.database = database;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Only non-favorite items are deleted; unlike the confirm choice, the status is not reset.
        database.deleteNonFavoriteItems();
    }
}
