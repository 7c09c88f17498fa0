// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ParticleSystem extends Entity {
	private final TextureRegion mRegion;
	private boolean mSpawn = true;

	public ParticleSystem(TextureRegion pTextureRegion, int pMaxParticles) {
		mRegion = pTextureRegion;
	}

	public void setParticlesSpawnEnabled(boolean pEnabled) {
		mSpawn = pEnabled;
	}

	public boolean isParticlesSpawnEnabled() {
		return mSpawn;
	}

	public TextureRegion getTextureRegion() {
		return mRegion;
	}

	@Override
	public void reset() {
		super.reset();
		mSpawn = false;
	}
}
