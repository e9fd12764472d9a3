package vlad.games.thousand;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.files.FileHandle;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import standin.ads.Banner;
import standin.ads.Interstitial;
import standin.analytics.Analytics;
import vlad.games.vlibs.billingmanager.BillingManager;

/**
 * The Android start: the game view with a banner under it, and the platform services the game
 * calls: subscriptions, ads, analytics, debug mail, exit and language. The game calls from its
 * render thread, so every view change is passed to the UI thread.
 */
public class AndroidLauncher extends AndroidApplication implements PlatformInterface {
    /** The no-ads subscriptions MainMenuScreen offers; any active one turns the ads off. */
    private static final List<String> NOADS_SUBS = Arrays.asList(
            "thousand_subs_month_noads", "thousand_subs_3months_noads", "thousand_subs_6months_noads");
    /** Manifest meta-data with the Base64 public key that purchase signatures are checked against. */
    private static final String BILLING_KEY = "billing_public_key";

    ThousandGame game;
    BillingManager billingManager;
    Banner banner;
    Interstitial interstitial;
    Analytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        game = new ThousandGame(this, BuildConfig.VERSION_NAME);
        View gameView = initializeForView(game);

        // The banner lies over the bottom of the game view; the game keeps that strip clear.
        banner = new Banner(this);
        banner.setVisibility(View.GONE);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density));
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(gameView);
        layout.addView(banner, bannerParams);
        setContentView(layout);

        interstitial = new Interstitial();
        analytics = new Analytics();

        billingManager = new BillingManager(BuildConfig.DEBUG, billingKey());
        billingManager.addSubs(NOADS_SUBS.toArray(new String[0]));
        billingManager.init(this, this);
    }

    /** The key is not in the code: without it in the manifest no purchase verifies. */
    private String billingKey() {
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(BILLING_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        billingManager.resume();
    }

    @Override
    protected void onDestroy() {
        billingManager.destroy();
        super.onDestroy();
    }

    @Override
    public void sendEventQueue(String event, String action) {
        analytics.logEvent(event, action);
    }

    @Override
    public void querySkuDetails() {
        runOnUiThread(() -> billingManager.querySkuDetails());
    }

    /** Starts the purchase of subscription id; an active no-ads subscription is replaced by it. */
    @Override
    public void buySubscription(String id) {
        runOnUiThread(() -> billingManager.initPurchaseFlow(id, NOADS_SUBS, BillingClient.SkuType.SUBS));
    }

    @Override
    public void hideBanner() {
        runOnUiThread(() -> banner.setVisibility(View.GONE));
    }

    @Override
    public void showBanner() {
        runOnUiThread(() -> banner.setVisibility(View.VISIBLE));
    }

    @Override
    public void prepareBanner() {
        runOnUiThread(() -> banner.load());
    }

    @Override
    public void prepareInterstitial() {
        runOnUiThread(() -> interstitial.load());
    }

    /** The game has left its table; the main menu comes back once the ad closes, or at once without one. */
    @Override
    public void showInterstitial() {
        runOnUiThread(() -> {
            if (interstitial.isLoaded())
                interstitial.show(() -> game.showMainMenu());
            else
                game.showMainMenu();
        });
    }

    /**
     * Opens an e-mail app with the text of the log file (a name in the local storage), when there
     * is one; a mail app could not read the app's own files.
     */
    @Override
    public void sendDebugEmail(String file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Thousand " + BuildConfig.VERSION_NAME + " debug log");
        FileHandle log = Gdx.files.local(file);
        if (log.exists()) intent.putExtra(Intent.EXTRA_TEXT, log.readString());
        startActivity(Intent.createChooser(intent, "Send debug log"));
    }

    @Override
    public void quitApp() {
        finish();
    }

    @Override
    public boolean isNoAdsSubPurchased() {
        return billingManager.containActiveSubs(NOADS_SUBS);
    }

    @Override
    public boolean isEnglish() {
        return !"ru".equals(Locale.getDefault().getLanguage());
    }
}
