/*
 * Checks GameUI's sizing helpers with Mockito mocks in place of the graphics and GL backends.
 * forWindow swaps in a mock Gdx.graphics that reports the given window size, then asks
 * aspectRatioScreen to fit the 2048x1152 design size to it. createTable runs after the native
 * library is loaded, and all GL calls go to a mock.
 */
package vlad.games.vlibs.myui;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;

public class GameUITest {
    private static Vector2 forWindow(int width, int height) {
        // Each call installs a fresh mock, so the three cases share no stubbing.
        Gdx.graphics = mock(Graphics.class);
        when(Gdx.graphics.getWidth()).thenReturn(width);
        when(Gdx.graphics.getHeight()).thenReturn(height);
        return GameUI.aspectRatioScreen(new Vector2(2048, 1152));
    }

    @Test public void aspectRatioScreen() {
        // A 2400x1080 window is wider than 16:9, so the height stays 1152 and the width grows to
        // 1152*2400/1080 = 2560. A 1024x768 window is narrower, so the width stays 2048 and the
        // height becomes 2048*768/1024 = 1536. A 0x0 window leaves the design size unchanged.
        assertEquals(new Vector2(2560, 1152), forWindow(2400, 1080));
        assertEquals(new Vector2(2048, 1536), forWindow(1024, 768));
        assertEquals(new Vector2(2048, 1152), forWindow(0, 0));
    }

    @Test public void createTableIsScreenSizedAndItsTextureOwnedBySkin() {
        GdxNativesLoader.load();
        Gdx.gl = Gdx.gl20 = mock(GL20.class);
        Skin skin = new Skin();
        GameUI.setScreenSize(2560, 1152);
        Table table = GameUI.createTable("shadow", 0.8f, skin);
        // A second table with another alpha must still leave a single Texture in the skin.
        GameUI.createTable("shadow", 0.9f, skin);
        assertEquals(2560f, table.getWidth(), 0f);
        assertEquals(1152f, table.getHeight(), 0f);
        assertEquals(1, skin.getAll(Texture.class).size);
    }
}
