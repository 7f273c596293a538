/*
 * Maps a fixed design-space layout onto the real canvas. setSize stores the canvas size. setRate
 * picks one of three base scales (25%, 50%, 100%) and one uniform ratio for it. setBaseLength
 * records the scaled base area, and setSize then centers that area through startPosX/startPosY.
 * The draw and position helpers turn design coordinates into screen positions: they multiply by
 * ratioX/ratioY and pass the start position, plus the addX/addY and diffX/diffY offsets, as the
 * origin to DrawBitmap. setSize must run before any drawing, because the ratio, base size and
 * start position stay zero until then.
 */
package com.game.good.bezique;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceView;

/**
 * 基本的なゲーム SurfaceView。
 */
public abstract class BasicCanvas extends SurfaceView {
	// 元データの基本単位サイズ
	static final int DEFAULT_BASE_WIDTH_P = 1200;
	static final int DEFAULT_BASE_WIDTH_L = 1920;
	
	/**
	 * These evaluate to 1624 (portrait) and 900 (landscape). getDefaultBaseHeight adds the button
	 * height on top when buttons are shown.
	 */
	static final int DEFAULT_BASE_HEIGHT_P = 1824 - 200;
	static final int DEFAULT_BASE_HEIGHT_L = 1080 - 180;
	
	// 拡大・縮小率
	static final int SIZE_25 = 0; // 25%
	/**
	 * The SIZE values also serve as indices into the three-element sizeList in setRate, so they
	 * must stay 0, 1 and 2.
	 */
	static final int SIZE_50 = 1; // 50%
	static final int SIZE_100 = 2; // 100%
	
	// 縦横方向
	static final int ORIENTATION_PORTRAIT = 1; // 縦方向
	static final int ORIENTATION_LANDSCAPE = 2; // 横方向
	
	/**
	 * Kept for getDefaultBaseHeight, which reads the button heights from its resources.
	 */
	Context context;
	/**
	 * Holds one of the SIZE constants, chosen by setRate. Until setSize runs it is 0, which is
	 * SIZE_25.
	 */
	int size; // 拡大・縮小率
	
	int orientation; // 端末の縦横方向
	int width; // Canvasのサイズ 幅
	int height; // Canvasのサイズ 高さ
	
	/**
	 * setRate always gives ratioX and ratioY the same value, so scaling is uniform.
	 */
	float ratioX; // 拡大率 X方向
	float ratioY; // 拡大率 Y方向
	int baseWidth; // 拡大・縮小後の基本単位サイズ 幅
	int baseHeight; // 拡大・縮小後の基本単位サイズ 高さ
	/**
	 * Offset that centers the scaled base area along the axis that has spare room; the other axis
	 * is 0.
	 */
	int startPosX; // 基本単位サイズの配置開始位置 X方向
	int startPosY; // 基本単位サイズの配置開始位置 Y方向
	
	// 固定座標の利用時のみＸＹの位置を動的にずらす
	int addX;
	/**
	 * Both are folded into getStartPosX/getStartPosY, so every position helper sees them. setSize
	 * does not reset them.
	 */
	int addY;
	
	/**
	 * Touch pan offset added on top of the start position by getStartPosXPlusDiffX/Y. Each setSize
	 * clears it.
	 */
	int diffX;
	int diffY;
	
	/**
	 * コンストラクタ。
	 * @param context
	 */
	public BasicCanvas(Context context) {
		super(context);
		this.context = context;
		// 透明にする
		setBackgroundColor(0x00000000);
	}

	/**
	 * 拡大・縮小率を取得する。
	 */
	public float getRate() {
		// Before setSize has run, size is 0 (SIZE_25), so this returns 0.25.
		return getRate(size);
	}

	/**
	 * 拡大・縮小率を求める。
	 * @param size
	 */
	public float getRate(int size) {
		// Any value other than SIZE_25 or SIZE_50, including SIZE_100 and unknown values, yields
		// 1.0.
		float rate = 1.0f;
		if (size == SIZE_25) {
			rate = 0.25f;
		} else if (size == SIZE_50) {
			rate = 0.50f;
		}
		return rate;
	}

