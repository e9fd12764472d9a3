/*
 * Declares the calls the game makes into the host platform: event reporting, subscription queries
 * and purchase, banner and interstitial ads, debug email, quitting and a language check, along
 * with event name constants.
 */
package vlad.games.thousand;

interface PlatformInterface {

    void sendEventQueue(String event, String action);
    void querySkuDetails();
    void buySubscription(String id);
    void hideBanner();
    void showBanner();
    void prepareBanner();
    void prepareInterstitial();
    void showInterstitial();
    void sendDebugEmail(String file);
    void quitApp();

    boolean isNoAdsSubPurchased();
    boolean isEnglish();

    String EVENT_LANG = "A_language";
    String EVENT_GAMETYPE = "A_game_type";
    String EVENT_SETTINGS = "A_settings";
    String EVENT_ACTION = "A_action";

}
