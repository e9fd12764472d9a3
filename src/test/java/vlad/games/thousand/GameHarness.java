package vlad.games.thousand;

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
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import vlad.games.vlibs.myui.GameUI;

/**
 * Runs the real ThousandGame headless, as the desktop start does but with no platform and a plain
 * stand-in GL. Frames run as fast as the CPU allows, each one a fixed 1/30 s of game time. Local files
 * (settings, saves) lie in the test's working directory.
 */
class GameHarness {
    static final float STEP = 1 / 30f;
    static ThousandGame game;
    private static HeadlessApplication app;
    private static CompletableFuture<Void> disposed;

    /** Deletes every file the game keeps, as on a first start. */
    static void clearLocalFiles() {
        File[] files = new File(".").getAbsoluteFile().listFiles((dir, name) -> name.endsWith(".txt"));
        if (files != null) for (File f : files) f.delete();
    }

    static ThousandGame start() {
        stop();
        // A plain GL that records nothing (frames stay cheap): shaders and programs get id 1 and
        // compile and link, every other call answers zero.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
                new Class<?>[] {GL20.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
                    if (name.startsWith("glGet") && name.endsWith("iv")
                            && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
                        ((IntBuffer) args[2]).put(0, 1);
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 0 : type == boolean.class ? false : type == float.class ? 0f : type == String.class ? "" : null;
                });
        final ThousandGame thousand = new ThousandGame(null, BuildConfig.VERSION_NAME);
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 0;
        disposed = new CompletableFuture<>();
        app = new HeadlessApplication(new ApplicationAdapter() {
            @Override public void create() { thousand.create(); }
            @Override public void render() { if (thousand.getScreen() != null) thousand.getScreen().render(STEP); }
            @Override public void dispose() { thousand.dispose(); disposed.complete(null); }
        }, config);
        game = thousand;
        waitFor(() -> game.getScreen() != null, 30);
        return game;
    }

    /** Ends the application as closing its window does, and waits until it has disposed the game. */
    static void stop() {
        if (app == null) return;
        app.exit();
        app = null;
        try { disposed.get(60, TimeUnit.SECONDS); }
        catch (Exception e) { throw new AssertionError(e); }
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

    /** Checks the condition on the render thread before every frame; false when it did not come true in time. */
    static boolean waitFor(Callable<Boolean> condition, int seconds) {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        Gdx.app.postRunnable(new Runnable() {
            @Override public void run() {
                if (result.isDone()) return;
                try {
                    if (condition.call()) result.complete(true);
                    else Gdx.app.postRunnable(this);
                }
                catch (Throwable e) { result.completeExceptionally(e); }
            }
        });
        try { return result.get(seconds, TimeUnit.SECONDS); }
        catch (TimeoutException e) { result.complete(false); return false; }
        catch (Exception e) { throw new AssertionError(e); }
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
        return call(() -> find(stage.getRoot(), TextButton.class, GameUI.getTranslate(key)));
    }

    /** The first shown actor of the type under the group whose text is text (any, for null). */
    static <T extends Actor> T find(Group group, Class<T> type, String text) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) continue;
            if (type.isInstance(a) && (text == null || text.contentEquals(textOf(a)))) return type.cast(a);
            if (a instanceof Group) {
                T found = find((Group) a, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static CharSequence textOf(Actor a) {
        if (a instanceof TextButton) return ((TextButton) a).getText();
        if (a instanceof Label) return ((Label) a).getText();
        return "";
    }

    /** The owner's field of that name, private ones too. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        run(() -> clickNow(actor));
    }

    /** The same click, made by a caller already on the render thread. */
    static void clickNow(Actor actor) {
        for (EventListener l : actor.getListeners()) {
            if (l instanceof ClickListener) ((ClickListener) l).clicked(new InputEvent(), 0, 0);
        }
    }

    static void click(String key) {
        click(button(key));
    }
}
