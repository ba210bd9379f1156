/*
 * Measures elapsed wall-clock milliseconds for one unnamed span and for any number of named spans
 * kept in a map, and formats each as "key:elapsed". The unnamed span is started by the constructor
 * or by start(null).
 */
package com.renrorix.software.dwd.util;

import java.util.HashMap;

// Code to collect timing benchmarks
public class Timer {
    long startTime;
    HashMap<String,Long> markers=new HashMap<String,Long>();
    public Timer()
    { start(null);}

    public void start(String key){
        if (key==null){
            startTime=System.currentTimeMillis();
        } else{
            markers.put(key,System.currentTimeMillis());
        }
    }
    /**
     * stop(null) resets startTime to 0, so a second stop(null) returns "". Named markers stay in
     * the map, so stop(key) can be repeated.
     */
    public String stop(String key){
        String ret="";
        if (key==null){
            ret=formatElapsed(startTime,System.currentTimeMillis(),"timing");
            startTime=0;
        } else
        {
             ret=formatElapsed(markers.get(key),System.currentTimeMillis(),key);

        }
        return ret;
    }
    /**
     * Returns "" when no start was recorded (null or 0). For example, 850 ms gives "key:850ms" and
     * 1500 ms gives "key:1.5sec".
     */
    private  String formatElapsed(Long itemStartTime, long itemEndTime,String key){
        String ret="";
        if (itemStartTime!=null && itemStartTime>0) {
            long span= itemEndTime - itemStartTime;
            if (span<1000){
                ret=key+":"+span+"ms";
            } else {
                ret=key+":"+(span/1000.0)+"sec";
            }
        }
        return ret;
    }

}
