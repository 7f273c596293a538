/*
 * Holds one on-screen image together with where it is drawn and where it can be tapped. Every
 * drawing method places the image at posX + startX, posY + startY, and setBitmap copies the source
 * and display bitmaps and sizes from a BasicBitmap, setting the tap area to the drawn size. Plain
 * drawing uses the prepared bmp as it is, while the resize and rotate paths build temporary
 * bitmaps scaled according to the zoom setting in main.settings and recycle them after drawing.
 * The createBmpResize flag and recycleBitmap together keep the stored bitmaps from being recycled
 * when a path returns one of them instead of a new copy.
 */
package com.game.good.bezique;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

//描画データ
public class DrawBitmap {
	Main main;					//メインインスタンス
	Bitmap srcBmp;				//元画像の参照
	Bitmap bmp;					//画像の参照
	int startX;					//画像開始位置（X）
	int startY;					//画像開始位置（Y）
	int posX;					//画像座標（X）
	int posY;					//画像座標（Y）
	int width;					//幅
	int height;					//高さ
	int baseWidth;				//基準幅
	int baseHeight;				//基準高さ
	int clickWidth;				//クリック領域 幅
	int clickHeight;			//クリック領域 高さ
    boolean createBmpResize;    //リサイズ画像か

	/**
	 * コンストラクタ
	 */
	public DrawBitmap(Main main){
        this.main = main;
    }

	/**
	 * コンストラクタ
	 */
	public DrawBitmap(Main main, BasicBitmap bmp){
		this.main = main;
		// With a null bitmap the object keeps only main; positions stay at their default zero
		// anyway.
		if (bmp == null) return;
		setBitmap(bmp);

		//初期座標０
		startX = 0;
		startY = 0;
		posX = 0;
		posY = 0;

		createBmpResize = false;
	}
	
	/**
	 * ビットマップを設定
	 */
	public void setBitmap(BasicBitmap basicBitmap){
        if (basicBitmap == null) return;
        srcBmp = basicBitmap.srcBmp;
        bmp = basicBitmap.bmp;
		baseWidth = basicBitmap.baseWidth;
		baseHeight = basicBitmap.baseHeight;
		width = basicBitmap.width;
		height = basicBitmap.height;
		// The tap area starts equal to the drawn size; setClickArea can change it afterwards.
		clickWidth = width;
		clickHeight = height;
	}
	
	/**
	 * ビットマップ取得
	 * @return ビットマップ
	 */
	public Bitmap getBitmap(){
		return bmp;
	}
	
	/**
	 * 基準幅取得
	 * @return 基準幅
	 */
	public int getBaseWidth(){
		return baseWidth;
	}
	
	/**
	 * 基準高さ取得
	 * @return 基準高さ
	 */
	public int getBaseHeight(){
		return baseHeight;
	}
	
	/**
	 * 描画幅取得
	 * @return 幅
	 */
	public int getWidth(){
		return width;
	}
	
	/**
	 * 描画高さ取得
	 * @return 高さ
	 */
	public int getHeight(){
		return height;
	}
	
	/**
	 * 描画幅の設定
	 * @param width 幅
	 */
	public void setWidth(int width){
		this.width = width;
	}
	
	/**
	 * 描画高さの設定
	 * @param height 高さ
	 */
	public void setHeight(int height){
		this.height = height;
	}

	/**
	 * X開始位置取得
	 * @return 位置
	 */
	public int getStartX(){
		return startX;
	}
	
	/**
	 * Y開始位置取得
	 * @return 位置
	 */
	public int getStartY(){
		return startY;
	}
	
	/**
	 * X座標設定
	 * @param posX 座標
	 */
	public void setPosX(int posX){
		this.posX = posX;
	}
	
	/**
	 * Y座標設定
	 * @param posY 座標
	 */
	public void setPosY(int posY){
		this.posY = posY;
	}
	
	/**
	 * X座標取得
	 * @return 座標
	 */
	public int getPosX(){
		return posX;
	}
	
	/**
	 * Y座標取得
	 * @return 座標
	 */
	public int getPosY(){
		return posY;
	}

	/**
	 * 座標設定
	 * @param startX 開始位置X
	 * @param startY 開始位置Y
	 * @param posX 座標X
	 * @param posY 座標Y
	 */
	public void setPosition(int startX, int startY, int posX, int posY){
		this.startX = startX;
		this.startY = startY;
		this.posX = posX;
		this.posY = posY;
	}
	
	/**
	 * クリックエリア設定
	 * @param clickWidth 幅
	 * @param clickHeight 高さ
	 */
	public void setClickArea(int clickWidth, int clickHeight){
		this.clickWidth = clickWidth;
		this.clickHeight = clickHeight;
	}
	
	/**
	 * 描画処理
	 * @param canvas キャンバス
	 */
	public void drawBitmap(Canvas canvas) {
		canvas.drawBitmap(bmp, posX + startX, posY + startY, null);
	}

    /**
     * 拡大縮小（必要に応じて回転）を加えた描画処理
     */
    public void drawBitmapResize(Canvas canvas, float zoom_x, float zoom_y, boolean isRotate, float rotate_degree) {
        // Set before the resize call, which clears it when it returns the shared bmp, so the last
        // step only recycles a bitmap made here.
        createBmpResize = true;
        Bitmap tmpBmp = getBitmapResize(this.srcBmp, isRotate, rotate_degree, zoom_x, zoom_y);
        if (tmpBmp == null) return;
        if (isRotate) {
            Bitmap rotateBmp = getBitmapRotate(tmpBmp, rotate_degree);
            canvas.drawBitmap(rotateBmp, posX + startX, posY + startY, null);
            // Recycled right after drawing; recycleBitmap leaves it alone when it is srcBmp or
            // bmp.
            recycleBitmap(rotateBmp);
        } else {
            canvas.drawBitmap(tmpBmp, posX + startX, posY + startY, null);
        }
        if (createBmpResize) {
            recycleBitmap(tmpBmp);
        }
    }

