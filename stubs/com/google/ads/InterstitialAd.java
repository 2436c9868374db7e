/*
 * Stand-in for the ad network's full-screen ad. It fetches nothing: it counts each ad asked for
 * and shows a plain placeholder screen that a tap closes.
 */
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {
	/** How many full-screen ads were asked for. */
	public static int shownCount;

	private final Activity mActivity;

	public InterstitialAd(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Shows with no ad loaded; the real one shows only once loaded.
	 */
	public void show() {
		shownCount++;
		final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView placeholder = new TextView(mActivity);
		placeholder.setText("Ad");
		placeholder.setTextSize(48);
		placeholder.setTextColor(0xFFFFFFFF);
		placeholder.setBackgroundColor(0xFF607D8B);
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(placeholder);
		dialog.show();
	}
}
