package net.evnoria.click;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part under Robolectric, which never makes a surface: GameActivity started with a
 * 480x800 surface under its LunarView, touches on it, and waits on the real-time game loop.
 * As a rule, it starts the activity before each test and takes the surface away after it.
 */
public class GameHost extends ExternalResource {
	/**
	 * On the 480-wide surface, 100 lies left of the middle (240) and 380 right of it.
	 */
	static final float LEFT = 100;
	static final float RIGHT = 380;

	/** Gives SurfaceViews a holder whose canvas the game loop can draw on. */
	@Implements(SurfaceView.class)
	public static class HostSurfaceView extends ShadowSurfaceView {
		private final Holder holder = new Holder();

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	/** Hands out a canvas about 60 times a second, as a display would. */
	static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * Same size as the surface announced in before(), 480x800.
		 */
		private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

		@Override
		public Canvas lockCanvas() {
			try {
				// 16 ms per frame paces the loop at about 60 frames a second, since 1000 / 16 ≈
				// 62.
				Thread.sleep(16);
			} catch (InterruptedException e) {
			}
			return canvas;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}
	}

	ActivityController<GameActivity> controller;
	GameActivity activity;
	LunarThread thread;
	private Holder holder;

	@Override
	protected void before() {
		// Gives every data source a 10 s duration, so the players RokonMusic loads can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		thread = activity.mLunarThread;
		holder = (Holder) ((ShadowSurfaceView) Shadow.extract(activity.mLunarView)).getFakeSurfaceHolder();
		// Robolectric never calls these itself. Calling surfaceCreated here starts the game loop.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Hands the loop its surface size.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		idle();
	}

	/** Takes the surface away, which ends the game loop. */
	@Override
	protected void after() {
		// surfaceDestroyed joins the loop, so no game thread outlives the test.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void waitFor(String what, BooleanSupplier condition) {
		// Allows 20 s, polling every 10 ms. Idling each pass runs what the loop posted to the UI
		// thread.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				idle(); // what the change posted to the UI
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("waited in vain for " + what + ", game state " + thread.getGameState());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	void waitForState(int state) {
		waitFor("state " + state, () -> thread.getGameState() == state);
	}

	void click(View button) {
		button.performClick();
		idle();
	}

	/** From the title screen: Start, then the mode's button, until the round is played. */
	void startRound(View modeButton) {
		click(activity.buttonStartGame);
		click(modeButton);
		waitForState(LunarThread.STATE_PLAYING);
	}

	/** A click with a finger: down and up at x, given the loop a frame or two to take it. */
	void tap(float x) {
		// Down and up share one time, at y 400, the middle of the 800-high surface.
		long now = SystemClock.uptimeMillis();
		activity.mLunarView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 400, 0));
		activity.mLunarView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 400, 0));
		try {
			// 30 ms is about two 16 ms frames, long enough for the loop to take both events.
			Thread.sleep(30);
		} catch (InterruptedException e) {
		}
	}

	/** Taps left and right in turn, count times. */
	void tapAlternately(int count) {
		for (int i = 0; i < count; i++) {
			tap(i % 2 == 0 ? LEFT : RIGHT);
		}
	}

	/** Lets the round's clock run out now rather than in ten seconds. */
	void endClock() {
		// Written from the test thread; the round ends on the loop's next tick.
		thread.mBenConfig.mMilliSec = 1;
	}
}
