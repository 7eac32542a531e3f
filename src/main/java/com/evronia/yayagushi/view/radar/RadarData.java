package com.evronia.yayagushi.view.radar;

/**
 * One axis of the radar: its title and its score, drawn against the view's maxValue.
 */
public class RadarData {
    private final String title;
    private final double score;

    public RadarData(String title, double score) {
        this.title = title;
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public double getScore() {
        return score;
    }
}
