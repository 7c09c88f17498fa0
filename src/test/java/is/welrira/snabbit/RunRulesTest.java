/*
 * Exercises the rules of a run on small levels built inside the test: items, speed, solid and
 * blinking blocks, the camera and turning. play turns row, column, id triples into a level's grid
 * text and starts it without going through the menus. untilRow then runs frames until the snake
 * reaches a row. Grid columns appear in the world 12 higher: grid (2, 6) is read back as
 * SRPoint(2, 18).
 */
package is.welrira.snabbit;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import is.welrira.snabbit.gamelogic.Run;
import is.welrira.snabbit.world.Block;
import is.welrira.snabbit.world.Level;
import is.welrira.snabbit.world.LevelPack;
import is.welrira.snabbit.world.LevelPackType;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of a run, on small levels; left alone the snake takes grid column (4 + row) % 12 */
@RunWith(RobolectricTestRunner.class)
public class RunRulesTest {
	private final GameDriver game = GameDriver.start();

	/** Plays a level of width 12 whose blocks are given as row, column, id triples */
	private Run play(String timers, int... cells) throws Exception {
		// 40 rows of 12 cells with every cell 0 except the given triples; for example, 1, 5, 4000
		// sets grid[1 * 12 + 5], which is grid[17].
		int[] grid = new int[40 * 12];
		for (int i = 0; i < cells.length; i += 3)
			grid[cells[i] * 12 + cells[i + 1]] = cells[i + 2];
		JSONObject level = new JSONObject("{_id:test,credits:'',width:12}");
		// The grid goes in as comma separated text: Arrays.toString gives "[0, 0, ...]", and the
		// regex strips the brackets and spaces to leave "0,0,...".
		level.put("grid", new JSONObject().put("data", Arrays.toString(grid).replaceAll("[\\[\\] ]", "")));
		// timers maps a "row,column" key to a pair of times, as the blinking test uses; null
		// leaves the level without timers.
		if (timers != null)
			level.put("timers", new JSONObject().put("data", new JSONObject(timers)));
		Game.currentGame.play(new Level(level, new LevelPack("test", LevelPackType.Story, 0), 0));
		GameDriver.frames(0.1);
		return GameVars.run;
	}

	private static void untilRow(Run run, int row) {
		// Fails if the row is not reached within 10 game seconds.
		GameDriver.until(() -> run.snake.point.row >= row, 10);
	}

	@Test
	public void itemsGiveGemsStarsScoreLivesAndSpeed() throws Exception {
		// Each item lies on the path the snake takes when left alone: row 1 is at column (4 + 1) %
		// 12 = 5, and row 8 is at (4 + 8) % 12 = 0.
		Run run = play(null, 1, 5, 4000, 2, 6, 6000, 3, 7, 7000, 4, 8, 5000, 5, 9, 8000, 8, 0, 9000);
		game.tap(false);
		untilRow(run, 6);
		assertEquals(1, GameVars.player.getGems());
		assertEquals("1", game.text(R.id.gemCountText));
		assertEquals(1, run.getStars());
		assertEquals(R.drawable.star_small, GameDriver.image(game.view(R.id.star1)));
		assertEquals(1, run.diamonds);
		assertTrue(run.getScore() > 2300 && run.getScore() < 2400);
		assertEquals(4, run.snake.lives, 0);
		// The speed is 3 at row 6 and has dropped back to 2 by row 10, so the gain does not last.
		assertEquals(3, run.getSpeed());
		untilRow(run, 10);
		assertEquals(2, run.getSpeed());
	}

	@Test
	public void speedUpsPastElevenKeepTheFastestPaceToTheGoalAndPastIt() throws Exception {
		// Ten 8000 items lie on the path on rows 1 to 10, and a 10000 item on row 30 at column (4
		// + 30) % 12 = 10. run.ended must follow within a second of row 20, and the snake must
		// still move on to row 35 afterwards.
		Run run = play(null, 1, 5, 8000, 2, 6, 8000, 3, 7, 8000, 4, 8, 8000, 5, 9, 8000, 6, 10, 8000, 7, 11, 8000, 8, 0, 8000,
				9, 1, 8000, 10, 2, 8000, 30, 10, 10000);
		game.tap(false);
		GameDriver.until(() -> run.snake.point.row >= 20, 2.5);
		assertEquals(11, run.getSpeed());
		// At top speed the camera's centre must stay within half a screen width of the snake's
		// head.
		assertEquals(run.snake.head.getX(), GameVars.camera.getCenterX(), GameVars.width / 2f);
		GameDriver.until(() -> run.ended, 1);
		GameDriver.until(() -> run.snake.point.row >= 35, 1);
	}

