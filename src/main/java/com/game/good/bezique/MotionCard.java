package com.game.good.bezique;

import android.graphics.Canvas;

/**
 * One card moving from one area to another, turning over on the way when flip is set (a flip in
 * place has the same start and end).
 */
class MotionCard extends Motion {
	Card card;
	int posX;
	int posY;
	/** Width ratio of a turning card (1: flat) */
	float rate = 1f;
	/** The back shows */
	boolean reverse;

	boolean flip;
	boolean startReverse;
	int fromX;
	int fromY;
	int toX;
	int toY;
	int width;

	void set(Card card, DrawBitmap from, DrawBitmap to, int type, boolean flip, long time) {
		this.card = card;
		this.type = type;
		this.flip = flip;
		this.time = time;
		fromX = from.getPosX();
		fromY = from.getPosY();
		toX = to.getPosX();
		toY = to.getPosY();
		width = from.getWidth();
		// The halfway face switch is taken from the face the card had at set time, not from its
		// face later.
		startReverse = card.getReverse();
		// update(0) fills the positions at once, so the card is drawn at its start before the
		// first tick.
		update(0);
	}

	void init() {
		card = null;
		type = 0;
	}

	@Override
	void update(long t) {
		float r = getRate(t, 0, time);
		posX = fromX + (int) ((toX - fromX) * r);
		posY = fromY + (int) ((toY - fromY) * r);
		reverse = card.getReverse();
		if (flip) {
			// 幅を 1→0→1 にして、半分で裏表を変える
			rate = Math.abs(1f - 2f * r);
			// Shifts right by half the lost width so the card narrows about its centre: width 100
			// at rate 0.5 moves 25.
			posX += (int) (width * (1f - rate) / 2f);
			reverse = (r < 0.5f) ? startReverse : !startReverse;
		}
	}

	@Override
	void draw(Canvas c, GeneralPanelView v) {
		v.drawMotionCard(c, card, posX, posY, rate, reverse);
	}
}