	/**
	 * Canvasのサイズをもとに、拡大・縮小率等の関連パラメータを設定する。
	 * @param width Canvasのサイズ 幅
	 * @param height Canvasのサイズ 高さ
	 * @param layout レイアウト
	 * @param buttonSize ボタンのサイズ
	 */
	public void setSize(int width, int height, int layout, int buttonSize) {
		// The fields must be stored before setRate, because checkRate reads width and height from
		// them.
		this.width = width;
		this.height = height;

		// 拡大・縮小率、縦横方向を設定する
		setRate(width, height, layout, buttonSize);
		
		// 幅に合わせた時の高さと、高さに合わせた時の幅
		float scaleHeight_ = baseHeight * ((float) width) / baseWidth;
		float scaleWidth_ = baseWidth * ((float) height) / baseHeight;
		
		// If fitting the width makes the area too tall, it is fitted by height and centered
		// horizontally; otherwise it is centered vertically. Example: portrait base 1200x1624 on a
		// 1080x1920 canvas gives scaleHeight_ 1461.6 < 1920, so startPosX is 0 and startPosY is
		// (1920-1461.6)/2 = 229 after truncation.
		if (scaleHeight_ > height) {
			startPosX = (int) ((width - scaleWidth_) / 2.0f);
			startPosY = 0;
		} else if (scaleHeight_ < height) {
			startPosX = 0;
			startPosY = (int) ((height - scaleHeight_) / 2.0f);
		} else {
			startPosX = 0;
			startPosY = 0;
		}
		
		// Pan offsets are cleared on every resize, while addX/addY are kept.
		diffX = 0;
		diffY = 0;
		
	}
	
	/*
	 * 拡大・縮小率、縦横方向を設定する。
	 */
	void setRate(int width, int height, int layout, int buttonSize) {
		// A square canvas counts as landscape.
		if (width < height){
			orientation = ORIENTATION_PORTRAIT;
		} else {
			orientation = ORIENTATION_LANDSCAPE;
		}
		
		// Wi = Ww * r
		// Hi = Hw * r

		float[] sizeList = new float[3];
		// The base dimensions depend on orientation and button layout, so the candidates are
		// computed only after orientation is set.
		int defaultBaseWidth = getDefaultBaseWidth(orientation, layout, buttonSize);
		int defaultBaseHeight = getDefaultBaseHeight(orientation, layout, buttonSize);
		sizeList[SIZE_25] = checkRate(defaultBaseWidth, defaultBaseHeight, SIZE_25);
		sizeList[SIZE_50] = checkRate(defaultBaseWidth, defaultBaseHeight, SIZE_50);
		sizeList[SIZE_100] = checkRate(defaultBaseWidth, defaultBaseHeight, SIZE_100);

		int size_ = -1;
		float rate = -1.0f;
		float space = -1.0f;
		// Picks the largest candidate ratio not above 1.0, which is the smallest s. The strict >
		// keeps the earlier index on a tie. Example for 1080x1920 portrait: the candidates are
		// 3.6, 1.8 and 0.9, so only SIZE_100 qualifies (s 0.1) and rate becomes 0.9.
		for (int i = 0; i < 3; i++) {
			float s = 1.0f - sizeList[i];
			if (s >= 0) {
				// 1.0f 以下（Canvasの画面に収まる拡大率）のものを対象に
				// もっとも 1.0f に近い（画面サイズいっぱいになる）ものを採用する
				if (space < 0 || space > s) {
					space = s;
					size_ = i;
					switch (size_) {
					case SIZE_25:
						rate = sizeList[SIZE_25];
						break;
					case SIZE_50:
						rate = sizeList[SIZE_50];
						break;
					case SIZE_100:
						rate = sizeList[SIZE_100];
						break;
					}
				}
			}
		}
		// space stays negative only when every candidate ratio exceeds 1.0. SIZE_100 is then used
		// with its own ratio, which is above 1.0 in that case.
		if (space < 0) {
			// 基本単位サイズよりも CanvasのサイズがＸＹ両方とも小さい場合
			size_ = SIZE_100;
			rate = sizeList[SIZE_100];
		}
		size = size_;
		// baseWidth/baseHeight must reflect the chosen size before setSize computes the start
		// position from them.
		setBaseLength(size, orientation, layout, buttonSize);

		ratioX = rate;
		ratioY = rate;
	}

