/*
 * Retries the barcode lookup. If CalcActivity still holds a UPC, the scan starts again with that
 * code and true as the second argument. Otherwise the resend button is hidden, since there is no
 * code to resend.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.ImageButton;

//click listener for resending a request for a barcode
class ResendClickListener implements View.OnClickListener {

    final CalcActivity activity;
    final ImageButton button;

    ResendClickListener(CalcActivity activity, ImageButton button){
        this.activity=activity;
        this.button=button;
    }

    @Override
    public void onClick(View v){
        if(activity.upc!=null){
            activity.startScan(activity.upc,true);
        }
        else{
            this.button.setVisibility(View.GONE);
        }
    }
}
