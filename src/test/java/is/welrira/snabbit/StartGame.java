package is.welrira.snabbit;

import communityserver.CommunityLevelServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README: starts the community level server stand-in, launches the game
 * in its host as a phone with Google Play would (create, start, resume), runs the engine loop until the levels are
 * loaded and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		CommunityLevelServer server = new CommunityLevelServer(8642, new File("stubs/community-levels.json"));
		server.start();
		try {
			GameDriver game = new GameDriver(true);
			System.out.println("== Loading screen\n" + game.describe());
			System.out.println("== Main menu\n" + game.load().describe());
		} finally {
			server.stop();
		}
	}
}
