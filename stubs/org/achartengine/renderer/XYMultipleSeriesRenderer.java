// Stand-in for AChartEngine (org.achartengine), a plain stand-in: how a chart of several series is
// drawn. The series renderers, the per-scale axis ranges (a range not set follows the data) and
// the margins are used in drawing; the other settings (text sizes, colours, labels, titles,
// alignment, grid, legend, zoom and pan) are kept as given and not drawn.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private final double[] xMin;
    private final double[] xMax;
    private final double[] yMin;
    private final double[] yMax;
    private final String[] yTitles;
    private final Paint.Align[] yAxisAlign;
    private final Paint.Align[] yLabelsAlign;
    private int[] margins = {20, 30, 10, 20};
    private float axisTitleTextSize;
    private float chartTitleTextSize;
    private float labelsTextSize;
    private float legendTextSize;
    private float pointSize;
    private boolean showLegend = true;
    private boolean applyBackgroundColor;
    private int axesColor;
    private int labelsColor;
    private int xLabels;
    private int yLabels;
    private Paint.Align xLabelsAlign;
    private boolean showGridX;
    private boolean showGridY;
    private boolean zoomButtonsVisible;
    private double[] panLimits;
    private double[] zoomLimits;
    private String chartTitle = "";
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();

    public XYMultipleSeriesRenderer() {
        this(1);
    }

    public XYMultipleSeriesRenderer(int scaleNumber) {
        xMin = nans(scaleNumber);
        xMax = nans(scaleNumber);
        yMin = nans(scaleNumber);
        yMax = nans(scaleNumber);
        yTitles = new String[scaleNumber];
        yAxisAlign = new Paint.Align[scaleNumber];
        yLabelsAlign = new Paint.Align[scaleNumber];
    }

    private static double[] nans(int n) {
        double[] a = new double[n];
        Arrays.fill(a, Double.NaN);
        return a;
    }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public void setXAxisMin(double min, int scale) {
        xMin[scale] = min;
    }

    public void setXAxisMax(double max, int scale) {
        xMax[scale] = max;
    }

    public void setYAxisMin(double min) {
        setYAxisMin(min, 0);
    }

    public void setYAxisMin(double min, int scale) {
        yMin[scale] = min;
    }

    public void setYAxisMax(double max) {
        setYAxisMax(max, 0);
    }

    public void setYAxisMax(double max, int scale) {
        yMax[scale] = max;
    }

    /** NaN when not set. */
    public double getXAxisMin(int scale) {
        return xMin[scale];
    }

    public double getXAxisMax(int scale) {
        return xMax[scale];
    }

    public double getYAxisMin(int scale) {
        return yMin[scale];
    }

    public double getYAxisMax(int scale) {
        return yMax[scale];
    }

    /** Top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setYTitle(String title, int scale) {
        yTitles[scale] = title;
    }

    public void setYAxisAlign(Paint.Align align, int scale) {
        yAxisAlign[scale] = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        setYLabelsAlign(align, 0);
    }

    public void setYLabelsAlign(Paint.Align align, int scale) {
        yLabelsAlign[scale] = align;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setShowGrid(boolean show) {
        showGridX = show;
        showGridY = show;
    }

    public void setShowGridY(boolean show) {
        showGridY = show;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setPanLimits(double[] limits) {
        panLimits = limits;
    }

    public void setZoomLimits(double[] limits) {
        zoomLimits = limits;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }
}
