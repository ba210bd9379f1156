/*
 * Draws a weight line chart from the day records, optionally with a straight-line target series
 * and a BMI series on a second Y scale. getChartView sets the context field, loads the records and
 * appends the current weight from settings. It then calls buildDataset, which maps every distinct
 * date to a 1-based X index in dateIndexMap, and buildChartView reads that map for its labels. The
 * constructor parses the target settings once, and they decide whether the target series and the
 * chart title appear. The X axis is ordinal: each record and each interpolated target date takes
 * the next index, whatever the day gap between them.
 */
package com.renrorix.software.dwd.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.DateFormats;
import com.renrorix.software.dwd.util.TextSizeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class WeightChart {

	boolean useUsDate;
	DatabaseManager repository;
	Context context;

	private boolean hasTarget;
	float targetWeight;
	Date targetDate;
	Date targetStartDate;
	AppSettings settings;
	SimpleDateFormat dateFormat;
	String title;

	/**
	 * Maps a date in epoch milliseconds (Long) to its Integer X index; it is rebuilt on every
	 * buildDataset call and read by buildChartView.
	 */
	HashMap dateIndexMap;

	public WeightChart(DatabaseManager repository, AppSettings settings,
			String title) {
		targetDate = null;
		targetStartDate = null;
		hasTarget = false;
		this.repository = repository;

		dateFormat = DateFormats.getInstance().getFormat(
				DateFormats.DateFormatKey.shortdate);
		this.useUsDate = settings.isUsSdf();
		if (this.useUsDate)
			this.dateFormat = DateFormats.getInstance().getFormat(
					DateFormats.DateFormatKey.shortusdate);

		targetWeight = settings.getWeightTarget();
		this.settings = settings;
		// A parse failure in either date clears targetDate, so a bad start date also turns the
		// target off.
		try {
			if (settings.getWeightTargetDate() != null
					&& settings.getWeightTargetDate().length() > 0)
				targetDate = settings.getConstantDateFormat().parse(
						settings.getWeightTargetDate());
			if (settings.getWeightTargetStart() != null
					&& settings.getWeightTargetStart().length() > 0)
				targetStartDate = settings.getConstantDateFormat().parse(
						settings.getWeightTargetStart());
		} catch (ParseException ex) {
			AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,
					"Failed to set weight target for chart " + ex.getMessage());
			targetDate = null;
		}

		this.title = title;
		// A target needs a positive weight and a parsed date; for example, title "Weight" and
		// target 70.0 become "Weight: 70.0".
		if (targetWeight > 0 && targetDate != null) {
			this.title += ": " + targetWeight;
			hasTarget = true;
		}

	}

	protected XYMultipleSeriesRenderer createRenderer(boolean hasTarget,
			boolean hasBmi, float smallFont) {
		XYMultipleSeriesRenderer renderer = null;

		// Two scales are used when BMI is shown: scale 0 for weight and target, scale 1 for BMI.
		if (hasBmi)
			renderer = new XYMultipleSeriesRenderer(2);
		else
			renderer = new XYMultipleSeriesRenderer();

		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(smallFont);
		renderer.setLegendTextSize(15);
		renderer.setPointSize(5f);

		renderer.setMargins(new int[] { 30, 40, 30, 40 });
		// Renderers are added in the same order that buildDataset adds series (weight, then target
		// if any, then BMI), so each renderer lines up with its series by index.
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.WHITE);
		r.setPointStyle(PointStyle.CIRCLE);
		renderer.addSeriesRenderer(r);

		if (hasTarget) {
			r = new XYSeriesRenderer();
			r.setColor(Color.RED);
			r.setPointStyle(PointStyle.POINT);
			renderer.addSeriesRenderer(r);
		}

		if (hasBmi) {
			r = new XYSeriesRenderer();
			r.setColor(Color.BLUE);
			r.setPointStyle(PointStyle.DIAMOND);
			r.setDisplayChartValues(true);
			r.setChartValuesTextSize(smallFont);
			renderer.addSeriesRenderer(r);
		}

		return renderer;
	}

	private GraphicalView buildChartView(Context context,
			XYMultipleSeriesDataset dataSet, List entries, HashMap dateIndexMap,
			boolean hasTarget, boolean hasBmi) {

		float smallFont = TextSizeHelper.getSmallTextSize(context);
		XYMultipleSeriesRenderer renderer = createRenderer(hasTarget, hasBmi,
				smallFont);

		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = (XYSeriesRenderer) renderer
					.getSeriesRendererAt(i);
			r.setFillPoints(true);
		}

		((XYSeriesRenderer) renderer.getSeriesRendererAt(0))
				.setDisplayChartValues(true);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(0))
				.setChartValuesTextSize(smallFont);

		configureAxes(renderer, context.getString(R.string.remaining_points),
				context.getString(R.string.Date),
				context.getString(R.string.Points), entries,
				dateIndexMap.size(), Color.LTGRAY, Color.LTGRAY);

		renderer.setYLabels(10);
		renderer.setShowLegend(false);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
		if (hasBmi) {
			renderer.setYTitle("BMI", 1);
			renderer.setYAxisAlign(Paint.Align.RIGHT, 1);
			renderer.setYLabelsAlign(Paint.Align.RIGHT, 1);
			// The BMI series sits at index 2 when a target series precedes it, else at 1. Its
			// scale always spans at least 17 to 32; a maximum BMI of 34 raises the top to 36.
			if (dataSet.getSeriesAt(hasTarget ? 2 : 1).getMaxY() > 30)
				renderer.setYAxisMax(dataSet.getSeriesAt(hasTarget ? 2 : 1).getMaxY() + 2, 1);
			else
				renderer.setYAxisMax(32, 1);
			if (dataSet.getSeriesAt(hasTarget ? 2 : 1).getMinY() < 18.5)
				renderer.setYAxisMin(dataSet.getSeriesAt(hasTarget ? 2 : 1).getMinY() - 2, 1);
			else
				renderer.setYAxisMin(17, 1);
			renderer.setShowGridY(false);
		}
		renderer.setZoomButtonsVisible(true);
		renderer.setPanLimits(null);
		renderer.setZoomLimits(null);

		Set keys = dateIndexMap.keySet();
		renderer.setXLabels(0);
		Iterator i = keys.iterator();
		while (i.hasNext()) {
			// Only even X indices get a date label, so with indices 1 to 6 the dates at 2, 4 and 6
			// are shown.
			long date = (Long) i.next();
			if (((Integer) dateIndexMap.get(date)) % 2 == 0) {
				renderer.addXTextLabel(((Integer) dateIndexMap.get(date)),
						dateFormat.format(new Date(date)));
			}
		}

		// The bounds come from the weight series only: with more than ten points the window runs
		// from maxX - 10 to maxX + 1, so maxX 15 gives 5 to 16. Target points past maxX + 1 are
		// outside the initial view.
		if (dataSet.getSeriesAt(0).getItemCount() > 10) {
			renderer.setXAxisMin(dataSet.getSeriesAt(0).getMaxX() - 10, 0);
			renderer.setXAxisMax(dataSet.getSeriesAt(0).getMaxX() + 1, 0);
		} else {
			renderer.setXAxisMin(-1, 0);
			renderer.setXAxisMax(dataSet.getSeriesAt(0).getMaxX() + 1, 0);
		}

		LineChart chart = new LineChart(dataSet, renderer);
		return new GraphicalView(context, chart);
	}

	protected void configureAxes(XYMultipleSeriesRenderer renderer,
			String seriesName, String xAxisLabel, String yAxisLabel,
			List entries, int numPoints, int axesColor, int labelsColor) {

		// With no entries nothing is set, including the colours and the title.
		if (entries.size() != 0) {

			double minWeightValue = ((DataRecord) entries.get(0))
					.getWeight();
			double maxWeightValue = ((DataRecord) entries.get(0))
					.getWeight();

			for (int i = 0; i < entries.size(); i++) {
				if (((DataRecord) entries.get(i)).getWeight() < minWeightValue)
					minWeightValue = ((DataRecord) entries.get(i))
							.getWeight();
				else if (((DataRecord) entries.get(i)).getWeight() > maxWeightValue)
					maxWeightValue = ((DataRecord) entries.get(i))
							.getWeight();
			}

			// The target weight is pulled into the range so the target line stays visible; weights
			// 80 to 85 with target 72 give a Y axis of 62 to 95.
			if (this.hasTarget) {
				if (targetWeight < minWeightValue)
					minWeightValue = targetWeight;
				else if (targetWeight > maxWeightValue)
					maxWeightValue = targetWeight;
			}

			renderer.setYAxisMin(minWeightValue - 10, 0);
			renderer.setYAxisMax(maxWeightValue + 10, 0);

			renderer.setAxesColor(axesColor);
			renderer.setLabelsColor(labelsColor);

			if (this.hasTarget) {
				renderer.setChartTitle(title);
			}
		}
	}

	public GraphicalView getChartView(Context context) {
		this.context = context;

		ArrayList entries = repository.getDayRecordsSorted("asc");

		// The current weight from settings joins the chart as a record dated by the count date. It
		// is dropped if that date fails to parse, and the list is re-sorted by date either way.
		if (settings.getWeight() > 0) {
			DataRecord e = new DataRecord();
			e.setWeight(settings.getWeight());
			boolean dateIsValid = false;
			try {
				e.setDate(settings.getConstantDateFormat().parse(
						settings.getCountDate()));
				dateIsValid = true;
			} catch (ParseException ex) {
				AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,
						"Invalid Current Error " + ex.getMessage());
				dateIsValid = false;
			}
			if (dateIsValid) {
				entries.add(e);
			}
			Collections.sort(entries, new EntryDateComparator(this));
		}

		boolean hasBmiData = settings.isBmiDisplayEnable();

		// Arguments are evaluated left to right, so buildDataset assigns dateIndexMap before the
		// field is read for the next argument.
		return buildChartView(context, buildDataset(entries,
				hasTarget, hasBmiData), entries, dateIndexMap, hasTarget,
				hasBmiData);
	}

	private XYMultipleSeriesDataset buildDataset(List entries,
			boolean hasTarget, boolean hasBmiData) {
		XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();

		// A TreeSet of Long times keeps the dates ascending and merges records that share the same
		// millisecond into one X index.
		Set dates = new TreeSet();

		HashMap targetPoints = null;
		// The target line starts from the last entry dated no later than targetStartDate. Without
		// that date it starts from the first entry.
		if (hasTarget && entries.size() > 0) {
			DataRecord lastRecord = (DataRecord) entries.get(0);
			if (targetStartDate != null) {
				for (Object o : entries) {
					DataRecord e = (DataRecord) o;
					if (e.getDate().after(targetStartDate))
						break;
					else
						lastRecord = e;
				}
			}
			targetPoints = interpolateTarget(targetDate, targetWeight,
					lastRecord);
			dates = new TreeSet();
		}

		for (int i = 0; i < entries.size(); i++) {
			dates.add(((DataRecord) entries.get(i)).getDate().getTime());
		}

		// Target dates join the set so that every target point has an index in dateIndexMap.
		if (targetPoints != null) {
			Set keys = targetPoints.keySet();
			Iterator i = keys.iterator();
			while (i.hasNext()) {
				long d = (Long) i.next();
				dates.add(d);
			}
		}

		dateIndexMap = new HashMap();
		Iterator i = dates.iterator();
		int counter = 0;
		while (i.hasNext()) {
			long date = (Long) i.next();
			// Indices start at 1: the earliest date maps to 1, the next to 2, and so on.
			dateIndexMap.put(date, counter + 1);
			counter++;
		}

		// Uses the context field, so getChartView must set it before this runs.
		XYSeries s = new XYSeries(context.getString(R.string.weight), 0);
		for (int idx = 0; idx < entries.size(); idx++) {
			s.add(((Integer) dateIndexMap.get(((DataRecord) entries.get(idx))
					.getDate().getTime())), AppHelpers
					.roundDoubleToCents(((DataRecord) entries.get(idx))
							.getWeight()));
		}

		dataSet.addSeries(s);

		if (hasTarget) {
			// Keys are copied into a TreeSet so the target line is added in date order, because
			// HashMap iteration order is not sorted.
			s = new XYSeries("Weight Target", 0);
			if (entries.size() > 0) {
				Set keys = targetPoints.keySet();
				SortedSet set = new TreeSet();
				Iterator it = keys.iterator();
				while (it.hasNext()) {
					long key = (Long) it.next();
					set.add(key);
				}

				it = set.iterator();
				while (it.hasNext()) {
					long d = (Long) it.next();
					s.add(((Integer) dateIndexMap.get(d)),
							((Float) targetPoints.get(d)));
				}
			}
			dataSet.addSeries(s);
		}

		if (hasBmiData) {
			s = new XYSeries("BMI", 1);
			for (int idx = 0; idx < entries.size(); idx++) {
				int dateIndex = ((Integer) dateIndexMap
						.get(((DataRecord) entries.get(idx)).getDate().getTime()));

				double bmi = AppHelpers.computeBmiFromProfile(settings,
						((DataRecord) entries.get(idx)).getWeight());
				// Records without a positive BMI are skipped, so the BMI series can have fewer
				// points than the weight series.
				if (bmi > 0) {
					s.add(dateIndex, AppHelpers.roundDoubleToCents(bmi));
				}
			}
			dataSet.addSeries(s);
		}

		return dataSet;
	}

	// Builds the target line from the last record down to the target weight,
	// using a step length that keeps the line at about 28 points at most.
	private HashMap interpolateTarget(Date targetDate, float targetWeight,
			DataRecord lastRecord) {
		HashMap target = new HashMap();

		// Integer division drops partial days. A target 100 days away keeps stepDays rising until
		// 100 <= stepDays * 28, which gives stepDays 4 and numPoints 25.
		int diffDays = (int) ((targetDate.getTime() - lastRecord.getDate()
				.getTime()) / (1000 * 60 * 60 * 24));

		int stepDays = 1;
		while (diffDays > stepDays * 28) {
			stepDays++;
		}
		int numPoints = diffDays / stepDays;
		long stepTime = (1000L * 60 * 60 * 24) * stepDays;

		// From 90 to 80 over 25 points the step is 0.4, so points run 90.0, 89.6 ... 80.4 every
		// four days, and then the exact target is put at the target date.
		float weightDiff = lastRecord.getWeight() - targetWeight;
		float weightStep = weightDiff / numPoints;
		long startDate = lastRecord.getDate().getTime();

		// If the target date is not after the record, numPoints is 0 or negative, the loop adds
		// nothing and only the target point remains.
		for (long i = 0; i < numPoints; i++) {
			float tw = lastRecord.getWeight() - (i * weightStep);
			target.put((i * stepTime) + startDate, tw);
		}

		target.put(targetDate.getTime(), targetWeight);

		return target;
	}
}
