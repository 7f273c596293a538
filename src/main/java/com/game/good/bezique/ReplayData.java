package com.game.good.bezique;

import java.util.ArrayList;

/**
 * Replay checkpoints: an ordered list of (engine snapshot, log index) pairs. index is the number of
 * checkpoints passed, so the current stretch of play started at checkpoint index-1, and index ==
 * size means play is at the recording frontier. The snapshots are already clones made by the
 * caller; they are stored and returned as they are.
 */
public class ReplayData {
	Main main;
	ArrayList<GameEngine> engineList;	// 各チェックポイントのゲームエンジン
	ArrayList<Integer> logIndexList;	// 各チェックポイントのログ位置
	int index;							// 通過したチェックポイント数

	public ReplayData(Main main) {
		this.main = main;
		engineList = new ArrayList<GameEngine>();
		logIndexList = new ArrayList<Integer>();
		index = 0;
	}

	// チェックポイント追加（記録の先端でのみ呼ばれる）
	public void addData(GameEngine engine, int logIndex) {
		// The two lists always grow together, so the same position in each belongs to one
		// checkpoint.
		engineList.add(engine);
		logIndexList.add(Integer.valueOf(logIndex));
	}

	public boolean containLogIndex(int logIndex) {
		return logIndexList.contains(Integer.valueOf(logIndex));
	}

	public void next() {
		index++;
	}

	/**
	 * Never goes below 1: at 1, back restarts from checkpoint 0 (the cut), whose replay does not
	 * advance the index again.
	 */
	public void back() {
		// This keeps index - 1 at 0 or above for the getters.
		if (index > 1) index--;
	}

	// 現在区間の開始チェックポイント（index-1）のエンジン
	public GameEngine getGameEngine() {
		// index 0 (no next() yet) throws, and so does index above size.
		return engineList.get(index - 1);
	}

	public int getLogIndex() {
		// This uses the same index - 1 as getGameEngine, so the engine and log position always
		// come from one checkpoint.
		return logIndexList.get(index - 1).intValue();
	}

	public int getIndex() {
		return index;
	}

	public int getSize() {
		return engineList.size();
	}
}
