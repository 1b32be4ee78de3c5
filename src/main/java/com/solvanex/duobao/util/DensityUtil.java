/*
 * Reads screen size and density from the context's display metrics, and converts dip to whole
 * pixels by rounding.
 */
package com.solvanex.duobao.util;

import android.content.Context;

public class DensityUtil {

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 1.5
		// gives 4.5, plus 0.5 is 5.
		return (int) (dp * getDensity(context) + 0.5f);
	}
}
