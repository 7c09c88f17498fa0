/*
 * Checks a cold start to the main menu and a second start in the same process that must read back
 * mute, gems and stars. It also checks the screen size and sprite resolution chosen for the
 * device, and the sprite sheet loader on one good file and several bad ones.
 */
package is.welrira.snabbit;

import static org.junit.Assert.*;

import android.content.Context;

import is.welrira.snabbit.andextensions.texturepacker.TexturePackLoader;
import is.welrira.snabbit.andextensions.texturepacker.TexturePackTextureRegionLibrary;
import is.welrira.snabbit.andextensions.texturepacker.exception.TexturePackParseException;
import is.welrira.snabbit.util.SRSQLOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsToTheMainMenuAndASecondStartKeepsWhatWasSaved() {
		Context app = RuntimeEnvironment.getApplication();
		// Mute is stored before the start, so even the loading screen must already show the unmute
		// image.
		app.getSharedPreferences("SnabbitPrefs", 0).edit().putBoolean("mute", true).commit();
		GameDriver game = new GameDriver(true);
		assertTrue(game.shown(R.id.textView1));
		assertEquals(R.drawable.unmute_button, GameDriver.image(game.view(R.id.muteButt)));
		game.load();
		for (int id : new int[] { R.id.playButton, R.id.creditsButt, R.id.fullbutton, R.id.muteButt })
			assertTrue(game.shown(id));
		assertTrue(GameVars.audioManager.isMuted());
		assertEquals(R.drawable.unmute_button, GameDriver.image(game.view(R.id.muteButt)));
		assertEquals("0", game.text(R.id.starCountText));
		assertEquals("0", game.text(R.id.gemCountText));
		// a 470x320 screen takes the low resolution sprite sheet, whose blocks are 16 pixels
		assertEquals(GameVars.Resolution.low, GameVars.resolution);
		assertEquals(16, GameVars.blockSize);

		game.click(R.id.muteButt);
		GameVars.player.addGems(4);
		// Stars are written straight into the levels table, so the 2 shown later can only come
		// from the database.
		new SRSQLOpenHelper(app).getWritableDatabase().execSQL("UPDATE levels SET stars=? WHERE identifier=?", new Object[] { 2, "s1-1" });
		game.controller.pause().stop().destroy();

		// Starting again with newProcess false, the second start must show sound on, 4 gems and 2
		// stars.
		GameDriver again = new GameDriver(false).load();
		assertFalse(GameVars.audioManager.isMuted());
		assertEquals(R.drawable.mute_button, GameDriver.image(again.view(R.id.muteButt)));
		assertEquals("4", again.text(R.id.gemCountText));
		assertEquals("2", again.text(R.id.starCountText));
	}

	@Test
	@Config(qualifiers = "port")
	public void aStartInPortraitTakesTheLongSideAsItsWidth() {
		GameDriver.start();
		// Under the portrait qualifier the width is still the longer side, 470, and the height
		// 320.
		assertEquals(470, GameVars.width);
		assertEquals(320, GameVars.height);
		assertEquals(GameVars.Resolution.low, GameVars.resolution);
	}

	@Test
	public void spriteSheetsAreReadAndBadFilesRejected() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TexturePackLoader loader = new TexturePackLoader(app, "spritesheets/");
		TexturePackTextureRegionLibrary library = loader.loadFromAsset(app, "world-space-md.xml").getTexturePackTextureRegionLibrary();
		// Regions and textures keep the sizes given in the sheet: rock.png is 32 high, and
		// goal.png's texture is 128 wide.
		assertEquals(32, library.get("rock.png").getHeight());
		assertEquals(128, library.get("goal.png").getTexture().getWidth());
		// A missing file, a JSON file outside the sheet folder and a plain image must each throw
		// TexturePackParseException; fail(bad) names any file that loaded instead.
		for (String bad : new String[] { "missing.xml", "../levels/story.json", "world-space-hd.png" })
			try {
				loader.loadFromAsset(app, bad);
				fail(bad);
			} catch (TexturePackParseException expected) {
			}
	}
}
