/*
 * A drawn mouse whose touch handling drives scoring in all three modes. A touch at or left of the
 * reference half width is a left click, otherwise a right click, and each side keeps a run count
 * that the other side resets. The game mode then decides: rapid always scores, left-right ends the
 * round on a second same-side click in a row, and challenge scores only when the side matches
 * nextClick. Results flow into BenConfig and TookEmo through the game thread, and view text
 * changes go through runOnUiThread. draw shows one of three bitmaps by the pressed side, and
 * touchUp returns it to idle.
 */
package net.evnoria.gameobject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import net.evnoria.click.R;

import net.evnoria.audio.SoundManager;
import net.evnoria.click.GameActivity;
import net.evnoria.click.LunarThread;

public class Mouse extends GameObject {
	
	public static final int CLICK_IDLE = 0;
	public static final int CLICKED_LEFT = 1;
	public static final int CLICKED_RIGHT = 2;
	
	/**
	 * Selects which bitmap draw shows.
	 */
	private int mButtonClicked = CLICK_IDLE;
	
	protected Bitmap  	 mBitmapIdle;
	protected Bitmap  	 mBitmapLeftClick;
	protected Bitmap  	 mBitmapRightClick;

	public int leftCount = 0;
	public int rightCount = 0;
	/**
	 * Compared with the pressed side in challenge mode; nothing in this class changes it.
	 */
	public int nextClick = CLICKED_LEFT;
	
	public Mouse(GameActivity _ga){
		super(_ga);
	}

	@Override
	public void init() {
		mBitmapIdle  	 = BitmapFactory.decodeResource(mGameActivity	   	.getResources(), R.drawable.img_mouse_idle);
		mBitmapLeftClick  	 = BitmapFactory.decodeResource(mGameActivity	   	.getResources(), R.drawable.img_mouse_left);
		mBitmapRightClick  	 = BitmapFactory.decodeResource(mGameActivity	   	.getResources(), R.drawable.img_mouse_right);
		
		// The collision box and sizes come from the idle bitmap only.
		mBitmapWidth	= mBitmapIdle.getWidth();
		mBitmapHalfWidth	= mBitmapWidth / 2;
		mBitmapHeight	= mBitmapIdle.getHeight();
		mBitmapHalfHeight	= mBitmapHeight / 2;
		
		mNoTransTopLeftX = 0;
		mNoTransTopLeftY = 0;
		mNoTransTopRightX = mBitmapWidth;
		mNoTransTopRightY = 0;
		mNoTransBottomRightX = mBitmapWidth;
		mNoTransBottomRightY = mBitmapHeight;
		mNoTransBottomLeftX = 0;
		mNoTransBottomLeftY = mBitmapHeight;
		
		// An anchor of (0,0) makes mPosX/mPosY the top-left corner of the bitmap.
		mAnchorX = 0;
		mAnchorY = 0;
		
		// Builds mMatrix here so draw has a valid transform before the first update.
		updateMatrixAndTransformCollisionPoints();
	}

