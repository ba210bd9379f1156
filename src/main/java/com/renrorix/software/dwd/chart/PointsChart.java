/*
 * Builds an achartengine smoothed line chart of the amount of every day record, one point per
 * record, in the order the repository returns them. getChartView drives it: it fetches the
 * records, lets applyBaseStyle create the single series renderer, has configureAxes set the Y
 * range, and then adds date labels, the visible X window and the dataset from buildDataset.
 * Entries are plotted by position, not by date, so gaps between days do not show as gaps on the X
 * axis.
 */
package com.renrorix.software.dwd.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.DateFormats;
import com.renrorix.software.dwd.util.TextSizeHelper;

import java.text.SimpleDateFormat;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class PointsChart {

	boolean useUsDate;
	DatabaseManager repository;

	public PointsChart(DatabaseManager repository, boolean useUsDate) {
		this.repository = repository;
		this.useUsDate = useUsDate;
	}

	protected void configureAxes(XYMultipleSeriesRenderer renderer,
			String seriesName, String xAxisLabel, String yAxisLabel,
			List entries, int axesColor, int labelsColor) {

		// Both bounds start at zero, so the Y range always includes 0; for amounts 3, -2 and 7 the
		// bounds become -2 and 7, and the axis runs from -6 to 11.
		double minPointsValue = 0;
		double maxPointsValue = 0;
		for (int i = 0; i < entries.size(); i++) {
			if (((DataRecord) entries.get(i)).getAmount() < minPointsValue)
				minPointsValue = ((DataRecord) entries.get(i)).getAmount();
			else if (((DataRecord) entries.get(i)).getAmount() > maxPointsValue)
				maxPointsValue = ((DataRecord) entries.get(i)).getAmount();
		}
		renderer.setYAxisMin(minPointsValue - 4);
		renderer.setYAxisMax(maxPointsValue + 4);

		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	public GraphicalView getChartView(Context context) {

		List entries = repository.getAllDayRecords("asc");

		float smallFont = TextSizeHelper.getSmallTextSize(context);

		int[] colors = new int[] { Color.DKGRAY };
		PointStyle[] styles = new PointStyle[] { PointStyle.POINT };
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		applyBaseStyle(renderer, colors, styles, smallFont);
		renderer.setApplyBackgroundColor(true);

		configureAxes(renderer, context.getString(R.string.remaining_points),
				context.getString(R.string.Date),
				context.getString(R.string.Points), entries, Color.GRAY,
				Color.WHITE);
		renderer.setYLabels(10);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// Zero numeric X labels leaves only the date text labels added below.
		renderer.setXLabels(0);
		renderer.setZoomButtonsVisible(true);
		renderer.setPanLimits(null);
		renderer.setZoomLimits(null);

		// Index 0 is the renderer that applyBaseStyle created from the one-element colors array;
		// it is recoloured here and given a fill.
		XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
		XYSeriesRenderer.FillOutsideLine fill = new XYSeriesRenderer.FillOutsideLine(
				XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
		fill.setColor(Color.rgb(110, 139, 61));
		r.addFillOutsideLine(fill);
		r.setColor(Color.WHITE);
		r.setFillPoints(true);
		r.setLineWidth(1);
		r.setChartValuesTextSize(10);
		r.setDisplayChartValues(true);
		r.setChartValuesTextSize(smallFont);

		SimpleDateFormat dateFormat = DateFormats.getInstance().getFormat(
				DateFormats.DateFormatKey.shortdate);
		if (useUsDate)
			dateFormat = DateFormats.getInstance().getFormat(
					DateFormats.DateFormatKey.shortusdate);

		// Labels every other entry: entries 0, 2 and 4 get labels at x = 1, 3 and 5, so the X
		// positions are treated as 1-based.
		int counter = 0;
		for (int i = 0; i < entries.size(); i++) {
			if (counter % 2 == 0) {
				renderer.addXTextLabel(counter + 1,
						dateFormat.format(((DataRecord) entries.get(i))
								.getDate()));
			}
			counter++;
		}

		// With more than ten entries only the latest ones are in view at first: 15 entries give an
		// X window of 5 to 16, and panning reaches the rest.
		if (entries.size() > 10) {
			renderer.setXAxisMin(entries.size() - 10, 0);
			renderer.setXAxisMax(entries.size() + 1, 0);
		} else {
			renderer.setXAxisMin(0, 0);
			renderer.setXAxisMax(entries.size() + 1, 0);
		}

		XYMultipleSeriesDataset dataSet = buildDataset(entries);
		return ChartFactory.getCubeLineChartView(context,
				dataSet, renderer, 0.1f);
	}

	private void applyBaseStyle(XYMultipleSeriesRenderer renderer,
			int[] colors, PointStyle[] styles, float smallFont) {
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(smallFont);
		renderer.setLegendTextSize(15);
		renderer.setPointSize(5f);
		renderer.setMargins(new int[] { 20, 30, 15, 20 });
		renderer.setShowLegend(false);

		// Adds one series renderer per colour; styles must have at least as many elements as
		// colors.
		for (int i = 0, length = colors.length; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
	}

	private XYMultipleSeriesDataset buildDataset(List entries) {
		XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();
		// Amounts are rounded to cents before plotting, and the series keeps list order.
		CategorySeries s = new CategorySeries("");
		for (int i = 0; i < entries.size(); i++) {
			s.add(AppHelpers.roundToCents(((DataRecord) entries.get(i))
					.getAmount()));
		}
		dataSet.addSeries(s.toXYSeries());
		return dataSet;
	}

}
