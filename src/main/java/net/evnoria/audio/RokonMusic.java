/*
 * Keeps one prepared MediaPlayer for each music track and each cheer clip in static arrays, filled
 * by init from the assets. play stops and rewinds every player before it starts one track, while
 * playRandomCheer starts a clip over whatever sounds. onPause remembers which players were
 * sounding and onResume restarts just those; stopAllPlayers and init both forget that list.
 * Entries stay null before init or when a load fails, and every path skips null players, so those
 * calls do nothing rather than throw.
 */
package net.evnoria.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import net.evnoria.gameobject.BenConfig;

/**
 * Music and cheer clips from the assets, each in a MediaPlayer prepared once at start. Tracks:
 * 0 the challenge, 1 Rapid Click, 2 Left-Right. Nothing plays while BenConfig.mIsMusicOn is off.
 */
public class RokonMusic {
	/**
	 * The index of a file here is the track number play takes; a number outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException in play.
	 */
	private static final String[] TRACK_FILES = { "music/challenge.wav", "music/rapid_click.wav",
			"music/left_right.wav" };
	private static final String[] CHEER_FILES = { "cheer/cheer1.wav", "cheer/cheer2.wav",
			"cheer/cheer3.wav" };

	public static MediaPlayer[] mTracks = new MediaPlayer[TRACK_FILES.length];
	public static MediaPlayer[] mCheers = new MediaPlayer[CHEER_FILES.length];
	/**
	 * Filled by onPause and emptied by onResume, so a resume restarts only what that pause
	 * stopped.
	 */
	private static final ArrayList<MediaPlayer> mPausedPlayers = new ArrayList<MediaPlayer>();
	private static final Random mRandom = new Random();

	/**
	 * Players from an earlier init are released first, so a second call does not leave the old
	 * players holding their media.
	 */
	public static synchronized void init(Context context) {
		for (MediaPlayer player : allPlayers()) {
			player.release();
		}
		mPausedPlayers.clear();
		for (int i = 0; i < TRACK_FILES.length; i++) {
			mTracks[i] = load(context, TRACK_FILES[i]);
		}
		for (int i = 0; i < CHEER_FILES.length; i++) {
			mCheers[i] = load(context, CHEER_FILES[i]);
		}
	}

	/**
	 * The descriptor is closed by try-with-resources once the player is prepared; an IOException
	 * yields null.
	 */
	private static MediaPlayer load(Context context, String assetName) {
		try (AssetFileDescriptor afd = context.getAssets().openFd(assetName)) {
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			return player;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static ArrayList<MediaPlayer> allPlayers() {
		ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
		for (MediaPlayer player : mTracks) {
			if (player != null) players.add(player);
		}
		for (MediaPlayer player : mCheers) {
			if (player != null) players.add(player);
		}
		return players;
	}

	/**
	 * The music switch is read at each start, so turning it off stops new plays but does not halt
	 * a player already sounding.
	 */
	private static void start(MediaPlayer player, boolean loop) {
		if (player == null || !BenConfig.mIsMusicOn) {
			return;
		}
		player.setLooping(loop);
		player.start();
	}

	public static void play(int track) {
		play(track, false);
	}

	/**
	 * Stops whatever plays and starts the track from its beginning.
	 */
	public static synchronized void play(int track, boolean loop) {
		// stopAllPlayers has just rewound every player, so the chosen track always starts from 0.
		stopAllPlayers();
		start(mTracks[track], loop);
	}

	/**
	 * Plays one of the cheer clips, chosen at random, over the music.
	 */
	public static synchronized void playRandomCheer(boolean loop) {
		start(mCheers[mRandom.nextInt(mCheers.length)], loop);
	}

	public static synchronized void onPause() {
		for (MediaPlayer player : allPlayers()) {
			if (player.isPlaying()) {
				player.pause();
				mPausedPlayers.add(player);
			}
		}
	}

	/**
	 * The music switch is not checked here, so whatever was paused sounds again.
	 */
	public static synchronized void onResume() {
		for (MediaPlayer player : mPausedPlayers) {
			player.start();
		}
		mPausedPlayers.clear();
	}

	/**
	 * Pausing and seeking to 0 stops a player while keeping it prepared, so start can play it
	 * again without a new prepare; the paused list is cleared so a later onResume cannot restart
	 * what was stopped here.
	 */
	public static synchronized void stopAllPlayers() {
		mPausedPlayers.clear();
		for (MediaPlayer player : allPlayers()) {
			if (player.isPlaying()) {
				player.pause();
			}
			player.seekTo(0);
		}
	}
}