	/*
	 * 元データの基本単位サイズを設定する。
	 */
	void setBaseLength(int size, int orientation, int layout, int buttonSize) {
		// The scaled sizes round to the nearest integer: 1200 at 0.25 gives 300, 1624 at 0.5 gives
		// 812.
		int base_width = getDefaultBaseWidth(orientation, layout, buttonSize);
		int base_height = getDefaultBaseHeight(orientation, layout, buttonSize);
		if (size == SIZE_100) {
			baseWidth = base_width;
			baseHeight = base_height;
		} else {
			float rate = getRate(size);
			baseWidth = (int) (base_width * rate + 0.5f);
			baseHeight = (int) (base_height * rate + 0.5f);
		}
	}

	/*
	 * Canvas のサイズに幅・高さが収まる拡大・縮小率を算出する。
	 */
	float checkRate(int base_width, int base_height, int size) {

		float baseWidth;
		float baseHeight;
		// Uses the same rounding as setBaseLength, so the ratio computed here fits the base size
		// that is later stored.
		if (size != SIZE_100) {
			// 選択された拡大・縮小率の基本単位サイズを求める
			baseWidth = (int) (base_width * getRate(size) + 0.5f);
			baseHeight = (int) (base_height * getRate(size) + 0.5f);
		} else {
			baseWidth = base_width;
			baseHeight = base_height;
		}

		// The ratio is the smaller of the two axis fits. The local baseWidth/baseHeight shadow the
		// fields, while width and height are the canvas fields. Example: 1080/1200 = 0.9 and
		// 1920/1624 ≈ 1.18 give 0.9.
		float g1 = ((float) width) / baseWidth;
		float g2 = ((float) height) / baseHeight;
		if (g1 > g2) {
			return g2;
		} else {
			return g1;
		}
		
	}

	/**
	 * ボタンを含むデフォルト・サイズの高さを算出する。
	 * 拡大・縮小率を求める際の単位とする。
	 */
	int getDefaultBaseHeight(int orientation, int layout, int buttonSize) {
		int height = 0;
		// Any orientation other than the two constants leaves the height at 0.
		if (orientation == ORIENTATION_PORTRAIT) {
			height = DEFAULT_BASE_HEIGHT_P;
		} else if (orientation == ORIENTATION_LANDSCAPE) {
			height = DEFAULT_BASE_HEIGHT_L;
		}

		int add = 0;
		// The button height is added only when buttons are not disabled. A buttonSize other than
		// small or large adds nothing.
		if (layout != GameSettings.BUTTON_POSITION_DISABLE) {
			if (buttonSize == GameSettings.BUTTON_SIZE_SMALL) {
				add = context.getResources().getInteger(R.integer.button_height_small);
			} else if (buttonSize == GameSettings.BUTTON_SIZE_LARGE) {
				add = context.getResources().getInteger(R.integer.button_height_large);
			}
			height += add;
		}

		return height;
	}

	/**
	 * デフォルト・サイズの幅を算出する。
	 */
	int getDefaultBaseWidth(int orientation, int layout, int buttonSize) {
		int width = 0;
		if (orientation == ORIENTATION_PORTRAIT) {
			width = DEFAULT_BASE_WIDTH_P;
		} else if (orientation == ORIENTATION_LANDSCAPE) {
			width = DEFAULT_BASE_WIDTH_L;
		}
		return width;
	}
	
	/**
	 * 拡大・縮小率を取得する。
	 */
	public float getRatioX() {
		return ratioX;
	}

	/**
	 * 拡大・縮小率を取得する。
	 */
	public float getRatioY() {
		return ratioY;
	}

	/**
	 * 拡大・縮小率を取得する。
	 */
	public int getSize() {
		return size;
	}

	/**
	 * 端末の縦方向・横方向を取得する。
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * 基本単位サイズの開始位置 X方向を取得する。
	 */
	public int getStartPosX() {
		// This sum is the origin that every setPosition and draw helper hands to DrawBitmap.
		return startPosX + addX;
	}

