/*
 * Builds the health scoreboard: a list of extra units, each with a name, icon, progress bar and
 * plus/minus buttons, followed by a summary row with the overall percentage. Unit data travels as
 * a string that ExtraUnit parses into extras and joins back for saving. As a dialog it reads that
 * string from saved state or arguments, while buildView and refreshItems read it from AppSettings.
 * The row buttons edit the ExtraUnit objects in extras in place and call addProgress, which needs
 * the totals and views set by addSummaryItem. The hosting activity must implement
 * RecommendationsListener, which receives every save together with the date.
 */
package com.renrorix.software.dwd.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.ExtraUnit;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class HealthExtrasDialog extends DialogFragment {
	/**
	 * Sum of all targets, raised to 1 when that sum is 0 so that addProgress can divide by it.
	 */
	private int totalCount = 0;
	private int sentCount = 0;
	/**
	 * Serialized extras, carried across recreation by onSaveInstanceState under the
	 * healthRecommendations key.
	 */
	String recommendationsData = null;
	/**
	 * Raw list of ExtraUnit that is cast on each read. It is replaced by a freshly parsed list on
	 * every build of the rows.
	 */
	ArrayList extras;
	ProgressBar summaryBar;
	TextView summaryText;
	AppSettings settings;
	/**
	 * Read from the DATE argument in onCreateDialog and sent with each save. It stays 0 when there
	 * are no arguments.
	 */
	long date;
	/**
	 * Context used for resources and for the RecommendationsListener cast. It is set by
	 * onCreateDialog, createContentView or buildView.
	 */
	Activity activity;

	public interface RecommendationsListener {
		void onRecommendationsSaved(String recommendationsData, long date);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current string so that edits outlive recreation, since the arguments still
		// hold only the starting data.
		outState.putString("healthRecommendations", recommendationsData);
	}

	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.extras_dialog, container, false);
		view.findViewById(R.id.extra_done_btn).setVisibility(View.GONE);

		// Saved state wins over arguments. Arguments are read only while recommendationsData is
		// still null, so a value this instance already holds is kept.
		if (savedInstanceState != null && savedInstanceState.getString("healthRecommendations") != null) {
			recommendationsData = savedInstanceState.getString("healthRecommendations");
		} else if (getArguments() != null && recommendationsData == null) {
			recommendationsData = getArguments().getString("HEALTH_RECOMMENDATIONS_DATA");
		}

		// The parsed list replaces any earlier one, so the rows built below bind to these exact
		// objects.
		extras = ExtraUnit.parseExtraUnits(recommendationsData);

		LinearLayout contentView = (LinearLayout) view.findViewById(R.id.extraContent);
		Iterator i = extras.iterator();
		ExtraUnit next;

		while (i.hasNext()) {
			next = (ExtraUnit) i.next();
			addExtraItem(container, contentView, inflater, next);
		}

		// The summary comes after the rows and sums this same extras list.
		addSummaryItem(container, contentView, inflater);
		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		activity = getActivity();
		settings = new AppSettings(getActivity());
		String title = getString(R.string.health_scoreboard);
		if (getArguments() != null) {
			// A DATE above 0 adds the formatted day to the title. A value of 0, or a missing key,
			// keeps the plain title.
			date = getArguments().getLong("DATE");
			if (date > 0) {
				Date nDate = new Date(date);
				title += " ";
				title += settings.getSimpleDateFormat().format(nDate);
			}
		}

		// Content is built after date is set, so every save from this dialog carries that date.
		return new AlertDialog.Builder(activity)
			.setView(createContentView(activity.getLayoutInflater(), null, savedInstanceState))
			.setTitle(title)
			.setPositiveButton(getString(R.string.done), new HealthExtrasDoneListener(this))
			.create();
	}

	/**
	 * Rebuilds the rows from AppSettings, not from recommendationsData, so settings must already
	 * be set by onCreateDialog or buildView. removeAllViews clears the old rows and the old
	 * summary so that neither is doubled.
	 */
	public void refreshItems(View view, LayoutInflater inflater, ViewGroup container) {
		extras = ExtraUnit.parseExtraUnits(settings.getHealthyRecommendationsData());
		LinearLayout contentView = (LinearLayout) view.findViewById(R.id.extraContent);
		contentView.removeAllViews();
		ExtraUnit next;
		Iterator i = extras.iterator();

		while (i.hasNext()) {
			next = (ExtraUnit) i.next();
			addExtraItem(container, contentView, inflater, next);
		}

		addSummaryItem(container, contentView, inflater);
	}

	/**
	 * totalCount sums the targets and sentCount sums the quantities. Example: targets 8 and
	 * 2 with 3 and 1 done give 4 * 100 / 10 = 40 %, truncated by integer division.
	 */
	private void addSummaryItem(ViewGroup container, LinearLayout contentView, LayoutInflater inflater) {
		View itemView = inflater.inflate(R.layout.summary_extra_item, container, false);
		summaryBar = (ProgressBar) itemView.findViewById(R.id.extra_pb_summary);
		// The summary bar counts in percent, unlike the row bars, whose max is each unit's target.
		summaryBar.setMax(100);
		Iterator i = extras.iterator();
		totalCount = 0;
		sentCount = 0;

		while (i.hasNext()) {
			ExtraUnit extraCurr = (ExtraUnit) i.next();
			totalCount += extraCurr.target;
			sentCount += extraCurr.quantity;
		}

		// avoid division by zero
		if (totalCount == 0) totalCount = 1;
		// With no extras, both sums are 0 and the raised total gives 0 * 100 / 1 = 0 %.
		int percentage = sentCount * 100 / totalCount;
		summaryBar.setProgress(percentage);
		summaryText = (TextView) itemView.findViewById(R.id.pb_tv);
		summaryText.setText(String.valueOf(percentage) + " %");
		contentView.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adjusts sentCount by the step and recomputes against the totalCount kept by addSummaryItem.
	 * For example, totals 10 and 4 show 40 %, and a +1 gives 5 * 100 / 10 = 50 %. It must follow
	 * addSummaryItem, which sets summaryBar and summaryText.
	 */
	public void addProgress(int value) {
		sentCount += value;
		int percentage = sentCount * 100 / totalCount;
		summaryBar.setProgress(percentage);
		summaryText.setText(String.valueOf(percentage) + " %");
	}

	/**
	 * Builds the same content without a dialog. The caller supplies the activity, and the data
	 * comes from AppSettings instead of arguments or saved state.
	 */
	public View buildView(LayoutInflater inflater, Activity mActivity, ViewGroup container) {
		activity = mActivity;
		settings = new AppSettings(activity);
		View view = inflater.inflate(R.layout.extras_dialog, container, false);
		view.findViewById(R.id.extra_done_btn).setVisibility(View.GONE);
		ExtraUnit next;
		extras = ExtraUnit.parseExtraUnits(settings.getHealthyRecommendationsData());
		LinearLayout contentView = (LinearLayout) view.findViewById(R.id.extraContent);

		for (Object extra : extras) {
			next = (ExtraUnit) extra;
			addExtraItem(container, contentView, inflater, next);
		}

		addSummaryItem(container, contentView, inflater);
		return view;
	}

	/**
	 * The row bar's max is the target and its progress is the quantity. The buttons change
	 * this same ExtraUnit in place, so extras always holds the edits.
	 */
	private void addExtraItem(ViewGroup container, LinearLayout contentView, LayoutInflater inflater, ExtraUnit extra) {
		View itemView = inflater.inflate(R.layout.single_extra_item, container, false);
		((TextView) itemView.findViewById(R.id.single_extra_tv)).setText(extra.unitName);
		ImageView ico = (ImageView) itemView.findViewById(R.id.ex_ico);
		Drawable icon = iconFor(extra.unitName);

		// A name with no icon keeps its space empty, because INVISIBLE still takes layout room.
		if (icon != null)
			ico.setImageDrawable(icon);
		else
			ico.setVisibility(View.INVISIBLE);

		ProgressBar pBar = new ProgressBar(activity, null, R.drawable.pbardrawable);
		pBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.pbardrawable));
		pBar.setIndeterminate(false);
		TextView pbText = (TextView) itemView.findViewById(R.id.pb_tv);
		pbText.setText(new StringBuilder()
			.append(extra.quantity)
			.append(" ")
			.append(activity.getString(R.string.of_sent))
			.append(" ")
			.append(extra.target).toString());
		// For example, target 8 with quantity 3 fills three eighths of the row's bar.
		pBar.setMax(extra.target);
		pBar.setProgress(extra.quantity);

		ImageButton upButton = (ImageButton) itemView.findViewById(R.id.up_btn);
		upButton.setOnClickListener(new ExtraIncrementListener(this, extra, pBar, pbText));

		ImageButton downButton = (ImageButton) itemView.findViewById(R.id.down_btn);
		downButton.setOnClickListener(new ExtraDecrementListener(this, extra, pBar, pbText));

		LinearLayout progressPlace = (LinearLayout) itemView.findViewById(R.id.pb_place);
		progressPlace.addView(pBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		contentView.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Compares the name, ignoring case, with the first seven entries of extras_options in order,
	 * and the first match wins. The third and seventh entries share ic_vegi. A name that matches
	 * none returns null after reading all seven entries.
	 */
	private Drawable iconFor(String item) {
		Drawable icon = null;
		String[] values = activity.getResources().getStringArray(R.array.extras_options);

		if (item.equalsIgnoreCase(values[0]))
			icon = activity.getResources().getDrawable(R.drawable.ic_water);
		else if (item.equalsIgnoreCase(values[1]))
			icon = activity.getResources().getDrawable(R.drawable.ic_oil);
		else if (item.equalsIgnoreCase(values[2]))
			icon = activity.getResources().getDrawable(R.drawable.ic_vegi);
		else if (item.equalsIgnoreCase(values[3]))
			icon = activity.getResources().getDrawable(R.drawable.ic_dairy);
		else if (item.equalsIgnoreCase(values[4]))
			icon = activity.getResources().getDrawable(R.drawable.ic_activity);
		else if (item.equalsIgnoreCase(values[5]))
			icon = activity.getResources().getDrawable(R.drawable.ic_fruit);
		else if (item.equalsIgnoreCase(values[6]))
			icon = activity.getResources().getDrawable(R.drawable.ic_vegi);

		return icon;
	}
}
