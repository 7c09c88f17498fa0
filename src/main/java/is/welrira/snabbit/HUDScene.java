package is.welrira.snabbit;

import org.anddev.andengine.entity.scene.Scene;

/** Child scene over the game; the HUD itself is made of Android views */
public class HUDScene extends Scene {
}
