/*
 * Drives GameActivity under Robolectric through the GameHost rule: button clicks, taps at x 100
 * (left) or 380 (right) of the 480-wide surface, and polling waits on the real-time game loop.
 * Each test checks game states, overlay visibility, the ready and game-over texts and the high
 * scores kept in the default SharedPreferences. Timing comes from the loop's own clock, so rounds
 * run for real seconds unless endClock cuts them short.
 */
package net.evnoria.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import net.evnoria.gameobject.Mouse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.HostSurfaceView.class)
public class GameActivityTest {
	@Rule
	public final GameHost host = new GameHost();

	@Test
	public void startShowsTitleScreen() {
		// The loop thread was started by surfaceCreated in GameHost.before.
		assertEquals(LunarThread.STATE_TITLE, host.thread.getGameState());
		assertTrue(host.thread.isAlive());
		assertEquals(View.VISIBLE, host.activity.mBottomButtonsContainer.getVisibility());
		assertEquals(View.VISIBLE, host.activity.buttonStartGame.getVisibility());
		assertEquals(View.VISIBLE, host.activity.buttonSettings.getVisibility());
		assertEquals(View.GONE, host.activity.mChooseModeContainer.getVisibility());
	}

	@Test
	public void startShowsTheModeButtonsAndAModeButtonStartsItsRound() {
		host.click(host.activity.buttonStartGame);
		// Start leads to the mode screen, not straight into a round.
		assertEquals(LunarThread.STATE_DIFFICULTY, host.thread.getGameState());
		assertEquals(View.VISIBLE, host.activity.mChooseModeContainer.getVisibility());
		assertEquals(View.VISIBLE, host.activity.buttonRapidMode.getVisibility());
		assertEquals(View.VISIBLE, host.activity.buttonLeftRight.getVisibility());
		assertEquals(View.VISIBLE, host.activity.buttonChallenge.getVisibility());

		host.click(host.activity.buttonLeftRight);
		assertEquals(LunarThread.STATE_READY, host.thread.getGameState());
		assertEquals("Left, right, left, right!", host.activity.mReady.getText().toString());
		// READY moves through GO to PLAYING on its own, with no taps.
		host.waitForState(LunarThread.STATE_GO);
		host.waitForState(LunarThread.STATE_PLAYING);
		assertEquals(1, host.thread.mBenConfig.mGameMode);
		assertEquals(View.GONE, host.activity.mBottomButtonsContainer.getVisibility());
	}

	@Test
	public void rapidClickRoundCountsEveryClickUntilTimeRunsOut() {
		host.startRound(host.activity.buttonRapidMode);
		host.tap(GameHost.LEFT);
		host.tap(GameHost.LEFT);
		host.tap(GameHost.RIGHT);
		host.tap(GameHost.LEFT);
		host.tap(GameHost.RIGHT);
		host.waitForState(LunarThread.STATE_PRE_GAMEOVER);
		assertEquals("Time's up!", host.activity.mReady.getText().toString());
		host.waitForState(LunarThread.STATE_GAMEOVER);
		assertEquals("Rapid Click\n5 clicks\n(0.5 clicks/sec)", host.activity.mGameOverCombo.getText().toString());
		assertEquals(View.VISIBLE, host.activity.mGameOverContainer.getVisibility());
		assertEquals(5, prefs().getInt(LunarThread.KEY_LOCAL_HIGHSCORE_RAPID, 0));
	}

	@Test
	public void leftRightRoundEndsOnTheSameSideTwice() {
		host.startRound(host.activity.buttonLeftRight);
		host.tapAlternately(4);
		host.tap(GameHost.RIGHT);
		host.waitForState(LunarThread.STATE_GAMEOVER);
		assertEquals("Wrong click!", host.activity.mReady.getText().toString());
		assertEquals("Left-Right\n4 clicks", host.activity.mGameOverCombo.getText().toString());
		assertEquals(4, prefs().getInt(LunarThread.KEY_LOCAL_HIGHSCORE_LEFTRIGHT, 0));
	}

	@Test
	public void challengeCountsTheSideShownAndEndsAfterASecondWithoutOne() throws InterruptedException {
		host.startRound(host.activity.buttonChallenge);
		for (int i = 0; i < 3; i++) {
			Thread.sleep(500); // each right click gives a new second, so three outlast the first
			host.tap(host.thread.mMouse.nextClick == Mouse.CLICKED_LEFT ? GameHost.LEFT : GameHost.RIGHT);
		}
		assertEquals(LunarThread.STATE_PLAYING, host.thread.getGameState());
		host.waitForState(LunarThread.STATE_GAMEOVER);
		assertEquals("Time's up!", host.activity.mReady.getText().toString());
		assertEquals("One-Second Challenge\n3 clicks", host.activity.mGameOverCombo.getText().toString());
		assertEquals(3, prefs().getInt(LunarThread.KEY_LOCAL_HIGHSCORE_CHALLENGE, 0));
	}

