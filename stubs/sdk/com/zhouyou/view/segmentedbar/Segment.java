// Stand-in for EasySegmentedBarView (not served): one coloured range of the bar with its texts.
package com.zhouyou.view.segmentedbar;

public class Segment {
    private final float minValue;
    private final float maxValue;
    private final String customText;
    private final int color;
    private String descriptionText;
    private String topDescriptionText;

    public Segment(float minValue, float maxValue, String customText, int color) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.customText = customText;
        this.color = color;
    }

    public Segment setDescriptionText(String text) { descriptionText = text; return this; }
    public Segment setTopDescriptionText(String text) { topDescriptionText = text; return this; }

    public float getMinValue() { return minValue; }
    public float getMaxValue() { return maxValue; }
    public String getCustomText() { return customText; }
    public int getColor() { return color; }
    public String getDescriptionText() { return descriptionText; }
    public String getTopDescriptionText() { return topDescriptionText; }
}
