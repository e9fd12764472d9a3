package vlad.games.thousand;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import vlad.games.vlibs.myui.GameUI;

/**
 * Runs the real ThousandGame headless, as the desktop start does but with no platform and a mocked
 * GL. Frames run as fast as the CPU allows, each one a fixed 1/30 s of game time. Local files
 * (settings, saves) lie in the test's working directory.
 */
class GameHarness {
    static final float STEP = 1 / 30f;
    static ThousandGame game;
    private static HeadlessApplication app;

    /** Deletes every file the game keeps, as on a first start. */
    static void clearLocalFiles() {
        File[] files = new File(".").getAbsoluteFile().listFiles((dir, name) -> name.endsWith(".txt"));
        if (files != null) for (File f : files) f.delete();
    }

    static ThousandGame start() {
        stop();
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        Gdx.gl = Gdx.gl20 = gl;
        final ThousandGame thousand = new ThousandGame(null, BuildConfig.VERSION_NAME);
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 0;
        app = new HeadlessApplication(new ApplicationAdapter() {
            @Override public void create() { thousand.create(); }
            @Override public void render() { if (thousand.getScreen() != null) thousand.getScreen().render(STEP); }
            @Override public void dispose() { thousand.dispose(); }
        }, config);
        game = thousand;
        waitFor(() -> game.getScreen() != null, 30);
        return game;
    }

    static void stop() {
        if (app == null) return;
        app.exit();
        app = null;
    }

    /** Runs the call on the render thread and gives back its result. */
    static <T> T call(Callable<T> callable) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try { result.complete(callable.call()); }
            catch (Throwable e) { result.completeExceptionally(e); }
        });
        try { return result.get(60, TimeUnit.SECONDS); }
        catch (Exception e) { throw new AssertionError(e); }
    }

    static void run(Runnable runnable) {
        call(() -> { runnable.run(); return null; });
    }

    /** Polls the condition on the render thread; false when it did not come true in time. */
    static boolean waitFor(Callable<Boolean> condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (call(condition)) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** The stage of the current screen. */
    static Stage stage() {
        return call(() -> {
            Object screen = game.getScreen();
            for (Field f : screen.getClass().getDeclaredFields()) {
                if (f.getType() == Stage.class) {
                    f.setAccessible(true);
                    return (Stage) f.get(screen);
                }
            }
            return null;
        });
    }

    /** The shown text button with the translated label, or null. */
    static TextButton button(String key) {
        Stage stage = stage();
        return call(() -> findButton(stage.getRoot(), GameUI.getTranslate(key)));
    }

    private static TextButton findButton(Group group, String text) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) continue;
            if (a instanceof TextButton && text.contentEquals(((TextButton) a).getText())) return (TextButton) a;
            if (a instanceof Group) {
                TextButton found = findButton((Group) a, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a shown label holds the text. */
    static boolean shows(String text) {
        Stage stage = stage();
        return call(() -> findLabel(stage.getRoot(), text));
    }

    private static boolean findLabel(Group group, String text) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) continue;
            if (a instanceof Label && ((Label) a).getText().toString().contains(text)) return true;
            if (a instanceof Group && findLabel((Group) a, text)) return true;
        }
        return false;
    }

    /** A user's click: every click listener of the actor hears it, on the render thread. */
    static void click(Actor actor) {
        if (actor == null) throw new AssertionError("nothing to click");
        run(() -> {
            for (EventListener l : actor.getListeners()) {
                if (l instanceof ClickListener) ((ClickListener) l).clicked(new InputEvent(), 0, 0);
            }
        });
    }

    static void click(String key) {
        click(button(key));
    }
}