	@Test
	public void theCameraHoldsStillOnAStoppedSnake() throws Exception {
		// The 3000 block at row 14, column 4 is off the untouched path, which at row 14 is column
		// (4 + 14) % 12 = 6; the test expects lives to drop after the left tap at row 7.
		Run run = play(null, 1, 5, 8000, 2, 6, 8000, 3, 7, 8000, 4, 8, 8000, 5, 9, 8000, 14, 4, 3000);
		game.tap(false);
		untilRow(run, 7);
		game.tap(true);
		GameDriver.until(() -> run.snake.lives < 3, 2);
		float x = GameVars.camera.getCenterX();
		GameDriver.frames(0.1);
		// Once the snake is stopped, a tenth of a second of frames must leave the camera centre
		// exactly where it was.
		assertEquals(x, GameVars.camera.getCenterX(), 0);
	}

	@Test
	public void solidBlocksStopTheSnakeAndCostLivesUntilItDies() throws Exception {
		Run run = play(null, 2, 6, 2000, 5, 9, 3000);
		game.tap(false);
		untilRow(run, 3);
		// After the hit on row 2, lives are 2 (within 0.2) and that block's hp is 0.
		assertEquals(2, run.snake.lives, 0.2);
		assertEquals(0, GameVars.world.getBlock(new SRPoint(2, 18)).hp);
		GameDriver.until(() -> run.ended, 10);
		// The snake ends on row 4, so the 3000 block on row 5 is never reached and keeps an hp of
		// 10.
		assertEquals(4, run.snake.point.row);
		assertEquals(10, GameVars.world.getBlock(new SRPoint(5, 21)).hp);
		assertFalse(run.succeeded);
		assertEquals(R.drawable.failed_stamp, GameDriver.image(game.view(R.id.clearedImg)));
	}

	@Test
	public void blinkingBlocksToggleUntilTheSnakeReachesThem() throws Exception {
		// The timer key '6,10' names the block at row 6, column 10. The frames that follow check
		// the cycle: after 0.35 s its hp is 0, and 0.3 s later it is back at 10.
		Run run = play("{'6,10':[300,300]}", 6, 10, 3000);
		Block blink = GameVars.world.getBlock(new SRPoint(6, 22));
		assertEquals(10, blink.hp);
		GameDriver.frames(0.35);
		assertEquals(0, blink.hp);
		GameDriver.frames(0.3);
		assertEquals(10, blink.hp);
		game.tap(false);
		// A toggleAfter of 0 marks the toggling as stopped; from then on hp stays fixed, and it is
		// 0 exactly when the snake is already past row 5.
		GameDriver.until(() -> blink.toggleAfter == 0, 10);
		int frozen = blink.hp;
		GameDriver.frames(1);
		assertEquals(frozen, blink.hp);
		assertEquals(frozen == 0, run.snake.point.row > 5);
	}

	@Test
	public void tapsAndKeysTurnTheSnakeTheOtherWayOnly() throws Exception {
		// An empty level; the first tap starts the run heading in direction 1.
		Run run = play(null);
		game.tap(false);
		assertFalse(run.paused);
		assertEquals(1, run.snake.direction);
		GameDriver.frames(1.2);
		// Tapping the side it already heads for leaves direction 1; the other side turns it, and
		// the keys L and SPACE each flip it again.
		game.tap(false);
		assertEquals(1, run.snake.direction);
		game.tap(true);
		GameDriver.frames(0.2);
		assertEquals(-1, run.snake.direction);
		game.key(KeyEvent.KEYCODE_L);
		GameDriver.frames(0.2);
		assertEquals(1, run.snake.direction);
		game.key(KeyEvent.KEYCODE_SPACE);
		GameDriver.frames(0.2);
		assertEquals(-1, run.snake.direction);
	}
}
