package is.welrira.snabbit;

import is.welrira.snabbit.world.Level;
import is.welrira.snabbit.world.World;

/** Starts rounds: the level's track goes to the world, then a new run starts on the update thread */
public class Game {
	public static Game currentGame;

	public Game() {
		currentGame = this;
	}

	public void play(final Level level) {
		GameVars.currentLevel = level;
		GameVars.activity.runOnUpdateThread(new Runnable() {
			public void run() {
				GameVars.world.setTrack(level.track);
				GameVars.scene.startNewRound(level);
				GameVars.world.setMode(World.WorldMode.Run);
			}
		});
		GameVars.activity.switchToGameUI();
	}
}