	@Override
	public void touchStart(float x, float y) {

		// Compared in reference units: x = 240 is left and x = 241 is right.
		if(x <= BenConfig.REF_HALF_WIDTH){
			mButtonClicked = CLICKED_LEFT;
			// Left, left gives leftCount 2; left, right gives rightCount 1 and leftCount 0.
			leftCount++;
			rightCount = 0;
		}else{
			mButtonClicked = CLICKED_RIGHT;
			rightCount++;
			leftCount = 0;
		}
		
		// Sound 3 plays on press, 4 on release, and 1 on a wrong click.
		if(BenConfig.mIsSoundOn)
			SoundManager.playSound(3, 1);
		
		switch(mGameActivity.mLunarThread.mBenConfig.mGameMode){
		case BenConfig.MODE_RAPID:
			mGameActivity.mLunarThread.mBenConfig.mCurrentScore++;
			break;
		case BenConfig.MODE_LEFT_RIGHT:
			// A second click on the same side in a row ends left-right mode; STATE_PRE_GAMEOVER is set
			// straight from this touch.
			if(leftCount > 1 || rightCount > 1){
				// View changes are posted with runOnUiThread, which Android requires for view
				// updates made from another thread.
				mGameActivity.runOnUiThread(new Runnable(){
	
					@Override
					public void run() {
						mGameActivity.mReady.setText(mGameActivity.getResources().getString(R.string.wrong_click));
						mGameActivity.mGameOverCombo.setText("");
						//update textScore for assign only one time onto UI Thread
						mGameActivity.mGameOverCombo.setText(mGameActivity.mLunarThread.mBenConfig.mModeName+"\n" + mGameActivity.mLunarThread.mBenConfig.mCurrentScore+" " + LunarThread.mStringClicks);
					}
					
				});
				
				mGameActivity.mLunarThread.mTookEmo.setTookPid(TookEmo.PID);
				mGameActivity.mLunarThread.mTookEmo.setObjectState(TookEmo.STATE_FADE_IN);

				if(BenConfig.mIsSoundOn)
					SoundManager.playSound(1, 1);
				
				mGameActivity.mLunarThread.setState(LunarThread.STATE_PRE_GAMEOVER);
			}else{
				mGameActivity.mLunarThread.mBenConfig.mCurrentScore++;
			}
			break;
		case BenConfig.MODE_CHALLENGE:
			// A correct side shows the TOOK emote, moves the spawn point, scores, and restores a
			// full 1000 ms countdown.
			if(nextClick == mButtonClicked){
				mGameActivity.mLunarThread.mTookEmo.setTookPid(TookEmo.TOOK);
				mGameActivity.mLunarThread.mTookEmo.setObjectState(TookEmo.STATE_FADE_IN);
				mGameActivity.mLunarThread.mTutor.randomSpawnPoint();
				mGameActivity.mLunarThread.mBenConfig.mCurrentScore++;
				mGameActivity.mLunarThread.mBenConfig.mMilliSec = 1000;
			}else{
				mGameActivity.mLunarThread.mTookEmo.setTookPid(TookEmo.PID);
				mGameActivity.mLunarThread.mTookEmo.setObjectState(TookEmo.STATE_FADE_IN);
				mGameActivity.runOnUiThread(new Runnable(){
					
					@Override
					public void run() {
						mGameActivity.mReady.setText(mGameActivity.getResources().getString(R.string.wrong_click));
						mGameActivity.mGameOverCombo.setText("");
					}
					
				});
				
				if(BenConfig.mIsSoundOn)
					SoundManager.playSound(1, 1);
			
				mGameActivity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						// A challenge lasts as long as the right clicks keep coming: divide by the time played.
						String clickPerSec = mGameActivity.mLunarThread.mNumberFormat.format(
								mGameActivity.mLunarThread.mBenConfig.mCurrentScore/mGameActivity.mLunarThread.mBenConfig.mPlayedSeconds);
						mGameActivity.mGameOverCombo.setText(
								mGameActivity.mLunarThread.mBenConfig.mModeName+"\n" +
										mGameActivity.mLunarThread.mBenConfig.mCurrentScore+" " + LunarThread.mStringClicks +
										"\n(" + clickPerSec +" " + LunarThread.mStringClicks + "/" + LunarThread.mStringSecondNoS + ")");
						// Set inside the Runnable, so the state change waits until the UI thread
						// runs it.
						mGameActivity.mLunarThread.setState(LunarThread.STATE_PRE_GAMEOVER);
					}
					
				});
			}
			break;
		}
	}

	@Override
	public void touchMove(float x, float y) {
		
	}

	@Override
	public void touchUp(float x, float y) {
		// Only the bitmap resets; the run counts persist across taps, so alternation is judged
		// between presses.
		mButtonClicked = CLICK_IDLE;
		if(BenConfig.mIsSoundOn)
			SoundManager.playSound(4, 1);
	}

	@Override
	public void setObjectState(int objectState) {
		
	}

	@Override
	public void update(float elapsedSeconds) {
		// Shake is updated first so the new offset goes into this frame's matrix.
		updateShake(elapsedSeconds);
		updateMatrixAndTransformCollisionPoints();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.setMatrix(mMatrix);
		
		switch(mButtonClicked){
		// Each bitmap is drawn at object-space (0,0), and mMatrix places it on screen.
		case CLICK_IDLE: canvas.drawBitmap(mBitmapIdle, 0, 0, mPaint); break;
		case CLICKED_LEFT: canvas.drawBitmap(mBitmapLeftClick, 0, 0, mPaint); break;
		case CLICKED_RIGHT: canvas.drawBitmap(mBitmapRightClick, 0, 0, mPaint); break;
		default: canvas.drawBitmap(mBitmapIdle, 0, 0, mPaint); break;
		}
		
		canvas.restore();
	}
}
