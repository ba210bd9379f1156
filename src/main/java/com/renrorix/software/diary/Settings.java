/*
 * Stores the displayed status value and its color in a private preferences file, so both survive
 * restarts of the activity. Getters return defaults when nothing has been stored yet: 29 for the
 * status and green for the color.
 */
package com.renrorix.software.diary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class Settings {
    private static final String WEAR_PREF = "WearPref";
    private SharedPreferences pref = null;

    public static final String STATUS = "STATUS";
    public static final String STATUS_COLOR = "STATUS_COLOR";

    Context mContext;

    static final int[] darkColors = {Color.RED,Color.WHITE,Color.GREEN,Color.YELLOW};


    public Settings(Context context) {
        this.pref = context.getSharedPreferences(WEAR_PREF, Context.MODE_PRIVATE);
        this.mContext = context;
    }


    public float getStatus() {
        return pref.getFloat(STATUS, 29);
    }

    public synchronized void setStatus( float status ) {
        // Rounds to hundredths before storing, so 27.456 becomes 27.46. commit writes
        // synchronously and returns only once the value is saved.
        float freeStatus = FatsuParams.freeRound(status, 100f);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(STATUS, freeStatus);
        editor.commit();
    }

    public void setStatusColor(int key){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(STATUS_COLOR, key);
        editor.commit();
    }

    public int getStatusColor() {
        //default value is green
        return pref.getInt(STATUS_COLOR, Color.GREEN);
    }



}
