/*
 * A perspective zoom camera that follows the running snake. Each update sets the vertical position
 * from the snake's camera values plus a margin of screen height, and eases the horizontal position
 * towards the snake's head once it leaves a dead zone. When there is no live, running snake, it
 * holds its position. onApplySceneMatrix builds a 60° perspective view whose plane at z 0 spans
 * the camera height, then tilts the scene about the X axis by GameVars.planeRotation.
 */
package is.welrira.snabbit.gamelogic;

import android.opengl.GLU;

import is.welrira.snabbit.GameVars;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.opengl.util.GLHelper;

public class SnakeCamera extends ZoomCamera {
     public SnakeCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
          super(pX, pY, pWidth, pHeight);
          this.setZClippingPlanes(-100, 100);
     }

     /**
      * Rotates about a horizontal line through the given point by moving it to the origin,
      * rotating about X and moving it back.
      */
     private void applyRotation(final GL10 pGL, final float pRotationCenterX, final float pRotationCenterY, final float pAngle) {
          pGL.glTranslatef(pRotationCenterX, pRotationCenterY, 0);

          pGL.glRotatef(pAngle, 1.0f, 0.0f, 0.0f);

          pGL.glTranslatef(-pRotationCenterX, -pRotationCenterY, 0);
     }

    private static final float extraYPercent = 0.22f;
    private float staticExtraYPos;

    private static final int MAX_SPEED = 30;
    private float speed;
    private double horizontalSpeed;
    private double horizontalSpeedTarget;

    @Override
    public void onUpdate(float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);

        // 22% of the visible height (screen height divided by scale), added to the vertical target
        // in every live update.
        staticExtraYPos = GameVars.height / GameVars.scale * extraYPercent;


        Run run = GameVars.run;
        if (run == null || run.snake == null || run.snake.dead || run.endAnimation || run.ended) {
            // Ramps up by 6 per second until it reaches MAX_SPEED, while the center stays where it
            // is.
            if (speed < MAX_SPEED) {
                speed += pSecondsElapsed * 6;
            }

            horizontalSpeedTarget = 0;
            horizontalSpeed = 0;
            setCenter(getCenterX(), getCenterY());
            return;
        }

        // set snake related things
        Snake snake = run.snake;
        int runSpeed = run.getSpeed();
        float snakeX = snake.head.getX();

        // Easing divisor, computed partly in integer arithmetic: run speed 2 gives 30 and speed 9
        // gives 7, so faster runs follow more tightly.
        float maxCameraSpeed = -2 * (runSpeed - 2) + 19 + (11 - runSpeed) * 11 / 9;
        int horizontalBorder = 15;
        float centerArea = GameVars.scale * horizontalBorder;

        // how far the snake is from the camera center
        float newPosX = getCenterX();
        float horizontalDiff = newPosX - snakeX;

        // if we're inside the "nothing out of center we should do" zone, set the push to 0.
        if (Math.abs(horizontalDiff) < centerArea) {
            horizontalDiff = 0;
        }
        // Outside the dead zone, the offset is reduced by 10 scaled units before easing.
        if (horizontalDiff > centerArea) {
            horizontalDiff -= GameVars.scale * 10;
        }
        if (horizontalDiff < -centerArea) {
            horizontalDiff += GameVars.scale * 10;
        }

        // Moves a rounded step per frame that is not scaled by elapsed time: at scale 1 and speed
        // 2, an offset of 45 becomes 35 and moves the center 1 unit.
        newPosX -= Math.round(horizontalDiff / (GameVars.scale * maxCameraSpeed));

        setCenter(newPosX, snake.cameraY + snake.cameraYOffset + staticExtraYPos);
    }

    public void resetPos() {
        setCenter(getWidth() / 2f + GameVars.blockSize / 2, 0);
    }

    public float getStaticExtraY() {
        return staticExtraYPos;
    }

    @Override
    public void onApplySceneMatrix(final GL10 pGL) {
          GLHelper.disableCulling(pGL);

          final float fov = 60.0f / 180.0f * (float) Math.PI;
          final float aspect = this.getWidth() / this.getHeight();
          // Distance at which a 60° vertical field of view spans exactly the camera height, so the
          // plane at z 0 maps one-to-one.
          final float camZ = (this.getHeight() / 2) / ( float ) Math.tan(fov / 2);
          GLHelper.setProjectionIdentityMatrix(pGL);
          GLU.gluPerspective(pGL, 60, aspect, camZ/10, camZ*10);
          GLU.gluLookAt(pGL, 0, 0, camZ, 0, 0,  0, 0, 1, 0);

          pGL.glTranslatef(-getCenterX(), -getCenterY(), 0);
          // Tilts about the bottom edge (minY) at the center X, after the scene has been shifted
          // so that the camera center sits at the origin.
          applyRotation(pGL, this.getCenterX(), getMinY(), -GameVars.planeRotation);
     }
}
