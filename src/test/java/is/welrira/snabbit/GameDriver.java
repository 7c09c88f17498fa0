package is.welrira.snabbit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the game as a player would: starts it, lets time pass, taps and reads the screen */
public class GameDriver {
	public final ActivityController<SnakeRaceActivity> controller;
	public final SnakeRaceActivity activity;

	public GameDriver() {
		controller = Robolectric.buildActivity(SnakeRaceActivity.class).setup();
		activity = controller.get();
		until(() -> activity.findViewById(R.id.textView1) == null, 20);
	}

	/** Lets the engine loop and the UI run for the given game time */
	public static void frames(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Runs frames until the condition holds; fails after the given game (or, for background work, real) seconds */
	public static void until(BooleanSupplier condition, double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i > seconds * 60 && System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			frames(1 / 60.0);
			if (i % 20 == 0)
				Thread.yield();
		}
	}

	public View view(int id) {
		return activity.findViewById(id);
	}

	public boolean shown(int id) {
		View v = view(id);
		return v != null && v.isShown();
	}

	public void click(int id) {
		View v = null;
		for (View candidate : activity.getWindow().getDecorView().getTouchables())
			if (candidate.getId() == id && candidate.isShown())
				v = candidate;
		if (v == null)
			throw new AssertionError("no " + activity.getResources().getResourceEntryName(id) + " on screen");
		v.performClick();
		frames(0.1);
	}

	/** A finger down and up on the screen at x (left half turns left, right half right) */
	public void tap(float x) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 100, 0));
	}

	/** A touch down and up on a view that reacts to touches itself */
	public static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		frames(0.1);
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	public static int image(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** What the screen shows: each view on screen that has an id, with its text or image */
	public String describe() {
		StringBuilder out = new StringBuilder();
		describe(activity.getWindow().getDecorView(), out, "");
		return out.toString();
	}

	private void describe(View v, StringBuilder out, String indent) {
		if (!v.isShown())
			return;
		String next = indent;
		if (v.getId() > 0 && (v.getId() >>> 24) == 0x7f) {
			out.append(indent).append(activity.getResources().getResourceEntryName(v.getId()));
			if (v instanceof TextView)
				out.append(": \"").append(((TextView) v).getText()).append('"');
			else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && image(v) != 0)
				out.append(": [").append(activity.getResources().getResourceEntryName(image(v))).append(']');
			out.append('\n');
			next = indent + "  ";
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				describe(((ViewGroup) v).getChildAt(i), out, next);
	}
}
