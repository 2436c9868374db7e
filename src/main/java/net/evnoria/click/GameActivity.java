/*
 * Builds the overlay, routes every button to onClick, hands this activity to the LunarView's
 * LunarThread, loads sounds and music and then puts the thread on the title screen. Buttons become
 * thread calls: Start calls doStart, while each mode button and Retry set the game mode and enter
 * STATE_READY. Back and onPause send a round being played to the pause menu, and only outside one
 * does onPause pause the music itself; onResume leaves music silent while the pause menu holds.
 * The static instance lets the static ad method, called from the game loop, reach the UI thread
 * through runOnUiThread.
 */
package net.evnoria.click;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.InterstitialAd;
import com.heyzap.sdk.HeyzapLib;

import net.evnoria.audio.RokonMusic;
import net.evnoria.audio.SoundManager;
import net.evnoria.gameobject.BenConfig;

/**
 * The launcher activity: shows the game surface with its overlay of texts and buttons, joins the
 * LunarView's thread to itself and drives it from the buttons.
 */
public class GameActivity extends Activity implements View.OnClickListener {
	/* Leaderboard ids by BenConfig.MODE_*, as LunarThread.benPostScore posts them */
	private static final String[] LEADERBOARD_IDS = { "R2p", "R2o", "R2K" };

	/**
	 * Set in onCreate, so it holds the most recently created activity; benFullScreenAdByCount
	 * needs onCreate to have run first.
	 */
	public static GameActivity mGameActivityInstance;
	private static InterstitialAd mInterstitialAd;

	public LunarThread mLunarThread;
	public LunarView mLunarView;
	public Handler mGameActivityHandler;

	public TextView mReady;
	public TextView mGameOverCombo;
	public View mReadyContainer;
	public View mBottomButtonsContainer;
	public View mChooseModeContainer;
	public View mGameOverContainer;
	public View mPauseContainer;
	public View admobView;

	public Button buttonStartGame;
	public Button buttonSettings;
	public Button buttonLeaderBoard;
	public Button resumeButton;
	public Button retryButton;
	public Button buttonRapidMode;
	public Button buttonLeftRight;
	public Button buttonChallenge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGameActivityInstance = this;
		mGameActivityHandler = new Handler(Looper.getMainLooper());
		setContentView(R.layout.surface_view_overlay);

		mReady = findViewById(R.id.textview_ready);
		mGameOverCombo = findViewById(R.id.text_combo);
		mReadyContainer = findViewById(R.id.ready_container);
		mBottomButtonsContainer = findViewById(R.id.bottom_ui_container);
		mChooseModeContainer = findViewById(R.id.choosemode_blackbar_layout);
		mGameOverContainer = findViewById(R.id.gameover_blackbar_container);
		mPauseContainer = findViewById(R.id.pause_blackbar_layout);
		admobView = findViewById(R.id.adview);
		buttonStartGame = bindButton(R.id.id_button_startgame);
		buttonSettings = bindButton(R.id.id_button_settings);
		buttonLeaderBoard = bindButton(R.id.id_button_leaderboard);
		resumeButton = bindButton(R.id.button_resume_game);
		retryButton = bindButton(R.id.button_retry);
		buttonRapidMode = bindButton(R.id.button_mode_rapidclick);
		buttonLeftRight = bindButton(R.id.button_mode_leftright);
		buttonChallenge = bindButton(R.id.button_mode_challenge);

		mLunarView = findViewById(R.id.lunar);
		// The thread is given this activity before it loads its resources or changes state; the
		// title state is set last, after sounds and music are ready.
		mLunarThread = mLunarView.getThread();
		mLunarThread.setGameActivity(this);
		mLunarThread.loadGameThreadResources();

		SoundManager.initSounds(this);
		RokonMusic.init(this);
		mInterstitialAd = new InterstitialAd(this);

