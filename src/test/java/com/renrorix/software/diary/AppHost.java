/*
 * Builds the chosen activity under Robolectric with native graphics. It walks the decor view tree
 * and prints every visible non-empty text, then does the same for the newest dialog if it is still
 * showing. Finally it draws the screen into a bitmap and saves it as PNG.
 */
package com.renrorix.software.diary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part, and no more: starts a launcher activity of the manifest (Fatsu, or the one named by
 * -Dactivity=DWDWearActivity) through the application class, prints the texts its screen and any dialog
 * over it show, and writes target/screen.png. Run with the README's start command; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost
{
	@Test
	public void start() throws Exception
	{
		String name = System.getProperty("activity", "Fatsu");
		// An unknown name throws ClassNotFoundException, and a class that is not an Activity
		// throws ClassCastException, so a mistyped -Dactivity ends the run at once.
		Class<? extends Activity> launcher = Class.forName("com.renrorix.software.diary." + name).asSubclass(Activity.class);
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views are laid out before they are printed.
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		System.out.println("== " + name + ": " + activity.getTitle());
		View root = activity.getWindow().getDecorView();
		print(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
		// createBitmap rejects a zero width or height, so an unmeasured view still gets a 1 by 1
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to " + png.getAbsolutePath());
	}

	private static void print(View view)
	{
		// A hidden or gone view is skipped together with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
