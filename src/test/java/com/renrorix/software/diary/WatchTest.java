package com.renrorix.software.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J1: the watch app and the phone's side of it, over the in-process data layer. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest
{
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static String text(DWDWearActivity w, int id) { return ((TextView) w.findViewById(id)).getText().toString(); }

	static void click(DWDWearActivity w, int id) { w.findViewById(id).performClick(); idle(); }

	@Test
	public void j1_watchCountsThroughThePhone()
	{
		Application app = RuntimeEnvironment.getApplication();
		AppSettings s = new AppSettings(app);
		s.setVersionInfo("1.0");
		ActivityController<Fatsu> phone = Robolectric.buildActivity(Fatsu.class).setup();
		ActivityController<DWDWearActivity> watchCtl = Robolectric.buildActivity(DWDWearActivity.class).setup();
		DWDWearActivity watch = watchCtl.get();
		idle();
		try {
			// The watch shows the status the phone sent on connecting, in the phone's colour.
			float status = s.getStatus();
			int color = Fatsu.pointsColor(status, s.getDefaultPoints());
			assertEquals(String.valueOf(FatsuParams.freeRound(status, 100f)), text(watch, R.id.status_tv));
			assertEquals(color, ((TextView) watch.findViewById(R.id.status_tv)).getCurrentTextColor());

			// ±0.5 change the pending count; the count button shows only for a count other than 0.
			click(watch, R.id.up_btn);
			click(watch, R.id.up_btn);
			click(watch, R.id.down_btn);
			assertEquals("0.5", text(watch, R.id.count_tv));
			assertEquals(View.VISIBLE, watch.findViewById(R.id.count_btn).getVisibility());

			// Count: the phone adds a diary row and answers with its new status.
			click(watch, R.id.count_btn);
			ArrayList<DiaryItemRecord> day = ((WwdApplication) app).getFoodDatabase().getDiaryForDay(s.getCountDate());
			assertEquals(1, day.size());
			assertEquals(0.5f, day.get(0).getAmount(), 0.001f);
			assertEquals(app.getString(R.string.no_desc), day.get(0).getNote());
			assertEquals(status - 0.5f, s.getStatus(), 0.001f);
			assertEquals(String.valueOf(FatsuParams.freeRound(s.getStatus(), 100f)), text(watch, R.id.status_tv));
			assertEquals(String.valueOf(FatsuParams.freeRound(s.getStatus(), 100f)),
					((TextView) phone.get().findViewById(R.id.points)).getText().toString());
			assertEquals("0.0", text(watch, R.id.count_tv));
			assertEquals(View.GONE, watch.findViewById(R.id.count_btn).getVisibility());

			// A long press on the screen (here on the status text) shows the exit overlay.
			int[] at = new int[2];
			watch.findViewById(R.id.status_tv).getLocationInWindow(at);
			long t = SystemClock.uptimeMillis();
			watch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
			assertEquals(View.VISIBLE, watch.findViewById(R.id.dismiss_overlay).getVisibility());
		} finally {
			watchCtl.pause().stop().destroy();
			phone.pause().stop().destroy();
		}
	}

	@Test
	public void j1_reopenedPhoneCountsAWatchCountOnce()
	{
		Application app = RuntimeEnvironment.getApplication();
		AppSettings s = new AppSettings(app);
		s.setVersionInfo("1.0");
		// The user leaves the phone app (back) and opens it again; the closed screen must not count too.
		Robolectric.buildActivity(Fatsu.class).setup().pause().stop().destroy();
		ActivityController<Fatsu> phone = Robolectric.buildActivity(Fatsu.class).setup();
		ActivityController<DWDWearActivity> watchCtl = Robolectric.buildActivity(DWDWearActivity.class).setup();
		idle();
		try {
			click(watchCtl.get(), R.id.up_btn);
			click(watchCtl.get(), R.id.count_btn);
			assertEquals(1, ((WwdApplication) app).getFoodDatabase().getDiaryForDay(s.getCountDate()).size());
		} finally {
			watchCtl.pause().stop().destroy();
			phone.pause().stop().destroy();
		}
	}
}