    /**
     * 回転描画処理
     */
    public void drawBitmapRotate(Canvas canvas, float rotate_degree) {
        createBmpResize = true;
        // The three-argument overload uses zoom 1, so only the base scale and the rotation swap
        // apply.
        Bitmap tmpBmp = getBitmapResize(this.srcBmp, true, rotate_degree);
        if (tmpBmp == null) return;
        Bitmap rotateBmp = getBitmapRotate(tmpBmp, rotate_degree);
        canvas.drawBitmap(rotateBmp, posX + startX, posY + startY, null);

        recycleBitmap(rotateBmp);
        if (createBmpResize) {
            recycleBitmap(tmpBmp);
        }
    }

	/**
	 * タッチ位置がクリック領域内か判定する
	 * @param x 座標X
	 * @param y 座標Y
	 * @return 領域内ならtrue
	 */
	public boolean containsPos(int x, int y) {
		// Edges are inclusive: with posX + startX = 10 and clickWidth 50, x from 10 to 60 hits.
		if ((posX + startX <= x) &&
			(posX + startX + clickWidth >= x) &&
			(posY + startY <= y) &&
			(posY + startY + clickHeight >= y)) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * 画像をリサイズする
     * @return ビットマップ
     */
    Bitmap getBitmapResize(Bitmap srcBmp, boolean isRotate, float rotate_degree) {
        // With zoom disabled or ZOOM_STRETCH1 the prepared bmp is returned unscaled and
        // createBmpResize is cleared so callers do not recycle it; null signals an empty image.
        if (main.settings.getZoom() == GameSettings.ZOOM_DISABLE || main.settings.getZoom() == GameSettings.ZOOM_STRETCH1) {
            if (this.bmp.getWidth() <= 0 || this.bmp.getHeight() <= 0) return null;
            createBmpResize = false;
            return bmp;
        }
        if (srcBmp.getWidth() <= 0 || srcBmp.getHeight() <= 0) return null;
        return getBitmapResize(srcBmp, isRotate, rotate_degree, 1.0f, 1.0f);
    }

    /**
     * 画像をリサイズする
     * @return ビットマップ
     */
    Bitmap getBitmapResize(Bitmap srcBmp, boolean isRotate, float rotate_degree, float zoom_x, float zoom_y) {
        // In these zoom modes only the extra zoom is applied, to the prepared bmp rather than
        // srcBmp; a result that would truncate to zero pixels returns null.
        if (main.settings.getZoom() == GameSettings.ZOOM_DISABLE || main.settings.getZoom() == GameSettings.ZOOM_STRETCH1) {
            if (this.bmp.getWidth() <= 0 || this.bmp.getHeight() <= 0) return null;
            if ((int)(this.bmp.getWidth() * zoom_x) <= 0 || (int)(this.bmp.getHeight() * zoom_y) <= 0) return null;

            Matrix matrix = new Matrix();
            matrix.postScale(zoom_x, zoom_y);
            return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }

        if (srcBmp.getWidth() <= 0 || srcBmp.getHeight() <= 0) return null;
        float sin = 0;

        if (isRotate) {
            // |sin| is 1 at 90 degrees, so the x and y scales swap and the image fits its slot
            // after rotating.
            sin = Math.abs((float)Math.sin(Math.toRadians(rotate_degree)));
        }
        // Base scale is the drawn size over the base size, e.g. width 100 over baseWidth 200 gives
        // 0.5.
        float base_scale_x = (float)this.width / (float)this.baseWidth;
        float base_scale_y = (float)this.height / (float)this.baseHeight;
        // Linear blend by sin: with base_scale_x 0.5 and base_scale_y 0.75, sin 0 keeps 0.5 and
        // 0.75, and sin 1 at 90 degrees gives 0.75 and 0.5.
        float scale_x = base_scale_x + (base_scale_y - base_scale_x) * sin;
        float scale_y = base_scale_y + sin * (base_scale_x - base_scale_y);
        scale_x  = scale_x * zoom_x;
        scale_y  = scale_y * zoom_y;
        // Null is returned when either scaled side would truncate to zero pixels, before
        // createBitmap is asked for it.
        if ((int)(srcBmp.getWidth() * scale_x ) <= 0 || (int)(srcBmp.getHeight() * scale_y) <= 0) return null;
        Matrix matrix = new Matrix();
        matrix.preScale(scale_x, scale_y);
        return Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
    }

    /**
     * 画像を回転する
     */
    Bitmap getBitmapRotate(Bitmap bmp, float degree) {
        Matrix mat = new Matrix();
        // Rotation about the origin; createBitmap sizes the result to the rotated bounds, so a
        // 90-degree turn swaps width and height.
        mat.postRotate(degree);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
    }

    /**
     * 画像を解放する
     */
    void recycleBitmap(Bitmap recycleBmp) {
        // Identity checks keep the stored source and display bitmaps alive even if a create call
        // handed one of them back, and isRecycled avoids recycling the same bitmap twice.
        if (recycleBmp == this.srcBmp) return;
        if (recycleBmp == this.bmp) return;
        if (!recycleBmp.isRecycled()) {
            recycleBmp.recycle();
        }
    }
}
