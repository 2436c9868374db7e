/*
 * Base for the game's drawable, touchable objects. A subclass sets its untransformed corner points
 * and anchor, then updateMatrixAndTransformCollisionPoints builds mMatrix from anchor, position,
 * shake offset, angle and the thread's draw scale, and maps the corners into polyX/polyY in screen
 * pixels. Those arrays feed both drawCollisionArea and isPointInPoly. updateShake jitters
 * mShakeX/mShakeY while a duration set by shakeForXSeconds runs down. mObjectState picks what draw
 * does, and subclasses add their own state values.
 */
package net.evnoria.gameobject;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

import net.evnoria.click.GameActivity;

public abstract class GameObject {
	
	public abstract void init();
	public abstract void touchStart(float x, float y);
	public abstract void touchMove(float x, float y);
	public abstract void touchUp(float x, float y);
	public abstract void setObjectState(int objectState);
	public abstract void update(float elapsedSeconds);
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_DRAW = 1;
	
	/**
	 * Holds STATE_IDLE, STATE_DRAW or a state added by a subclass, such as TookEmo's fade states 2
	 * to 4.
	 */
	public int mObjectState;
	
	protected float mPosX;
	protected float mPosY;
	protected float mAngle;
	public float mShakeX;
	public float mShakeY;
	protected float mAnchorX;
	protected float mAnchorY;
	
	protected int mBitmapHalfWidth;
	protected int mBitmapHalfHeight;
	protected int mBitmapWidth;
	protected int mBitmapHeight;
	
	protected float mNoTransTopLeftX;
	protected float mNoTransTopLeftY;
	protected float mNoTransTopRightX;
	protected float mNoTransTopRightY;
	protected float mNoTransBottomLeftX;
	protected float mNoTransBottomLeftY;
	protected float mNoTransBottomRightX;
	protected float mNoTransBottomRightY;
	
	/**
	 * Must match the length of polyX and polyY, which each hold four corners.
	 */
	protected int polySides = 4;
    public int polyX[] = new int[4];
    public int polyY[] = new int[4];
    
    protected Paint mCollisionAreaPaint = new Paint();
    protected Paint mPaint = new Paint();
    
    protected Matrix mMatrix = new Matrix();
    
    protected final float SHAKE_INTERVAL = 0.01f;
    protected float mShakeDurationSeconds;
    protected float mShakeTimeLeft;
    
    protected GameActivity   mGameActivity;
    protected Random mRandom = new Random();
    
    protected float mStateTimeElapsed = 0;
    int streamIdStomp = 50; // dummy value
    
    public GameObject(GameActivity _ga){
    	// Any value at or below zero keeps the shake offsets at zero.
    	mShakeDurationSeconds = -1f; // for no shake
    	mGameActivity = _ga;
    }
    
	protected void updateShake(float elapsedSeconds){
		// The duration counts down by frame time, and the else branch zeroes the offsets once it
		// reaches zero.
		if(mShakeDurationSeconds > 0){
			mShakeDurationSeconds -= elapsedSeconds;
			// mShakeTimeLeft starts at 0 and 0 < 0 is false, so the first frame only decrements
			// it. At 60 fps a frame is about 0.0167 s, more than the 0.01 interval, so a new
			// offset is picked about every second frame.
			if(mShakeTimeLeft < 0){
				if(mGameActivity != null && mGameActivity.mLunarThread != null){
					// The magnitude is below 15 times the draw scale and the sign comes from a
					// coin flip; with a scale of 2.0 nextInt(30) gives offsets from -29 to 29.
					mShakeX = mRandom.nextBoolean() ? mRandom.nextInt((int) (15*mGameActivity.mLunarThread.mDrawScaleW)) : -mRandom.nextInt((int) (15*mGameActivity.mLunarThread.mDrawScaleW));
					mShakeY = mRandom.nextBoolean() ? mRandom.nextInt((int) (15*mGameActivity.mLunarThread.mDrawScaleH)) : -mRandom.nextInt((int) (15*mGameActivity.mLunarThread.mDrawScaleH));
				}
		    	mShakeTimeLeft = SHAKE_INTERVAL; //for re-shake at SHAKE_INTERVAL seconds
		    }else{
		    	mShakeTimeLeft -= elapsedSeconds;
		    }
		}else{
			mShakeX = 0;
			mShakeY = 0;
		}
	}
	
