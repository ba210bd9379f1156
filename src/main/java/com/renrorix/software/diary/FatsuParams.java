/*
 * Static helpers providing a shared log tag and rounding. For example, freeRound(2.346f, 100f)
 * computes round(234.6) = 235 and returns 2.35.
 */
package com.renrorix.software.diary;

public class FatsuParams {
    public static final String TAG = "WWD_APP";


    public FatsuParams(){

    }


    public static float round2Decimals(float a){
        return (float) (Math.round(a*100.0) / 100.0);
    }
    public static double round2Decimals(double a){
        return Math.round(a*100) / 100.0;
    }

    public static float freeRound(float value, float scale){
        return  Math.round(value * scale)/scale;
    }


}
