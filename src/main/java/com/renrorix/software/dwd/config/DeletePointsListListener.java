/*
 * Confirms the points-list delete dialog by asking the DatabaseManager to drop every item not
 * marked favorite, so favorites survive the purge.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

import com.renrorix.software.dietwatcher.data.DatabaseManager;

class DeletePointsListListener implements DialogInterface.OnClickListener {
    final RepairOption owner;
    final DatabaseManager database;

    DeletePointsListListener(RepairOption owner, DatabaseManager database) {
        this.owner = owner;
        this.database = database;
    }

    /**
     * Acts on whatever button it is attached to, since whichButton is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Only non-favorite items are deleted; unlike the history delete, the status is not reset.
        database.deleteNonFavoriteItems();
    }
}
