package com.game.good.bezique;

import java.util.ArrayList;

import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Sound effects through a SoundPool: 1 is a card landing (res/raw/card_put) and 2 is a card
 * sliding (res/raw/card_slide). The pool exists only while the sound setting is on. Calls come
 * from the panel thread and the UI thread, so every method is synchronized.
 */
public class SoundManager {
	public static final int SOUND_PUT = 1;		// カードを置く音
	public static final int SOUND_SLIDE = 2;	// カードを滑らせる音

	static final int MAX_STREAMS = 4;
	static final int MAX_STREAM_IDS = 16;		// 記憶する再生IDの上限

	Main main;
	SoundPool pool;
	int[] soundId = new int[3];					// 添字は効果音番号（0 は未使用）
	float volume = 1.0f;
	ArrayList<Integer> streamIdList = new ArrayList<Integer>();

	public SoundManager(Main main) {
		this.main = main;
		init();
	}

	/**
	 * Rebuilds the pool from the current sound setting; with sound off no pool is kept.
	 */
	public synchronized void init() {
		// The old pool is freed and its stream ids are dropped before a new pool is built.
		release();
		// Ids of the released pool must not survive. With sound off, every entry stays 0.
		soundId = new int[3];
		if (main.settings.getSound()) {
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			pool = new SoundPool.Builder()
					.setMaxStreams(MAX_STREAMS)
					.setAudioAttributes(attributes)
					.build();
			soundId[SOUND_PUT] = pool.load(main.context, R.raw.card_put, 1);
			soundId[SOUND_SLIDE] = pool.load(main.context, R.raw.card_slide, 1);
		}
		// The volume is read even with no pool, so play has a current value once sound is turned
		// on.
		setVolume();
	}

	// 音量（設定は 0-100 %）
	public synchronized void setVolume() {
		// A setting of 80 gives 0.8.
		volume = main.settings.getSoundVolume() / 100f;
		if (pool == null) return;
		// Only the remembered streams get the new volume. Older ones keep the level they started
		// with.
		for (int i = 0; i < streamIdList.size(); i++) {
			pool.setVolume(streamIdList.get(i).intValue(), volume, volume);
		}
	}

	public synchronized void play(int id) {
		play(id, 0);
	}

	/**
	 * loop is the SoundPool loop count: the number of extra repeats, 0 plays once.
	 */
	public synchronized void play(int id, int loop) {
		if (pool == null) return;
		int streamId = pool.play(soundId[id], volume, volume, 1, loop, 1.0f);
		// SoundPool.play returns 0 when it fails, and that is not kept.
		if (streamId != 0) {
			// The oldest id is dropped at 16. Stop and setVolume never reach it again.
			if (streamIdList.size() >= MAX_STREAM_IDS) streamIdList.remove(0);
			streamIdList.add(Integer.valueOf(streamId));
		}
	}

	public synchronized void stop() {
		if (pool != null) {
			for (int i = 0; i < streamIdList.size(); i++) {
				pool.stop(streamIdList.get(i).intValue());
			}
		}
		// The list is cleared even with no pool, so ids never outlive their pool.
		streamIdList.clear();
	}

	public synchronized void release() {
		stop();
		if (pool != null) {
			pool.release();
			pool = null;
		}
	}
}
