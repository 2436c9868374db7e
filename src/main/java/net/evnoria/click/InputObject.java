package net.evnoria.click;

import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * One input event handed from the UI thread to the game loop. Objects are pooled so that
 * touches make no garbage; the game loop hands each one back with returnToPool().
 */
public class InputObject {
	/**
	 * Event types and actions share one int range with distinct values.
	 */
	public static final int EVENT_TYPE_KEY = 1;
	public static final int EVENT_TYPE_TOUCH = 2;
	public static final int ACTION_TOUCH_DOWN = 3;
	public static final int ACTION_TOUCH_MOVE = 4;
	public static final int ACTION_TOUCH_UP = 5;

	public ArrayBlockingQueue<InputObject> pool;
	public int eventType;
	public int action;
	public float x;
	public float y;

	public InputObject(ArrayBlockingQueue<InputObject> pool) {
		this.pool = pool;
	}

	/**
	 * Fills this object from a touch; returns false for actions the game does not use.
	 */
	public boolean useEvent(MotionEvent event) {
		eventType = EVENT_TYPE_TOUCH;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			action = ACTION_TOUCH_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			action = ACTION_TOUCH_MOVE;
			break;
		case MotionEvent.ACTION_UP:
			action = ACTION_TOUCH_UP;
			break;
		default:
			return false;
		}
		x = event.getX();
		y = event.getY();
		return true;
	}

	/**
	 * ArrayBlockingQueue.add throws when the pool is full. Return each object exactly once, and
	 * only to the pool it came from.
	 */
	public void returnToPool() {
		pool.add(this);
	}
}
