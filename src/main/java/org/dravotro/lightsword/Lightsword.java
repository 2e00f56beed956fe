/*
 * Extends the shared Main activity with three things: a banner ad, the id of the main layout, and
 * an options menu. The menu opens settings, the color picker, or a feedback email chooser, or it
 * shuts the sword and music down and closes. Fields such as main, hilt and mSoundManager, and
 * calls like swordOff, are inherited.
 */
package org.dravotro.lightsword;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.dravotro.lightsword.core.ColorDialog;
import org.dravotro.lightsword.core.Main;
import org.dravotro.lightsword.core.Settings;

public class Lightsword extends Main {
	
	/**
	 * Looks up the given layout, casts it to a FrameLayout and stores it in the inherited main
	 * field, then appends a banner ad that starts loading at once. The id must name a FrameLayout
	 * or the cast fails.
	 */
	public void placeAd( int mainlayout) {
		main=(FrameLayout)findViewById(mainlayout);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		main.addView(adView);
        adView.loadAd(new AdRequest());
	}
	
	public int getMainView() {
		return R.layout.main;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.settings:
			startActivity(new Intent(this, Settings.class));
			FlurryAgent.onEvent("Settings");
			return true;			
		case R.id.color:
			ColorDialog d = new ColorDialog(this,hilt,getSwordColor(), this);
			d.show();
			Toast.makeText(getBaseContext(), R.string.msg_color,
					Toast.LENGTH_LONG).show();
			return true;
		case R.id.suggest:
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			final String aEmailList[] = { "feedback@app.example" };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					aEmailList);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Lightsword Lite");
			emailIntent.setType("text/plain");
			// The body carries the device model, device name and Android release, so each message
			// identifies the phone it came from.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hello, \n\n\n "
					+ android.os.Build.MODEL + " ("
					+ android.os.Build.DEVICE + ") "
					+ android.os.Build.VERSION.RELEASE);
			startActivity(Intent.createChooser(emailIntent, null));
			return true;
		case R.id.exit:
			// The sword and music are turned off and the sound manager finished before the activity
			// closes.
			swordOff();
			musicOff();
			mSoundManager.finish();
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
