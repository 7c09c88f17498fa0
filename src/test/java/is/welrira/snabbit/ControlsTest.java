/*
 * Checks the player's controls around a run: pausing by button, by back key and by leaving the
 * app; restart and menu from the pause screen; the back key walking from the menus out of the app;
 * the mute button; and the credits screen. Throughout, background1 being on screen is read
 * together with run.paused as the sign that the pause screen is up.
 */
package is.welrira.snabbit;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import is.welrira.snabbit.gamelogic.Run;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	private final GameDriver game = GameDriver.start();

	/**
	 * Playing the first level and then 1.5 seconds of frames leave the run moving. The Run is
	 * returned so a test can tell whether GameVars.run was later replaced.
	 */
	private Run startFirstLevel() {
		game.playFirstLevel();
		GameDriver.frames(1.5);
		return GameVars.run;
	}

	@Test
	public void pauseButtonBackKeyAndReturningToTheAppPauseTheRun() {
		Run run = startFirstLevel();
		game.click(R.id.pauseButt);
		assertTrue(run.paused && game.shown(R.id.background1));
		// The row is read before a second of paused frames and must not change, so the snake
		// itself is frozen and not only covered by the pause screen.
		int row = run.snake.point.row;
		GameDriver.frames(1);
		assertEquals(row, run.snake.point.row);
		game.click(R.id.resumeText);
		assertFalse(run.paused || game.shown(R.id.background1));
		// The back key toggles the same pause state as the button: one press pauses, the next
		// resumes.
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(run.paused && game.shown(R.id.background1));
		game.key(KeyEvent.KEYCODE_BACK);
		assertFalse(run.paused || game.shown(R.id.background1));
		// pause().stop() followed by start().resume() acts as leaving the app and coming back; the
		// run was running when left and must come back paused.
		game.controller.pause().stop();
		game.controller.start().resume();
		assertTrue(run.paused && game.shown(R.id.background1));
	}

	@Test
	public void restartReplaysTheLevelAndMenuEndsTheRun() {
		Run run = startFirstLevel();
		game.click(R.id.pauseButt);
		game.click(R.id.restartText);
		// Restart builds a new Run that starts again at row 0 instead of continuing the old one.
		assertNotSame(run, GameVars.run);
		assertEquals(0, GameVars.run.snake.point.row);
		assertFalse(game.shown(R.id.background1));
		game.tap(false);
		game.click(R.id.pauseButt);
		game.click(R.id.menuText);
		assertTrue(GameVars.run.ended);
		assertTrue(game.shown(R.id.levelViewPager));
		assertTrue(game.shown(R.id.starCountText));
		assertFalse(game.shown(R.id.pauseButt));
	}

	@Test
	public void theBackKeyPopsMenusBackToTheMainMenuAndThenLeaves() {
		game.click(R.id.creditsButt);
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.shown(R.id.playButton));
		startFirstLevel();
		// Waits for the run to end and for its end animation to finish, so the back key is sent
		// while the summary is settled.
		GameDriver.until(() -> GameVars.run.ended && !GameVars.run.endAnimation, 30);
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.shown(R.id.levelViewPager) && !game.shown(R.id.gameOverRoot));
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.shown(R.id.levelPackViewPager));
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.shown(R.id.playButton));
		// Each earlier back press stepped back one screen; only the press on the main menu
		// finishes the activity.
		assertFalse(game.activity.isFinishing());
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void muteButtonsToggleTheSoundAndTheirImage() {
		// A driver left on its loading screen: music already plays there, and the mute choice made
		// before load() must still hold after it.
		GameDriver loading = new GameDriver(true);
		Music music = loading.activity.getEngine().getMusicManager().items.get(0);
		Sound turn = loading.activity.getEngine().getSoundManager().items.get(0);
		assertTrue(music.isPlaying());
		loading.click(R.id.muteButt);
		assertFalse(music.isPlaying());
		assertEquals(R.drawable.unmute_button, GameDriver.image(loading.view(R.id.muteButt)));
		loading.load();
		assertEquals(R.drawable.unmute_button, GameDriver.image(loading.view(R.id.muteButt)));
		// While muted, playTurn leaves the turn sound's play count at 0; after unmuting, the same
		// call makes it 1.
		GameVars.audioManager.playTurn(true);
		assertEquals(0, turn.getPlayCount());
		loading.click(R.id.muteButt);
		assertTrue(music.isPlaying());
		assertEquals(R.drawable.mute_button, GameDriver.image(loading.view(R.id.muteButt)));
		GameVars.audioManager.playTurn(true);
		assertEquals(1, turn.getPlayCount());
	}

	@Test
	public void creditsShowTheCreditLinesAndCloseWithTheirBackButton() {
		game.click(R.id.creditsButt);
		assertEquals(game.activity.getString(R.string.anders_sindre_and_andreas), game.text(R.id.welriraTeam));
		assertEquals(game.activity.getString(R.string.mental_audio), game.text(R.id.musicTeam));
		assertFalse(game.shown(R.id.playButton));
		game.click(R.id.backButt);
		assertTrue(game.shown(R.id.playButton) && !game.shown(R.id.welriraTeam));
	}
}
