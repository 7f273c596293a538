package com.game.good.bezique;

import android.graphics.Canvas;

/**
 * Base of the card motions. The motion is also its own layout: update() leaves the positions of
 * the moment in its fields, where PanelView and draw() read them.
 */
abstract class Motion {
	/** 0: drawn above the layout, 1: drawn below it, 2: the card is in the layout (PanelView draws it) */
	int type;
	/** Whole length (msec) */
	long time;

	/** Positions t msec after the start */
	abstract void update(long t);

	abstract void draw(Canvas c, GeneralPanelView v);

	/** Progress 0..1 of a part that starts at delay and lasts length */
	static float getRate(long t, long delay, long length) {
		// The end test comes first, so a zero length gives 1 at t == delay instead of dividing by
		// zero.
		if (t - delay >= length) {
			return 1f;
		}
		if (t <= delay) {
			return 0f;
		}
		// Example: t=150, delay=50, length=200 gives (150-50)/200 = 0.5.
		return (float) (t - delay) / length;
	}
}
