package is.welrira.snabbit;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsToTheMainMenu() {
		GameDriver game = new GameDriver();
		System.out.println(game.describe());
		assertTrue(game.shown(R.id.playButton));
	}
}
