/*
 * Picks black or white to draw on a colour by its weighted brightness: #FFEB3B gives 0.299×255 +
 * 0.587×235 + 0.114×59 ≈ 221, not below 128, so black.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils
{
	/**
	 * Returns the colour to draw on the given one: white on a dark colour, black on a light one.
	 */
	public static int getForegroundColor(int color)
	{
		double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
		return luminance < 128 ? Color.WHITE : Color.BLACK;
	}
}
