/*
 * Runs the game's frame loop on its own thread and drives a timed clicking round through a set of
 * integer states. run() repeatedly drains touch input queued by feedInput from the UI thread,
 * advances timers in updatePhysics and draws onto the SurfaceHolder's canvas. setState switches
 * states under a shared mutex. It posts view changes to the activity's handler, starts music, and
 * at game over saves per-mode high scores and submits scores and achievements. Callers must call
 * setGameActivity and loadGameThreadResources before doStart, and setRunning(true) before start(),
 * or run() exits at once.
 */
package net.evnoria.click;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.heyzap.sdk.HeyzapLib;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;

import net.evnoria.audio.RokonMusic;
import net.evnoria.audio.SoundManager;
import net.evnoria.gameobject.BenConfig;
import net.evnoria.gameobject.Mouse;
import net.evnoria.gameobject.TookEmo;
import net.evnoria.gameobject.TutorialMessage;

/**
 * Thread responsible for game loop
 */
public class LunarThread extends Thread {
	/**
	 * Surface size in pixels, set by setSurfaceSize and exposed through the two getters below.
	 */
	public int mCanvasWidth = 1;
	public int mCanvasHeight = 1;
	
	/**
	 * Ratios from the BenConfig reference size to the real surface (draw) and back (input); each
	 * input scale is the reciprocal of its draw scale, so processMotionEvent can turn screen-pixel
	 * touches into reference coordinates.
	 */
	public float mDrawScaleW;
	public float mDrawScaleH;
	public float mInputScaleW;
	public float mInputScaleH;

	public int getmCanvasHeight() {
		return mCanvasHeight;
	}

	public int getmCanvasWidth() {
		return mCanvasWidth;
	}	
	
	/**
	 * Loop flag, volatile because setRunning is called from another thread while run() polls it on
	 * every iteration.
	 */
	private volatile boolean mRun = false;
	/**
	 * Guards mGameState and the surface size. The pause flag uses this thread object's own monitor
	 * instead, since run() waits on that monitor.
	 */
	private Object mutex = new Object();
	private SurfaceHolder mSurfaceHolder;
	private Context mContext;

	public BenConfig mBenConfig;

	public LunarView mLunarView;
	
	/**
	 * True while the loop should block at the top of run(); read and written only while holding
	 * this object's monitor.
	 */
	private boolean pleaseWait;
	public SharedPreferences mSharedPreferences;
	private Vibrator mVibrator;

	/**
	 * The drawable to use as the background of the animation canvas
	 */
	private Bitmap mHandBg;
	private Bitmap mHandBg01;
	private Bitmap mHandBg02;
	private Bitmap mHandBg03;
	private int mRotating;

	public static final int STATE_TITLE = 1;
	public static final int STATE_PAUSE_MENU = 2;
	public static final int STATE_READY = 3;
	public static final int STATE_PLAYING = 4;
	public static final int STATE_PRE_GAMEOVER = 5;
	public static final int STATE_GAMEOVER = 6;
	public static final int STATE_DIFFICULTY = 7;
	public static final int STATE_GO = 8;
	public static final int STATE_BACK_FROM_PAUSE_MENU = 9;
	public static final int STATE_FINISHING = 10;

	/**
	 * Current STATE_* value; it stays 0 until the first setState, and doDraw draws nothing while
	 * it is 0.
	 */
	private int mGameState;

	/**
	 * Counts finished games starting from 1; at game over a value divisible by 3 shows a
	 * full-screen ad.
	 */
	private int chanceCount = 1;


	public static final int PHYS_FUEL_INIT = 60;
	public static final int PHYS_FUEL_MAX = 100;
	public static final int PHYS_FUEL_SEC = 10;

	public static final int PHYS_SPEED_INIT = 30;
	public static final int PHYS_SPEED_MAX = 120;
	public static final int PHYS_SPEED_HYPERSPACE = 180;

	public static final int PHYS_DOWN_ACCEL_SEC = 35;
	public static final int PHYS_FIRE_ACCEL_SEC = 80;
	public static final int PHYS_SLEW_SEC = 120;
	public static final int TARGET_SPEED = 28;
	public static final double TARGET_WIDTH = 1.6;
	public static final int TARGET_ANGLE = 18;

	public static final int TARGET_PAD_HEIGHT = 8;
	public static final int UI_BAR_HEIGHT = 10;
	public static final int TARGET_BOTTOM_PADDING = 17;
	public static final int UI_BAR = 100;

	/**
	 * State that unpause restores; pause sets it from the value passed through setState.
	 */
	private int mStateBeforePause = STATE_TITLE;
	
	private final int BOMB_NUM = 4;

	public int mNumActiveBomb = 1;

