/*
 * Checks audio through Robolectric's SoundPool and MediaPlayer shadows, where GameHost gives every
 * media file a length of 10000 ms. The tests cover the click sounds and track of a round, the
 * track pausing and resuming with the pause menu, the sound at game over, the looping challenge
 * track, a cheer after 35 clicks and the sound and music switches set from the settings screen.
 */
package net.evnoria.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import net.evnoria.audio.RokonMusic;
import net.evnoria.audio.SoundManager;
import net.evnoria.gameobject.BenConfig;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.HostSurfaceView.class)
public class SoundAndMusicTest {
	@Rule
	public final GameHost host = new GameHost();

	@Test
	public void roundPlaysClickSoundsAndItsTrackWhichPausesWithTheRound() {
		host.startRound(host.activity.buttonRapidMode);
		// Rapid Click plays track 1.
		MediaPlayer track = RokonMusic.mTracks[1];
		assertTrue(track.isPlaying());
		ShadowSoundPool pool = shadowOf(SoundManager.mSoundPool);
		host.tap(GameHost.LEFT);
		// One tap sends a down and an up, and each plays its own sound.
		host.waitFor("click sounds", () -> pool.wasResourcePlayed(R.raw.snd_click_down)
				&& pool.wasResourcePlayed(R.raw.snd_click_up));

		host.controller.pause();
		GameHost.idle();
		// Pausing the activity during a round sends it to the pause menu, which silences the
		// track.
		assertFalse(track.isPlaying());
		host.controller.resume();
		host.click(host.activity.resumeButton);
		assertTrue(track.isPlaying());

		// The time-up sound plays only once the clock runs out.
		assertFalse(pool.wasResourcePlayed(R.raw.pid));
		host.endClock();
		host.waitForState(LunarThread.STATE_GAMEOVER);
		assertTrue(pool.wasResourcePlayed(R.raw.pid));
	}

	@Test
	public void challengeTrackLoopsUntilTheModeScreen() {
		host.startRound(host.activity.buttonChallenge);
		// The challenge track is 0; it loops and keeps sounding past game over until doStart leads
		// back to the mode screen.
		MediaPlayer track = RokonMusic.mTracks[0];
		assertTrue(track.isPlaying());
		assertTrue(track.isLooping());
		host.waitForState(LunarThread.STATE_GAMEOVER);
		assertTrue(track.isPlaying());

		host.thread.doStart();
		assertFalse(track.isPlaying());
	}

	@Test
	public void thirtyFiveClicksPlayACheer() {
		host.startRound(host.activity.buttonRapidMode);
		// 35 clicks in a Rapid Click round start one of the three cheers, chosen at random, so any
		// one of them playing passes.
		host.tapAlternately(35);
		host.waitFor("35 clicks", () -> host.thread.mBenConfig.mCurrentScore == 35);
		host.endClock();
		host.waitForState(LunarThread.STATE_GAMEOVER);
		boolean cheering = false;
		for (MediaPlayer cheer : RokonMusic.mCheers) {
			cheering |= cheer.isPlaying();
		}
		assertTrue(cheering);
	}

	@Test
	public void uncheckingSoundAndMusicInSettingsSilencesTheNextRound() {
		host.click(host.activity.buttonSettings);
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		GameHost.idle();
		ListView list = settings.getListView();
		// Clicking each preference row unchecks it, and the change reaches the BenConfig switches
		// before the next round starts.
		clickItem(list, 0); // Sound
		clickItem(list, 1); // Music
		assertFalse(BenConfig.mIsSoundOn);
		assertFalse(BenConfig.mIsMusicOn);

		host.startRound(host.activity.buttonRapidMode);
		host.tap(GameHost.LEFT);
		host.waitFor("a click", () -> host.thread.mBenConfig.mCurrentScore == 1);
		// With both switches off, a counted click plays no click sound and the round's track never
		// starts.
		assertFalse(shadowOf(SoundManager.mSoundPool).wasResourcePlayed(R.raw.snd_click_down));
		assertFalse(RokonMusic.mTracks[1].isPlaying());
	}

	/**
	 * Performs a click on the row at position, as a tap on the list would.
	 */
	private static void clickItem(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}
}
