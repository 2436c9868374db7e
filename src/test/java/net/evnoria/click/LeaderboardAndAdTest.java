/*
 * Plays rounds through GameHost against HeyzapLib and InterstitialAd classes that record posted
 * scores, unlocked achievements and the count of ads shown in static fields. Each test clears
 * those records first, then checks what a game over posts for a mode, which achievements it
 * unlocks and how often a full-screen ad is shown.
 */
package net.evnoria.click;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.ads.InterstitialAd;
import com.heyzap.sdk.HeyzapLib;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.HostSurfaceView.class)
public class LeaderboardAndAdTest {
	/* The achievement of each day, Sunday first */
	private static final String[] DAY_ACHIEVEMENTS = { "920842", "920782", "920792", "920802", "920812",
			"920822", "920832" };

	@Rule
	public final GameHost host = new GameHost();

	@Before
	public void setUp() {
		// The records are static and outlive each test in the same JVM, so they start empty here.
		HeyzapLib.scores.clear();
		HeyzapLib.achievements.clear();
		InterstitialAd.shownCount = 0;
	}

	@Test
	public void gameOverPostsTheScoreShownByLeaderboardAndUnlocksAchievements() {
		host.startRound(host.activity.buttonRapidMode);
		host.tapAlternately(50);
		host.waitFor("50 clicks", () -> host.thread.mBenConfig.mCurrentScore == 50);
		host.endClock();
		host.waitForState(LunarThread.STATE_GAMEOVER);
		// The Rapid Click score of 50 is posted as "50.0" to R2p.
		assertEquals("50.0", HeyzapLib.scores.get("R2p").get(0)[0]);
		// DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes the array; on a Monday, 2,
		// the expected id is "920782".
		String today = DAY_ACHIEVEMENTS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
		assertEquals(new HashSet<String>(Arrays.asList(today, "920852")), new HashSet<String>(HeyzapLib.achievements));

		host.click(host.activity.buttonLeaderBoard);
		// The leaderboard dialog lists the one posted score.
		assertArrayEquals(new CharSequence[] { "1. 50 points" },
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	@Test
	public void leftRightThresholdsAndScoresUnderThreeStayUnposted() {
		host.startRound(host.activity.buttonLeftRight);
		// Taps left, right, then a second right end the round at 2 clicks, and a score that low is
		// not posted.
		host.tapAlternately(2);
		host.tap(GameHost.RIGHT);
		host.waitForState(LunarThread.STATE_GAMEOVER);
		assertNull(HeyzapLib.scores.get("R2o"));

		host.click(host.activity.retryButton);
		host.waitForState(LunarThread.STATE_PLAYING);
		host.tapAlternately(30);
		host.waitFor("30 clicks", () -> host.thread.mBenConfig.mCurrentScore == 30);
		host.endClock();
		host.waitForState(LunarThread.STATE_GAMEOVER);
		assertEquals("30.0", HeyzapLib.scores.get("R2o").get(0)[0]);
		// 30 Left-Right clicks unlock only 920892, with no day achievement.
		assertEquals(new HashSet<String>(Arrays.asList("920892")), new HashSet<String>(HeyzapLib.achievements));
	}

	@Test
	public void everyThirdGameOverAsksForAFullScreenAd() {
		// The expected ad count after each game over: it rises on the third and the sixth.
		int[] adsAfter = { 0, 0, 1, 1, 1, 2 };
		host.startRound(host.activity.buttonLeftRight);
		for (int gameOver = 0; gameOver < adsAfter.length; gameOver++) {
			if (gameOver > 0) {
				host.click(host.activity.retryButton);
				host.waitForState(LunarThread.STATE_PLAYING);
			}
			// Two left taps end each Left-Right round at once with a wrong click.
			host.tap(GameHost.LEFT);
			host.tap(GameHost.LEFT);
			host.waitForState(LunarThread.STATE_GAMEOVER);
			assertEquals(adsAfter[gameOver], InterstitialAd.shownCount);
		}
	}
}
