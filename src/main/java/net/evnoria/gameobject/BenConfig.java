/*
 * Holds the shared sound, music and vibration flags, the reference screen sizes and the per-round
 * scoring state, and draws the score overlay. setGameMode starts a round: it resets score, played
 * time and the mouse's same-side click counters, sets the countdown in mMilliSec, and loads that
 * mode's stored local best from shared preferences. Mouse reads mIsSoundOn and mGameMode and
 * raises mCurrentScore on clicks, and drawScore prints the result. The touch, state and update
 * overrides do nothing here.
 */
package net.evnoria.gameobject;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.evnoria.click.R;

import net.evnoria.click.GameActivity;
import net.evnoria.click.LunarThread;

public class BenConfig extends GameObject {

	public static boolean mIsMusicOn;
	public static boolean mIsSoundOn;
	public static boolean mIsVibrationOn;
	public static final float REF_WIDTH = 480;
	// reference design height; the ads area takes 48 px of it
	public static final float REF_HEIGHT = 800;
	/**
	 * 752 is the 800 reference height minus the 48 px ads area.
	 */
	public static final float REF_HEIGHT_ABOVE_ADS = 752;
	/**
	 * A further 48 below the height above the ads.
	 */
	public static final float REF_HEIGHT_ABOVE_ADS_AND_BUTTON = 704;
	/**
	 * Equals 240; Mouse counts a touch with x up to and including 240 as a left click.
	 */
	public static final float REF_HALF_WIDTH = REF_WIDTH / 2.0f;
	
	public static final int MODE_RAPID = 0;
	public static final int MODE_LEFT_RIGHT = 1;
	public static final int MODE_CHALLENGE = 2;
    
	protected Paint mScorePaint = new Paint();
	/**
	 * drawScore prints mSec, a dot, then this value unpadded, so 3 and 5 print as "3.5".
	 */
	public int mMilliSecPart;
	public int mSec;
	public int mLocalHighScore;
	public String mModeName;
	public int mCurrentScore;
	public int mGameMode; // 0 on rapid click mode
	/**
	 * Countdown length set by setGameMode: 10000 for rapid and left-right, 1000 for challenge;
	 * Mouse sets it back to 1000 on each correct challenge click.
	 */
	public int mMilliSec;
	public float mPlayedSeconds; // time played in this round, pauses left out
	
	/**
	 * Serves as both the text size and the baseline of the top row, so that row sits just inside
	 * the top edge.
	 */
	private final int DY = 30;
	
	public BenConfig(GameActivity _ga){
		super(_ga);
		mGameMode = MODE_RAPID;
	}

	@Override
	public void init() {
		mScorePaint.setAntiAlias(true);
		mScorePaint.setTextSize(DY);
		// Reads the typeface from the game thread, so init needs mLunarThread to be set first.
		mScorePaint.setTypeface(mGameActivity.mLunarThread.mFace);
	}

	@Override
	public void touchStart(float x, float y) {

	}

	@Override
	public void touchMove(float x, float y) {

	}

	@Override
	public void touchUp(float x, float y) {

	}

	@Override
	public void setObjectState(int objectState) {

	}

	@Override
	public void update(float elapsedSeconds) {

	}

	public void drawScore(Canvas canvas) {
		// Draws nothing until the activity, thread and click label all exist.
		if(canvas == null || mGameActivity == null || mGameActivity.mLunarThread == null || LunarThread.mStringClicks == null)
			return;
		
		canvas.save();
		mScorePaint.setTextAlign(Paint.Align.LEFT);
		mScorePaint.setColor(Color.BLUE);
		canvas.drawText(mCurrentScore + " " + LunarThread.mStringClicks, 0, DY, mScorePaint);
		
		mScorePaint.setColor(Color.BLACK);
		// Using the canvas height as the baseline puts the bottom row on the lower edge.
		canvas.drawText("Local Best: "+mLocalHighScore, 0, mGameActivity.mLunarThread.mCanvasHeight, mScorePaint);
		
		// With right alignment, the x of canvas width makes the text end at the right edge.
		mScorePaint.setTextAlign(Paint.Align.RIGHT);
		mScorePaint.setColor(Color.RED);
		canvas.drawText(mSec+"."+mMilliSecPart+" "+LunarThread.mStringSeconds, mGameActivity.mLunarThread.mCanvasWidth, DY, mScorePaint);
		mScorePaint.setColor(Color.BLACK);
		canvas.drawText(mModeName, mGameActivity.mLunarThread.mCanvasWidth, mGameActivity.mLunarThread.mCanvasHeight, mScorePaint);
		
		canvas.restore();
	}

	public void setGameMode(int gameMode) {
		mGameMode = gameMode;
		// Called for its side effect of setting mModeName; the return value is dropped.
		getCurrentModeName();
		mCurrentScore = 0;
		mPlayedSeconds = 0;
		// Clearing both counters keeps a click from the previous round from counting as a repeat
		// in left-right mode.
		mGameActivity.mLunarThread.mMouse.leftCount = 0;
		mGameActivity.mLunarThread.mMouse.rightCount = 0;
		// A mode outside the three constants leaves mMilliSec and mLocalHighScore as they were.
		switch(mGameMode){
		case MODE_CHALLENGE:
			mMilliSec = 1000;
			mLocalHighScore = mGameActivity.mLunarThread.mSharedPreferences.getInt(LunarThread.KEY_LOCAL_HIGHSCORE_CHALLENGE, 0);
			mGameActivity.mLunarThread.mTutor.randomSpawnPoint();
			break;
		case MODE_LEFT_RIGHT:
			mMilliSec = 10000;
			mLocalHighScore = mGameActivity.mLunarThread.mSharedPreferences.getInt(LunarThread.KEY_LOCAL_HIGHSCORE_LEFTRIGHT, 0);
			break;
		case MODE_RAPID:
			mMilliSec = 10000;
			mLocalHighScore = mGameActivity.mLunarThread.mSharedPreferences.getInt(LunarThread.KEY_LOCAL_HIGHSCORE_RAPID, 0);
			break;
		}
	}

	public String getCurrentModeName() {
		switch(mGameMode){
		case MODE_RAPID: mModeName = mGameActivity.getResources().getString(R.string.rapid_click); break;
		case MODE_LEFT_RIGHT: mModeName = mGameActivity.getResources().getString(R.string.left_right); break;
		case MODE_CHALLENGE: mModeName = mGameActivity.getResources().getString(R.string.one_second_challenge); break;
		// Any other mode value falls back to the rapid click name.
		default:mModeName = mGameActivity.getResources().getString(R.string.rapid_click); break;
		}
		
		return mModeName;
	}
}
