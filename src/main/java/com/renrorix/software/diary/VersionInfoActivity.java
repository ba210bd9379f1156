/*
 * Dialog-styled activity that puts the installed version name into its text view and closes
 * through its OK button.
 */
package com.renrorix.software.diary;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;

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

		// setTheme has to run before super.onCreate so the window is built with the dialog theme;
		// called later it would not restyle the window.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.version_info);
		setTitle(R.string.version_info);
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.version_text)).setText(getString(R.string.version_shown, version));
		} catch (PackageManager.NameNotFoundException e) {
			// When the package lookup fails, the text view keeps its layout text and the activity
			// still opens.
			AppLog.logException(LogCategory.VERSION_INFO, "Version name not found", e);
		}
		findViewById(R.id.ok_btn).setOnClickListener(new CloseVersionInfoListener(this));
	}
}
