package com.game.good.bezique;

/**
 * RGB of the preset table colours offered by the bg_color list (codes 1 to 9). Code 34 (custom
 * RGB), the image codes (100 and up) and any unknown code give the default green.
 */
public class BackgroundColor {
	// { code, red, green, blue }
	static final int[][] COLORS = {
		{ 1, 0, 102, 51 },		// Green
		{ 2, 0, 64, 32 },		// Dark green
		{ 3, 0, 70, 140 },		// Blue
		{ 4, 20, 30, 70 },		// Navy
		{ 5, 150, 20, 20 },		// Red
		{ 6, 90, 20, 40 },		// Wine
		{ 7, 100, 60, 30 },		// Brown
		{ 8, 90, 90, 90 },		// Gray
		{ 9, 0, 0, 0 },			// Black
	};

	/**
	 * A linear scan of nine rows. The row itself is returned, so writing into it changes the table
	 * for every later caller.
	 */
	static int[] getColor(int code) {
		for (int i = 0; i < COLORS.length; i++) {
			if (COLORS[i][0] == code) return COLORS[i];
		}
		// 不明なコードはデフォルト（緑）
		return COLORS[0];
	}

	/**
	 * Indexes 1 to 3 of the row are red, green and blue. Code 0, a negative code or an unknown
	 * code all read the green row.
	 */
	static int getRed(int code) {
		return getColor(code)[1];
	}

	static int getGreen(int code) {
		return getColor(code)[2];
	}

	static int getBlue(int code) {
		return getColor(code)[3];
	}
}
