/*
 * Keeps two fixed pools of particle systems sharing one 32x32 particle texture: twelve glows that
 * blocks claim through obtain and six bursts handed out in rotation. A system counts as free while
 * its spawning is disabled, so recycleAll frees every one. Call loadParticles, then
 * createParticleSystems, then attachParticles; before createParticleSystems the pools are empty
 * arrays, so attach, detach and recycle do nothing and obtain returns null.
 */
package is.welrira.snabbit.particles;

import android.content.Context;

import is.welrira.snabbit.GameVars;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Pools of particle systems: glows that blocks take while they are on screen, and bursts for gems
 * and stars that reuse the oldest one.
 */
public class ParticleSystemManager {
	private static final int BLOCK_SYSTEMS = 12;
	private static final int BURST_SYSTEMS = 6;
	private static final int MAX_PARTICLES = 30;

	private TextureRegion particleRegion;
	private ParticleSystem[] blockSystems = new ParticleSystem[0];
	private ParticleSystem[] burstSystems = new ParticleSystem[0];
	private int nextBurst;

	public void loadParticles(Context context) {
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		particleRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, context, "particle.png", 0, 0);
		// The atlas is loaded into the engine's texture manager so the region can be drawn.
		GameVars.activity.getEngine().getTextureManager().loadTexture(atlas);
	}

	public void createParticleSystems() {
		blockSystems = new ParticleSystem[BLOCK_SYSTEMS];
		for (int i = 0; i < BLOCK_SYSTEMS; i++)
			blockSystems[i] = new ParticleSystem(particleRegion, MAX_PARTICLES);
		burstSystems = new ParticleSystem[BURST_SYSTEMS];
		for (int i = 0; i < BURST_SYSTEMS; i++)
			burstSystems[i] = new ParticleSystem(particleRegion, MAX_PARTICLES);
		// New systems start with spawning off, so every one is free.
		recycleAll();
	}

	public void attachParticles(Scene scene) {
		for (ParticleSystem p : blockSystems)
			scene.attachChild(p);
		for (ParticleSystem p : burstSystems)
			scene.attachChild(p);
	}

	public void detachParticles(Scene scene) {
		for (ParticleSystem p : blockSystems)
			scene.detachChild(p);
		for (ParticleSystem p : burstSystems)
			scene.detachChild(p);
	}

	public void recycleAll() {
		for (ParticleSystem p : blockSystems)
			p.setParticlesSpawnEnabled(false);
		for (ParticleSystem p : burstSystems)
			p.setParticlesSpawnEnabled(false);
	}

	/** A free block glow placed at (x, y), or null when all are taken */
	public ParticleSystem obtain(float x, float y) {
		// The first free glow in array order is taken; with all twelve in use the caller gets null
		// and the block has no glow.
		for (ParticleSystem p : blockSystems)
			if (!p.isParticlesSpawnEnabled()) {
				p.setPosition(x, y);
				p.setParticlesSpawnEnabled(true);
				return p;
			}
		return null;
	}

	public void showGemCombo(float x, float y, float scale) {
		burst(x, y);
	}

	public void starBurst(float x, float y) {
		burst(x, y);
	}

	private void burst(float x, float y) {
		// Bursts cycle through the six systems: the seventh call reuses system 0, moving it to the
		// new spot even if it is still spawning.
		ParticleSystem p = burstSystems[nextBurst++ % burstSystems.length];
		p.setPosition(x, y);
		p.setParticlesSpawnEnabled(true);
	}
}
