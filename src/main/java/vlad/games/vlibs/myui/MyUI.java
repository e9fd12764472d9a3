package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

/**
 * Images and textures owned by a skin, overlay switching and enabled state of actors.
 */
public class MyUI {
    private static final String TAG = "__DEBUG__ MyUI";
    private static DebugGdx debug = new DebugGdx(false, TAG);

    public static void setDebug(boolean isDebug) {
        debug = new DebugGdx(isDebug, TAG);
    }

    /**
     * The image of the internal file at path, or null when there is no such file.
     */
    public static Image createImage(String path, Skin skin) {
        if (!Gdx.files.internal(path).exists()) {
            debug.write("createImage(), no file:%s", path);
            return null;
        }
        return new Image(createTexture(path, skin));
    }

    /**
     * The image of file in the language folder (such as "eng/"), or null.
     */
    public static Image createImage(String languageFolder, String file, Skin skin) {
        return createImage(languageFolder + file, skin);
    }

    /**
     * The skin's drawable, scaled to fit its bounds keeping its aspect ratio.
     */
    public static Image createImageFit(Skin skin, String drawable) {
        Image image = new Image(skin, drawable);
        image.setScaling(Scaling.fit);
        return image;
    }

    /**
     * The texture of the internal file at path, added to skin under path, so skin.dispose() frees
     * it; a path already loaded into skin gives the same texture.
     */
    public static Texture createTexture(String path, Skin skin) {
        if (skin.has(path, Texture.class)) return skin.get(path, Texture.class);
        Texture texture = new Texture(Gdx.files.internal(path));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.add(path, texture);
        return texture;
    }

    /**
     * "rrggbb" as the opaque RGBA8888 int that new Color(int) takes.
     */
    public static int hexColor(String hex) {
        return Integer.parseUnsignedInt(hex + "ff", 16);
    }

    public static void setTableParams(Table table, boolean isVisible, boolean isDebug) {
        table.setVisible(isVisible);
        table.setDebug(isDebug);
    }

    /**
     * Shows or hides actor; the actors beneath it stop taking touches while it is shown and take
     * them again when it is hidden (their visibility is theirs to keep). Any actor may be null.
     */
    public static void showActor(boolean show, Actor actor, Actor... others) {
        if (actor != null) actor.setVisible(show);
        for (Actor other : others) {
            if (other != null) other.setTouchable(show ? Touchable.disabled : Touchable.enabled);
        }
    }

    /**
     * Enabled: touchable in full colour; disabled: untouchable and greyed (a button also disabled).
     */
    public static void showActorEnabled(boolean isEnabled, Actor actor) {
        if (actor instanceof Button) ((Button) actor).setDisabled(!isEnabled);
        actor.setTouchable(isEnabled ? Touchable.enabled : Touchable.disabled);
        if (isEnabled) actor.setColor(1f, 1f, 1f, 1f);
        else actor.setColor(0.5f, 0.5f, 0.5f, 0.7f);
    }
}