		mLunarThread.setState(LunarThread.STATE_TITLE);
	}

	/**
	 * Each bound button sends its clicks to onClick; an id missing from the layout makes
	 * findViewById return null and setOnClickListener throw.
	 */
	private Button bindButton(int id) {
		Button button = findViewById(id);
		button.setOnClickListener(this);
		return button;
	}

	public void onClick(View v) {
		// Ids not listed fall through and do nothing.
		switch (v.getId()) {
		case R.id.id_button_startgame:
			mLunarThread.doStart();
			break;
		case R.id.button_mode_rapidclick:
			startRound(BenConfig.MODE_RAPID);
			break;
		case R.id.button_mode_leftright:
			startRound(BenConfig.MODE_LEFT_RIGHT);
			break;
		case R.id.button_mode_challenge:
			startRound(BenConfig.MODE_CHALLENGE);
			break;
		case R.id.button_retry:
			// Retry reuses the mode stored in mBenConfig, so a Left-Right round retries as
			// Left-Right with the score at 0.
			startRound(mLunarThread.mBenConfig.mGameMode);
			break;
		case R.id.button_resume_game:
			mLunarThread.setState(LunarThread.STATE_BACK_FROM_PAUSE_MENU);
			break;
		case R.id.id_button_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.id_button_leaderboard:
			// The mode is the array index: Rapid Click, mode 0, opens R2p and Left-Right, mode 1,
			// opens R2o.
			HeyzapLib.showLeaderboards(this, LEADERBOARD_IDS[mLunarThread.mBenConfig.mGameMode]);
			break;
		}
	}

	private void startRound(int gameMode) {
		mLunarThread.mBenConfig.setGameMode(gameMode);
		mLunarThread.setState(LunarThread.STATE_READY);
	}

	/**
	 * Sends a round being played to the pause menu; returns false when none is played.
	 */
	private boolean pauseRound() {
		// Outside STATE_PLAYING, for example on the title or game-over screen, nothing changes and
		// the caller goes on with its own handling.
		if (mLunarThread.getGameState() != LunarThread.STATE_PLAYING) {
			return false;
		}
		mLunarThread.setState(LunarThread.STATE_PAUSE_MENU, LunarThread.STATE_PLAYING);
		return true;
	}

	@Override
	public void onBackPressed() {
		// During a round, Back opens the pause menu instead of leaving the activity.
		if (!pauseRound()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When a round was sent to the pause menu, the music is left to that state change.
		if (!pauseRound()) {
			RokonMusic.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In the pause menu, music waits for the Resume button rather than coming back with the
		// activity.
		if (mLunarThread.getGameState() != LunarThread.STATE_PAUSE_MENU) {
			RokonMusic.onResume();
		}
	}

	/**
	 * Hides every overlay: the ready text, the buttons, the mode, game-over and pause bars and
	 * the ad.
	 */
	public void setUILayersGone() {
		// Runs on the caller's thread; the methods below call it from inside runOnUiThread.
		mReadyContainer.setVisibility(View.GONE);
		mBottomButtonsContainer.setVisibility(View.GONE);
		mChooseModeContainer.setVisibility(View.GONE);
		mGameOverContainer.setVisibility(View.GONE);
		mPauseContainer.setVisibility(View.GONE);
		admobView.setVisibility(View.GONE);
	}

	/**
	 * May be called from any thread; of the bottom buttons, only Resume is left visible.
	 */
	public void showInterruptScreen() {
		runOnUiThread(new Runnable() {
			public void run() {
				setUILayersGone();
				mBottomButtonsContainer.setVisibility(View.VISIBLE);
				mPauseContainer.setVisibility(View.VISIBLE);
				resumeButton.setVisibility(View.VISIBLE);
				buttonStartGame.setVisibility(View.GONE);
				buttonSettings.setVisibility(View.GONE);
				buttonLeaderBoard.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
			}
		});
	}

	public void hideInterruptScreen() {
		runOnUiThread(new Runnable() {
			public void run() {
				setUILayersGone();
			}
		});
	}

	/**
	 * Shows a full-screen ad; LunarThread calls it from the game loop on every third game over.
	 */
	public static void benFullScreenAdByCount() {
		// The ad is shown on the UI thread because the caller is the game loop.
		mGameActivityInstance.runOnUiThread(new Runnable() {
			public void run() {
				mInterstitialAd.show();
			}
		});
	}
}
