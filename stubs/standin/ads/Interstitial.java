// Stand-in for an ad network's full-screen ad (none can be had here): once loaded, show() closes
// it at once and calls back.
package standin.ads;

public class Interstitial {
    private boolean loaded;

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Runs onClosed as the ad closes; each load serves one show. */
    public void show(Runnable onClosed) {
        loaded = false;
        onClosed.run();
    }
}
