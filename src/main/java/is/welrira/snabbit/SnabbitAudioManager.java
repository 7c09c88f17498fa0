/*
 * Loads one looping music track and eleven sounds from the sfx asset folder and plays them on
 * request; the load methods must run before any play method, since the fields start null. Every
 * play and resume call checks the muted flag, while musicPause pauses regardless of it. muteToggle
 * keeps the music in step with the flag by pausing or resuming it.
 */
package is.welrira.snabbit;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;

/** The music and the game's sounds; while muted nothing plays */
public class SnabbitAudioManager {
	private Music music;
	private Sound turnLeft, turnRight, gem, star, heart, speedUp, slowDown, diamond, finish, metal, rock;
	private boolean muted;

	public void loadMusic(MusicManager musicManager, Context context) throws IOException {
		// The base path is set on the factory itself, so it also applies to later asset loads
		// through MusicFactory.
		MusicFactory.setAssetBasePath("sfx/");
		music = MusicFactory.createMusicFromAsset(musicManager, context, "music.wav");
		music.setLooping(true);
	}

	/**
	 * All eleven sounds come from the same sfx folder; a missing file throws IOException and
	 * leaves the sounds after it null.
	 */
	public void loadSounds(SoundManager soundManager, Context context) throws IOException {
		SoundFactory.setAssetBasePath("sfx/");
		turnLeft = SoundFactory.createSoundFromAsset(soundManager, context, "turn_left.wav");
		turnRight = SoundFactory.createSoundFromAsset(soundManager, context, "turn_right.wav");
		gem = SoundFactory.createSoundFromAsset(soundManager, context, "gem.wav");
		star = SoundFactory.createSoundFromAsset(soundManager, context, "star.wav");
		heart = SoundFactory.createSoundFromAsset(soundManager, context, "heart.wav");
		speedUp = SoundFactory.createSoundFromAsset(soundManager, context, "speedup.wav");
		slowDown = SoundFactory.createSoundFromAsset(soundManager, context, "slowdown.wav");
		diamond = SoundFactory.createSoundFromAsset(soundManager, context, "diamond.wav");
		finish = SoundFactory.createSoundFromAsset(soundManager, context, "finish.wav");
		metal = SoundFactory.createSoundFromAsset(soundManager, context, "metal.wav");
		rock = SoundFactory.createSoundFromAsset(soundManager, context, "rock.wav");
	}

	public void musicPlay() {
		if (!muted)
			music.play();
	}

	public void musicPause() {
		music.pause();
	}

	public void musicResume() {
		if (!muted)
			music.resume();
	}

	public boolean isMuted() {
		return muted;
	}

	public void muteToggle() {
		// Unmuting resumes rather than restarts, so the track continues from where the mute paused
		// it.
		muted = !muted;
		if (muted)
			music.pause();
		else
			music.resume();
	}

	private void play(Sound sound) {
		if (!muted)
			sound.play();
	}

	public void playTurn(boolean left) {
		play(left ? turnLeft : turnRight);
	}

	/** Higher pitched the longer the combo */
	public void playGem(int combo) {
		// The rate rises by 5% per combo step: combo 4 gives 1 + 0.05 * 4 = 1.2. It is set even
		// while muted and stays until the next call.
		gem.setRate(1 + 0.05f * combo);
		play(gem);
	}

	public void playStar(int starsTaken) {
		// Each star already taken adds 10%: with 3 stars the rate is 1.3.
		star.setRate(1 + 0.1f * starsTaken);
		play(star);
	}

	public void playHeart() {
		play(heart);
	}

	public void playSpeedUp() {
		play(speedUp);
	}

	public void playSlowDown() {
		play(slowDown);
	}

	public void playDiamond() {
		play(diamond);
	}

	public void playFinish() {
		play(finish);
	}

	public void playMetal() {
		play(metal);
	}

	public void playRock() {
		play(rock);
	}
}
