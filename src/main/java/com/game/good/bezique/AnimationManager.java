package com.game.good.bezique;

/**
 * The animation now running: its category (PanelView's AC_* step, read back by process()) and
 * its type (which motions move and how the cards are drawn).
 */
class AnimationManager {
	int category;
	int type;

	/**
	 * Category 0 means no sequence is running: updateAnimation and saveGame then fall back to the
	 * turn state and never call process().
	 */
	void init(int category, int type) {
		this.category = category;
		this.type = type;
	}

	int getCategory() {
		return category;
	}

	int getType() {
		return type;
	}
}
