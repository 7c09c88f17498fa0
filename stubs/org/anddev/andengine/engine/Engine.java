// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.engine;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	private final EngineOptions mOptions;
	private final TextureManager mTextures = new TextureManager();
	private final FontManager mFonts = new FontManager();
	private final MusicManager mMusic = new MusicManager();
	private final SoundManager mSounds = new SoundManager();
	private final ArrayList<IUpdateHandler> mHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mQueue = new ArrayList<Runnable>();
	private final Handler mLoop = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mLast;

	// One frame every 16 ms on the main looper while running; dt from uptimeMillis, capped at 0.1 s.
	private final Runnable mFrame = new Runnable() {
		public void run() {
			if (!mRunning) return;
			long now = SystemClock.uptimeMillis();
			float dt = Math.min((now - mLast) / 1000f, 0.1f);
			mLast = now;
			onUpdate(dt);
			if (mRunning) {
				mLoop.removeCallbacks(this);
				mLoop.postDelayed(this, 16);
			}
		}
	};

	public Engine(EngineOptions pOptions) {
		mOptions = pOptions;
	}

	public TextureManager getTextureManager() {
		return mTextures;
	}

	public FontManager getFontManager() {
		return mFonts;
	}

	public MusicManager getMusicManager() {
		return mMusic;
	}

	public SoundManager getSoundManager() {
		return mSounds;
	}

	public EngineOptions getEngineOptions() {
		return mOptions;
	}

	public Camera getCamera() {
		return mOptions.getCamera();
	}

	public void setScene(Scene pScene) {
		mScene = pScene;
	}

	public Scene getScene() {
		return mScene;
	}

	public void registerUpdateHandler(IUpdateHandler pHandler) {
		mHandlers.add(pHandler);
	}

	public void unregisterUpdateHandler(IUpdateHandler pHandler) {
		mHandlers.remove(pHandler);
	}

	public void runOnUpdateThread(Runnable pRunnable) {
		synchronized (mQueue) {
			mQueue.add(pRunnable);
		}
	}

	public synchronized void start() {
		if (mRunning) return;
		mRunning = true;
		mLast = SystemClock.uptimeMillis();
		mLoop.postDelayed(mFrame, 16);
	}

	public synchronized void stop() {
		mRunning = false;
		mLoop.removeCallbacks(mFrame);
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void onTouch(MotionEvent e) {
		if (mScene != null) mScene.onSceneTouchEvent(TouchEvent.obtain(e.getX(), e.getY(), e.getAction(), e));
	}

	/**
	 * Queued runnables, update handlers, camera and scene all run, and the scene is drawn, in this
	 * one call on the main looper. AndEngine instead updates on its own update thread and draws
	 * separately on the GL thread.
	 */
	public void onUpdate(float pSecondsElapsed) {
		Runnable[] queued;
		synchronized (mQueue) {
			queued = mQueue.toArray(new Runnable[0]);
			mQueue.clear();
		}
		for (Runnable r : queued) r.run();
		for (IUpdateHandler h : mHandlers.toArray(new IUpdateHandler[0])) h.onUpdate(pSecondsElapsed);
		Camera camera = getCamera();
		if (camera != null) camera.onUpdate(pSecondsElapsed);
		Scene scene = mScene;
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
			scene.onDraw(camera);
		}
	}
}
