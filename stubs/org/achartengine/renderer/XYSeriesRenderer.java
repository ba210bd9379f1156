// Stand-in for AChartEngine (org.achartengine), a plain stand-in: how one XY series is drawn. The
// line width is used; point style, filled points and fills are taken and not drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private float lineWidth = 1;

    public void setPointStyle(PointStyle style) {
    }

    public void setFillPoints(boolean fill) {
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void addFillOutsideLine(FillOutsideLine fill) {
    }

    /** A fill of the area between the line and a bound, with its colour. */
    public static class FillOutsideLine {
        public enum Type {
            /**
             * Only BOUNDS_ALL is defined here; AChartEngine's fill type also has NONE,
             * BOUNDS_BELOW, BOUNDS_ABOVE, BELOW and ABOVE.
             */
            BOUNDS_ALL
        }

        public FillOutsideLine(Type type) {
        }

        public void setColor(int color) {
        }
    }
}
