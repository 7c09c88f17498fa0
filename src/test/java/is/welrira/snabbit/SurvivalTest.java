/*
 * Plays survival mode under Robolectric and checks its rules. One test starts the first survival
 * card, taps once and waits for the game-over summary. Another reads rows straight from the first
 * survival level's track. A third forces heart placement by swapping GameVars.rng for a
 * fixed-value Random and calling the world's private placeHeart by reflection.
 */
package is.welrira.snabbit;

import static org.junit.Assert.*;

import is.welrira.snabbit.gamelogic.Run;
import is.welrira.snabbit.ui.InfmodeCard;
import is.welrira.snabbit.world.DynamicTrack;
import is.welrira.snabbit.world.LevelController;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SurvivalTest {
	private final GameDriver game = GameDriver.start();

	/**
	 * Captures GameVars.run before tapping because a retry replaces it, then waits, with a limit
	 * of 30 passed to GameDriver.until, for the game-over root.
	 */
	private Run playSurvivalToItsSummary() {
		Run run = GameVars.run;
		assertTrue(run.isSurvival());
		game.tap(false);
		GameDriver.until(() -> game.shown(R.id.gameOverRoot), 30);
		return run;
	}

	@Test
	public void aSurvivalRunGoesOntoTheRepeatedTrackUntilItsLivesAreGone() {
		game.click(R.id.playButton);
		game.all(InfmodeCard.class).get(0).getChildAt(0).performClick();
		GameDriver.frames(0.1);
		Run run = playSurvivalToItsSummary();
		// three sections of 32 rows; left alone the snake meets metal at row 6 of the repeat
		assertEquals(37, run.snake.point.row);
		assertTrue(run.snake.dead);
		assertEquals(2, run.checkpoints);
		// The score is ten points per row: 37 rows give 370, the figure the all-time text shows
		// below.
		assertEquals(10 * 37, run.getScore());
		assertEquals("Survival", game.text(R.id.levelText));
		assertEquals(game.activity.getString(R.string.story_free), game.text(R.id.survivalText));
		assertFalse(game.shown(R.id.clearedImg));
		assertFalse(game.shown(R.id.star1));
		assertEquals("370", game.text(R.id.alltimeText));

		game.click(R.id.retry);
		assertNotSame(run, GameVars.run);
		assertEquals(0, GameVars.run.snake.point.row);
		playSurvivalToItsSummary();
		// A second run that ends on the same row leaves the all-time text at 370.
		assertEquals("370", game.text(R.id.alltimeText));
		game.click(R.id.back);
		assertTrue(game.shown(R.id.levelPackViewPager));
	}

	@Test
	public void sectionRowsComeInOrderLayerOverLayerAndRepeat() {
		DynamicTrack track = (DynamicTrack) LevelController.survivalLevelArray[0].track;
		int[][] rows = new int[64][];
		for (int r = 0; r < rows.length; r++)
			rows[r] = track.getNextRow(new int[12], r).clone();
		assertEquals(3000, rows[6][6]);
		assertEquals(4000, rows[14][2]);
		assertEquals(5000, rows[16][0]);
		assertEquals(3000, rows[22][8]);
		// Rows 32 to 63 must equal rows 0 to 31, so the pattern repeats every 32 rows.
		for (int r = 0; r < 32; r++)
			assertArrayEquals(rows[r], rows[r + 32]);
	}

	private boolean placeHeart(int row, float rnd) {
		// nextFloat always returns rnd, so the argument alone decides the chance check inside
		// placeHeart.
		GameVars.rng = new Random() {
			@Override
			public float nextFloat() {
				return rnd;
			}
		};
		return ReflectionHelpers.callInstanceMethod(GameVars.world, "placeHeart", ClassParameter.from(int.class, row));
	}

	@Test
	public void heartsAppearByChanceFewerWithMoreLivesAndNotTooClose() {
		game.click(R.id.playButton);
		game.all(InfmodeCard.class).get(0).getChildAt(0).performClick();
		GameDriver.frames(0.1);
		// 3 lives: a chance of 0.8
		assertFalse(placeHeart(100, 0.85f));
		assertTrue(placeHeart(100, 0.75f));
		// An rnd of 0 passes any chance, so this refusal comes from spacing: row 140 is 40 rows
		// after the heart at 100. Row 151, 51 rows after it, is accepted, and so is row 120, below
		// the last heart.
		assertFalse(placeHeart(140, 0f));
		assertTrue(placeHeart(151, 0.5f));
		assertTrue(placeHeart(120, 0.5f));
		// 6 lives: 15 / 49
		GameVars.run.snake.lives = 6;
		// 15 / 49 is about 0.306, so 0.4 misses and 0.3 hits.
		assertFalse(placeHeart(200, 0.4f));
		assertTrue(placeHeart(200, 0.3f));
	}
}
