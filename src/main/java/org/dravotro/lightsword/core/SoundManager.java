/*
 * Plays short effects from a SoundPool keyed by resource ID, a looping hum clip, and looping
 * background music loaded from a file path. initSounds must run first, since it creates every
 * player the other methods use, and finish releases all of them.
 */
package org.dravotro.lightsword.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{
	// return value for setBgMusic()
	public static final int BG_MUSIC_OK = 0;
	public static final int BG_MUSIC_NOT_FOUND = 1;
	
	private SoundPool mSoundPool; 
	private HashMap<Integer, Integer> mSoundPoolMap; 
	private AudioManager  mAudioManager;
	private Context mContext;
	
	private MediaPlayer humming_player;
	private MediaPlayer bg_player;
 
	public void initSounds(Context theContext) { 
		mContext = theContext;
		// Up to 11 effect streams can sound at once.
		mSoundPool = new SoundPool(11, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>(); 
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		
		humming_player = MediaPlayer.create(mContext, R.raw.hum);
		try {
			humming_player.prepareAsync();
		}
		catch (Exception e) {};
		humming_player.setLooping(true);
		
		bg_player = new MediaPlayer();
	}
 
	public void addSound(int SoundID)
	{
		// Maps the resource ID to the pool's sample ID, so playSound must get an ID added here
		// first, or unboxing the null lookup throws.
		mSoundPoolMap.put(SoundID, mSoundPool.load(mContext, SoundID, 1));
	}
 
	public void playSound(int index) 
	{
		int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
	}
 
	public void startHumming()
	{
		if (!humming_player.isPlaying()) {
			humming_player.start();
		}
	}

	public void stopHumming()
	{
		if (humming_player.isPlaying()) {
			// Pausing keeps the position, so startHumming resumes rather than restarts.
			humming_player.pause();
		}
	}
	
	public int setBgMusic(String file)
	{
		// Stays NOT_FOUND if any step throws, such as an unreadable path.
		int ret = BG_MUSIC_NOT_FOUND;
		try {
			if (bg_player.isPlaying()) {
				bg_player.stop();
			}
			// The old player is released and replaced because setDataSource needs a fresh, idle
			// player.
			bg_player.release();
			bg_player = new MediaPlayer();
			
			bg_player.setDataSource(file);
			bg_player.prepare();
			bg_player.setLooping(true);
			ret = BG_MUSIC_OK;
		}
		catch (Exception e) {}
		return ret;
	}

	public void startBg()
	{
		if (!bg_player.isPlaying()) {
			bg_player.start();
		}
	}

	public void stopBg()
	{
		if (bg_player.isPlaying()) {
			bg_player.pause();
		}
	}
	
	public void finish()
	{
		if (humming_player.isPlaying()) {
			humming_player.pause();
			humming_player.stop();
		}

	    mSoundPool.release();
	    humming_player.release();
	    bg_player.release();
	}
}
