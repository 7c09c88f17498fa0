/*
 * Checks the community level pack against a local level server. A refresh lists the server's
 * levels as buttons with name and credits, and a level played from that list is marked completed.
 * The list and the completed flag both come back after a restart with the server gone. A second
 * test refreshes while the server is already stopped. openCommunityLevelsAndRefresh starts the
 * server that stopServer stops after each test.
 */
package is.welrira.snabbit;

import static org.junit.Assert.*;

import communityserver.CommunityLevelServer;

import is.welrira.snabbit.ui.CommunityLevelButton;
import is.welrira.snabbit.world.LevelController;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	private CommunityLevelServer server;
	private final GameDriver game = GameDriver.start();

	/**
	 * The URL is built from getPort() before the play click, so the refresh goes to this server.
	 * No buttons may show before the refresh, so any seen afterwards came from it. Half a second
	 * of frames lets the fetch finish.
	 */
	private void openCommunityLevelsAndRefresh() throws Exception {
		server = new CommunityLevelServer(0, new File("stubs/community-levels.json"));
		server.start();
		LevelController.communityUrl = "http://localhost:" + server.getPort() + "/levels";
		game.click(R.id.playButton);
		game.openPack(LevelController.communityLevelPack);
		assertEquals(0, game.all(CommunityLevelButton.class).size());
		game.click(R.id.refreshButt);
		GameDriver.frames(0.5);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void refreshedCommunityLevelsShowPlayAndStay() throws Exception {
		openCommunityLevelsAndRefresh();
		assertEquals(2, LevelController.communityLevelPack.levels.length);
		assertEquals("[Ring road, Zigzag]", GameDriver.all(game.all(CommunityLevelButton.class), R.id.name).toString());
		assertEquals("[Sindre, Andreas]", GameDriver.all(game.all(CommunityLevelButton.class), R.id.credits).toString());
		// Plays the second button, Zigzag; its completed flag is read back at index 1 after the
		// restart.
		GameDriver.touch(game.all(CommunityLevelButton.class).get(1));
		game.tap(false);
		GameDriver.until(() -> game.shown(R.id.gameOverRoot), 30);
		assertTrue(GameVars.currentLevel.completed);
		game.controller.pause().stop().destroy();

		server.stop();
		// A start with newProcess false, made while the server is stopped, can only show the two
		// levels that the first start kept.
		GameDriver again = new GameDriver(false).load();
		assertEquals(2, LevelController.communityLevelPack.levels.length);
		assertTrue(LevelController.communityLevelPack.levels[1].completed);
		again.click(R.id.playButton);
		again.openPack(LevelController.communityLevelPack);
		assertEquals("[Ring road, Zigzag]", GameDriver.all(again.all(CommunityLevelButton.class), R.id.name).toString());
	}

	@Test
	public void aRefreshWithTheServerDownKeepsTheStoredLevels() throws Exception {
		openCommunityLevelsAndRefresh();
		server.stop();
		game.click(R.id.refreshButt);
		GameDriver.frames(0.5);
		assertEquals(2, LevelController.communityLevelPack.levels.length);
		assertEquals(2, game.all(CommunityLevelButton.class).size());
		game.click(R.id.faceButton);
		assertEquals("Facebook sign-in is not available", ShadowToast.getTextOfLatestToast());
	}
}
