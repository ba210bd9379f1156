/*
 * Empty activity shell whose creation only runs the base Activity setup.
 */
package com.renrorix.software.dwd.actions;

import android.app.Activity;
import android.os.Bundle;

public class MessageActivity extends Activity
{
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