	/**
	 * 基本単位サイズの開始位置 Y方向を取得する。
	 */
	public int getStartPosY() {
		return startPosY + addY;
	}

	/**
	 * Canvasのサイズ 高さを取得する。
	 */
	public int getCanvasHeight() {
		return height;
	}

	/**
	 * Canvasのサイズ 幅を取得する。
	 */
	public int getCanvasWidth() {
		return width;
	}

	/**
	 * 拡大・縮小後の基本単位サイズ 高さを取得する。
	 */
	public int getBaseHeight() {
		return baseHeight;
	}

	/**
	 * 拡大・縮小後の基本単位サイズ 幅を取得する。
	 */
	public int getBaseWidth() {
		return baseWidth;
	}
	
	/**
	 * 固定座標の利用時のみＸ座標の位置を動的にずらす場合に座標を設定する。
	 * 
	 * @param addX
	 */
	public void setAddX(int addX) {
		this.addX = addX;
	}
	
	/**
	 * 固定座標の利用時のみＸ座標の位置を動的にずらして表示する場合のＸ座標を取得する。
	 */
	public int getAddX() {
		return addX;
	}
	
	/**
	 * 固定座標の利用時のみＹ座標の位置を動的にずらす場合に座標を設定する。
	 * 
	 * @param addY
	 */
	public void setAddY(int addY) {
		this.addY = addY;
	}
	
	/**
	 * 固定座標の利用時のみＹ座標の位置を動的にずらして表示する場合のＹ座標を取得する。
	 */
	public int getAddY() {
		return addY;
	}

	/**
	 * テーブルの画像を描画するときに、ズーム画面時にタッチに応じて移動させる。
	 * 
	 * @param diffX
	 */
	public void setDiffX(int diffX) {
		this.diffX = diffX;
	}
	
	/**
	 * テーブルの画像を描画するときに、ズーム画面時にタッチに応じて移動させる。
	 */
	public int getDiffX() {
		return diffX;
	}
	
	/**
	 * テーブルの画像を描画するときに、ズーム画面時にタッチに応じて移動させる。
	 * @param diffY
	 */
	public void setDiffY(int diffY) {
		this.diffY = diffY;
	}

	/**
	 * テーブルの画像を描画するときに、ズーム画面時にタッチに応じて移動させる。
	 */
	public int getDiffY() {
		return diffY;
	}

	/**
	 * ゲーム開始位置にタッチに応じた移動距離を足したＸ座標位置。
	 */
	public int getStartPosXPlusDiffX() {
		return getStartPosX() + diffX;
	}
	
	/**
	 * ゲーム開始位置にタッチに応じた移動距離を足したＹ座標位置。
	 */
	public int getStartPosYPlusDiffY() {
		return getStartPosY() + diffY;
	}

	/**
	 * タッチの移動距離から画像の移動位置を求める。
	 * 
	 * @param xy
	 */
	public int getDiffPosX(float xy) {
		int ret = 0;
		// Returns 0 unless the subclass allows shifting. Otherwise xy acts as a fraction of the
		// start position, divided by the ratio: startPosX 100, xy 0.5, ratioX 0.5 gives 100.
		if (!checkStretchPosition()) {
			return ret;
		}

		ret = (int) (getStartPosX() * xy / ratioX);
		return ret;
	}

	/**
	 * タッチの移動距離から画像の移動位置を求める。
	 * 割る拡大率を行わない。
	 * 
	 * @param xy
	 */
	public int getDiffPosXWithoutRatio(float xy) {
		int ret = 0;
		// Same as getDiffPosX without the division: startPosX 100 and xy 0.5 give 50.
		if (!checkStretchPosition()) {
			return ret;
		}

		ret = (int) (getStartPosX() * xy);
		return ret;
	}
	
	/**
	 * タッチの移動距離から画像の移動位置を求める。
	 * 
	 * @param xy
	 */
	public int getDiffPosY(float xy) {
		int ret = 0;
		if (!checkStretchPosition()) {
			return ret;
		}

		ret = (int) (getStartPosY() * xy / ratioY);
		return ret;
	}
	
