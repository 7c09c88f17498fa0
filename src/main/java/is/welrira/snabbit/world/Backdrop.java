/*
 * Draws a tiled background texture as one sprite batch that drifts in a fixed random direction.
 * Each frame, onManagedUpdate advances the scroll offset and wraps it into one tile's span per
 * axis. onUpdateSpriteBatch then lays out enough tiles from that offset, relative to the camera's
 * top-left corner, to cover the screen. The batch capacity is sized once in the constructor from
 * the screen and texture sizes.
 */
package is.welrira.snabbit.world;

import is.welrira.snabbit.GameVars;

import java.util.Random;

import org.anddev.andengine.entity.sprite.batch.DynamicSpriteBatch;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Backdrop extends DynamicSpriteBatch {
	private static Random rng = new Random();
	
	/* Variables */
	private TextureRegion mTextureRegion;
	private float offsetX;
	private float offsetY;
	private float speedX;
	private float speedY;

	/* Constants */
	private static final float MAX_SPEED = 5;

	public Backdrop(final TextureRegion pTexture) {
		super(pTexture.getTexture(), getCapacity(pTexture));
		mTextureRegion = pTexture;
		
		//random backdrop sliding direction
		speedX = rng.nextFloat() *2 * MAX_SPEED - MAX_SPEED;
		speedY = rng.nextFloat() *2 * MAX_SPEED - MAX_SPEED;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private static int getCapacity(TextureRegion pTexture) {

		float textureWidth = pTexture.getWidth();
		float textureHeight = pTexture.getHeight();

		double howManyWidthTextures = Math.ceil((GameVars.width + textureWidth) / textureWidth);
		double howManyHeightTextures = Math.ceil((GameVars.height + textureHeight) / textureHeight);

		// Matches the most columns the draw loop can need. For example, with a screen 800 wide and
		// a 256-wide tile: ceil(1056/256)=5, plus 1 gives 6. The loop at offset -256 also needs
		// ceil(1056/256)+1=6.
		return (int) ((howManyWidthTextures + 1) * (howManyHeightTextures + 1));
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		this.offsetX += this.speedX * pSecondsElapsed;
		this.offsetY += this.speedY * pSecondsElapsed;

		int textureWidth = this.mTextureRegion.getWidth();
		int textureHeight = this.mTextureRegion.getHeight();

		// Limit the textures to the right and bottom of the screen
		while (this.offsetX >= 0) {
			this.offsetX -= textureWidth;
		}
		while (this.offsetY >= 0) {
			this.offsetY -= textureHeight;
		}

		// Limit the textures to the left and top of the screen
		while (this.offsetX < -textureWidth) {
			this.offsetX += textureWidth;
		}
		while (this.offsetY < -textureHeight) {
			this.offsetY += textureHeight;
		}
	}

	@Override
	protected boolean onUpdateSpriteBatch() {
		float cameraLeft = GameVars.camera.getMinX();
		float cameraTop = GameVars.camera.getMinY();

		int textureWidth = this.mTextureRegion.getWidth();
		int textureHeight = this.mTextureRegion.getHeight();

		// How many times the texture has to repeat in x and y axis
		int cols = (int) Math.ceil((GameVars.width - this.offsetX) / textureWidth) + 1;
		int rows = (int) Math.ceil((GameVars.height- this.offsetY) / textureHeight) + 1;
	
		for (int nrX = 0; nrX < cols; nrX++)
			for (int nrY = 0; nrY < rows; nrY++) {
				// With the origin moved down one tile height and a negative height, the quad
				// covers the same cell as an upright tile but is mirrored vertically.
				this.draw(
						this.mTextureRegion,
						(nrX * textureWidth) + (this.offsetX + cameraLeft), 
						(nrY * textureHeight)+ (this.offsetY + cameraTop + textureHeight),
						textureWidth, 
						-textureHeight
					);
		}

		// Returning true has the batch rebuilt every frame, which the moving offset needs.
		return true;
	}
}
