/*
 * Drives the Lightsword activity under Robolectric, feeding it taps, swipes, menu picks and
 * orientation and accelerometer readings, then checking sounds, sword visibility, toasts, dialogs,
 * stored preferences and the wake lock. host runs before every test to register fake sensors and
 * media sources; each test then writes preferences, calls launch, and reads the activity's sound
 * state by reflection on its sound manager. Several tests change a preference after launch and
 * expect the next event to obey it, so the activity is taken to read these keys at use time.
 */
package org.dravotro.lightsword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.ads.AdView;

import java.io.IOException;

import org.dravotro.lightsword.core.ColorDialog;
import org.dravotro.lightsword.core.Settings;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LightswordTest {

	private static final String SONG = "/sdcard/Music/song.mp3";
	/**
	 * host makes this path throw IOException when set as a player's data source, while SONG plays.
	 */
	private static final String BROKEN = "/sdcard/Music/broken.mp3";
	/**
	 * The five clash sounds; anyPlayed(CLASHES) is true if any of them played.
	 */
	private static final int[] CLASHES = { R.raw.clash1, R.raw.clash2, R.raw.clash3, R.raw.clash4, R.raw.clash5 };

	private SharedPreferences prefs;
	private SensorManager sensors;
	private Sensor accelerometer, orientation;
	/**
	 * Kept so tests can drive pause, resume, stop and destroy on the same activity.
	 */
	private ActivityController<Lightsword> controller;
	private Lightsword activity;

	@Before
	public void host() {
		// The host's media: every source plays but the broken file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Registered per data source, so only BROKEN fails.
		ShadowMediaPlayer.addException(DataSource.toDataSource(BROKEN), new IOException("unplayable"));
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// Both sensors must be registered before launch, or the activity finds nothing to listen
		// to and the pause test's count of two listeners fails.
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(orientation);
		// The same default store the activity and Settings use, so writes here reach them without
		// a relaunch.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private void launch() {
		// setup runs the activity through create, start and resume, so sensors, the wake lock and
		// the first toast are in place when it returns.
		controller = Robolectric.buildActivity(Lightsword.class).setup();
		activity = controller.get();
	}

	private ImageView view(int id) {
		return (ImageView) activity.findViewById(id);
	}

	private void set(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/** A field of the activity's SoundManager. */
	private <T> T soundField(String name) {
		// Reads the activity's mSoundManager, then the named field on it; T is unchecked, so a
		// wrong type shows up only as a ClassCastException at the caller.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mSoundManager"), name);
	}

	private SoundPool sounds() {
		return soundField("mSoundPool");
	}

	private boolean played(int sound) {
		// True once the pool has played that resource, until clearPlayed resets it.
		return shadowOf(sounds()).wasResourcePlayed(sound);
	}

	private boolean anyPlayed(int... sound) {
		for (int s : sound)
			if (played(s))
				return true;
		return false;
	}

	private boolean playing(String player) {
		// The explicit type witness is needed because T cannot be inferred from a method call on
		// the result.
		return this.<MediaPlayer>soundField(player).isPlaying();
	}

	private boolean musicPlaying() {
		return playing("bg_player");
	}

	private void menu(int id) {
		// A fresh menu each time: onCreateOptionsMenu must fill it before findItem can find the
		// id.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
	}

	private void swipe(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Down, a midway move and up, 10 ms apart at x 100; screen y grows downward, so swipe(v,
		// 600, 200) is a 400-pixel upward swipe.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private void tilt(float pitch, float roll) {
		// Orientation values are azimuth, pitch, roll; azimuth stays 0.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientation).setValues(new float[] { 0, pitch, roll }).build(), orientation);
	}

	/** One accelerometer reading on the x axis, 100 ms after the one before (on the wall clock). */
	private void move(float x) throws InterruptedException {
		// The sleep is real, so each move adds 100 ms to the test's run time.
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, 0, 0 }).build(), accelerometer);
	}

	private void assertTint(int color, View sword) {
		// Compares the whole filter, so the same colour with a mode other than MULTIPLY fails.
		assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY),
				sword.getBackground().getColorFilter());
	}

	@Test
	public void launchShowsHiddenTintedSwordHiltAdAndSwipeTip() {
		// Stored before launch so that creation picks hilt 3.
		prefs.edit().putInt("hilt", 3).commit();
		launch();

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		View sword = view(R.id.SwordColor);
		assertEquals(View.INVISIBLE, sword.getVisibility());
		// The sword starts hidden but already tinted with the default colour, which the
		// colour-dialog test also reads back as its starting hue.
		assertTint(-10657537, sword);
		assertEquals(R.drawable.hilt3, shadowOf(view(R.id.Hilt).getDrawable()).getCreatedFromResId());
		ViewGroup main = (ViewGroup) activity.findViewById(R.id.Main);
		// The ad banner is added as the last child of the Main layout.
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
		assertEquals(activity.getString(R.string.msg_swipe), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void hiltTapTurnsSwordOnAndOffAndStartsMusicWhenSet() {
		launch();
		ImageView hilt = view(R.id.Hilt), sword = view(R.id.SwordColor);

		hilt.performClick();
		assertTrue(played(R.raw.on));
		assertTrue(playing("humming_player"));
		assertEquals(View.VISIBLE, sword.getVisibility());
		assertEquals(activity.getString(R.string.msg_tip_hold_like_hilt), ShadowToast.getTextOfLatestToast());
		assertFalse(musicPlaying());

		hilt.performClick();
		assertTrue(played(R.raw.off));
		assertFalse(playing("humming_player"));
		assertEquals(View.INVISIBLE, sword.getVisibility());

		set("musicActivation", "2");
		set("music", SONG);
		// Counting toasts proves this click shows exactly one, the music toast, and not the hold
		// tip again.
		int toasts = ShadowToast.shownToastCount();
		hilt.performClick();
		assertTrue(musicPlaying());
		assertEquals("playing song.mp3", ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void swipeUpTurnsSwordOnAndSwipeDownOff() {
		launch();
		View sword = view(R.id.SwordColor);

		// Up turns the sword on and down turns it off whether the swipe lands on Main, the sword
		// or the hilt.
		swipe(activity.findViewById(R.id.Main), 600, 200);
		assertEquals(View.VISIBLE, sword.getVisibility());
		swipe(sword, 200, 600);
		assertEquals(View.INVISIBLE, sword.getVisibility());
		swipe(view(R.id.Hilt), 600, 200);
		assertEquals(View.VISIBLE, sword.getVisibility());
	}

	@Test
	public void swingPlaysTheSoundOfTheSideAboveTheStyleLimit() throws InterruptedException {
		launch();
		view(R.id.Hilt).performClick();

		// With the default style a reading of 1.5 plays no swing sound, while 4 plays s4 in the
		// default pose.
		move(1.5f);
		assertFalse(anyPlayed(R.raw.s1, R.raw.s2, R.raw.s3, R.raw.s4));
		move(4);
		assertTrue(played(R.raw.s4));
		// The pose picks the side: pitch -90 gives s1, roll 90 gives s3 and roll -90 gives s2.
		tilt(-90, 0);
		move(6.5f);
		assertTrue(played(R.raw.s1));
		tilt(0, 90);
		move(9);
		assertTrue(played(R.raw.s3));
		tilt(0, -90);
		set("stylePreference", "3");
		// Under style 3 a reading of 18 is no longer enough for a swing, but 29 is; none of these
		// readings clashes.
		move(18);
		assertFalse(played(R.raw.s2));
		move(29);
		assertTrue(played(R.raw.s2));
		assertFalse(anyPlayed(CLASHES));
	}

	@Test
	public void hardChangeClashesAndVibratesOnlyWhenSet() throws InterruptedException {
		launch();
		view(R.id.Hilt).performClick();
		ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));

		set("vibrationPreference", "0");
		// At the default hit setting a reading of 18 from a still start clashes, and with
		// vibration off nothing vibrates.
		move(18);
		assertTrue(anyPlayed(CLASHES));
		assertFalse(vibrator.isVibrating());

		set("vibrationPreference", "1");
		set("hitPreference", "10");
		// Cleared so the next checks see only clashes from the readings below.
		shadowOf(sounds()).clearPlayed();
		// With hitPreference 10, a reading of -7 after 18 does not clash, while 19 after it does
		// and vibrates.
		move(-7);
		assertFalse(anyPlayed(CLASHES));
		move(19);
		assertTrue(anyPlayed(CLASHES));
		assertTrue(vibrator.isVibrating());
	}

	@Test
	public void motionTurnsSwordOnOnlyWhenActivationIsMotion() throws InterruptedException {
		launch();
		View sword = view(R.id.SwordColor);

		// Under the default activation no reading turns the sword on; with activation 2, 15 after
		// 20 does not, while 26 after 15 does.
		move(20);
		assertEquals(View.INVISIBLE, sword.getVisibility());
		set("activationPreference", "2");
		move(15);
		assertEquals(View.INVISIBLE, sword.getVisibility());
		move(26);
		assertEquals(View.VISIBLE, sword.getVisibility());
	}

	@Test
	public void hiltButtonCyclesHiltsAndWraps() {
		// Hilt 5 is one before the last, so two presses show 6 and then wrap to 1, which is also
		// stored under hilt.
		prefs.edit().putInt("hilt", 5).commit();
		launch();
		ImageView button = view(R.id.ButtonHilt), hilt = view(R.id.Hilt);

		button.performClick();
		assertEquals(R.drawable.hilt6, shadowOf(hilt.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertEquals(R.drawable.hilt1, shadowOf(hilt.getDrawable()).getCreatedFromResId());
		assertEquals(1, prefs.getInt("hilt", 0));
	}

	@Test
	public void colorDialogTintsSwordAndKeepsColor() {
		launch();
		View sword = view(R.id.SwordColor);

		menu(R.id.color);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ColorDialog && dialog.isShowing());
		float[] hsv = new float[3];
		Color.colorToHSV(-10657537, hsv);
		SeekBar hue = dialog.findViewById(R.id.hue);
		// The hue bar opens at the rounded hue of the default tint.
		assertEquals(Math.round(hsv[0]), hue.getProgress());
		hue.setProgress(120);
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper by the button press, such as the dialog's
		// dismissal, before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		// Recomputed from the final bars the way ColorDialog does, since only the hue was changed.
		int picked = Color.HSVToColor(new float[] { 120,
				((SeekBar) dialog.findViewById(R.id.saturation)).getProgress() / 100f,
				((SeekBar) dialog.findViewById(R.id.value)).getProgress() / 100f });
		assertFalse(dialog.isShowing());
		assertTint(picked, sword);
		assertEquals(picked, prefs.getInt("color", 0));

		sword.performClick();
		Dialog tapped = ShadowDialog.getLatestDialog();
		// A tap on the sword opens a fresh dialog; after a downward swipe on Main the next tap
		// opens none.
		assertNotSame(dialog, tapped);
		tapped.dismiss();
		swipe(activity.findViewById(R.id.Main), 200, 600);
		sword.performClick();
		assertSame(tapped, ShadowDialog.getLatestDialog());
	}

	@Test
	public void musicButtonPromptsOrPlaysAndPauses() {
		launch();
		ImageView button = view(R.id.ButtonMusic);
		String prompt = "Please select a music on Menu/Settings";

		button.performClick();
		assertEquals(prompt, ShadowToast.getTextOfLatestToast());

		set("music", BROKEN);
		button.performClick();
		// A file that fails to load gives the same prompt as having none, and no music starts.
		assertEquals(prompt, ShadowToast.getTextOfLatestToast());
		assertFalse(musicPlaying());
		button.performClick();

		set("music", SONG);
		button.performClick();
		// The toast names only the file, not its folder.
		assertEquals("playing song.mp3", ShadowToast.getTextOfLatestToast());
		assertTrue(musicPlaying());
		button.performClick();
		assertFalse(musicPlaying());
	}

	@Test
	public void settingsScreenSetsWhatMainActsOn() throws InterruptedException {
		launch();
		menu(R.id.settings);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.class.getName(), started.getComponent().getClassName());

		PreferenceActivity settings = Robolectric.buildActivity(Settings.class, started).setup().get();
		for (String key : new String[] { "stylePreference", "vibrationPreference", "musicActivation",
				"hitPreference", "music" })
			assertTrue(key, settings.findPreference(key) != null);
		((ListPreference) settings.findPreference("activationPreference")).setValue("2");

		move(11);
		assertEquals(View.VISIBLE, view(R.id.SwordColor).getVisibility());
	}

	@Test
	public void suggestExitAndAbout() {
		launch();

		menu(R.id.suggest);
		// The started activity is a chooser; the mail intent rides inside it as EXTRA_INTENT.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Lightsword Lite", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body ends with the device model, device name and Android release.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(
				Build.MODEL + " (" + Build.DEVICE + ") " + Build.VERSION.RELEASE));

		activity.showAbout();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(about).getTitle());
		assertEquals(activity.getString(R.string.about_text), shadowOf(about).getMessage());
		assertEquals(R.drawable.icon, shadowOf(about).getIconId());

		set("music", SONG);
		view(R.id.Hilt).performClick();
		view(R.id.ButtonMusic).performClick();
		menu(R.id.exit);
		// After Exit the lifecycle is run to destroy: the off sound plays, the activity is
		// finishing and the music player has reached END, the state after release.
		controller.pause().stop().destroy();
		assertTrue(played(R.raw.off));
		assertTrue(activity.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(this.<MediaPlayer>soundField("bg_player")).getState());
	}

	@Test
	public void pauseStopsEverythingAndResumeRegistersAgain() {
		set("music", SONG);
		launch();
		view(R.id.Hilt).performClick();
		view(R.id.ButtonMusic).performClick();

		controller.pause();
		// Pausing hides the sword, stops the music, unregisters every sensor listener and releases
		// the wake lock.
		assertEquals(View.INVISIBLE, view(R.id.SwordColor).getVisibility());
		assertFalse(musicPlaying());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		controller.resume();
		// Resume registers both sensors again and takes the wake lock back.
		assertEquals(2, shadowOf(sensors).getListeners().size());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