	@Test
	public void challengeEndsOnTheSideNotShownWithTheClicksPerSecondPlayed() throws InterruptedException {
		// Records every text set on the game-over view, so that the text before the final one can
		// be read afterwards.
		List<String> texts = new ArrayList<String>();
		host.activity.mGameOverCombo.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				texts.add(s.toString());
			}

			public void afterTextChanged(Editable s) {
			}
		});
		host.startRound(host.activity.buttonChallenge);
		Thread.sleep(500);
		host.tap(host.thread.mMouse.nextClick == Mouse.CLICKED_LEFT ? GameHost.LEFT : GameHost.RIGHT);
		host.tap(host.thread.mMouse.nextClick == Mouse.CLICKED_LEFT ? GameHost.RIGHT : GameHost.LEFT);
		host.waitForState(LunarThread.STATE_GAMEOVER);
		assertEquals("Wrong click!", host.activity.mReady.getText().toString());
		assertEquals("One-Second Challenge\n1 clicks", host.activity.mGameOverCombo.getText().toString());
		// Mouse's text with the figure stands until PRE_GAMEOVER's replaces it
		String withFigure = texts.get(texts.size() - 2);
		// The figure is the number between "(" and " clicks/"; one click in a round of, say, 0.55
		// played seconds gives about 1.82, which must match within 0.1.
		float figure = Float.parseFloat(withFigure.substring(withFigure.indexOf('(') + 1, withFigure.indexOf(" clicks/")));
		assertTrue(host.thread.mBenConfig.mPlayedSeconds >= 0.5f);
		assertEquals(1 / host.thread.mBenConfig.mPlayedSeconds, figure, 0.1f);
	}

	@Test
	public void leavingARoundShowsTheInterruptScreenAndResumeGoesOn() {
		host.startRound(host.activity.buttonRapidMode);
		host.tap(GameHost.LEFT);
		host.controller.pause();
		GameHost.idle();
		assertEquals(LunarThread.STATE_PAUSE_MENU, host.thread.getGameState());
		assertEquals(View.VISIBLE, host.activity.resumeButton.getVisibility());
		host.tap(GameHost.LEFT);
		int timeLeft = host.thread.mBenConfig.mMilliSec;
		host.tap(GameHost.LEFT);
		assertEquals(timeLeft, host.thread.mBenConfig.mMilliSec);
		assertEquals(1, host.thread.mBenConfig.mCurrentScore);

		host.controller.resume();
		// Music and the round come back only after the activity resumes and Resume is clicked.
		host.click(host.activity.resumeButton);
		assertEquals(LunarThread.STATE_PLAYING, host.thread.getGameState());
		assertEquals(View.GONE, host.activity.mPauseContainer.getVisibility());
		host.tap(GameHost.LEFT);
		host.waitFor("the second click", () -> host.thread.mBenConfig.mCurrentScore == 2);

		// Back during a round opens the pause menu again.
		host.activity.onBackPressed();
		GameHost.idle();
		assertEquals(LunarThread.STATE_PAUSE_MENU, host.thread.getGameState());
	}

	@Test
	public void touchesBeyondTheQueueWhileThePauseMenuHoldsTheLoopDoNotBlock() throws InterruptedException {
		host.startRound(host.activity.buttonRapidMode);
		host.activity.onBackPressed();
		GameHost.idle();
		ArrayBlockingQueue<InputObject> pool = new ArrayBlockingQueue<InputObject>(31);
		Thread feeder = new Thread(() -> {
			for (int i = 0; i < 31; i++) {
				host.thread.feedInput(new InputObject(pool));
			}
		});
		feeder.start();
		feeder.join(2000);
		boolean blocked = feeder.isAlive();
		feeder.interrupt(); // frees the loop if it is blocked, so the surface can go
		assertFalse("the 31st touch blocks while holding the queue", blocked);
	}

	@Test
	public void retryPlaysTheSameModeAgain() {
		host.startRound(host.activity.buttonLeftRight);
		host.tap(GameHost.LEFT);
		host.tap(GameHost.LEFT);
		host.waitForState(LunarThread.STATE_GAMEOVER);
		assertEquals(View.VISIBLE, host.activity.retryButton.getVisibility());

		host.click(host.activity.retryButton);
		host.waitForState(LunarThread.STATE_PLAYING);
		assertEquals(1, host.thread.mBenConfig.mGameMode);
		assertEquals(0, host.thread.mBenConfig.mCurrentScore);
		host.tap(GameHost.LEFT);
		host.tap(GameHost.RIGHT);
		host.waitFor("two clicks", () -> host.thread.mBenConfig.mCurrentScore == 2);
	}

	/**
	 * The default SharedPreferences, where the game keeps its local high scores.
	 */
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(host.activity);
	}
}