	/**
	 * タッチの移動距離から画像の移動位置を求める。
	 * 割る拡大率を行わない。
	 * 
	 * @param xy
	 */
	public int getDiffPosYWithoutRatio(float xy) {
		int ret = 0;
		if (!checkStretchPosition()) {
			return ret;
		}

		ret = (int) (getStartPosY() * xy);
		return ret;
	}
	
	/**
	 * 画像表示の位置をずらせる状態の時のみ true を返却する。
	 */
	public abstract boolean checkStretchPosition();
	
	/**
	 * 座標設定。
	 */
	public void setPosition(DrawBitmap b, int x, int y) {
		// Design coordinates are scaled and truncated, so x 100 at ratio 0.9 becomes 90. The
		// origin is start plus add plus diff.
		int x2 = (int) ((x * ratioX));
		int y2 = (int) ((y * ratioY));
		b.setPosition(getStartPosXPlusDiffX(), getStartPosYPlusDiffY(), x2, y2);
	}

	/**
	 * 描画。
	 */
	public void drawBitmap(Canvas canvas, DrawBitmap b, int x, int y) {
		setPosition(b, x, y);
		b.drawBitmap(canvas);
	}


	/**
	 * 座標設定。
	 */
	public void setPosition(DrawBitmap b, int x, int y, float diffX, float diffY) {
		// The float diff arguments are fractions of the start position (see
		// getDiffPosXWithoutRatio), not pixels, and contribute 0 when shifting is disabled.
		x = (int) ((x * ratioX)) + getDiffPosXWithoutRatio(diffX);
		y = (int) ((y * ratioY)) + getDiffPosYWithoutRatio(diffY);
		b.setPosition(getStartPosXPlusDiffX(), getStartPosYPlusDiffY(), x, y);
	}

	/**
	 * 描画。
	 */
	public void drawBitmap(Canvas canvas, DrawBitmap b, int x, int y, float diffX, float diffY) {
		// Precomputes the same coordinates as the five-argument setPosition and passes them on
		// already scaled.
		setPositionWithoutRatio(b
				, (int) ((x * ratioX)) + getDiffPosXWithoutRatio(diffX)
				, (int) ((y * ratioY)) + getDiffPosYWithoutRatio(diffY));
		b.drawBitmap(canvas);
	}

	/**
	 * 座標設定。
	 * ｘｙの拡大率を乗算しない。
	 */
	public void setPositionWithoutRatio(DrawBitmap b, int x, int y) {
		// x and y are used as screen units; only the origin offsets are applied.
		b.setPosition(getStartPosXPlusDiffX(), getStartPosYPlusDiffY(), x, y);
	}

	/**
	 * 描画。
	 * ｘｙの拡大率を乗算しない。
	 */
	public void drawBitmapWithoutRatio(Canvas canvas, DrawBitmap b, int x, int y) {
		setPositionWithoutRatio(b, x, y);
		b.drawBitmap(canvas);
	}

	/**
	 * 座標設定。
	 * ｘｙの拡大率を乗算しない。
	 */
	public void setPositionWithoutRatio(DrawBitmap b, int x, int y, float diffX, float diffY) {
		x = x + getDiffPosXWithoutRatio(diffX);
		y = y + getDiffPosYWithoutRatio(diffY);
		b.setPosition(getStartPosXPlusDiffX(), getStartPosYPlusDiffY(), x, y);
	}

	/**
	 * 描画。
	 * ｘｙの拡大率を乗算しない。
	 */
	public void drawBitmapWithoutRatio(Canvas canvas, DrawBitmap b, int x, int y, float diffX, float diffY) {
		// Adds the shift first and then delegates, which matches the five-argument
		// setPositionWithoutRatio.
		x = x + getDiffPosXWithoutRatio(diffX);
		y = y + getDiffPosYWithoutRatio(diffY);
		setPositionWithoutRatio(b, x, y);
		b.drawBitmap(canvas);
	}

	/**
	 * 座標設定。
	 * 開始位置を加えず、拡大率を乗算しない。
	 */
	public void setPositionWithoutStart(DrawBitmap b, int x, int y) {
		// The origin is 0,0, so the start, addX/addY and diffX/diffY offsets are all ignored.
		b.setPosition(0, 0, x, y);
	}

