/*
 * ViewFlipper that routes touches through a GestureDetector passed in at construction.
 * Interception returns the detector's result, so a recognized gesture takes the events away from
 * the child views. onTouchEvent logs whether the detector handled the event.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.renrorix.software.dwd.util.AppLog;

public class GestureFlipper extends ViewFlipper {
	
	GestureDetector gestureDetector;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return gestureDetector.onTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean handled=gestureDetector.onTouchEvent(event);
		if (handled) 
		{
			AppLog.logDebug("internal onTouchEvent true");
		}
		else
		{
			AppLog.logDebug("internal - onTouchEvent false");
		}
		return handled;
	}
	
	@Override
	protected void onDetachedFromWindow() 
	{
	     // An exception thrown while the flipper detaches is caught and logged instead of
	     // propagating.
	     try 
	     {
	                     super.onDetachedFromWindow();
	     } 
	     catch (Exception e) 
	     {
	    	 AppLog.logDebug("Stopped a viewflipper crash");
	     }
	}
	
    public GestureFlipper(Context context,GestureDetector gestureDetector) {
		super(context);
		this.gestureDetector=gestureDetector;
	}

}
