/*
 * Builds its screen from the preferences XML resource; the framework saves each change to the
 * app's default shared preferences.
 */
package org.dravotro.lightsword.core;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preferences screen: sets the keys that Main reads.
 */
public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

}
