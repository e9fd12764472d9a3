package vlad.games.vlibs.myui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;

/**
 * Translated widgets and screen helpers. Texts come from the language map (key -> text, and
 * key + "_scale" -> font scale where the language file gives one).
 */
public class GameUI {
    private static final String TAG = "__DEBUG__ GameUI";
    private static DebugGdx debug = new DebugGdx(false, TAG);
    private static HashMap<String, String> language = new HashMap<>();
    private static float screenWidth = 2048, screenHeight = 1152;

    public static void setDebug(boolean isDebug) {
        debug = new DebugGdx(isDebug, TAG);
    }

    public static void setLanguageHashMap(HashMap<String, String> languageMap) {
        language = languageMap;
    }

    /**
     * The text of key; a key missing from the language file is shown as itself.
     */
    public static String getTranslate(String key) {
        String text = language.get(key);
        if (text == null) {
            debug.write("getTranslate(), no key:%s", key);
            return key;
        }
        return text;
    }

    /**
     * The font scale stored for key, 1 when there is none.
     */
    public static float getScale(String key) {
        String scale = language.get(key + "_scale");
        return scale == null ? 1f : Float.parseFloat(scale);
    }

    /**
     * Size of the tables createTable and createTableBackground make (the stage's world size).
     */
    public static void setScreenSize(float width, float height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * The virtual size widened (wider window) or heightened (taller window) to the window's
     * aspect ratio. Unchanged while the window has no size.
     */
    public static Vector2 aspectRatioScreen(Vector2 size) {
        float width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
        if (width <= 0 || height <= 0) return size;
        if (width / height > size.x / size.y) return new Vector2(size.y * width / height, size.y);
        return new Vector2(size.x, size.x * height / width);
    }

    public static boolean isAndroidApp() {
        return Gdx.app.getType() == Application.ApplicationType.Android;
    }

    public static boolean isIosApp() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static Label createLabel(String key, Skin skin) {
        return createLabel(key, skin, "default");
    }

    public static Label createLabel(String key, Skin skin, String style) {
        Label label = new Label(getTranslate(key), skin, style);
        label.setFontScale(getScale(key));
        return label;
    }

    /**
     * A label that reads "[#rrggbb]" colour markup. Markup is a setting of the font, so it is
     * switched on for every label of that skin font.
     */
    public static Label createLabelMarkup(String key, Skin skin) {
        Label label = createLabel(key, skin);
        // Without a font colour the markup colours are drawn as given, as BaseGamer's messages are.
        Label.LabelStyle style = new Label.LabelStyle(label.getStyle());
        style.fontColor = null;
        style.font.getData().markupEnabled = true;
        label.setStyle(style);
        return label;
    }

    public static TextButton createTextButton(String key, Skin skin) {
        return createTextButton(key, skin, "default");
    }

    public static TextButton createTextButton(String key, Skin skin, String style) {
        TextButton button = new TextButton(getTranslate(key), skin, style);
        button.getLabel().setFontScale(getScale(key));
        return button;
    }

    public static CheckBox createCheckBox(String key, Skin skin) {
        CheckBox checkBox = new CheckBox(getTranslate(key), skin);
        checkBox.getLabel().setFontScale(getScale(key));
        return checkBox;
    }

    /**
     * The field's font has no scale of its own, so only the text is translated.
     */
    public static TextField createTextField(String key, Skin skin) {
        return new TextField(getTranslate(key), skin);
    }

    /**
     * Items are the translations of keys, in order, so the selected index is the key's index.
     */
    public static SelectBox<String> createSelectBox(Skin skin, String... keys) {
        String[] items = new String[keys.length];
        for (int i = 0; i < keys.length; i++) items[i] = getTranslate(keys[i]);
        SelectBox<String> selectBox = new SelectBox<>(skin);
        selectBox.setItems(items);
        return selectBox;
    }

    /**
     * A screen-sized table on a black background of the given alpha. The background's 1x1 white
     * texture is made once per skin and kept in it under name, so disposing the skin frees it.
     * Callers may set other bounds.
     */
    public static Table createTable(String name, float alpha, Skin skin) {
        Texture texture;
        if (skin.has(name, Texture.class)) texture = skin.get(name, Texture.class);
        else {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            texture = new Texture(pixmap);
            pixmap.dispose();
            skin.add(name, texture);
        }
        Table table = new Table();
        table.setBackground(new TextureRegionDrawable(texture).tint(new Color(0f, 0f, 0f, alpha)));
        table.setSize(screenWidth, screenHeight);
        return table;
    }

    /**
     * A screen-sized table with the image at path (owned by skin) as its background.
     */
    public static Table createTableBackground(String path, Skin skin) {
        Table table = new Table();
        table.setBackground(new TextureRegionDrawable(MyUI.createTexture(path, skin)));
        table.setSize(screenWidth, screenHeight);
        return table;
    }
}
