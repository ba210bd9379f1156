package com.renrorix.software.diary;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows what is new in this version. It is opened after an install or upgrade and from Config;
 * its button closes it.
 */
public class VersionInfoActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// set the dialog theme
		setTheme(AppSettings.getDefaultDialogTheme(this));

		super.onCreate(savedInstanceState);

		setContentView(R.layout.version_info);
		setTitle(R.string.version_info);
		findViewById(R.id.ok_btn).setOnClickListener(new CloseVersionInfoListener(this));
	}
}
