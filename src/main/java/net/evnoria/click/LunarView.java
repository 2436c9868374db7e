package net.evnoria.click;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * The surface the game is drawn on: it owns the LunarThread, runs its loop while the surface
 * exists and hands it the surface size and the touches of a round.
 */
public class LunarView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * At most 20 touches can wait for the loop. Further ones are dropped until objects come back.
	 */
	private static final int INPUT_POOL_SIZE = 20;

	private LunarThread thread;
	private Thread mLoop;
	private ArrayBlockingQueue<InputObject> mInputPool = new ArrayBlockingQueue<InputObject>(
			INPUT_POOL_SIZE);

	public LunarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		thread = new LunarThread(holder, context, this);
		for (int i = 0; i < INPUT_POOL_SIZE; i++) {
			mInputPool.add(new InputObject(mInputPool));
		}
	}

	public LunarThread getThread() {
		return thread;
	}

	/**
	 * Touches count only while a round is played; one that finds the pool empty is dropped.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true in every state, so the view keeps receiving the rest of each gesture.
		if (thread.getGameState() == LunarThread.STATE_PLAYING) {
			InputObject input = mInputPool.poll();
			if (input != null) {
				if (input.useEvent(event)) {
					thread.feedInput(input);
				} else {
					input.returnToPool();
				}
			}
		}
		return true;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Set before the loop starts, so it does not leave at once.
		thread.setRunning(true);
		// A Thread starts only once: when the surface comes back, the same loop runs on a new one.
		mLoop = thread.getState() == Thread.State.NEW ? thread : new Thread(thread);
		mLoop.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		thread.setSurfaceSize(width, height);
	}

	/**
	 * Ends the loop, waking it if it is paused, and waits for it before the surface goes.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The flag must be cleared before the notify. A loop waiting on the thread's monitor then
		// wakes, sees it and ends.
		thread.setRunning(false);
		synchronized (thread) {
			thread.notifyAll();
		}
		boolean retry = true;
		// Keeps joining through interrupts, so the surface never goes while the loop may still
		// draw on it.
		while (retry) {
			try {
				mLoop.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
}
