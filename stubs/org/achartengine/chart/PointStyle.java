// Stand-in for AChartEngine (org.achartengine), a plain stand-in: the point marks a series may ask
// for (this stand-in draws lines only and ignores the choice).
package org.achartengine.chart;

public enum PointStyle {
    /**
     * Only three of AChartEngine's point styles are defined here; the library also has X, TRIANGLE
     * and SQUARE.
     */
    POINT, CIRCLE, DIAMOND
}
