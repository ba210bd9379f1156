// Stand-in for AChartEngine (org.achartengine), a plain stand-in: how a chart of several series is
// drawn. The series renderers, the per-scale axis ranges (a range not set follows the data) and
// the margins are used in drawing, and the x text labels are kept; the other settings (text
// sizes, colours, titles, alignment, grid, legend, zoom and pan) are taken and not used.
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
    private int[] margins = {20, 30, 10, 20};
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();

    public XYMultipleSeriesRenderer() {
        this(1);
    }

    public XYMultipleSeriesRenderer(int scaleNumber) {
        xMin = nans(scaleNumber);
        xMax = nans(scaleNumber);
        yMin = nans(scaleNumber);
        yMax = nans(scaleNumber);
    }

    /**
     * An unset bound is NaN here, whereas AChartEngine marks an unset bound with
     * MathHelper.NULL_VALUE, which is Double.MAX_VALUE.
     */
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
    }

    public void setYAxisAlign(Paint.Align align, int scale) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setYLabelsAlign(Paint.Align align, int scale) {
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setLegendTextSize(float size) {
    }

    public void setPointSize(float size) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setApplyBackgroundColor(boolean apply) {
    }

    public void setAxesColor(int color) {
    }

    public void setLabelsColor(int color) {
    }

    public void setXLabels(int count) {
    }

    public void setYLabels(int count) {
    }

    public void setXLabelsAlign(Paint.Align align) {
    }

    public void setShowGrid(boolean show) {
    }

    public void setShowGridY(boolean show) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setPanLimits(double[] limits) {
    }

    public void setZoomLimits(double[] limits) {
    }

    public void setChartTitle(String title) {
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }
}
