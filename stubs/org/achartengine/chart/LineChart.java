// Stand-in for AChartEngine (org.achartengine), a plain stand-in: a line chart that draws each
// series as straight lines between its points, scaled into the area inside the margins by the
// renderer's axis range for the series' scale (or the series' own range where none is set). No
// axes, labels, points or fills are drawn.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] m = renderer.getMargins();
        float left = x + m[1];
        float top = y + m[0];
        float w = width - m[1] - m[3];
        float h = height - m[0] - m[2];
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries s = dataset.getSeriesAt(i);
            if (s.getItemCount() < 2) {
                continue;
            }
            int scale = s.getScaleNumber();
            double minX = orElse(renderer.getXAxisMin(scale), s.getMinX());
            double maxX = orElse(renderer.getXAxisMax(scale), s.getMaxX());
            double minY = orElse(renderer.getYAxisMin(scale), s.getMinY());
            double maxY = orElse(renderer.getYAxisMax(scale), s.getMaxY());
            double spanX = maxX > minX ? maxX - minX : 1;
            double spanY = maxY > minY ? maxY - minY : 1;
            if (i < renderer.getSeriesRendererCount()) {
                paint.setColor(renderer.getSeriesRendererAt(i).getColor());
                if (renderer.getSeriesRendererAt(i) instanceof XYSeriesRenderer) {
                    paint.setStrokeWidth(((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).getLineWidth());
                }
            }
            for (int k = 1; k < s.getItemCount(); k++) {
                canvas.drawLine(
                        (float) (left + (s.getX(k - 1) - minX) / spanX * w),
                        (float) (top + h - (s.getY(k - 1) - minY) / spanY * h),
                        (float) (left + (s.getX(k) - minX) / spanX * w),
                        (float) (top + h - (s.getY(k) - minY) / spanY * h),
                        paint);
            }
        }
    }

    private static double orElse(double set, double fromData) {
        return Double.isNaN(set) ? fromData : set;
    }
}
