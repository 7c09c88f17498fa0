/*
 * Holds process-wide static state that the rest of the game reads directly: screen and block
 * sizes, the current level, activity, scene, world, run, managers, font, camera and random source,
 * plus fixed flags and tuning constants. Most fields start unset and must be assigned before use;
 * GameScene's constructor, for example, reads camera, scale and world.
 */
package is.welrira.snabbit;

import android.graphics.Typeface;
import android.os.Vibrator;

import is.welrira.snabbit.gamelogic.Run;
import is.welrira.snabbit.gamelogic.SnakeCamera;
import is.welrira.snabbit.particles.ParticleSystemManager;
import is.welrira.snabbit.world.Level;
import is.welrira.snabbit.world.TextureLib;
import is.welrira.snabbit.world.World;

import java.util.HashMap;
import java.util.Random;

import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.opengl.font.Font;

public class GameVars {

	public static final boolean cheatMode = false;

	public static final boolean unlockAll = false;

	public static final EngineOptions.ScreenOrientation screenOrientation = EngineOptions.ScreenOrientation.LANDSCAPE;

	public static int width;
	public static int height;
	public static float scale;
	public static int blockSize;
	public static int extraBlockHeight;
	public static int blocksInHeight;

	public static Level currentLevel;

	public static SnakeRaceActivity activity;
	public static Run run;
	public static GameScene scene;
	public static World world;
	
	public static ParticleSystemManager particleManager;
	public static SnabbitAudioManager audioManager;

	public static Resolution resolution;
	public static Player player;
	
	public static Typeface fontTypeface;
	public static Font font;

	/**
	 * 400*384 is 153600 pixels and 800*480 is 384000 pixels.
	 */
	public static final int MED_RES_PIXEL_COUNT = 400*384;
	public static final int HIGH_RES_PIXEL_COUNT = 800*480;

	public static final int HIDE_THUMBS_ROW = 15;

	protected static final int ADBUDDIZFREQ = 4;

	public static final int AppGratisPromoFreq = 3;
	public static final int MAGIC = 11;
	public static final int COLS = 30;
	
	public static final int FREE_MAX_SURVIVAL_ROW = 330;

	public static final int giftizMission = 15;
	
	
	/**
	 * Each tier pairs a texture scale with a world XML file; low loads textures at a quarter of
	 * full size, medium at half and high at full.
	 */
	public enum Resolution {
		low(0.25f,"world-space-ld.xml"), medium(0.5f,"world-space-md.xml"), high(1f, "world-space-hd.xml");

		public String file;
		public float textureResolution;

		Resolution(float reso, String file) {
			this.file = file;
			this.textureResolution = reso;
		}
	}

	public static SnakeCamera camera;

	public static Vibrator vibrator;

	/**
	 * Maps integer keys to TextureLib entries; it starts empty.
	 */
	public static HashMap<Integer, TextureLib> blockMap = new HashMap<Integer, TextureLib>();

	public static float textureResolution = 1;

	public static Random rng = new Random();

	/**
	 * Static, so the count starts at zero on each process start rather than per scene.
	 */
	protected static int completedCountThisSession = 0;

	
	public static final boolean FREE = false;

	
	
	public static int launchNr = 0;
	
	/**
	 * Volatile, so a write from one thread is seen by reads on other threads.
	 */
	public static volatile boolean adsEnabled = true;
	public static final float planeRotation = 0;

	/**
	 * Only replaces the static reference; it does not detach the old run from any scene.
	 */
	public static void resetRun(Run newRun) {
		run = newRun;
	}
}
