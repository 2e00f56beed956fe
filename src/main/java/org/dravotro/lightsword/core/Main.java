/*
 * Abstract base activity for a motion-driven sword toy: subclasses supply the layout and ad
 * placement through getMainView and placeAd, and onCreate wires views, sounds, a wake lock and a
 * gesture detector. Upward flings or hilt taps call swordOn, which plays the ignition sound and
 * starts the hum; downward flings or hilt taps call swordOff. While resumed, an accelerometer
 * listener compares samples at least 100 ms apart to pick clash or swing sounds. An orientation
 * listener classifies the device's tilt into currentSide, shared state that chooses which swing
 * sound plays. Color, hilt, vibration, sensitivity and activation choices live in default shared
 * preferences and are read each time they are needed.
 */
package org.dravotro.lightsword.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public abstract class Main extends Activity implements View.OnClickListener, ColorDialog.OnClickListener {

	protected GestureDetector gestureDetector;
	protected View.OnTouchListener gestureListener;
	/**
	 * Time of the last downward fling; a blade click arriving within a second of it does not open
	 * the color dialog.
	 */
	protected long time_touch_event;
	/**
	 * Whether the blade is lit; swordOn and swordOff test it, so repeated calls do nothing.
	 */
	protected boolean on;
	protected FrameLayout main;
	protected ImageView sword, hilt, btn_hilt, btn_music;
	protected PopupWindow pw;
	protected SensorManager sm;
	/**
	 * Set on the first ignition so the holding tip is shown once per activity instance.
	 */
	protected boolean messaged = false;
	protected boolean music = false;
	/**
	 * One of the Side constants, written by the orientation listener and read by the movement
	 * listener; it starts at 0, which is Side.BOTTOM.
	 */
	protected int currentSide;
	protected PowerManager.WakeLock wl;
	protected long t1, t2;
	/**
	 * Previous and latest accepted x-axis accelerometer values; their difference drives clash,
	 * swing and motion-activation checks.
	 */
	protected float p1, p2;
	protected long step_milis;
	protected SoundManager mSoundManager;
	protected Vibrator v;
	protected SensorEventListener saberOrientationSensor = new SaberOrientationSensor();
	protected SensorEventListener saberMovementSensor = new SaberMovementSensor();
	protected HashMap<String, String> parameters = new HashMap<String, String>();

	@Override
	public void onStart() {
		super.onStart();
		// Sets your Flurry API Key
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// getMainView is supplied by the subclass and returns the layout resource id.
		setContentView(getMainView());

		placeAd(R.id.Main);

		sm = (SensorManager) getSystemService(SENSOR_SERVICE);

		/* Retrieve a reference to handdle interface */
		sword = (ImageView) findViewById(R.id.SwordColor);
		// The stored color tints the blade background by multiplication, which keeps the
		// drawable's shading.
		sword.getBackground().setColorFilter(getSwordColor(),
				PorterDuff.Mode.MULTIPLY);
		sword.setOnClickListener(this);
		sword.setVisibility(100);

		hilt = (ImageView) findViewById(R.id.Hilt);

		// The hilt index is persisted under "hilt"; a missing value means 1.
		int hilt_pref = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("hilt", 1);
		setHilt(hilt_pref);
		hilt.setOnClickListener(this);

		btn_music = (ImageView) findViewById(R.id.ButtonMusic);
		btn_music.setOnClickListener(this);

		btn_hilt = (ImageView) findViewById(R.id.ButtonHilt);

		// A subclass layout may lack the hilt button, so it is only wired when found.
		if (btn_hilt != null)
			btn_hilt.setOnClickListener(this);

		/* Initialize sounds */
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());

		// Sounds are registered by raw resource id, and the same ids are later passed to
		// playSound.
		mSoundManager.addSound(R.raw.on);
		mSoundManager.addSound(R.raw.off);
		mSoundManager.addSound(R.raw.hum);
		mSoundManager.addSound(R.raw.s1);
		mSoundManager.addSound(R.raw.s2);
		mSoundManager.addSound(R.raw.s3);
		mSoundManager.addSound(R.raw.s4);
		mSoundManager.addSound(R.raw.clash1);
		mSoundManager.addSound(R.raw.clash2);
		mSoundManager.addSound(R.raw.clash3);
		mSoundManager.addSound(R.raw.clash4);
		mSoundManager.addSound(R.raw.clash5);

		/* Initialize WakeLock */
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"DoNotDimScreen");
		// Not reference counted: onCreate and onResume both acquire, and onPause releases once.
		wl.setReferenceCounted(false);
		wl.acquire();

		/* Vibrator Service */
		v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		/* Initialize gesture listener */
		gestureDetector = new GestureDetector(new SaberGestureDetector());
		// One touch listener feeds the shared gesture detector, so a fling on the background, hilt
		// or blade is handled the same way.
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		main.setOnClickListener(this);
		main.setOnTouchListener(gestureListener);
		hilt.setOnTouchListener(gestureListener);
		sword.setOnTouchListener(gestureListener);

		sword.setVisibility(View.VISIBLE);
		sword.setVisibility(100);

		Toast.makeText(getBaseContext(), R.string.msg_swipe,
				Toast.LENGTH_LONG).show();

	}

	/**
	 * Lights the blade once: ignores calls while on, plays the ignition sound, starts the hum,
	 * retints and shows the blade, and starts background music when musicActivation is "2".
	 */
	protected void swordOn() {

		if (!on) {

			mSoundManager.playSound(R.raw.on);
			on = true;
			mSoundManager.startHumming();
			sword.setColorFilter(getSwordColor(), PorterDuff.Mode.MULTIPLY);
			sword.setVisibility(View.VISIBLE);
			if (!messaged) {
				messaged = true;
				Toast.makeText(getBaseContext(),
						R.string.msg_tip_hold_like_hilt,
						Toast.LENGTH_LONG).show();
			}

			// Order music if needed
			String sActivation = PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							"musicActivation", "1");
			// With the default "1", music is left to the music button.
			if (sActivation.equals("2"))
				musicOn();

			FlurryAgent.onEvent("Sword on");

		}

	}

	/**
	 * Counterpart of swordOn: does nothing when already off; otherwise it plays the off sound and
	 * stops the hum. Music is not stopped here.
	 */
	protected void swordOff() {
		if (on) {
			mSoundManager.playSound(R.raw.off);
			on = false;
			mSoundManager.stopHumming();
			sword.setVisibility(100);

			FlurryAgent.onEvent("Sword off");

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);

		// Request Flurry monitoring
		FlurryAgent.onEvent("Show Menu");

		return true;

	}

	/**
	 * Dispatches menu items; each handled branch returns true so the event is treated as consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.settings:
			startActivity(new Intent(this, Settings.class));
			FlurryAgent.onEvent("Settings");
			return true;
		// Same color dialog that a blade click opens; the chosen color comes back through
		// onClick(View, int).
		case R.id.color:
			ColorDialog dialog = new ColorDialog(this, hilt,
					getSwordColor(), this);
			dialog.show();
			Toast
					.makeText(getBaseContext(), R.string.msg_color,
							Toast.LENGTH_LONG).show();
			return true;

		case R.id.suggest:
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			final String[] aEmailList = { "support@app.example" };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					aEmailList);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Lightsword");
			emailIntent.setType("text/plain");
			// The body carries device model, device name and OS release so the recipient can
			// identify the handset.
			String body = "Hello, \n\n\n " + android.os.Build.MODEL + " ("
					+ Build.DEVICE + ") "
					+ android.os.Build.VERSION.RELEASE;
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			startActivity(Intent.createChooser(emailIntent, null));
			return true;

		// Exit stops the blade, music and sound playback before finishing the activity.
		case R.id.exit:
			swordOff();
			musicOff();
			mSoundManager.finish();
			finish();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void showAbout() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.app_name);
		dialog.setIcon(R.drawable.icon);
		dialog.setMessage(R.string.about_text);
		dialog.setPositiveButton("ok", null);
		dialog.show();

		FlurryAgent.onEvent("Show About");

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-acquires the wake lock that onPause released; because it is not reference counted,
		// this and the acquire in onCreate need only one release.
		wl.acquire();

		// The accelerometer is polled at the game rate, but its listener still acts only on
		// samples at least 100 ms apart.
		sm.registerListener(saberMovementSensor, sm
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		sm.registerListener(saberOrientationSensor, sm
				.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);

		FlurryAgent.onEvent("Resume");

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Listeners are removed so the sensors stop while paused; onResume registers them again.
		sm.unregisterListener(saberMovementSensor);
		sm.unregisterListener(saberOrientationSensor);

		if (wl.isHeld())
			wl.release();
		// Pausing turns the blade and any playing music off, so a resumed activity starts dark.
		swordOff();

		if (music) {
			musicOff();
		}

		FlurryAgent.onEvent("Pause");

	}

	public void onStop() {
		super.onStop();

		// Guarded by isHeld because onPause has usually released the lock already.
		if (wl.isHeld())
			wl.release();

		swordOff();
		FlurryAgent.onEvent("Quit");
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Plays one of five clash sounds at random and, when vibrationPreference is "1", a vibration
	 * chosen alongside it.
	 */
	private void clash() {
		Random r = new Random(System.currentTimeMillis());
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The preference is stored as a string; a non-numeric value makes this constructor throw
		// NumberFormatException.
		Integer vibrate = new Integer(sp.getString("vibrationPreference", "1"));

		switch (r.nextInt(5)) {
		case 0:
			mSoundManager.playSound(R.raw.clash1);
			if (vibrate == 1)
				v.vibrate(50);
			break;
		case 1:
			mSoundManager.playSound(R.raw.clash2);
			if (vibrate == 1)
				v.vibrate(100);
			break;
		case 2:
			mSoundManager.playSound(R.raw.clash3);
			if (vibrate == 1)
				v.vibrate(250);
			break;
		case 3:
			mSoundManager.playSound(R.raw.clash4);
			if (vibrate == 1) {
				v.vibrate(300);
				v.vibrate(50);
			}
			break;
		case 4:
			mSoundManager.playSound(R.raw.clash5);
			if (vibrate == 1) {
				v.vibrate(50);
				v.vibrate(400);
			}
			break;
		}

	}

	/**
	 * Turns x-axis accelerometer changes into sounds: samples less than 100 ms after the last
	 * accepted one are dropped, and each accepted sample is compared with the previous accepted
	 * one.
	 */
	class SaberMovementSensor implements SensorEventListener {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		public void onSensorChanged(SensorEvent event) {

			synchronized (this) {

				long t2 = System.currentTimeMillis();
				// Example: samples at 0, 40 and 120 ms keep only 0 and 120, so p2 - p1 spans 120
				// ms.
				if (t2 - t1 >= 100) {
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(Main.this);
					t1 = t2;
					p1 = p2;
					p2 = event.values[0];
					if (on) {

						Integer hitsense = new Integer(sp.getString("hitPreference", "2"));
						// The clash threshold is hitPreference plus 15; the default "2" needs a
						// jump above 17 between accepted samples.
						if (Math.abs(p2 - p1) > hitsense + 15)
							clash();

							// Swing threshold from stylePreference: "1" gives 2, "2" gives 3,
							// anything else 10. With default settings a jump of 20 plays both a
							// clash and a swing.
							String style = sp.getString("stylePreference","1");
							int limit_short_min = 10;
							
							if (style.equals("1"))
								limit_short_min = 2;
							else if (style.equals("2"))
								limit_short_min = 3;
							
							if (Math.abs(p2 - p1) > limit_short_min) {

								// The swing sound follows the side last stored by the orientation
								// listener.
								if (currentSide == Side.BOTTOM) {
									mSoundManager.playSound(R.raw.s4);
								}

								if (currentSide == Side.TOP) {
									mSoundManager.playSound(R.raw.s1);
								}

								if (currentSide == Side.LEFT) {
									mSoundManager.playSound(R.raw.s2);
								}

								if (currentSide == Side.RIGHT) {

									mSoundManager.playSound(R.raw.s3);

								}

						}

					}
					else {
						// Turn the sword on by motion if configured
						if (Math.abs(p2 - p1) > 10) {
							
							// While off, a jump above 10 lights the blade only when
							// activationPreference is "2".
							String sActivation = sp.getString("activationPreference", "1");
							
							if (sActivation.equals("2"))
								swordOn();
						}
					}

				}

			}

		}

	}

	/**
	 * Maps orientation angles to a Side: pitch between -45 and -135 is TOP, between 45 and 135 is
	 * BOTTOM, then roll above 45 is RIGHT and below -45 is LEFT. Pitch is tested first, so pitch
	 * -90 with roll 60 gives TOP; angles matching none of these leave currentSide unchanged.
	 */
	class SaberOrientationSensor implements SensorEventListener {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {

			float azimuth = event.values[0];
			float pitch = event.values[1];
			float roll = event.values[2];

			if (pitch < -45 && pitch > -135) {

				currentSide = Side.TOP;
				return;
			}

			if (pitch > 45 && pitch < 135) {

				currentSide = Side.BOTTOM;
				return;
			}

			if (roll > 45) {

				currentSide = Side.RIGHT;
				return;
			}

			if (roll < -45) {

				currentSide = Side.LEFT;
				return;
			}

		}

	}

	/**
	 * Routes clicks: the hilt toggles the blade, the blade opens the color dialog, the music
	 * button toggles music and the hilt button cycles the hilt image.
	 */
	public void onClick(View v) {

		if (v == this.hilt) {
			if (this.on)
				swordOff();
			else
				swordOn();

		} else if (v == this.sword) {
			// Ignores a blade click within a second of a swipe-off, whose time
			// SaberGestureDetector records.
			if (System.currentTimeMillis() - this.time_touch_event > 1000) {

				ColorDialog dialog = new ColorDialog(this, hilt,
						getSwordColor(), this);
				dialog.show();
				FlurryAgent.onEvent("Color Change on Sword");
			}
		} else if (v == btn_music) {
			if (music)
				musicOff();
			else
				musicOn();

		} else if (v == btn_hilt) {

			cycleHilt();

		}

	}

	/**
	 * Advances the stored hilt index and wraps past 6 back to 1, so 6 becomes 1; the new value is
	 * saved before it is shown.
	 */
	protected void cycleHilt() {

		int n = PreferenceManager.getDefaultSharedPreferences(this).getInt(
				"hilt", 1);
		n++;

		if (n > 6)
			n = 1;

		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		editor.putInt("hilt", n);
		editor.commit();
		setHilt(n);

	}

	/**
	 * Any value outside 1 to 6 falls back to the first hilt image.
	 */
	protected void setHilt(int n) {
		switch (n) {
		case 1:
			hilt.setImageResource(R.drawable.hilt1);
			break;
		case 2:
			hilt.setImageResource(R.drawable.hilt2);
			break;
		case 3:
			hilt.setImageResource(R.drawable.hilt3);
			break;
		case 4:
			hilt.setImageResource(R.drawable.hilt4);
			break;
		case 5:
			hilt.setImageResource(R.drawable.hilt5);
			break;
		case 6:
			hilt.setImageResource(R.drawable.hilt6);
			break;
		default:
			hilt.setImageResource(R.drawable.hilt1);
		}
	}

	/**
	 * Starts background music from the file path stored under "music"; a blank path only shows a
	 * toast. The music flag and button image are set before setBgMusic is called and stay set
	 * whatever it returns.
	 */
	protected void musicOn() {
		String filename = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("music", "");
		if (filename.trim().length() == 0) {
			Toast.makeText(this, "Please select a music on Menu/Settings",
					Toast.LENGTH_SHORT).show();

		} else {
			music = true;
			btn_music.setImageResource(R.drawable.button_music_on);

			// The display name is the part after the last separator, so "/sdcard/a.mp3" shows
			// "a.mp3"; with no separator lastIndexOf gives -1 and the whole path is used.
			int pos = filename.lastIndexOf(File.separator);
			String shortname = filename.substring(pos + 1, filename.length());

			Toast.makeText(this, "playing " + shortname, Toast.LENGTH_SHORT)
					.show();

			if (mSoundManager.setBgMusic(filename) == SoundManager.BG_MUSIC_OK) {
				mSoundManager.startBg();
			} else {
				Toast.makeText(this,
						"Please select a music on Menu/Settings",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Clears the flag and button image and stops background playback; called from pause, exit and
	 * the music button.
	 */
	protected void musicOff() {
		music = false;
		btn_music.setImageResource(R.drawable.button_music_off);
		mSoundManager.stopBg();
	}

	/**
	 * Blade color as a packed ARGB int from preferences, with a fixed default when none was saved.
	 */
	public int getSwordColor() {
		return PreferenceManager.getDefaultSharedPreferences(this).getInt(
				"color", -10657537);

	}

	/**
	 * Only vertical distance matters: moving up by more than 5 pixels lights the blade and moving
	 * down by more than 5 turns it off; velocity and horizontal distance are ignored.
	 */
	class SaberGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 5;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			try {
				if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE) {
					swordOn();
				} else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE) {
					swordOff();
					time_touch_event = System.currentTimeMillis();
				}
			} catch (Exception e) {
				// nothing
			}
			// Returning false reports the fling as not consumed.
			return false;
		}

	}

	/**
	 * Color dialog callback: tints the blade, persists the color under "color" for getSwordColor,
	 * and logs its hue.
	 */
	public void onClick(View view, int color) {
		this.sword.getBackground().setColorFilter(color,
				PorterDuff.Mode.MULTIPLY);
		if (this.on) {// Repaint Sword
			sword.setVisibility(100);
			sword.setVisibility(View.VISIBLE);
		}

		// Persist the color preferences

		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		editor.putInt("color", color);
		editor.commit();

		// Log color parameters
		float[] hsv = new float[] { 0.0f, 0.0f, 0.0f };
		// Only the hue is logged, so pure red gives "h:0.0".
		Color.colorToHSV(color, hsv);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("value", "h:" + hsv[0]);
		FlurryAgent.onEvent("Color Change", parameters);

	}

	/**
	 * Subclass hook that receives the id of the main container view.
	 */
	public abstract void placeAd(int i);

	/**
	 * Subclass hook returning the layout resource passed to setContentView.
	 */
	public abstract int getMainView();

	/**
	 * Fetches a text file over HTTP on the calling thread, joins its lines with newlines and logs
	 * them under "appupdate"; any exception is caught and dropped.
	 */
	protected void checkUpdates()
	{
		try {

			HttpClient httpClient = new DefaultHttpClient();

			// Prepare a request object
			HttpContext localContext = new BasicHttpContext();
			HttpGet httpGet = new HttpGet("http://updates.example/files/versions.txt");

			// Execute the request
			HttpResponse response = httpClient.execute(httpGet, localContext);

			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line="",strContent="";
			while ((line = in.readLine()) != null) {
				strContent+=line+"\n";
			}

			Log.i("appupdate", strContent);
			httpClient.getConnectionManager().shutdown();

		}
		catch (Exception  ex) {
		} 
	}

}