	public void draw(Canvas canvas){
		if(canvas == null)
			return;
		
		switch(mObjectState){
		case STATE_DRAW: // for the game object that needs to draw with own method
			canvas.save();
	        canvas.setMatrix(mMatrix);
	        canvas.translate(mShakeX, mShakeY);
	        canvas.restore();
			// polyX/polyY are already in screen pixels, so the outline is drawn with the canvas
			// matrix restored.
			drawCollisionArea(canvas);
	        break;
		case STATE_IDLE:
			break;
		}
	}
	
	protected void drawCollisionArea(Canvas canvas) {
		mCollisionAreaPaint.setARGB(255, 255, 0, 0);
		canvas.drawLine(polyX[0], polyY[0], polyX[1], polyY[1], mCollisionAreaPaint);
    	canvas.drawLine(polyX[1], polyY[1], polyX[2], polyY[2], mCollisionAreaPaint);
    	canvas.drawLine(polyX[2], polyY[2], polyX[3], polyY[3], mCollisionAreaPaint);
    	canvas.drawLine(polyX[3], polyY[3], polyX[0], polyY[0], mCollisionAreaPaint);
	}
	
	protected void updateMatrixAndTransformCollisionPoints() {
		// Corners are listed in the order TL, TR, BR, BL so that consecutive points trace the
		// outline without crossing edges.
		float[] pts = new float[] { 
        		mNoTransTopLeftX, mNoTransTopLeftY,
        		mNoTransTopRightX, mNoTransTopRightY,
        		mNoTransBottomRightX, mNoTransBottomRightY,
        		mNoTransBottomLeftX, mNoTransBottomLeftY};
        mMatrix.reset();
        // Steps are applied in order. The anchor moves to the origin, then to the position, then
        // the shake offset is added, then the shape rotates about the position and is scaled to
        // device pixels. For example, anchor (0,0), position (100,50), no shake or angle and scale
        // 2 map corner (0,0) to (200,100).
        mMatrix.postTranslate(-mAnchorX, -mAnchorY);	// for correct center rotating
        mMatrix.postTranslate(mPosX, mPosY); // for correct position
        mMatrix.postTranslate(mShakeX, mShakeY);
        mMatrix.postRotate(-mAngle, mPosX, mPosY);
        mMatrix.postScale(mGameActivity.mLunarView.getThread().mDrawScaleW, mGameActivity.mLunarView.getThread().mDrawScaleH);
        mMatrix.mapPoints(pts);
        //fill collision points
        polyX[0] = (int)pts[0];
        polyY[0] = (int)pts[1];
        polyX[1] = (int)pts[2];
        polyY[1] = (int)pts[3];
        polyX[2] = (int)pts[4];
        polyY[2] = (int)pts[5];
        polyX[3] = (int)pts[6];
        polyY[3] = (int)pts[7];
	}
	
	/**
	 * Start shaking but no stomp method
	 * @param durationSec how many sec
	 */
	protected void shakeForXSeconds(float durationSec){
		mShakeDurationSeconds = durationSec;
	}
	
	/**
	 * Checks if a cursor is in an irregular polygon.
	 * 
	 * @return True if cursor is in the polygon; False if not.
	 */
	protected boolean isPointInPoly( int cursor_x, int cursor_y, int[] polyX, int[] polyY, int polySides ){
	    // Even-odd ray test. j trails i, so each pass checks the edge from vertex j to vertex i.
	    // The test asks whether that edge straddles the horizontal line at cursor_y, and whether
	    // the crossing lies to the right of cursor_x. Each such crossing flips the result.
	    int   j         = polySides - 1;
	    boolean   oddNodes = false;

	    for (int i = 0; i < polySides; i++) {
	        // The straddle test needs the two y values on opposite sides, so they differ and the
	        // division below never divides by zero. For the square (0,0),(10,0),(10,10),(0,10) and
	        // point (5,5), only the edge at x=10 crosses to the right of 5, giving true.
	        if (  (polyY[i] > cursor_y ) != (polyY[j] > cursor_y )
	                && cursor_x < (polyX[j]-polyX[i]) * (cursor_y-polyY[i]) / (polyY[j]-polyY[i]) + polyX[i] ) {
	            oddNodes = !oddNodes;
	        }
	        j = i;
	    }

	    return oddNodes;
	}
}
