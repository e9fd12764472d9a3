package vlad.games.thousand;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/** The desktop game's menu jobs, started as the desktop start does. */
public class MainMenuTest {

    @Before public void firstStart() {
        GameHarness.clearLocalFiles();
        GameHarness.start();
    }

    @AfterClass public static void stop() {
        GameHarness.stop();
    }

    @Test public void startShowsMainMenu() {
        assertTrue(GameHarness.game.getScreen() instanceof MainMenuScreen);
        for (String key : new String[] {"btnSingleGame", "btnContinue", "btnLanguage", "btnHelp",
                "btnSettings", "btnContracts", "btnQuit"})
            assertNotNull(key, GameHarness.button(key));
    }
}
