package com.evronia.yayagushi.view.radar;

/**
 * One axis of the radar: its title and its score, drawn against the view's maxValue.
 */
public class RadarData {
    private final String title;
    private final double percentage;

    public RadarData(String title, double percentage) {
        this.title = title;
        this.percentage = percentage;
    }

    public String getTitle() {
        return title;
    }

    public double getPercentage() {
        return percentage;
    }
}
