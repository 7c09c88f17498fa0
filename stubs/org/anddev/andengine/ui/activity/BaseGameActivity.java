// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

/**
 * Unlike AndEngine, which shows a GL render surface and loads resources and scene on the first
 * onResume, this stub shows a plain black view and posts that loading to the main looper from
 * onCreate.
 */
public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	private boolean mLoaded, mResumed;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	public Engine getEngine() {
		return mEngine;
	}

	public void runOnUpdateThread(Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mEngine = onLoadEngine();
		// The render surface: a plain black view handing its touches to the engine.
		View surface = new View(this) {
			@Override
			public boolean onTouchEvent(MotionEvent e) {
				mEngine.onTouch(e);
				return true;
			}
		};
		surface.setBackgroundColor(Color.BLACK);
		setContentView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Runs after the subclass's onCreate has finished.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mLoaded || isDestroyed()) return;
				mLoaded = true;
				onLoadResources();
				mEngine.setScene(onLoadScene());
				onLoadComplete();
				if (mResumed) mEngine.start();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		if (mLoaded) mEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
		mEngine.stop();
	}

	@Override
	protected void onDestroy() {
		mEngine.stop();
		super.onDestroy();
	}
}
