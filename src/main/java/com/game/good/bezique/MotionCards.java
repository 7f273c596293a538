package com.game.good.bezique;

import android.graphics.Canvas;

/**
 * Several cards moving together, or turning over together (they share rate and reverse). With a
 * delay, card i starts i * delay msec after the first, as cards are dealt one by one. Only the
 * cards before the first null take part.
 */
class MotionCards extends Motion {
	Card[] card;
	int[] posX;
	int[] posY;
	float rate = 1f;
	boolean reverse;

	boolean flip;
	boolean startReverse;
	int[] fromX;
	int[] fromY;
	int[] toX;
	int[] toY;
	int width;
	int count;
	long length;
	long delay;

	void set(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type, boolean flip, long length, long delay) {
		this.card = card;
		this.type = type;
		this.flip = flip;
		this.length = length;
		this.delay = delay;
		count = 0;
		// Counting stops at the first null, so from and to need at least count entries.
		while (count < card.length && card[count] != null) {
			count++;
		}
		posX = new int[count];
		posY = new int[count];
		fromX = new int[count];
		fromY = new int[count];
		toX = new int[count];
		toY = new int[count];
		for (int i = 0; i < count; i++) {
			fromX[i] = from[i].getPosX();
			fromY[i] = from[i].getPosY();
			toX[i] = to[i].getPosX();
			toY[i] = to[i].getPosY();
			// The flip shift below uses one width for all cards, taken from the last one.
			width = from[i].getWidth();
		}
		// With no cards, startReverse is false and card[0] is never read.
		startReverse = count > 0 && card[0].getReverse();
		// 3 cards, length 300, delay 100: time is 500 and the last card starts at 200. With 0
		// cards, time is just length.
		time = length + delay * Math.max(0, count - 1);
		update(0);
	}

	void init() {
		card = null;
		type = 0;
	}

	@Override
	void update(long t) {
		for (int i = 0; i < count; i++) {
			float r = getRate(t, delay * i, length);
			posX[i] = fromX[i] + (int) ((toX[i] - fromX[i]) * r);
			posY[i] = fromY[i] + (int) ((toY[i] - fromY[i]) * r);
		}
		if (flip) {
			// The turn follows the first card's timing only, so all cards turn together whatever
			// the delay.
			float r = getRate(t, 0, length);
			rate = Math.abs(1f - 2f * r);
			reverse = (r < 0.5f) ? startReverse : !startReverse;
			for (int i = 0; i < count; i++) {
				posX[i] += (int) (width * (1f - rate) / 2f);
			}
		}
	}

	@Override
	void draw(Canvas c, GeneralPanelView v) {
		for (int i = 0; i < count; i++) {
			// Without flip, each card shows its own face.
			v.drawMotionCard(c, card[i], posX[i], posY[i], rate, flip ? reverse : card[i].getReverse());
		}
	}
}
