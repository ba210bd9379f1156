package com.renrorix.software.dwd.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.Fatsu;
import com.renrorix.software.diary.PointsWidgetProvider;
import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppHelpers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** I1-I5: the widgets as the launcher host runs them (bind, onUpdate, configure, tap, delete). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.Host.class)
public class WidgetsTest
{
	/** The host's part Robolectric leaves out: an update by provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class Host extends ShadowAppWidgetManager
	{
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views)
		{
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	Application app;
	AppSettings settings;
	Host host;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		settings = new AppSettings(app);
		settings.setDefaultPoints(29f);
		settings.setStatus(20f);
		host = (Host) shadowOf(AppWidgetManager.getInstance(app));
	}

	String text(int widgetId, int viewId)
	{
		return ((TextView) host.getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	/** The configure screen as the host starts it; returns the result intent after OK. */
	Intent configure(Class<? extends Activity> screen, int widgetId, int... checks)
	{
		Intent start = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, screen)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, start).setup();
		Activity a = c.get();
		for (int id : checks)
			a.findViewById(id).performClick();
		a.findViewById(R.id.ok_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void i1_smallWidgetRemainingOrUsed()
	{
		int id = host.createWidget(FatsuSmallWidgetProvider.class, R.layout.minimal_widget);
		assertEquals(" 20.0", text(id, R.id.minimal_msg));
		Intent result = configure(FatsuSmallWidgetConfigure.class, id, R.id.used_rb);
		assertEquals(id, result.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals(" 9.0", text(id, R.id.minimal_msg));
		settings.setStatus(25f);
		FatsuSmallWidgetProvider.updateAll(app);
		assertEquals(" 4.0", text(id, R.id.minimal_msg));
	}

	@Test
	public void i2_mediumWidgetStatusAndBar()
	{
		int id = host.createWidget(FatsuMediumWidgetProvider.class, R.layout.basic_transparent_layout);
		assertEquals("Remaining points 20.0", text(id, R.id.message));
		settings.setStatus(12.5f);
		FatsuMediumWidgetProvider.updateAll(app);
		ProgressBar bar = (ProgressBar) host.getViewFor(id).findViewById(R.id.pbar);
		assertEquals("Remaining points 12.5", text(id, R.id.message));
		assertEquals(29, bar.getMax());
		assertEquals(12, bar.getProgress());
	}

	@Test
	public void i3_largeWidgetRowsAndConfigure()
	{
		settings.setActivityMethod(1);
		settings.setActivityValue(6f);
		settings.setWeeklyStatus(true);
		settings.setWeeklyCount(30f);
		settings.setWeightTarget(70f);
		settings.setWeightLossWidgetData(-2.5f);
		settings.setHealthyRecommendations(true);
		settings.setHealthyRecommendationsData("Fruit=2=3!Water=8=8!");
		int id = host.createWidget(FatsuLargeWidgetProvider.class, R.layout.advanced_widget);
		assertEquals("20.0", text(id, R.id.status_tv));
		assertEquals("29.0", text(id, R.id.dpa_tv));
		assertEquals("6.0", text(id, R.id.activity_tv));
		assertEquals("30.0", text(id, R.id.weekly_tv));
		// Unconfigured: no weight row, no health rows.
		assertEquals(View.GONE, host.getViewFor(id).findViewById(R.id.weight_loss_tv).getVisibility());
		assertEquals("", text(id, R.id.healthy_tv_1));

		Intent result = configure(FatsuLargeWidgetConfigure.class, id, R.id.weight_goal_option_chk, R.id.health_recommendation_chk);
		assertEquals(id, result.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals("Still to lose 2.5 to reach the target of 70.0", text(id, R.id.weight_loss_tv));
		assertEquals("Fruit", text(id, R.id.healthy_tv_1));
		assertEquals("2/3", text(id, R.id.healthy_tv_1_val));
		assertEquals(0xFFFF0000, ((TextView) host.getViewFor(id).findViewById(R.id.healthy_tv_1_val)).getCurrentTextColor());
		assertEquals("8/8", text(id, R.id.healthy_tv_2_val));
		assertEquals(0xFF00FF00, ((TextView) host.getViewFor(id).findViewById(R.id.healthy_tv_2_val)).getCurrentTextColor());
	}

	@Test
	public void i4_pointsWidget()
	{
		int id = host.createWidget(PointsWidgetProvider.class, R.layout.basic_transparent_layout);
		assertEquals("Remaining points 20.0", text(id, R.id.message));
		assertEquals(20, ((ProgressBar) host.getViewFor(id).findViewById(R.id.pbar)).getProgress());
		settings.setStatus(7.5f);
		AppHelpers.updateWidget(app);
		assertEquals("Remaining points 7.5", text(id, R.id.message));
	}

	@Test
	public void i5_tapOpensFatsuAndDeleteClearsSettings()
	{
		int small = host.createWidget(FatsuSmallWidgetProvider.class, R.layout.minimal_widget);
		int large = host.createWidget(FatsuLargeWidgetProvider.class, R.layout.advanced_widget);
		configure(FatsuSmallWidgetConfigure.class, small, R.id.used_rb);
		configure(FatsuLargeWidgetConfigure.class, large, R.id.weight_goal_option_chk);

		host.getViewFor(small).findViewById(R.id.dwd_widget).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Fatsu.class.getName(), opened.getComponent().getClassName());

		SharedPreferences prefs = app.getSharedPreferences("com.renrorix.software.dwd.appwidget.FatsuWidgetProvider", Context.MODE_PRIVATE);
		assertTrue(prefs.contains("prefix_" + large + "ADVANCED_WEIGHT_OPTION"));
		host.getAppWidgetProviderFor(small).onDeleted(app, new int[] { small });
		assertFalse(prefs.contains("prefix_" + small + "DISPLAY_TYPE"));
		assertTrue(prefs.contains("prefix_" + large + "ADVANCED_WEIGHT_OPTION"));
		host.getAppWidgetProviderFor(large).onDeleted(app, new int[] { large });
		assertTrue(prefs.getAll().toString(), prefs.getAll().isEmpty());
	}

	/** The large widget's row rules, and the configure screens' cancel and missing-id cases. */
	@Test
	public void largeWidgetRowRulesAndConfigureMistakes()
	{
		int id = host.createWidget(FatsuLargeWidgetProvider.class, R.layout.advanced_widget);
		Activity noId = Robolectric.buildActivity(FatsuLargeWidgetConfigure.class).setup().get();
		assertTrue(noId.isFinishing());
		Intent start = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity cancelled = Robolectric.buildActivity(FatsuSmallWidgetConfigure.class, start).setup().get();
		cancelled.findViewById(R.id.used_rb).performClick();
		cancelled.findViewById(R.id.cancel_btn).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertEquals(0, FatsuSmallWidgetConfigure.loadDisplayType(app, id));

		configure(FatsuLargeWidgetConfigure.class, id, R.id.weight_goal_option_chk);
		settings.setActivityMethod(0);
		settings.setWeeklyStatus(false);
		settings.setWeightLossWidgetData(0f);
		FatsuLargeWidgetProvider.updateAll(app);
		assertEquals("", text(id, R.id.activity_tv));
		assertEquals("", text(id, R.id.weekly_tv));
		assertEquals("Weight target reached!", text(id, R.id.weight_loss_tv));
		settings.setWeightLossWidgetData(-100f);
		FatsuLargeWidgetProvider.updateAll(app);
		assertEquals("No weight target set", text(id, R.id.weight_loss_tv));
	}
}
