/*
 * Handles the check list's done button in DiaryListActivity. Until imageReloaded is set it asks to
 * verify deletion; after that, each click deletes currentImage and advances imageIndex.
 */
package com.renrorix.software.diary;

import android.view.View;

import com.renrorix.software.dwd.infra.ImageStorage;

class CheckListDoneListener implements View.OnClickListener {

    final DiaryListActivity activity;

    CheckListDoneListener(DiaryListActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // Before a reload, the click asks to verify deletion. After one, it deletes the current
        // image and shows the next.
        if(!activity.imageReloaded){
            activity.showVerifyDelete();
        }
        else{
            ImageStorage.deleteImage(activity.currentImage);
            // The index moves before showCurrentImage, so the next image is displayed rather than
            // the deleted one.
            activity.imageIndex++;
            activity.showCurrentImage();
        }
    }
}
