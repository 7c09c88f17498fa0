/*
 * Follows story mode through the menus: the pack pager, locked packs and levels, a level played to
 * its summary, and the summary's retry, next and back buttons. It also checks what a later start
 * reads back from saved progress, and the star mission report. Each test begins from a loaded main
 * menu. playFirstLevelToItsSummary plays the first level of the first pack until the summary
 * shows.
 */
package is.welrira.snabbit;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.purplebrain.giftiz.sdk.GiftizSDK;

import is.welrira.snabbit.ui.InfmodeCard;
import is.welrira.snabbit.ui.LevelButton;
import is.welrira.snabbit.ui.LevelPackCard;
import is.welrira.snabbit.ui.LevelPackViewer;
import is.welrira.snabbit.util.SRSQLOpenHelper;
import is.welrira.snabbit.world.Level;
import is.welrira.snabbit.world.LevelController;
import is.welrira.snabbit.world.LevelPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	private final GameDriver game = GameDriver.start();

	private void playFirstLevelToItsSummary() {
		game.playFirstLevel();
		GameDriver.until(() -> game.shown(R.id.gameOverRoot), 30);
	}

	@Test
	public void playOpensThePackPagerOnTheFirstStoryPack() {
		game.click(R.id.playButton);
		ViewPager pager = (ViewPager) game.view(R.id.levelPackViewPager);
		// The pager opens on item 1 of 5 pages, which hold one InfmodeCard and four
		// LevelPackCards.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(1, game.all(InfmodeCard.class).size());
		assertEquals(4, game.all(LevelPackCard.class).size());
		// the second pack needs 3 stars: its lock shows have/needed, and a tap does nothing
		assertEquals("0/3", GameDriver.all(game.all(LevelPackCard.class), R.id.lock_star_text).get(0));
		// Opening that locked pack must not bring up the level pager.
		game.openPack(LevelController.storyLevelPacks[1]);
		assertFalse(game.shown(R.id.levelViewPager));
	}

	@Test
	public void aLevelIsLockedUntilTheOneBeforeIsCompleted() {
		game.click(R.id.playButton);
		game.openPack(LevelController.storyLevelPacks[0]);
		assertEquals(3, game.all(LevelButton.class).size());
		// a new height, as with a rotation, lays the same buttons out again
		LevelPackViewer page = game.all(LevelPackViewer.class).get(0);
		page.layout(page.getLeft(), page.getTop(), page.getRight(), page.getBottom() - 20);
		assertEquals(3, game.all(LevelButton.class).size());
		// At first only the first level is open; the second shows its lock.
		assertFalse(game.all(LevelButton.class).get(0).findViewById(R.id.lock).isShown());
		assertTrue(game.all(LevelButton.class).get(1).findViewById(R.id.lock).isShown());
		// Touching the locked second level must start no run, so GameVars.run stays null.
		game.play(1);
		assertNull(GameVars.run);
	}

	@Test
	public void aLevelPlaysToItsSummary() {
		game.playFirstLevel();
		assertTrue(game.shown(R.id.pauseButt));
		assertFalse(game.shown(R.id.starCountText));
		assertTrue(game.shown(R.id.leftThumb));
		// The left thumb hint must leave the screen once the snake is past row 15.
		GameDriver.until(() -> GameVars.run.snake.point.row > 15, 10);
		assertFalse(game.shown(R.id.leftThumb));
		// A small star already shows during the run.
		assertEquals(R.drawable.star_small, GameDriver.image(game.view(R.id.star1)));
		GameDriver.until(() -> game.shown(R.id.gameOverRoot), 30);
		assertEquals("LEVEL 1", game.text(R.id.levelText));
		assertEquals(R.drawable.cleared_stamp, GameDriver.image(game.view(R.id.clearedImg)));
		for (int id : new int[] { R.id.star1, R.id.star2, R.id.star3 })
			assertEquals(R.drawable.star_large, GameDriver.image(game.view(id)));
		// On a first completion the score and the all-time best on the summary must be the same
		// value.
		assertEquals(String.valueOf(GameVars.run.getScore()), game.text(R.id.scoreText));
		assertEquals(game.text(R.id.scoreText), game.text(R.id.alltimeText));
	}

	@Test
	public void theSummaryRetriesPlaysTheNextLevelAndGoesBack() {
		playFirstLevelToItsSummary();
		Level first = GameVars.currentLevel;
		game.click(R.id.retry);
		// Retry keeps the same Level object and starts a run that has not ended.
		assertSame(first, GameVars.currentLevel);
		assertFalse(GameVars.run.ended);
		game.tap(true);
		GameDriver.until(() -> game.shown(R.id.gameOverRoot), 30);
		game.click(R.id.next);
		// next moves to first.nextLevel; back from that ended run returns to the level pager.
		assertSame(first.nextLevel, GameVars.currentLevel);
		game.tap(true);
		GameDriver.until(() -> GameVars.run.ended, 30);
		game.click(R.id.back);
		assertTrue(game.shown(R.id.levelViewPager));
	}

	@Test
	public void progressIsSavedAndUnlocksLevelsAndPacks() {
		playFirstLevelToItsSummary();
		// Gems are read only after the end animation finishes, and must be above 0.
		GameDriver.until(() -> !GameVars.run.endAnimation, 5);
		int gems = GameVars.player.getGems();
		assertTrue(gems > 0);
		game.controller.pause().stop().destroy();

		GameDriver again = new GameDriver(false).load();
		Level first = LevelController.storyLevelPacks[0].levels[0];
		assertTrue(first.completed);
		assertEquals(3, first.stars);
		// Exactly one round is recorded for s1-1 after a single play.
		Cursor saved = new SRSQLOpenHelper(again.activity).getReadableDatabase().rawQuery("SELECT roundsPlayed FROM levels WHERE identifier=?", new String[] { "s1-1" });
		assertTrue(saved.moveToFirst());
		assertEquals(1, saved.getInt(0));
		assertTrue(first.alltimeHighscore > 0);
		assertEquals(gems + "", again.text(R.id.gemCountText));
		assertEquals("3", again.text(R.id.starCountText));
		again.click(R.id.playButton);
		// The 3 stars from the first level now open the second pack, which needed 3.
		again.openPack(LevelController.storyLevelPacks[1]);
		assertTrue(again.shown(R.id.levelViewPager));
		again.key(KeyEvent.KEYCODE_BACK);
		again.openPack(LevelController.storyLevelPacks[0]);
		assertFalse(again.all(LevelButton.class).get(1).findViewById(R.id.lock).isShown());
	}

	@Test
	public void reachingFifteenStoryStarsReportsTheGiftizMissionOnce() {
		for (LevelPack pack : LevelController.storyLevelPacks)
			for (Level level : pack.levels)
				if (level.index == 1)
					level.stars = 3;
		// 3 stars on each level with index 1 total 9. Three more from the second pack's first
		// level give 12, and the 3 earned by playing the first level reach 15.
		assertEquals(9, LevelController.getStoryStarCount());
		LevelController.storyLevelPacks[1].levels[0].stars = 3;
		playFirstLevelToItsSummary();
		assertEquals(15, LevelController.getStoryStarCount());
		assertEquals(1, GiftizSDK.getMissionsCompleted());
		// A replay that leaves the total at 15 must not report the mission a second time.
		game.click(R.id.retry);
		game.tap(true);
		GameDriver.until(() -> GameVars.run.ended, 30);
		assertEquals(1, GiftizSDK.getMissionsCompleted());
	}
}
