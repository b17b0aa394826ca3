/*
 * Holds one carousel page's fields and supplies a random light colour for title pages from one
 * shared Random.
 */
package com.ixnoro.api.model;

import java.util.Random;

/**
 * 轮播页数据：viewType 1 图片（imageRes）、2 视频、3 标题（title）
 */
public class DataBean {
    public int imageRes;
    public String title;
    public int viewType;

    private static final Random RANDOM = new Random();

    /** 随机的标题页背景色（#RRGGBB，偏亮，深色文字可读）。 */
    public static String getRandColor() {
        // Each channel is 128 plus 0..127, giving 128..255; for example, 200, 150, 255 formats as
        // #C896FF.
        int r = 128 + RANDOM.nextInt(128);
        int g = 128 + RANDOM.nextInt(128);
        int b = 128 + RANDOM.nextInt(128);
        return String.format("#%02X%02X%02X", r, g, b);
    }
}
