/*
 * Blends two colors channel by channel at the given ratio and always returns a fully opaque color.
 * The input alpha values are ignored.
 */
package com.ixnoro.utils;

import android.graphics.Color;

/**
 * 颜色工具类
 */
public class ColorUtils {
	public static int getColor(int color1, int color2, float ratio){
		int a = 255;
		
		int red1 = Color.red(color1);
		int blue1 = Color.blue(color1);
		int green1 = Color.green(color1);
		
		int red2 = Color.red(color2);
		int blue2 = Color.blue(color2);
		int green2 = Color.green(color2);
		
		// For example, red 100 to red 200 at ratio 0.25 gives (int)(100 + 25.5) = 125.
		int red3 = (int) (red1 + ((red2 - red1) * ratio + 0.5)); 
		int blue3  = (int) (blue1 + ((blue2 - blue1) * ratio + 0.5));
		int green3 = (int) (green1 + ((green2 - green1) * ratio + 0.5));
		
		return Color.argb(a, red3, green3, blue3);
	}
}