	/**
	 * 描画。
	 * 開始位置を加えず、拡大率を乗算しない。
	 */
	public void drawBitmapWithoutStart(Canvas canvas, DrawBitmap b, int x, int y) {
		setPositionWithoutStart(b, x, y);
		b.drawBitmap(canvas);
	}

	/**
	 * 描画。
	 */
	public void drawBitmapResize(Canvas canvas, DrawBitmap b, int x, int y, float xSize, float ySize) {
		setPosition(b, x, y);
		// Passes false and 0.0f for the last two DrawBitmap parameters, as the eight-argument
		// overload would with those values.
		b.drawBitmapResize(canvas, xSize, ySize, false, 0.0f);
	}

	/**
	 * 描画。
	 * ｘｙの拡大率を乗算しない。
	 */
	public void drawBitmapResizeWithoutRatio(Canvas canvas, DrawBitmap b, int x, int y, float xSize, float ySize) {
		setPositionWithoutRatio(b, x, y);
		b.drawBitmapResize(canvas, xSize, ySize, false, 0.0f);
	}

	/**
	 * 描画。
	 */
	public void drawBitmapResize(Canvas canvas, DrawBitmap b, int x, int y, float xSize, float ySize, boolean isR, float r) {
		setPosition(b, x, y);
		b.drawBitmapResize(canvas, xSize, ySize, isR, r);
	}

	/**
	 * 描画。
	 * ｘｙの拡大率を乗算しない。
	 */
	public void drawBitmapResizeWithoutRatio(Canvas canvas, DrawBitmap b, int x, int y, float xSize, float ySize, boolean isR, float r) {
		setPositionWithoutRatio(b, x, y);
		b.drawBitmapResize(canvas, xSize, ySize, isR, r);
	}

	/**
	 * 描画。
	 */
	public void drawBitmapRotate(Canvas canvas, DrawBitmap b, int x, int y, float angle) {
		setPosition(b, x, y);
		b.drawBitmapRotate(canvas, angle);
	}

	/**
	 * 描画。
	 * ｘｙの拡大率を乗算しない。
	 */
	public void drawBitmapRotateWithoutRatio(Canvas canvas, DrawBitmap b, int x, int y, float angle) {
		setPositionWithoutRatio(b, x, y);
		b.drawBitmapRotate(canvas, angle);
	}

	/**
	 * センタリングした時の位置を求める。
	 * 指定幅で count 個配置するとき、センタリングした時の左位置を求める。
	 *
	 * @param width 画像１つの横幅
	 * @param count 画像の数
	 * @return 左位置
	 */
	public int getCenterPos(int width, int count) {
		//	((画面横幅 * 拡大率) - 画像横幅 * 表示枚数) / 2
		float left = ((int) (baseWidth * ratioX) - (width * count)) / 2.0f;
		// The result is relative to the start position. Example: baseWidth 1200 at ratioX 0.9
		// gives 1080; five images 100 wide give (1080-500)/2 = 290. It is negative when the images
		// are wider than the scaled base.
		return (int)left;
	}

	/**
	 * 中央配置の位置を求める。
	 * 指定高さで count 個配置するとき、中央配置した時の上位置を求める。
	 *
	 * @param top エリアの上座標
	 * @param bottom エリアの下座標
	 * @param height 画像１つの縦幅
	 * @param count 画像の数
	 * @return 上位置
	 */
	public int getMiddlePos(int top, int bottom, int height, int count) {
		//	(((下座標 - 上座標) * 拡大率) - 画像縦幅 * 表示枚数) / 2
		float top_new = ((int) ((bottom - top) * ratioY) - (height * count)) / 2.0f;
		// Returns an offset from the area's top; top itself is not added. Example: top 100, bottom
		// 300 at ratioY 0.5 gives 100; two images 30 high give (100-60)/2 = 20.
		return (int)top_new;
	}

	public static boolean isFitSize(double ratioX, double ratioY){
		// Exact double equality, so true only when both ratios are exactly 1.0.
		return ratioX == 1.0 && ratioY == 1.0;
	}
}
