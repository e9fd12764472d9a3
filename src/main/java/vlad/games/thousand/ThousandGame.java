/*
 * libGDX entry point. The constructor only builds the main-menu screen, contracts, settings and
 * statistics objects; file loading waits until create(), when the libGDX backend is running.
 * create() loads settings, contracts and statistics, adapts the screen size, then builds and shows
 * the main menu. Settings must load first, because it installs the language strings in GameUI.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.ParseUI;

public class ThousandGame extends Game
{
    private final static String TAG = "__DEBUG__ ThousandGame";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);
    private final String version;
    private MainMenuScreen scrMainMenu;
    /**
     * May be null; Settings checks for null before asking it for the language.
     */
    final PlatformInterface andrImpl;  // android implementation
    Contracts ctc;
    Settings stg;
    Statistic stat;

    public ThousandGame(PlatformInterface androidImpl, String gameVersion)
    {
        version = gameVersion;
        this.andrImpl = androidImpl;
        scrMainMenu = new MainMenuScreen(this);
        ctc = new Contracts();
        stg = new Settings(this);
        stat = new Statistic();
    }

    @Override
    public void create ()
    {
        stg.init();
        ctc.init();
        stat.init();

        // Must run before setScreenSize and scrMainMenu.create(), because it rewrites the
        // PlayCards size fields they read.
        adaptResolution();

        GameUI.setDebug(false);
        ParseUI.setDebug(false);
        MyUI.setDebug(false);
        GameUI.setScreenSize(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);  // default screen size
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        scrMainMenu.create();
        setScreen(scrMainMenu);
    }


    /**
     * Writes the adapted size back into the static PlayCards fields, so every later use, including
     * the card positions in TableCards, sees it; the int cast drops fractions.
     */
    private void adaptResolution()
    {
        Vector2 newBounds = GameUI.aspectRatioScreen(new Vector2(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT));
        PlayCards.SCREEN_WIDTH = (int) newBounds.x;
        PlayCards.SCREEN_HEIGHT = (int) newBounds.y;
        debug.write("create(), deviceWidth:%s, deviceHeight:%s, SCREEN_WIDTH:%s, SCREEN_HEIGHT:%s",
                Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);
    }


    /**
     * setScreen is posted to the render thread from a new thread, so it happens after this method
     * returns; exceptions are only logged.
     */
    void showMainMenu()
    {
        debug.write("showMainMenu()");
        new Thread(() -> Gdx.app.postRunnable(() ->
        {
            try
            {
                setScreen(scrMainMenu);
                debug.write("    showMainMenu(), after setScreen");
            }
            catch (Exception e) { debug.write("    showMainMenu(), Exception:%s", e.toString()); }
        })).start();
    }


    /**
     * Replaces the menu object without showing it; a later showMainMenu shows the new instance,
     * and the previous one is not disposed here.
     */
    void recreateMainMenu()
    {
        debug.write("recreateMainMenu()");
        try
        {
            scrMainMenu = new MainMenuScreen(this);
            scrMainMenu.create();
            debug.write("    recreateMainMenu(), after create()");
        }
        catch (Exception e) { debug.write("    recreateMainMenu(), Exception:%s", e.toString()); }
    }


    String getVersion()
    {
        return version;
    }


    public String getLanguage()
    {
        return stg.getLanguage();
    }


    @Override
    public void render ()
    {
        super.render();
    }

    /**
     * Only the screen current at exit is disposed, after Game.dispose has hidden it.
     */
    @Override
    public void dispose ()
    {
        super.dispose();
        getScreen().dispose();
    }
}
