package com.game.good.bezique;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * One game image. srcBmp is the decoded drawable at its own pixel size (baseWidth x baseHeight),
 * and bmp is the drawable scaled by the canvas ratio (width x height). DrawBitmap reads the
 * fields directly and rescales srcBmp for resized or flipped cards.
 */
public class BasicBitmap {
	Main main;
	Bitmap bmp;					// 描画用（拡大・縮小後）
	Bitmap srcBmp;				// 元画像
	int width;					// bmp の幅
	int height;					// bmp の高さ
	int baseWidth;				// srcBmp の幅
	int baseHeight;				// srcBmp の高さ

	/**
	 * Buttons, messages, digits and icons: scaled by the canvas ratio.
	 */
	public BasicBitmap(Main main, int resId, float ratioX, float ratioY) {
		this(main, resId, ratioX, ratioY, false);
	}

	/**
	 * isCard is true for card-shaped images (small cards, faces, backs). They are later drawn
	 * resized or flipped from srcBmp, so they are always scaled with filtering.
	 */
	public BasicBitmap(Main main, int resId, float ratioX, float ratioY, boolean isCard) {
		this.main = main;
		boolean lowQuality = isLowQuality();
		srcBmp = decode(resId, lowQuality);
		baseWidth = srcBmp.getWidth();
		baseHeight = srcBmp.getHeight();
		// Clamped to 1 because createScaledBitmap rejects a zero size. For example, 96 px at ratio
		// 0.5 gives 48, and at ratio 0.004 gives 1.
		width = Math.max(1, (int) (baseWidth * ratioX));
		height = Math.max(1, (int) (baseHeight * ratioY));
		// Low quality drops filtering only for images that are not cards; cards are always
		// filtered.
		bmp = scale(srcBmp, width, height, isCard || !lowQuality);
	}

	/**
	 * Background: stretched to exactly width x height. It is never drawn resized, so the original
	 * is dropped and srcBmp is the scaled image itself.
	 */
	public BasicBitmap(Main main, int resId, int width, int height) {
		this.main = main;
		Bitmap src = decode(resId, isLowQuality());
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
		bmp = scale(src, this.width, this.height, !isLowQuality());
		// Recycle the decoded image only when scaling made a new one; when the sizes already
		// matched, src is bmp and must stay alive.
		if (src != bmp) src.recycle();
		srcBmp = bmp;
		baseWidth = this.width;
		baseHeight = this.height;
	}

	// 画質設定 2 は低画質（Main で RGB_565 の画面）
	boolean isLowQuality() {
		return main.settings.getGraphicsQuality() == GameSettings.GRAPHICS_QUALITY_LOW;
	}

	/**
	 * Decodes at the drawable's own pixel size (no density scaling): the s25_/s50_/s100_ prefix
	 * already picks the size. A missing resource gives a 1x1 transparent placeholder.
	 */
	Bitmap decode(int resId, boolean lowQuality) {
		Bitmap b = null;
		if (resId != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			// 透過のある画像は RGB_565 を指定しても ARGB_8888 で読み込まれる
			options.inPreferredConfig = lowQuality ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
			b = BitmapFactory.decodeResource(main.context.getResources(), resId, options);
		}
		if (b == null) {
			b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		return b;
	}

	// サイズが同じ場合は元画像をそのまま使う
	Bitmap scale(Bitmap src, int w, int h, boolean filter) {
		if (src.getWidth() == w && src.getHeight() == h) return src;
		return Bitmap.createScaledBitmap(src, w, h, filter);
	}

	/**
	 * Turns both images; at 90 degrees the widths and heights swap.
	 */
	public void rotate(float degrees) {
		Bitmap oldBmp = bmp;
		Bitmap oldSrc = srcBmp;
		bmp = rotateBitmap(oldBmp, degrees);
		// When both fields share one bitmap, turn it once and keep them shared, so recycle() never
		// frees the same bitmap twice.
		if (oldSrc == oldBmp) {
			srcBmp = bmp;
		} else {
			srcBmp = rotateBitmap(oldSrc, degrees);
			if (srcBmp != oldSrc) oldSrc.recycle();
		}
		// Old images are freed only after the new ones exist. createBitmap may hand back the same
		// object (e.g. a 0 degree turn), hence the identity checks.
		if (bmp != oldBmp) oldBmp.recycle();
		width = bmp.getWidth();
		height = bmp.getHeight();
		baseWidth = srcBmp.getWidth();
		baseHeight = srcBmp.getHeight();
	}

	Bitmap rotateBitmap(Bitmap b, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
	}

	/**
	 * Safe to call more than once.
	 */
	public void recycle() {
		if (bmp != null && !bmp.isRecycled()) bmp.recycle();
		// When srcBmp is bmp it was already freed on the line above. The isRecycled checks make a
		// second call do nothing.
		if (srcBmp != null && srcBmp != bmp && !srcBmp.isRecycled()) srcBmp.recycle();
	}
}
