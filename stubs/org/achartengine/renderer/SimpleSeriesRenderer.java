// Stand-in for AChartEngine (org.achartengine), a plain stand-in: how one series is drawn (its
// colour; whether and how large its values are written, which this stand-in takes and does not
// draw).
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
    private int color = Color.BLUE;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDisplayChartValues(boolean display) {
    }

    public void setChartValuesTextSize(float textSize) {
    }
}
