// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.entity;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;

public class Entity implements IEntity {
	private float mX, mY;
	private boolean mIgnoreUpdate;
	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();

	public Entity() {
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public IEntity getParent() {
		return mParent;
	}

	public void attachChild(IEntity pEntity) {
		mChildren.add(pEntity);
		if (pEntity instanceof Entity) ((Entity) pEntity).mParent = this;
	}

	public boolean detachChild(IEntity pEntity) {
		if (pEntity == null || !mChildren.remove(pEntity)) return false;
		if (pEntity instanceof Entity) ((Entity) pEntity).mParent = null;
		return true;
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public IEntity getChild(int i) {
		return mChildren.get(i);
	}

	public void setIgnoreUpdate(boolean pIgnore) {
		mIgnoreUpdate = pIgnore;
	}

	public boolean isIgnoreUpdate() {
		return mIgnoreUpdate;
	}

	public final void onUpdate(float pSecondsElapsed) {
		if (!mIgnoreUpdate) onManagedUpdate(pSecondsElapsed);
	}

	// Copies first: children may attach/detach others meanwhile; one detached meanwhile is skipped.
	protected void onManagedUpdate(float pSecondsElapsed) {
		for (IEntity c : mChildren.toArray(new IEntity[0]))
			if (mChildren.contains(c)) c.onUpdate(pSecondsElapsed);
	}

	public void onDraw(Camera pCamera) {
		onManagedDraw(pCamera);
	}

	protected void onManagedDraw(Camera pCamera) {
		for (IEntity c : mChildren.toArray(new IEntity[0]))
			c.onDraw(pCamera);
	}

	/**
	 * Only the ignore-update flag is cleared and the children are reset. AndEngine's Entity.reset
	 * also restores position, rotation, scale, color and visibility.
	 */
	public void reset() {
		mIgnoreUpdate = false;
		for (IEntity c : mChildren.toArray(new IEntity[0]))
			c.reset();
	}
}
