package net.evnoria.click;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: sound, music and vibration, kept in the default SharedPreferences where
 * LunarThread's listener sees each change.
 */
public class SettingsActivity extends PreferenceActivity {
	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
