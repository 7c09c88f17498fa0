/*
 * Checks the game's links to outside services: buying the ad-free version, the interstitial after
 * completed levels, the promotion shown by launch count, the purchase-reward SDK, and the feedback
 * dialog and its receiver. Each test makes its own drivers, because several need a missing or
 * changed billing service, or stored preferences, before the start.
 */
package is.welrira.snabbit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.giftiz.sdk.GiftizSDK;
import com.zubhium.ZubhiumSDK;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Ads count as shown only when the flag is set and both the ad view and the full version
	 * button are on screen.
	 */
	private static boolean adsShown(GameDriver game) {
		return GameVars.adsEnabled && game.shown(R.id.adView) && game.shown(R.id.fullbutton);
	}

	@Test
	public void withoutAConnectionToGooglePlayTheFullVersionButtonSaysSo() {
		// With a null billing service no binding is registered, so the button can only show the
		// toast and the ads stay.
		GameDriver game = new GameDriver(true, null).load();
		game.click(R.id.fullbutton);
		assertEquals("Contact with Google Play not set up yet. Try again later.", ShadowToast.getTextOfLatestToast());
		assertTrue(adsShown(game));
	}

	@Test
	public void theFullVersionOpensThePurchaseLeftUnpaidUntilATestBuysThenAStartIsAdFree() {
		IInAppBillingService.Stub billing = new IInAppBillingService.Stub(RuntimeEnvironment.getApplication());
		GameDriver game = new GameDriver(true, billing).load();
		game.click(R.id.fullbutton);
		// The click opens purchase request 100123, which GameDriver.click answers as left unpaid;
		// no toast follows.
		assertEquals(100123, shadowOf(game.activity).getLastIntentSenderRequest().requestCode);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(adsShown(game));
		game.controller.pause().stop().destroy();
		// An unpaid purchase leaves the ads on for the next start with the same billing service.
		assertTrue(adsShown(new GameDriver(true, billing).load()));

		billing.setPurchasedForTest(true);
		GameDriver bought = new GameDriver(true, billing).load();
		assertFalse(adsShown(bought) || bought.shown(R.id.adView) || bought.shown(R.id.fullbutton));
		bought.controller.pause().stop().destroy();

		// Even with the service no longer reporting the purchase, a later start stays ad free.
		billing.setPurchasedForTest(false);
		assertFalse(adsShown(new GameDriver(true, billing).load()));
	}

	@Test
	public void aPurchaseResultRemovesTheAdsAndReachesGiftiz() {
		GameDriver game = GameDriver.start();
		assertTrue(GiftizSDK.isResumed());
		// GiftizSDK follows the activity's pause and resume.
		game.controller.pause();
		assertFalse(GiftizSDK.isResumed());
		game.controller.resume();
		// Answering request 100123 with RESULT_OK and purchase data completes the purchase: 1.99
		// reaches the reward SDK and the ads go away.
		shadowOf(game.activity).callOnActivityResult(100123, Activity.RESULT_OK,
				new Intent().putExtra("INAPP_PURCHASE_DATA", "{developerPayload:x}"));
		assertEquals(1.99f, GiftizSDK.getPurchaseTotal(), 0.001);
		assertEquals("Thanks for buying the ad free version and supporting us.", ShadowToast.getTextOfLatestToast());
		assertFalse(adsShown(game));
	}

	@Test
	public void everyFourthCompletedLevelShowsAnInterstitial() {
		GameDriver game = GameDriver.start();
		assertTrue(AdBuddiz.getInstance().isCached());
		int shown = AdBuddiz.getInstance().getShownCount();
		game.playFirstLevel();
		// Four rounds to the summary: round / 4 is 0 for rounds 1 to 3 and 1 for round 4, so the
		// shown count grows by one only at the fourth completion.
		for (int round = 1; round <= 4; round++) {
			GameDriver.until(() -> game.shown(R.id.gameOverRoot), 30);
			assertEquals(shown + round / 4, AdBuddiz.getInstance().getShownCount());
			game.click(R.id.retry);
			game.tap(false);
		}
		assertEquals("Remove ads by purchasing the full version from the main menu", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAppGratisPromotionShowsOnEveryThirdLaunchAndOpensItsPage() {
		// The stored launch count is set to 1 before the start, and that start must then show the
		// promotion.
		RuntimeEnvironment.getApplication().getSharedPreferences("SnabbitPrefs", 0).edit().putInt("launchNr", 1).commit();
		GameDriver game = GameDriver.start();
		assertTrue(adsShown(game));
		game.click(R.id.imageView1);
		assertEquals(Intent.ACTION_VIEW, shadowOf(game.activity).getNextStartedActivity().getAction());
		game.click(R.id.closeButt);
		assertFalse(game.shown(R.id.imageView1));
		game.controller.pause().stop().destroy();
		// The start after it must not show the promotion.
		assertFalse(GameDriver.start().shown(R.id.imageView1));
	}

	@Test
	public void feedbackOpensTheFeedbackDialogAndTheReceiverGoesWithTheActivity() {
		GameDriver game = GameDriver.start();
		ZubhiumSDK sdk = ReflectionHelpers.getField(game.activity, "sdk");
		assertTrue(sdk.isReceiverRegistered());
		game.click(R.id.creditsButt);
		// The feedback control is taken as the first clickable view without an id on the credits
		// screen.
		game.all(android.view.View.class).stream().filter(v -> v.hasOnClickListeners() && v.getId() == -1).findFirst().get().performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Destroying the activity must unregister the SDK's receiver.
		game.controller.pause().stop().destroy();
		assertFalse(sdk.isReceiverRegistered());
	}
}
