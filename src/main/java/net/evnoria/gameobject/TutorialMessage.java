package net.evnoria.gameobject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import net.evnoria.click.R;

import net.evnoria.click.GameActivity;

public class TutorialMessage extends GameObject
{
    public static final int STATE_DRAW_MESSAGE2 = 2;

    /*****************************************************************
     * CONSTANTS
     ****************************************************************/
    protected final int POS_X = 240;
    protected final int POS_Y = 200;


    /*****************************************************************
     * MEMBER VARIABLES
     ****************************************************************/
    // Images
    protected Bitmap mTutorialText1;
    protected Bitmap mTutorialText2;


    /*****************************************************************
     * MEMBER FUNCTIONS
     ****************************************************************/
    public TutorialMessage(GameActivity _ga)
    {
        super(_ga);

        // STATE_IDLE parks the object at -500,-500, so it stays off screen until randomSpawnPoint
        // assigns a message.
        setObjectState(STATE_IDLE);
    }

    // Load the bitmaps and set up the collision geometry
    public void init()
    {
        // Tutorial
        mTutorialText1 = BitmapFactory.decodeResource(mGameActivity.getResources(), R.drawable.img_left);
        mTutorialText2 = BitmapFactory.decodeResource(mGameActivity.getResources(), R.drawable.img_right);

        // Create an object space based on the object bmp size
        mBitmapWidth = mTutorialText1.getWidth();
        mBitmapHalfWidth = mBitmapWidth/2;
        mBitmapHeight = mTutorialText1.getHeight();
        mBitmapHalfHeight = mBitmapHeight/2;

        // Get the corner points of the object in original object space
        mNoTransTopLeftX = 0;
        mNoTransTopLeftY = 0;
        mNoTransTopRightX = mBitmapWidth;
        mNoTransTopRightY = 0;
        mNoTransBottomRightX = mBitmapWidth;
        mNoTransBottomRightY = mBitmapHeight;
        mNoTransBottomLeftX = 0;
        mNoTransBottomLeftY = mBitmapHeight;

        // Set the anchor as the center of the bmp.
        mAnchorX = mBitmapHalfWidth;
        mAnchorY = mBitmapHalfHeight;

        // Matrix for transformations
        mMatrix = new Matrix();
        // Needs mAnchorX/Y and the corner points set above before it runs.
        updateMatrixAndTransformCollisionPoints();
    }

    public void touchStart(float touchX, float touchY)
    {

    }

    public void touchMove(float touchX, float touchY)
    {

    }

    public void touchUp(float touchX, float touchY)
    {

    }

    // Randomly choose a spawning location and which message to show.
    public void randomSpawnPoint()
    {
        // nextInt(n) returns 0..n-1, so X lands in 130..350 inclusive (130 + 0..220).
        mPosX = 130 + mRandom.nextInt(221);
        // Y lands in 55..784 inclusive (55 + 0..729).
        mPosY = 55 + mRandom.nextInt(730);

        // nextClick is CLICKED_LEFT or CLICKED_RIGHT and picks which image is shown; the state mirrors it.
        mGameActivity.mLunarThread.mMouse.nextClick = mRandom.nextInt(2) + 1;

        if (mGameActivity.mLunarThread.mMouse.nextClick == Mouse.CLICKED_LEFT) mObjectState = STATE_DRAW;
        else if (mGameActivity.mLunarThread.mMouse.nextClick == Mouse.CLICKED_RIGHT) mObjectState = STATE_DRAW_MESSAGE2;

        // The shake runs through updateShake, which is only driven while a message is drawn.
        shakeForXSeconds(50.0f);
    }

    // Switch state and reset the state timer
    public void setObjectState(int state)
    {
        mObjectState = state;
        // Every state change restarts the state timer, including a change to the state already
        // held.
        mStateTimeElapsed = 0.0f;

        switch (mObjectState)
        {
            case STATE_IDLE:
                mPosX = -500.0f;
                mPosY = -500.0f;
                break;
        }
    }

    // Move objects etc
    public void update(float timeElapsed)
    {
        switch (mObjectState)
        {
            case STATE_IDLE:
            {
                break;
            }
            case STATE_DRAW:
            case STATE_DRAW_MESSAGE2:
            {
                // The matrix is rebuilt each frame so collision points follow mPosX/mPosY after a
                // respawn.
                updateMatrixAndTransformCollisionPoints();
                updateShake(timeElapsed);
                break;
            }
        }
    }

    // Draw objects
    public void draw(Canvas canvas)
    {
        if (canvas != null)
        {
            switch (mObjectState)
            {
                case STATE_DRAW:
                {
                    canvas.save();
                    // setMatrix replaces the canvas's whole matrix; save/restore puts it back for
                    // later objects.
                    canvas.setMatrix(mMatrix);
                    // The shake offset is applied after the transform, so it moves the image in
                    // its own rotated and scaled space.
                    canvas.translate(mShakeX, mShakeY);
                    canvas.drawBitmap(mTutorialText1, 0.0f, 0.0f, mPaint);
                    canvas.restore();
                    break;
                }
                case STATE_DRAW_MESSAGE2:
                {
                    canvas.save();
                    canvas.setMatrix(mMatrix);
                    canvas.translate(mShakeX, mShakeY);
                    canvas.drawBitmap(mTutorialText2, 0.0f, 0.0f, mPaint);
                    canvas.restore();
                    break;
                }
            }
        }
    }
}
