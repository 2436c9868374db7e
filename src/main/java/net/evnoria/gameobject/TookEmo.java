/*
 * A feedback emote, showing either the TOOK or PID bitmap chosen by setTookPid, that rises and
 * fades. setObjectState(STATE_FADE_IN) places it at (390, 350) in reference units. update then
 * raises it 500 units per second while its alpha grows, holds it at y 250 for just over 0.7 s, and
 * fades it out while it rises to 150. It then goes idle, parked at (-500, -500) with alpha 0.
 * Mouse picks the bitmap before setting the fade-in state.
 */
package net.evnoria.gameobject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import net.evnoria.click.R;

import net.evnoria.click.GameActivity;

public class TookEmo extends GameObject{
	
	public static final int PID 			= 0;
	public static final int TOOK 			= 1;
	
	public static final int STATE_FADE_IN = 2;
	public static final int STATE_FADE_IN_DONE 	= 3;
	public static final int STATE_FADE_OUT = 4;
	
	protected Bitmap  	 mTookBitmap;
	protected Bitmap  	 mPidBitmap;
	
	private final int FADE_SPEED = 100;
	private final int MOVING_SPEED = 500;
	private float mAlpha = 0;
	
	public int mTookOrPid = PID;
	
	public TookEmo(GameActivity _ga){
		super(_ga);
		// Starting idle hides the emote off screen until the first fade-in.
		setObjectState(STATE_IDLE);
	}
	
	@Override
	public void init() {
		mTookBitmap  = BitmapFactory.decodeResource(mGameActivity	   	.getResources(), R.drawable.took);
		mPidBitmap   = BitmapFactory.decodeResource(mGameActivity  .getResources(), R.drawable.pid);
		
		// Sizes come from the TOOK bitmap, and PID is drawn in the same box.
		mBitmapWidth	= mTookBitmap.getWidth();
		mBitmapHalfWidth	= mBitmapWidth / 2;
		mBitmapHeight	= mTookBitmap.getHeight();
		mBitmapHalfHeight	= mBitmapHeight / 2;
		
		mNoTransTopLeftX = 0;
		mNoTransTopLeftY = 0;
		mNoTransTopRightX = mBitmapWidth;
		mNoTransTopRightY = 0;
		mNoTransBottomRightX = mBitmapWidth;
		mNoTransBottomRightY = mBitmapHeight;
		mNoTransBottomLeftX = 0;
		mNoTransBottomLeftY = mBitmapHeight;
		
		// A centered anchor makes mPosX/mPosY the middle of the bitmap.
		mAnchorX = mBitmapHalfWidth;
		mAnchorY = mBitmapHalfHeight;
		
		mMatrix = new Matrix();
		updateMatrixAndTransformCollisionPoints();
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
	public void update(float elapsedSeconds) {
		// setObjectState resets this timer, so it measures time in the current state only.
		mStateTimeElapsed += elapsedSeconds;
		
		switch(mObjectState){
		case STATE_IDLE:
			
			break;
		case STATE_DRAW:
			updateMatrixAndTransformCollisionPoints();
			break;
		case STATE_FADE_IN:
			
			// move up while fading in
			mPosY -= MOVING_SPEED * elapsedSeconds;
			
			// Alpha maps y 350 to 0, 300 to 127.5 and 250 to 255, and the clamp catches overshoot.
			// Covering 100 units at 500 per second takes 0.2 s.
			mAlpha = (350 - mPosY) *2.55f;
			if(mAlpha > 255) mAlpha = 255;
			mPaint.setAlpha((int)mAlpha);
			updateMatrixAndTransformCollisionPoints();
			
			// Snaps to 250 when a frame overshoots.
			if(mPosY < 250){
				mPosY = 250;
				setObjectState(STATE_FADE_IN_DONE);
			}
			
			break;
			
		case STATE_FADE_IN_DONE:

			updateMatrixAndTransformCollisionPoints();
			
			// The hold phase lasts just over 0.7 s.
			if( mStateTimeElapsed > 0.7f){
				this.setObjectState(STATE_FADE_OUT);
			}
			
			break;
			
		case STATE_FADE_OUT:
			mPosY -= MOVING_SPEED * elapsedSeconds;
			
			// Alpha maps y 250 to 255, 200 to 127.5 and 150 to 0, so the fade-out also takes 0.2
			// s.
			mAlpha = 255 - (250 - mPosY) * 2.55f;
			if(mAlpha < 0) mAlpha = 0;
			mPaint.setAlpha((int)mAlpha);
			
			updateMatrixAndTransformCollisionPoints();
			
			// Going idle moves the emote off screen and zeroes its alpha.
			if(mPosY < 150){
				mPosY = 150;
				setObjectState(STATE_IDLE);
			}
			
			break;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if(canvas == null)
			return;
		
		// All visible states fall through to the same drawing.
		switch(mObjectState){
		case STATE_FADE_IN:
		case STATE_FADE_IN_DONE:
		case STATE_FADE_OUT:
		case STATE_DRAW:
				
			canvas.save();
			
			canvas.setMatrix(mMatrix);
			canvas.translate(mShakeX, mShakeY);
			if(mTookOrPid == TOOK)
				canvas.drawBitmap(mTookBitmap, 0, 0, mPaint);
			else
				canvas.drawBitmap(mPidBitmap, 0, 0, mPaint);
			
			canvas.restore();
			break;
		case STATE_IDLE:
			break;
		}
		
		
	}
	
	public void setTookPid(int tookOrPid){
		mTookOrPid = tookOrPid;
	}

	@Override
	public void setObjectState(int objectState) {
		// The timer resets on every call, so setting fade-in again mid-animation restarts it from
		// y 350.
		mObjectState = objectState;
		mStateTimeElapsed = 0;
		switch(mObjectState){
		case STATE_IDLE:
			mPaint.setAlpha(0);
			mPosX = -500;
			mPosY = -500;
			break;
		case STATE_FADE_IN:
			mPosX = 390;
			mPosY = 350;
			break;
		}
	}
}
