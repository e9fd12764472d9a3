package vlad.games.thousand;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import vlad.games.vlibs.myui.GameUI;

/**
 * What the menu tests look at besides GameHarness: the current screen's own tables and widgets,
 * shown widgets found by their translated text, the game's local files, and a user who only
 * passes, answers reshuffles and presses the finish button until the game first saves itself.
 */
final class Menus {
    static final String SAVED_AUTO = "saved_auto.txt";

    /** The current screen's field of that name (an overlay table, a widget, a skin). */
    static <T> T part(String name) {
        return GameHarness.call(() -> GameHarness.field(GameHarness.game.getScreen(), name));
    }

    static boolean shown(String table) {
        Actor actor = part(table);
        return GameHarness.call(actor::isVisible);
    }

    /** The first shown actor of type under group whose text is the key's translation (any text for null). */
    static <T extends Actor> T find(Group group, Class<T> type, String key) {
        String text = key == null ? null : GameUI.getTranslate(key);
        return GameHarness.call(() -> GameHarness.find(group, type, text));
    }

    /** Clicks the shown button with the key's text in the current screen's table of that name. */
    static void click(String table, String key) {
        GameHarness.click(find(part(table), TextButton.class, key));
    }

    /** The local file's text, or null when there is none. */
    static String read(String name) {
        File file = new File(name);
        return file.exists() ? new FileHandle(file).readString("UTF-8") : null;
    }

    static void write(String name, String text) {
        new FileHandle(new File(name)).writeString(text, false, "UTF-8");
    }

    /** Starts a four-player single game from the main menu and plays it up to its first automatic save. */
    static void startSingleToAutoSave() {
        GameHarness.click("btnSingleGame");
        GameHarness.click("btnStartSingle");
        playUntil(() -> new File(SAVED_AUTO).exists());
    }

    /**
     * Plays the user's part (passing, resuming, reshuffling, the finish button) until done, which
     * is asked on the render thread, is true.
     */
    static void playUntil(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!GameHarness.call(done)) {
            assertTrue("not done in time", System.currentTimeMillis() < end);
            if (GameHarness.game.getScreen() instanceof PlayCards) {
                Group root = GameHarness.stage().getRoot();
                for (String key : new String[] {"btnPassBidding", "btnResume", "btnReshuffle"}) {
                    TextButton button = find(root, TextButton.class, key);
                    if (button != null) {
                        GameHarness.click(button);
                        break;
                    }
                }
                Actor finish = GameHarness.call(() -> root.findActor("autoButton"));
                if (finish != null && finish.isVisible() && finish.isTouchable()) GameHarness.click(finish);
            }
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Polls the condition on the test's thread, so it may call the harness; false when not true in time. */
    static boolean eventually(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return true;
    }

    /**
     * Presses the button, then waits until the game on screen holds the gamers (names, bids,
     * flags, hands, tricks) of the saved text, and then until then, asked of its game, is true.
     * All of it is checked before every frame from the press on, as the frames run far faster
     * than the test's thread, so no step of the loading game is missed.
     */
    static boolean continues(Actor button, String saved, Predicate<GameLogic> then) {
        String gamers = saved.substring(saved.indexOf("gamers:{"), saved.lastIndexOf(';'));
        boolean[] pressed = new boolean[1], loaded = new boolean[1];
        return GameHarness.waitFor(() -> {
            if (!pressed[0]) GameHarness.clickNow(button);
            pressed[0] = true;
            Object screen = GameHarness.game.getScreen();
            if (!(screen instanceof PlayCards)) return false;
            GameLogic logic = GameHarness.field(screen, "gameLogic");
            loaded[0] |= gamers.equals(String.valueOf(logic.getGamers()));
            return loaded[0] && then.test(logic);
        }, 30);
    }
}
