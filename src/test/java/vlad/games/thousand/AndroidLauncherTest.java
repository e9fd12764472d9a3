/*
 * Builds AndroidLauncher under Robolectric and checks each platform call it makes for the game:
 * billing queries, purchases, ads, analytics events, the debug mail, quitting and the language
 * test. Every test starts a new activity. Purchases are built here, signed with freshly generated
 * RSA keys and reported straight to the billing manager, so whether ads turn off depends only on
 * the key in the manifest meta-data.
 */
package vlad.games.thousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;

/**
 * The Android app under Robolectric: AndroidLauncher started as Android starts it, then each
 * PlatformInterface call the game makes. Billing, ads and analytics are the stand-ins in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {
    private static final String MONTH = "thousand_subs_month_noads";

    private static AndroidLauncher start() {
        // setup() runs the lifecycle through resume, so onCreate has built the game, banner and
        // billing manager before any test uses them.
        return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    @Test
    public void startCreatesGameWithPlatformAndBilling() {
        AndroidLauncher launcher = start();
        assertSame(launcher, Gdx.app);
        assertSame(launcher.game, launcher.getApplicationListener());
        // The game keeps the launcher it was given as its platform.
        assertSame(launcher, launcher.game.andrImpl);
        // connected: the store answers at once for the three no-ads subscriptions
        launcher.querySkuDetails();
        String skus = launcher.billingManager.getSkuList().toString();
        for (String id : new String[] {MONTH, "thousand_subs_3months_noads", "thousand_subs_6months_noads"})
            assertTrue(skus, skus.contains("title:" + id + " (stand-in)"));
    }

    @Test
    public void buyingRunsThePurchaseFlowAndStaysUnpaid() throws Exception {
        AndroidLauncher launcher = start();
        launcher.querySkuDetails();
        // the game buys from its render thread; the purchase screen opens from the UI thread
        Thread render = new Thread(() -> launcher.buySubscription(MONTH));
        render.start();
        render.join();
        // buySubscription on another thread only posts to the main looper, so nothing has started
        // until the looper is idled.
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase screen receives the bought id under its "sku" extra.
        assertEquals(MONTH, shadowOf(launcher).getNextStartedActivity().getStringExtra("sku"));
        assertFalse(launcher.isNoAdsSubPurchased());
        // without a key in the manifest even a signed purchase does not verify
        report(launcher, purchase(keys()));
        assertFalse(launcher.isNoAdsSubPurchased());
    }

    @Test
    public void onlyAPurchaseSignedWithTheKeyTurnsAdsOff() throws Exception {
        KeyPair keys = keys();
        // The public key goes into the installed package's meta-data before start(), because
        // billingKey() reads it only during onCreate.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("vlad.games.thousand").applicationInfo.metaData
                .putString("billing_public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        AndroidLauncher launcher = start();
        // A purchase signed by a different key pair fails the signature check, so the ads stay on.
        report(launcher, purchase(keys()));
        assertFalse(launcher.isNoAdsSubPurchased());
        report(launcher, purchase(keys));
        assertTrue(launcher.isNoAdsSubPurchased());
    }

    @Test
    public void adsShowAndTheMenuComesBackAfterTheInterstitial() throws Exception {
        AndroidLauncher launcher = start();
        launcher.prepareBanner();
        // Called from the main thread, runOnUiThread runs the load at once, so the banner is
        // loaded on return.
        assertTrue(launcher.banner.isLoaded());
        launcher.showBanner();
        assertEquals(View.VISIBLE, launcher.banner.getVisibility());
        launcher.hideBanner();
        assertEquals(View.GONE, launcher.banner.getVisibility());

        launcher.prepareInterstitial();
        assertTrue(launcher.interstitial.isLoaded());
        launcher.showInterstitial();
        assertFalse(launcher.interstitial.isLoaded());
        // Closing the ad calls showMainMenu, whose screen change waits in the render queue until
        // it is run here.
        runPostedRunnable(launcher);
        assertTrue(launcher.game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    public void eventsMailQuitAndLanguage() {
        // The controller is kept so the activity can be driven through to destroy at the end.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher launcher = controller.get();
        launcher.sendEventQueue(PlatformInterface.EVENT_LANG, "English");
        assertEquals(Collections.singletonList("A_language:English"), launcher.analytics.getEvents());

        // as Android does for apps that target SDK 24 or later: a file:// link leaving the app is fatal
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        // The file is overwritten, not appended to, so its text is exactly this one line.
        Gdx.files.local("debug_log.txt").writeString("Thousand: a logged line\n", false);
        launcher.sendDebugEmail("debug_log.txt");
        // The chooser wraps the mail intent under EXTRA_INTENT.
        Intent mail = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The log travels as plain text rather than as a file link, so the strict policy set above
        // never fires.
        assertEquals("Thousand: a logged line\n", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(launcher.isEnglish());
        launcher.quitApp();
        assertTrue(launcher.isFinishing());
        // destroy() runs onDestroy, which shuts down the billing manager before the activity
        // itself.
        controller.pause().stop().destroy();
        assertTrue(launcher.isDestroyed());
    }

    @Test
    @Config(qualifiers = "ru")
    public void russianDeviceIsNotEnglish() {
        // The "ru" qualifier makes the default locale's language "ru", the only language isEnglish
        // treats as not English.
        assertFalse(start().isEnglish());
    }

    /** The store reports a bought purchase, as Play Billing does after a purchase flow. */
    private static void report(AndroidLauncher launcher, Purchase purchase) {
        // The listener is called directly with an OK result and one purchase.
        launcher.billingManager.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** A renewing no-ads subscription signed with the given keys. */
    private static Purchase purchase(KeyPair keys) throws Exception {
        String json = "{\"productId\":\"" + MONTH + "\",\"purchaseToken\":\"token\",\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"autoRenewing\":true}";
        // The JSON bytes are signed with SHA1withRSA, and the Base64 signature goes with the JSON
        // into the Purchase.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(json.getBytes());
        return new Purchase(json, Base64.getEncoder().encodeToString(signature.sign()));
    }

    /** Runs what was posted for the render thread, as the next frame would. */
    @SuppressWarnings("unchecked")
    private static void runPostedRunnable(AndroidApplication app) throws Exception {
        // Reflection reads AndroidApplication's private queue of runnables posted for the render
        // thread.
        Field field = AndroidApplication.class.getDeclaredField("runnables");
        field.setAccessible(true);
        Array<Runnable> runnables = (Array<Runnable>) field.get(app);
        // Polls at most 100 times, 20 ms apart (about 2 s), until something is posted, then takes
        // the newest entry.
        for (int i = 0; i < 100 && runnables.size == 0; i++)
            Thread.sleep(20);
        runnables.pop().run();
    }
}
