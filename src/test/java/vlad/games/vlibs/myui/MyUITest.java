/*
 * Checks three MyUI helpers: toggling an overlay over plain scene2d actors, parsing a hex color,
 * and loading an image that is missing, with files read through headless handles.
 */
package vlad.games.vlibs.myui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.Test;

public class MyUITest {
    /** As PlayCards opens and closes the pause board with btnFinishAction null (setting off). */
    @Test public void showActorSetsOverlayAndActorsBeneath() {
        Table tableStat = new Table(), tableBidding = new Table();
        Actor btnPause = new Actor(), btnFinishAction = null;
        tableBidding.setVisible(false);
        // Opening shows the overlay and disables touch on btnPause and tableBidding, with a null
        // actor among them allowed.
        MyUI.showActor(true, tableStat, btnPause, btnFinishAction, tableBidding);
        assertTrue(tableStat.isVisible());
        assertEquals(Touchable.disabled, btnPause.getTouchable());
        assertEquals(Touchable.disabled, tableBidding.getTouchable());
        // Closing hides the overlay and re-enables btnPause, but tableBidding, which was hidden
        // before opening, must stay hidden.
        MyUI.showActor(false, tableStat, btnPause, btnFinishAction, tableBidding);
        assertFalse(tableStat.isVisible());
        assertEquals(Touchable.enabled, btnPause.getTouchable());
        assertFalse("a dialog not open stays hidden", tableBidding.isVisible());
        // A null overlay must also pass without an exception.
        MyUI.showActor(false, null, btnPause);
    }

    @Test public void hexColorIsOpaqueRgba() {
        // "ff1c00" gives red 1, green 28/255 and blue 0, with alpha 1 although the string has no
        // alpha digits.
        assertEquals(new Color(1f, 0x1c / 255f, 0f, 1f), new Color(MyUI.hexColor("ff1c00")));
    }

    @Test public void createImageOfMissingFileIsNull() {
        Gdx.files = new HeadlessFiles();
        // A title file that does not exist must give null rather than throw.
        assertNull(MyUI.createImage("eng/", "no_such_title.png", new Skin()));
    }
}