	/**
	 * Seconds since the last setState call, reset there and accumulated by updatePhysics; it times
	 * the READY, GO and PRE_GAMEOVER steps.
	 */
	private float mStateTimeElapsedSeconds;

	
	/* Amount of seconds to wait for a flashed message */
	private final float LENGTH_PRE_GAMEOVER = 1.5f;

	private int lengthUntilStopMillis = 10 * 1000;

	
	private Animation mAnimLeftIn;
	
	/* Static touch states */
	private final int TOUCH_STATE_TOUCHING = 0;
	private final int TOUCH_STATE_NOT_TOUCHING = 1;
	private int mTouchState = TOUCH_STATE_NOT_TOUCHING;
	
	/* Random number Generator */
	private Random mRandom;
	
	private final float SHAKE_INTERVAL = 0.01f;
	private float mShakeInterval;
	
	/* Scratch rect object. */
	private RectF mScratchRect;

	private float mStompTimerSeconds = -1.0f;

	/**
	 * Wall-clock milliseconds of the last physics step; a value in the future makes updatePhysics
	 * skip frames until that time is reached.
	 */
	private long mLastTime = 0;

	private static final String KEY_DIFFICULTY = "mDifficulty";
	private static final String KEY_DX = "mDX";
	private static final String KEY_DY = "mDY";
	private static final String KEY_FUEL = "mFuel";
	private static final String KEY_GOAL_ANGLE = "mGoalAngle";
	private static final String KEY_GOAL_SPEED = "mGoalSpeed";
	private static final String KEY_GOAL_WIDTH = "mGoalWidth";
	private static final String KEY_GOAL_X = "mGoalX";
	private static final String KEY_HEADING = "mHeading";
	private static final String KEY_LANDER_HEIGHT = "mLanderHeight";
	private static final String KEY_LANDER_WIDTH = "mLanderWidth";
	private static final String KEY_WINS = "mWinsInARow";
	private static final String KEY_X = "mX";
	private static final String KEY_Y = "mY";
	public static final String KEY_CURRENT_SCORE = "key_current_score";
	public static final String KEY_MILLISEC = "key_millisec";
	public static final String KEY_LOCAL_HIGHSCORE_RAPID = "key_local_highscore_rapid";
	public static final String KEY_LOCAL_HIGHSCORE_LEFTRIGHT = "key_local_highscore_LEFTRIGHT";
	public static final String KEY_LOCAL_HIGHSCORE_CHALLENGE = "key_local_highscore_challenge";

	public static final int DIFFICULTY_EASY = 0;
	public static final int DIFFICULTY_HARD = 1;
	public static final int DIFFICULTY_MEDIUM = 2;

	public static String mStringSeconds;
	public static String mStringTimeLeft;
	public static String mStringSecondNoS;
	public static String mStringTimes;
	public static String mStringGo;

	public static String mStringReady;
	public static String mStringRapid;

	public static String mStringLeftRight;

	public static String mStringClicks;

	
	public Typeface mFace;

	/**
	 * Touches waiting for the game thread, bounded at 30 entries; filled by feedInput and drained
	 * by processInput, both while holding inputQueueMutex.
	 */
	private ArrayBlockingQueue<InputObject> inputQueue = new ArrayBlockingQueue<InputObject>(
			30);
	private Object inputQueueMutex = new Object();
	private float mJubTime = 7f;


	/**
	 * Mirrors the sound, music and vibration switches into BenConfig's static flags as they
	 * change; gender_preference is matched but does nothing, and a missing value counts as on. The
	 * listener is kept in a field because SharedPreferences does not hold a strong reference to
	 * registered listeners.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener mOnSPListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			if (key.equals("gender_preference")) {
			} else if (key.equals("sound_preference")) {
				boolean soundOn = sharedPreferences.getBoolean(key, true);
				prefChangedSound(soundOn);
			} else if (key.equals("music_preference")) {
				boolean musicOn = sharedPreferences.getBoolean(key, true);
				prefChangedMusic(musicOn);
			} else if (key.equals("vibration_preference")) {
				boolean vibrationOn = sharedPreferences.getBoolean(key, true);
				prefChangedVibration(vibrationOn);
			}
		}
	};

	/**
	 * Score of the last finished round, kept here after setState resets mCurrentScore to 0 at game
	 * over.
	 */
	public static int heyZapScoreToPost;

	GameActivity mGameActivity;
	public TutorialMessage mTutor;
	public TookEmo mTookEmo;

	private boolean gameOverDoanJub = true;

	/**
	 * Constructor
	 */
	
 	public LunarThread(SurfaceHolder surfaceHolder, Context context,
			LunarView _lunarView) {
		// get handles to some important objects
		mSurfaceHolder = surfaceHolder;
		mContext = context;
		mLunarView = _lunarView;
	}
	
