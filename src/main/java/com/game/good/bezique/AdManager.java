package com.game.good.bezique;

/**
 * Stand-in for the ad service, which is not rebuilt here. It shows nothing, loads nothing and uses
 * no network; every call is a no-op, and backPressed never consumes the back key.
 */
public class AdManager {
	GeneralActivity activity;
	/**
	 * volatile, so a value set from one thread is seen by the others; nothing shown here reads it
	 * back.
	 */
	volatile boolean showBanner;		// バナー表示の指定（記録のみ）

	// onCreate より前に呼ばれるので参照の保持のみ
	public AdManager(GeneralActivity activity) {
		this.activity = activity;
	}

	public void init() {
	}

	public void initAdView() {
	}

	public void setShowBanner(boolean isShow) {
		showBanner = isShow;
	}

	public void checkAd() {
	}

	public void loadInterstitial() {
	}

	public void showInterstitial() {
	}

	/**
	 * false leaves the back key to the caller, which then goes on to quit or to leave the replay.
	 */
	public boolean backPressed() {
		return false;
	}

	public void start() {
	}

	public void stop() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}

	public void initAdSoundVolume() {
	}
}
