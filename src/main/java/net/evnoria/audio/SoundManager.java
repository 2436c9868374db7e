package net.evnoria.audio;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.util.ArrayDeque;

import net.evnoria.click.R;

/**
 * Short sound effects, loaded once into a SoundPool and played by index: 1 the wrong-click and
 * time-up sound, 3 click down, 4 click up.
 */
public class SoundManager {
	private static final int MAX_STREAMS = 4;

	public static SoundPool mSoundPool;
	private static final SparseIntArray mSoundIds = new SparseIntArray();
	private static final ArrayDeque<Integer> mStreamIds = new ArrayDeque<Integer>();

	/**
	 * Only indices 1, 3 and 4 are filled. Call this before playSound, which uses mSoundPool
	 * without a null check.
	 */
	public static void initSounds(Context context) {
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		mSoundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
		mSoundIds.put(1, mSoundPool.load(context, R.raw.pid, 1));
		mSoundIds.put(3, mSoundPool.load(context, R.raw.snd_click_down, 1));
		mSoundIds.put(4, mSoundPool.load(context, R.raw.snd_click_up, 1));
	}

	/**
	 * Plays sound number index at the given rate (1 is normal speed).
	 */
	public static void playSound(int index, float speed) {
		// Remembers at most MAX_STREAMS stream ids, the number the pool plays at once. The oldest
		// is dropped, so the deque never grows past 4.
		int streamId = mSoundPool.play(mSoundIds.get(index), 1f, 1f, 1, 0, speed);
		synchronized (mStreamIds) {
			mStreamIds.addLast(streamId);
			if (mStreamIds.size() > MAX_STREAMS) {
				mStreamIds.removeFirst();
			}
		}
	}

	/**
	 * Stops only the remembered streams, at most the last four started.
	 */
	public static void stopAllStream() {
		synchronized (mStreamIds) {
			for (int streamId : mStreamIds) {
				mSoundPool.stop(streamId);
			}
			mStreamIds.clear();
		}
	}
}