	/**
	 * Sets the clock 100 ms ahead so updatePhysics does nothing for the first frames, then shows
	 * the mode-choice screen.
	 */
	public void doStart() {
		synchronized (mutex) {

			/* Start the clock */
			mLastTime = System.currentTimeMillis() + 100;

			setState(STATE_DIFFICULTY);
		}
	}
	/**
	 * Needs setGameActivity first, since the animation, BenConfig, the game objects and the
	 * vibrator are all built from mGameActivity. Loads shared strings into the static fields, then
	 * restores the saved current score and the sound, music and vibration switches, each on by
	 * default.
	 */
	public void loadGameThreadResources() {
		mAnimLeftIn = AnimationUtils.loadAnimation(mGameActivity, R.anim.push_left_in);
		mFace = Typeface.createFromAsset(mContext.getAssets(), "tribal.ttf");
		
		Resources res = mContext.getResources();
		
		mStringSeconds = res.getString(R.string.seconds);
		mStringTimeLeft = res.getString(R.string.time_left);
		mStringSecondNoS = res.getString(R.string.second);
		mStringTimes = res.getString(R.string.times);
		mStringReady = res.getString(R.string.ready);
		mStringGo = res.getString(R.string.go);
		mStringRapid = res.getString(R.string.rapid_click);
		mStringLeftRight = res.getString(R.string.left_right);
		mStringClicks = res.getString(R.string.clicks);
		
		mScratchRect = new RectF(0, 0, 0, 0);
		
		mStateBeforePause = mGameState;
		
		
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Registering here means later preference changes reach BenConfig while the loop runs; the
		// reads below cover values already stored.
		mSharedPreferences
				.registerOnSharedPreferenceChangeListener(mOnSPListener);
		
		
		// Preferences
		mBenConfig = new BenConfig(mGameActivity);
		
		mBenConfig.init();
		
		mBenConfig.mCurrentScore = mSharedPreferences.getInt(
				KEY_CURRENT_SCORE, 0);

		BenConfig.mIsSoundOn = mSharedPreferences.getBoolean(
				"sound_preference", true);
		BenConfig.mIsMusicOn = mSharedPreferences.getBoolean(
				"music_preference", true);
		BenConfig.mIsVibrationOn = mSharedPreferences.getBoolean(
				"vibration_preference", true);

		mRandom = new Random();
		
		mTookEmo = new TookEmo(mGameActivity);
		mTookEmo.init();
		
		mTutor = new TutorialMessage(mGameActivity);
		mTutor.init();
		
		mMouse = new Mouse(mGameActivity);
		mMouse.init();
		
		// Limits the clicks-per-second text built at the end of a round to at most three decimals.
		mNumberFormat.setMaximumFractionDigits(3);
		
		mVibrator = (Vibrator) mGameActivity
				.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	
	
	/**
	 * Runs under mutex and is reached from setState for STATE_PAUSE_MENU, so mGameState is already
	 * PAUSE_MENU. It stops music and sound streams, flags the loop to block and shows the
	 * activity's interrupt screen. Java monitors are reentrant, so entering mutex again while
	 * setState holds it does not deadlock.
	 */
	public void pause(int _stateBeforePause) {
		synchronized (mutex) {
			
			mStateBeforePause = _stateBeforePause;
			RokonMusic.onPause();
			SoundManager.stopAllStream();
			
	        pauseGameLoop();
	        /* UI / Game Activity */
	        mGameActivity.showInterruptScreen();
		}
	}

	/**
	 * Resumes the physics update & animation.
	 */
	public void unpause() {
		// Move the real time clock up to now
		synchronized (mutex) {
			
			// Restores the saved state directly rather than through setState, so no UI, music or
			// timer reset runs. When reached from STATE_BACK_FROM_PAUSE_MENU, this overwrites that
			// transient state.
			mGameState = mStateBeforePause;
			RokonMusic.onResume();
			
			// Moving the clock ahead keeps the paused time out of the next elapsed value; without
			// it, the whole pause would be taken off the round timer in one step.
			mLastTime = System.currentTimeMillis() + 100;
	        resumeGameLoop();
	        /* UI / Game Activity */
	        mGameActivity.hideInterruptScreen();
		}
	}

	/**
	 * Game loop: processes input, updates physics and draws each frame.
	 */
	@Override
	public void run() {

		while (mRun) {
			// Check if we should pause
			synchronized (this) {
	            // Checking mRun as well lets a stopped loop leave the wait once it is woken.
	            while (pleaseWait && mRun) {
	                try {
	                    wait();
	                } catch (Exception e) {
	                }
	            }
			}

			// lockCanvas returns null when the surface is not ready; the frame is then skipped and
			// the loop tries again. Input runs before physics so touches count in the same frame,
			// and drawing then shows the updated state.
			Canvas c = mSurfaceHolder.lockCanvas(null);
			if (c != null) {
				processInput();
				updatePhysics();
				doDraw(c);
				mSurfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}
	/**
	 * Pauses the game loop
	 */
	public void pauseGameLoop() {
        // Takes effect at the top of the next loop iteration; the current frame still finishes.
        synchronized (this) {
            pleaseWait = true;
        }
    }
	/**
	 * Resumes the game loop
	 */
    public void resumeGameLoop() {
        synchronized (this) {
            pleaseWait = false;
            // Wakes run() out of wait(); both this method and pauseGameLoop hold this monitor
            // because wait and notify require it.
            notify();
        }
    }

	public int getGameState() {
     	synchronized (mutex) {
     		return mGameState;
     	}
	}

	/**
	 * Sets the current mode for the game. See STATE_*.
	 *
	 * @param mode
	 *            STATE_*
	 */
	public void setState(int mode) {
		synchronized (mutex) {
			// Passes STATE_TITLE as the state to return to; that value is used only when mode is
			// STATE_PAUSE_MENU.
			setState(mode, STATE_TITLE);
		}
	}
	/**
	 * Sets the current mode for the game. See STATE_*.
	 *
	 * @param mode
	 *            STATE_*
	 */
	public void setState(int mode, int _stateBeforePause) {
		synchronized (mutex) {
			// Each change resets the per-state timer, so the READY, GO and PRE_GAMEOVER delays in
			// updatePhysics count from this call.
			mGameState = mode;
			mStateTimeElapsedSeconds = 0;

			switch (mGameState) {
			case STATE_READY:
				// View changes are posted to the activity's handler because this method runs on
				// the game thread, and views may be changed only on the UI thread.
				mGameActivity.mGameActivityHandler.post(new Runnable() {
					public void run() {
						mGameActivity.setUILayersGone();
						mGameActivity.mReadyContainer
								.setVisibility(View.VISIBLE);
						switch (mBenConfig.mGameMode) {
							case BenConfig.MODE_RAPID:
								mGameActivity.mReady.setText(mGameActivity.getResources().getString(R.string.click_rapidly));
								break;
							case BenConfig.MODE_LEFT_RIGHT:
								mGameActivity.mReady.setText(mGameActivity.getResources().getString(R.string.leftrightleftright));
								break;						
							case BenConfig.MODE_CHALLENGE:
								mGameActivity.mReady.setText(mGameActivity.getResources().getString(R.string.clickin1s));
								break;
							default:
								mGameActivity.mReady.setText(mStringReady);
								break;
						}
						mGameActivity.mReady.startAnimation(mAnimLeftIn);
					}
				});
				break;
			case STATE_PLAYING:
				/* Start music */
				switch (mBenConfig.mGameMode) {
				case BenConfig.MODE_RAPID:
					RokonMusic.play(1);
					break;
				case BenConfig.MODE_LEFT_RIGHT:
					RokonMusic.play(2);
					break;
				case BenConfig.MODE_CHALLENGE:
					RokonMusic.play(0, true);
					break;
				default:
					break;
				}
				mGameActivity.mGameActivityHandler.post(new Runnable() {
					public void run() {
						mGameActivity.setUILayersGone();
					}
				});
				break;
			case STATE_TITLE:
				mGameActivity.mGameActivityHandler.post(new Runnable() {
					public void run() {
						try {
							
							mGameActivity.setUILayersGone();
							mGameActivity.mBottomButtonsContainer.setVisibility(View.VISIBLE);
							mGameActivity.mBottomButtonsContainer.startAnimation(mAnimLeftIn);
							mGameActivity.admobView.setVisibility(View.VISIBLE);
							mGameActivity.resumeButton.setVisibility(View.GONE);
							mGameActivity.retryButton.setVisibility(View.GONE);
							mGameActivity.buttonStartGame.setVisibility(View.VISIBLE);
							mGameActivity.buttonSettings.setVisibility(View.VISIBLE);
							mGameActivity.buttonLeaderBoard.setVisibility(View.GONE);
							mGameActivity.mChooseModeContainer.setVisibility(View.GONE);
							mGameActivity.buttonRapidMode.setVisibility(View.GONE);
							mGameActivity.buttonLeftRight.setVisibility(View.GONE);
							mGameActivity.buttonChallenge.setVisibility(View.GONE);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				RokonMusic.stopAllPlayers();
				break;
			case STATE_PRE_GAMEOVER:
				mGameActivity.mGameActivityHandler.post(new Runnable() {
					public void run() {
						if (mBenConfig.mGameMode == BenConfig.MODE_CHALLENGE) {
							mGameActivity.mGameOverCombo.setText(mBenConfig.mModeName+"\n"+mBenConfig.mCurrentScore+" "+mStringClicks);
						}
						mGameActivity.setUILayersGone();
						mGameActivity.mReadyContainer
								.setVisibility(View.VISIBLE);
						mGameActivity.mReady.startAnimation(mAnimLeftIn);
					}
				});
				break;
			case STATE_GAMEOVER:
				
				
				// Game over runs on the game thread. It writes the stored current score as 0,
				// loads the stored best for the active mode, and replaces it only when this round
				// beats it. For example, a stored 40 with a score of 45 stores 45, while a tie
				// leaves 40.
				SharedPreferences.Editor editor = mGameActivity.mLunarThread.mSharedPreferences.edit();

				/* Reset score */
				editor.putInt(KEY_CURRENT_SCORE, 0);
				
				/* Update high score for the current mode */
				switch (mBenConfig.mGameMode) {
					case BenConfig.MODE_RAPID:
						mBenConfig.mLocalHighScore = mGameActivity.mLunarThread.mSharedPreferences.getInt(
								KEY_LOCAL_HIGHSCORE_RAPID, 0);
						break;
					case BenConfig.MODE_LEFT_RIGHT:
						mBenConfig.mLocalHighScore = mGameActivity.mLunarThread.mSharedPreferences.getInt(
								KEY_LOCAL_HIGHSCORE_LEFTRIGHT, 0);
						break;
					case BenConfig.MODE_CHALLENGE:
						mBenConfig.mLocalHighScore = mGameActivity.mLunarThread.mSharedPreferences.getInt(
								KEY_LOCAL_HIGHSCORE_CHALLENGE, 0);
						break;
					default:
						break;
				}
				
				
				if (mBenConfig.mCurrentScore > mBenConfig.mLocalHighScore) {
					mBenConfig.mLocalHighScore = mBenConfig.mCurrentScore;
					switch (mBenConfig.mGameMode) {
					case BenConfig.MODE_RAPID:
						editor.putInt(KEY_LOCAL_HIGHSCORE_RAPID, mBenConfig.mLocalHighScore);
						break;
					case BenConfig.MODE_LEFT_RIGHT:
						editor.putInt(KEY_LOCAL_HIGHSCORE_LEFTRIGHT, mBenConfig.mLocalHighScore);
						break;
					case BenConfig.MODE_CHALLENGE:
						editor.putInt(KEY_LOCAL_HIGHSCORE_CHALLENGE, mBenConfig.mLocalHighScore);
						break;
					default:
						break;
					}
					
				}
				
				// commit writes synchronously, so the game thread waits for the preferences file
				// here.
				editor.commit(); // commit edits to SharedPreferences
				
				
				// submit score to leaderboard
				if (mBenConfig.mCurrentScore >= 3) {
					switch (mBenConfig.mGameMode) {
					case BenConfig.MODE_RAPID:
						benPostScore(mBenConfig.mCurrentScore, "R2p");
						
						break;
					case BenConfig.MODE_LEFT_RIGHT:
						benPostScore(mBenConfig.mCurrentScore, "R2o");
						break;
					case BenConfig.MODE_CHALLENGE:
						benPostScore(mBenConfig.mCurrentScore, "R2K");
						break;
					default:
						break;
					}
				}
				
				
				// check achievements
				// day of the week wise
				if (mGameActivity.mLunarThread.mBenConfig.mCurrentScore >= 35) {
					int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
					switch (dayOfWeek) {
						case Calendar.SUNDAY:
							benUnlockAchievement("920842");
							break;
						case Calendar.MONDAY:
							benUnlockAchievement("920782");
							break;
						case Calendar.TUESDAY:
							benUnlockAchievement("920792");
							break;
						case Calendar.WEDNESDAY:
							benUnlockAchievement("920802");
							break;
						case Calendar.THURSDAY:
							benUnlockAchievement("920812");
							break;
						case Calendar.FRIDAY:
							benUnlockAchievement("920822");
							break;
						case Calendar.SATURDAY:
							benUnlockAchievement("920832");
							break;						
					}
				}
				
				// R2p achievements
				if (mGameActivity.mLunarThread.mBenConfig.mGameMode == BenConfig.MODE_RAPID
						&& mGameActivity.mLunarThread.mBenConfig.mCurrentScore >= 50) {
					// Thresholds are checked independently, so a rapid-mode score of 100 unlocks
					// both this achievement and the next one in the same game over.
					benUnlockAchievement("920852");
				}
				if (mGameActivity.mLunarThread.mBenConfig.mGameMode == BenConfig.MODE_RAPID
						&& mGameActivity.mLunarThread.mBenConfig.mCurrentScore >= 100) {
					benUnlockAchievement("920872");
				}
				// R2o achievements
				if (mGameActivity.mLunarThread.mBenConfig.mGameMode == BenConfig.MODE_LEFT_RIGHT
						&& mGameActivity.mLunarThread.mBenConfig.mCurrentScore >= 30) {
					benUnlockAchievement("920892");
				}
				if (mGameActivity.mLunarThread.mBenConfig.mGameMode == BenConfig.MODE_LEFT_RIGHT
						&& mGameActivity.mLunarThread.mBenConfig.mCurrentScore >= 50) {
					benUnlockAchievement("920902");
				}
				// R2K achievements
				if (mGameActivity.mLunarThread.mBenConfig.mGameMode == BenConfig.MODE_CHALLENGE
						&& mGameActivity.mLunarThread.mBenConfig.mCurrentScore >= 30) {
					benUnlockAchievement("920922");
				}
				if (mGameActivity.mLunarThread.mBenConfig.mGameMode == BenConfig.MODE_CHALLENGE
						&& mGameActivity.mLunarThread.mBenConfig.mCurrentScore >= 50) {
					benUnlockAchievement("920932");
				}
				
				
				mGameActivity.mGameActivityHandler.post(new Runnable() {
					public void run() {
						mGameActivity.setUILayersGone();
						mGameActivity.mGameOverContainer
								.setVisibility(View.VISIBLE);
						mGameActivity.mBottomButtonsContainer.setVisibility(View.VISIBLE);
						mGameActivity.admobView.setVisibility(View.VISIBLE);
						mGameActivity.resumeButton.setVisibility(View.GONE);
						mGameActivity.buttonStartGame.setVisibility(View.GONE);
						mGameActivity.buttonLeftRight.setVisibility(View.GONE);
						mGameActivity.buttonRapidMode.setVisibility(View.GONE);
						mGameActivity.buttonChallenge.setVisibility(View.GONE);
						mGameActivity.retryButton.setVisibility(View.VISIBLE);
						mGameActivity.buttonLeaderBoard.setVisibility(View.VISIBLE);
					}
				});
				
				// Saved before the reset below so the finished score stays readable after
				// mCurrentScore becomes 0.
				heyZapScoreToPost = mBenConfig.mCurrentScore;
				
				mBenConfig.mCurrentScore = 0; /* Reset score */
				
				// chanceCount starts at 1: the first two game overs see 1 and 2, the third sees 3
				// and shows the ad, and so on for every third after that.
				if (chanceCount % 3 == 0) {
					GameActivity.benFullScreenAdByCount();
				}
				chanceCount++;
				
				break;

			case STATE_PAUSE_MENU:
				// Passes on the caller's state so that unpause can return to it.
				pause(_stateBeforePause);
				break;

			case STATE_BACK_FROM_PAUSE_MENU:
				// unpause replaces the BACK_FROM_PAUSE_MENU value just stored with the state saved
				// by pause.
				unpause();
				break;
			case STATE_GO:
				mGameActivity.mGameActivityHandler.post(new Runnable() {
					public void run() {
						mGameActivity.mReady.setText(mStringGo);
						mGameActivity.mReady.startAnimation(mAnimLeftIn);
					}
				});
				break;
			case STATE_DIFFICULTY:
				mGameActivity.mGameActivityHandler.post(new Runnable() {
					public void run() {
						mGameActivity.setUILayersGone();
						mGameActivity.mBottomButtonsContainer.setVisibility(View.VISIBLE);
						mGameActivity.mBottomButtonsContainer.startAnimation(mAnimLeftIn);
						mGameActivity.admobView.setVisibility(View.VISIBLE);
						mGameActivity.resumeButton.setVisibility(View.GONE);
						mGameActivity.retryButton.setVisibility(View.GONE);
						mGameActivity.buttonStartGame.setVisibility(View.GONE);
						mGameActivity.buttonSettings.setVisibility(View.GONE);
						mGameActivity.buttonLeaderBoard.setVisibility(View.GONE);
						
						mGameActivity.mChooseModeContainer.setVisibility(View.VISIBLE);
						mGameActivity.buttonRapidMode.setVisibility(View.VISIBLE);
						mGameActivity.buttonLeftRight.setVisibility(View.VISIBLE);
						mGameActivity.buttonChallenge.setVisibility(View.VISIBLE);
					}
				});
				// Stopping the players here ends any round music when the mode-choice screen
				// returns.
				RokonMusic.stopAllPlayers();
				break;
			}
		}
	}

	private void shakeSeconds(float seconds) {
		mStompTimerSeconds = seconds;
	}

	/* Callback invoked when the surface dimensions change. */
	public void setSurfaceSize(int width, int height) {
        // synchronized to make sure these all change atomically
        synchronized (mutex) {

        	mCanvasWidth = width;
        	mCanvasHeight = height;
    		// Because each input scale is the reciprocal of its draw scale, a touch scaled by
    		// mInputScaleW lands on the reference point that mDrawScaleW maps to that pixel.
    		mDrawScaleW = mCanvasWidth / BenConfig.REF_WIDTH;
    		mInputScaleW = BenConfig.REF_WIDTH / mCanvasWidth;
    		mDrawScaleH = mCanvasHeight / BenConfig.REF_HEIGHT;
    		mInputScaleH = BenConfig.REF_HEIGHT / mCanvasHeight;
        }
    }
	
	/**
	 * Must be true before start(), or run() exits at once; setting it false ends the loop after
	 * the current frame.
	 */
	public void setRunning(boolean b) {
		mRun = b;
	}
    
    
	
	/**
	 * Draws the current state of the game to the Canvas that is passed in.
	 * 
	 * @param _canvas
	 *            Canvas to draw to
	 */
	private void doDraw(Canvas _canvas) {
		// 0 means setState has not run yet, so there is nothing to show.
		if (mGameState == 0) {
			return;
		}
		if (_canvas == null) {
			return;
		}
				
		// These objects are created in loadGameThreadResources; the checks skip them until that
		// has happened.
		if (mMouse != null)
			mMouse.draw(_canvas);
		if (mTookEmo != null)
			mTookEmo.draw(_canvas);
		switch (mGameState) {
		case STATE_PLAYING:
			// The tutorial message is drawn only in challenge mode, on top of the mouse and emo
			// layers.
			if (mTutor != null)
				if (mBenConfig.mGameMode == BenConfig.MODE_CHALLENGE) mTutor.draw(_canvas);

			// save/restore keeps any canvas transform applied by drawScore from affecting later
			// drawing on this canvas.
			_canvas.save();
			mBenConfig.drawScore(_canvas);
			_canvas.restore();
			break;
		case STATE_PAUSE_MENU:
			mBenConfig.drawScore(_canvas);
			break;
		case STATE_READY:

			break;
		case STATE_GO:

			break;
		case STATE_PRE_GAMEOVER:

			break;

		case STATE_GAMEOVER:

			break;
		}
	}
	public Mouse mMouse;

	public void setGameActivity(GameActivity _gameActivity) {
		mGameActivity = _gameActivity;
	}

	/**
	 * Called from the UI thread; sharing inputQueueMutex with processInput keeps offers from
	 * interleaving with the drain.
	 */
	public void feedInput(InputObject input) {
		synchronized (inputQueueMutex) {
			// A full queue (loop paused or slow) drops the touch: put would block holding the mutex
			if (!inputQueue.offer(input)) {
				input.returnToPool();
			}
		}
	}
	
	private void updateState()
	{
		switch(mGameState) {
		default:
			return;
		}
	}

	public NumberFormat mNumberFormat = NumberFormat.getInstance();
	private void updatePhysics() {
		long now = System.currentTimeMillis();
		float elapsed = 0;
		// Do nothing if mLastTime is in the future.
		// This allows the game-start to delay the start of the physics
		// by 100ms or whatever.
		if (mLastTime > now)
			return;

		// Seconds since the previous step (a 16 ms gap gives 0.016); the same value advances every
		// game object and the state timer.
		elapsed = (now - mLastTime) / 1000.0f;

		mStateTimeElapsedSeconds += elapsed;
		
		if (mTookEmo != null) mTookEmo.update(elapsed);
		// The tutorial advances only in challenge mode, matching what doDraw shows.
		if (mTutor != null && mBenConfig.mGameMode == BenConfig.MODE_CHALLENGE) mTutor.update(elapsed);
		if (mMouse != null) mMouse.update(elapsed);
		
		// PRE_GAMEOVER holds for 1.5 s before game over, and READY and GO each hold for 0.75 s, so
		// play begins about 1.5 s after READY.
		switch (mGameState) {
		case STATE_PRE_GAMEOVER:
			if (mStateTimeElapsedSeconds > LENGTH_PRE_GAMEOVER)
				setState(STATE_GAMEOVER);
			break;
		case STATE_READY:

			if (mStateTimeElapsedSeconds > 0.75f)
				setState(STATE_GO);
			break;
		case STATE_GO:
			if (mStateTimeElapsedSeconds > 0.75f)
				setState(STATE_PLAYING);
			break;
			
		case STATE_PLAYING:
			
			
			// Counts the round timer down in milliseconds (a 16 ms frame takes 16 off), then
			// splits what remains into whole seconds and the millisecond remainder for display.
			mBenConfig.mMilliSec -= (elapsed*1000);
			mBenConfig.mPlayedSeconds += elapsed;
			
			mBenConfig.mMilliSecPart = mBenConfig.mMilliSec % 1000;
			mBenConfig.mSec = mBenConfig.mMilliSec / 1000;
			
			if (mBenConfig.mMilliSec <= 0) {
				
				// Clamped to 0 so a frame that overshoots leaves no negative time on screen.
				mBenConfig.mMilliSec = 0;
				
				
				GameActivity.mGameActivityInstance.runOnUiThread(new Runnable() {
				    public void run() {
				    	mGameActivity.mReady.setText(mGameActivity.getResources().getString(R.string.times_up));
				    }
				});
				// Divides the score by a fixed 10 seconds, so 57 clicks gives 5.7. It is final so
				// the UI runnable below can capture it.
				final String clickPerSec = mNumberFormat.format((float) mBenConfig.mCurrentScore / 10);
				
				// The cheer plays for 35 or more clicks only outside challenge mode; sound 1 plays
				// whenever sound is on.
				if (mBenConfig.mCurrentScore >= 35 && mBenConfig.mGameMode != BenConfig.MODE_CHALLENGE) {
					RokonMusic.playRandomCheer(false);
				}
				if (BenConfig.mIsSoundOn)  {
					SoundManager.playSound(1, 1);
				}
				
				if (mBenConfig.mGameMode != BenConfig.MODE_CHALLENGE) {
					GameActivity.mGameActivityInstance.runOnUiThread(new Runnable() {
					    public void run() {
					    	mGameActivity.mGameOverCombo.setText(mBenConfig.mModeName+"\n"+mBenConfig.mCurrentScore+" "+mStringClicks+"\n("+clickPerSec+" "+mStringClicks+"/"+mStringSecondNoS+")");
					    }
					});
				} else {
					GameActivity.mGameActivityInstance.runOnUiThread(new Runnable() {
					    public void run() {
					    	mGameActivity.mGameOverCombo.setText(mBenConfig.mModeName+"\n"+mBenConfig.mCurrentScore+" "+mStringClicks);
					    }
					});
				}

				// Leaving PLAYING keeps this branch from running again; the PRE_GAMEOVER case
				// above then moves on to GAMEOVER after 1.5 s.
				setState(STATE_PRE_GAMEOVER);
			}
			break;
		}

		// Updated only after a step has run; the early return above leaves a future mLastTime in
		// place.
		mLastTime = now;
	}

	private void updateAnimations() {
		switch (mGameState) {
		case STATE_GAMEOVER:

			break;
		}
	}

	private void updateSound() {
		switch (mGameState) {
		case STATE_GAMEOVER:

			break;
		case STATE_PLAYING:

			break;
		case STATE_FINISHING:

			break;
		}
	}

	/**
	 * Dispatches any events in our input queue.
	 */
	private void processInput() {
		// Holding the mutex for the whole drain blocks feedInput meanwhile. Since only this method
		// removes items, take() returns at once after the isEmpty check. Each input goes back to
		// its pool after dispatch so it can be reused.
		synchronized (inputQueueMutex) {
			while (!inputQueue.isEmpty()) {
				try {
					InputObject input = inputQueue.take();

					if (input.eventType == InputObject.EVENT_TYPE_KEY) {
						processKeyEvent(input);
					} else if (input.eventType == InputObject.EVENT_TYPE_TOUCH) {

						processMotionEvent(input);
					}

					input.returnToPool();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Key events are currently ignored.
	 *
	 * @param _input
	 *            Key event.
	 */
	private void processKeyEvent(InputObject _input) {
	}
	 	
	 	/**
	 	 * Converts screen pixels to reference coordinates with the scales from setSurfaceSize,
	 	 * then passes down and up positions to mMouse, which loadGameThreadResources must already
	 	 * have created. Moves only update the touch flag.
	 	 */
	 	private void processMotionEvent(InputObject _input) {
				float x = _input.x * mInputScaleW;
			
				float y = _input.y * mInputScaleH;

		switch (_input.action) {
		case InputObject.ACTION_TOUCH_DOWN: {
			mTouchState = TOUCH_STATE_TOUCHING;
			
			// mouse position
			mMouse.touchStart(x, y);
			 	 
			break;
		}

		case InputObject.ACTION_TOUCH_MOVE:
			mTouchState = TOUCH_STATE_TOUCHING;
			break;

		case InputObject.ACTION_TOUCH_UP: {
			mTouchState = TOUCH_STATE_NOT_TOUCHING;
			
			// mouse position
			mMouse.touchUp(x, y);
			
			 	 
			break;
		}
		}
		
		switch (mGameState) {
		case STATE_PLAYING:
			break;
		}
	}



	/**
	 * Called from the preference listener; the flags are static, so every reader of BenConfig sees
	 * the new value.
	 */
	public void prefChangedSound(boolean _newValue) {
		BenConfig.mIsSoundOn = _newValue;
	}

	public void prefChangedMusic(boolean _newValue) {
		BenConfig.mIsMusicOn = _newValue;
	}

	public void prefChangedVibration(boolean _newValue) {
		BenConfig.mIsVibrationOn = _newValue;
	}


	
	/**
	 * Sends the score as a float string such as "42.0", with the message "42 points", to the given
	 * leaderboard.
	 */
	private void benPostScore(int score, String leaderboardId) {
		String message = score+" points";
		HeyzapLib.submitScore(GameActivity.mGameActivityInstance, ""+(float) score, message, leaderboardId);
	}
	
	/**
	 * Unlocks an achievement by id through HeyzapLib, using the activity's static instance.
	 */
	private void benUnlockAchievement(String _id) {
		HeyzapLib.unlockAchievement(GameActivity.mGameActivityInstance, _id);
	}
	
    
}
