// Stand-in for AChartEngine (org.achartengine), a plain stand-in: makes chart views. A cubic line
// chart is drawn here as a plain line chart (the smoothness is not applied).
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, float smoothness) {
        return new GraphicalView(context, new LineChart(dataset, renderer));
    }
}
