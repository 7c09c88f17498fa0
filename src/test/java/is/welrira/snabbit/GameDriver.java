package is.welrira.snabbit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.android.vending.billing.IInAppBillingService;
import com.purplebrain.giftiz.sdk.GiftizSDK;

import is.welrira.snabbit.ui.LevelButton;
import is.welrira.snabbit.ui.LevelPackCard;
import is.welrira.snabbit.world.LevelController;
import is.welrira.snabbit.world.LevelPack;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Drives the game as a player would: starts it, lets time pass, taps and reads the screen */
public class GameDriver {
	public final ActivityController<SnakeRaceActivity> controller;
	public final SnakeRaceActivity activity;

	/** Background work (the loader, the AppGratis check) waits here until load() */
	public final PausedExecutorService background = new PausedExecutorService();

	/** A loaded game in a new process */
	public static GameDriver start() {
		return new GameDriver(true).load();
	}

	/** The purchase request that Google Play's purchase screen has answered */
	private ShadowActivity.IntentSenderRequest answered;

	/** A start, in a new process or in the one that ran the game before, on its loading screen */
	public GameDriver(boolean newProcess) {
		this(newProcess, new IInAppBillingService.Stub(RuntimeEnvironment.getApplication()));
	}

	/** A start on a phone whose Google Play has this billing service; null for a phone without Google Play */
	public GameDriver(boolean newProcess, IInAppBillingService.Stub billing) {
		if (billing != null)
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
					new ComponentName("com.android.vending", "Billing"), billing);
		if (newProcess) {
			GameVars.run = null;
			GameVars.adsEnabled = true;
			GameVars.completedCountThisSession = 0;
			GiftizSDK.reset();
		}
		ShadowPausedAsyncTask.overrideExecutor(background);
		controller = Robolectric.buildActivity(SnakeRaceActivity.class).setup();
		activity = controller.get();
	}

	/** Runs the background work and the frames until the loading screen is gone */
	public GameDriver load() {
		background.runAll();
		until(() -> activity.findViewById(R.id.textView1) == null, 5);
		return this;
	}

	/** Lets the engine loop and the UI run for the given game time */
	public static void frames(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Runs frames until the condition holds; fails after the given game seconds */
	public static void until(BooleanSupplier condition, double seconds) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i > seconds * 60)
				throw new AssertionError("timed out");
			frames(1 / 60.0);
		}
	}

	/** The view with this id on screen, or null */
	public View view(int id) {
		for (View v : all(View.class))
			if (v.getId() == id)
				return v;
		return null;
	}

	public boolean shown(int id) {
		return view(id) != null;
	}

	public void click(int id) {
		View v = view(id);
		if (v == null)
			throw new AssertionError("no " + activity.getResources().getResourceEntryName(id) + " on screen");
		v.performClick();
		leavePurchaseUnpaid();
		frames(0.1);
	}

	/** Google Play's purchase screen over the game, for a purchase the click asked for: the player leaves it unpaid */
	private void leavePurchaseUnpaid() {
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		if (request == null || request == answered)
			return;
		answered = request;
		controller.pause();
		shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		controller.resume();
	}

	/** A finger down and up on the left or right half of the screen */
	public void tap(boolean left) {
		float x = left ? 20 : GameVars.width - 20;
		long t = SystemClock.uptimeMillis();
		// a touch puts the window in touch mode, as the input pipeline of a phone does
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl"),
				"ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 100, 0));
	}

	/** A key pressed and released */
	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(0.1);
	}

	/** A touch down and up on a view that reacts to touches itself */
	public static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		frames(0.1);
	}

	/** The views of a class on screen, in drawing order */
	public <T extends View> List<T> all(Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(activity.getWindow().getDecorView(), type, found);
		return found;
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
		if (!v.isShown())
			return;
		if (type.isInstance(v))
			found.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), type, found);
	}

	/** The texts of the views with this id under the given views, where shown */
	public static List<String> all(List<? extends View> parents, int id) {
		List<String> texts = new ArrayList<String>();
		for (View p : parents) {
			View v = p.findViewById(id);
			if (v != null && v.isShown())
				texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	/** Taps the pager's card of a pack */
	public void openPack(LevelPack pack) {
		for (LevelPackCard card : all(LevelPackCard.class))
			if (pack == ReflectionHelpers.getField(card, "mLevelPack"))
				card.getChildAt(0).performClick();
		frames(0.2);
	}

	/** From the main menu: play, the first story pack, its first level, and the first tap */
	public void playFirstLevel() {
		click(R.id.playButton);
		openPack(LevelController.storyLevelPacks[0]);
		play(0);
	}

	/** Starts level nr (from 0) of the open level select and takes the first tap */
	public void play(int nr) {
		touch(all(LevelButton.class).get(nr));
		tap(false);
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	public static int image(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** What the screen shows: each view on screen that has an id, with its text or image */
	public String describe() {
		return describe(activity);
	}

	public static String describe(SnakeRaceActivity activity) {
		StringBuilder out = new StringBuilder();
		describe(activity, activity.getWindow().getDecorView(), out, "");
		return out.toString();
	}

	private static void describe(SnakeRaceActivity activity, View v, StringBuilder out, String indent) {
		if (!v.isShown())
			return;
		String next = indent;
		if (v.getId() > 0 && (v.getId() >>> 24) == 0x7f) {
			out.append(indent).append(activity.getResources().getResourceEntryName(v.getId()));
			if (v instanceof TextView)
				out.append(": \"").append(((TextView) v).getText()).append('"');
			else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && image(v) > 0)
				out.append(": [").append(activity.getResources().getResourceEntryName(image(v))).append(']');
			out.append('\n');
			next = indent + "  ";
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				describe(activity, ((ViewGroup) v).getChildAt(i), out, next);
	}
}
