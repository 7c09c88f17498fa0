/*
 * A grid cell's state: its type, hit points, drawing position and optional glow. visible is true
 * for any nonzero hp, so uncollected items with negative hp show, while empty cells and blocks
 * that are destroyed or blinked off do not. Blinking sets hp through forceState, and tick counts
 * toggleAfter down each frame.
 */
package is.welrira.snabbit.world;

import is.welrira.snabbit.GameVars;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * One cell of the grid. A blinking block switches between solid and empty: timer data holds the
 * milliseconds it stays solid and empty, and toggleAfter the seconds to the next switch (0 while
 * frozen).
 */
public class Block {
	public int hp;
	public TextureLib blockType = TextureLib.NONE;
	public boolean blinkBlock;
	public boolean blinkState;
	public float toggleAfter;
	private int[] timerData;
	private float x, y;
	private int row, col;
	private ParticleSystem particleSystem;

	public Block(float x, float y, TextureLib type) {
		setPosition(x, y);
		setBlockType(type);
	}

	public TextureLib getBlockType() {
		return blockType;
	}

	public void setBlockType(TextureLib type) {
		blockType = type;
		hp = type.hp;
		// Changing type turns the glow's spawning off, which returns it to the particle pool.
		if (particleSystem != null) {
			particleSystem.setParticlesSpawnEnabled(false);
			particleSystem = null;
		}
	}

	public void setHP(int hp) {
		this.hp = hp;
	}

	/** Metal does not crack */
	public void crack(int direction) {
		// The hp > 0 test leaves items and empty cells unchanged; ROCK, with 2 hp, needs two
		// cracks to reach 0.
		if (blockType != TextureLib.METAL && hp > 0)
			hp--;
	}

	public boolean visible(int row, int col, boolean resolve) {
		return hp != 0;
	}

	public void forceState(boolean solid) {
		blinkState = solid;
		// Turning solid restores full hp, so blinking back on undoes any cracks.
		hp = solid ? blockType.hp : 0;
	}

	public void setTimerData(int[] data) {
		timerData = data;
		blinkBlock = true;
		forceState(true);
		// Starts solid and counts down the solid time: [1500, 500] switches off after 1.5 s.
		toggleAfter = data[0] / 1000f;
	}

	public void clearTimerData() {
		timerData = null;
		blinkBlock = false;
		toggleAfter = 0;
	}

	public void tick(float dt) {
		// A toggleAfter of 0 means frozen, as after clearTimerData.
		if (!blinkBlock || toggleAfter <= 0)
			return;
		toggleAfter -= dt;
		if (toggleAfter <= 0) {
			forceState(!blinkState);
			// The next duration follows the new state, index 0 while solid and 1 while empty; the
			// amount by which dt overshot is not carried over.
			toggleAfter = timerData[blinkState ? 0 : 1] / 1000f;
		}
	}

	/** Cracked blocks are drawn smaller */
	public float getBlockScale(int row, int col) {
		// The scale runs from 1 at full hp toward 0.5: ROCK with 1 of 2 hp gives 0.5 + 0.5 * 1 / 2
		// = 0.75. Metal, items and empty cells stay at 1.
		return hp > 0 && blockType.hp > 0 && blockType != TextureLib.METAL ? 0.5f + 0.5f * hp / blockType.hp : 1f;
	}

	public void setParticleSystem(float x, float y) {
		// A new glow is claimed only when there is none or the current one was freed; if obtain
		// returns null, nothing is placed.
		if (particleSystem == null || !particleSystem.isParticlesSpawnEnabled())
			particleSystem = GameVars.particleManager.obtain(x, y);
		if (particleSystem != null)
			particleSystem.setPosition(x, y);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosX(float x) {
		this.x = x;
	}

	public void setGridPos(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public float getWidth() {
		return GameVars.blockSize;
	}

	public float getHeight() {
		return GameVars.blockSize;
	}

	public TextureRegion getTextureRegion() {
		return blockType.getTextureRegion();
	}
}
