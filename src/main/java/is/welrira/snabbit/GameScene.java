/*
 * Builds the main play scene: sets the shared camera's zoom from the global scale, layers a
 * backdrop under the shared world entity, and overlays a HUD child scene. startNewRound swaps the
 * previous run entity for a new one, reattaches particles and loads the level into the world while
 * scene updates are paused.
 */
package is.welrira.snabbit;

import is.welrira.snabbit.gamelogic.Run;
import is.welrira.snabbit.world.Backdrop;
import is.welrira.snabbit.world.Level;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class GameScene extends Scene {
	private Backdrop bgSprite;

	public GameScene(TextureRegion textureRegion) {
		GameVars.camera.setZoomFactor(GameVars.scale);
		bgSprite = new Backdrop(textureRegion);

		attachChild(bgSprite);
		attachChild(GameVars.world);

		HUDScene hudScene = new HUDScene();
		setChildScene(hudScene);
	}

	public void startNewRound(Level level) {
		this.setIgnoreUpdate(true);
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
		}

		Run oldRun = GameVars.run;
		Run run = new Run();

		detachChild(oldRun);
		attachChild(run);

		// Particles are detached and attached again, so they end up above the newly attached run.
		GameVars.particleManager.detachParticles(this);
		GameVars.particleManager.attachParticles(this);

		GameVars.world.prepareWithLevel(level);
		this.setIgnoreUpdate(false);
	}
}
