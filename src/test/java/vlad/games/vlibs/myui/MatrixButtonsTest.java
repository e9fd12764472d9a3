/*
 * Drives MatrixButtons inside a headless libGDX application that is started once before the tests
 * and exited after them. The test builds a three-button matrix from a bare Skin and walks it with
 * foreach, which points getCurrentBtn and getCurrentIndexBtn at each button in turn. It then fires
 * a synthetic click and checks the selected index, the click action and the button styles.
 */
package vlad.games.vlibs.myui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MatrixButtonsTest {
    private static HeadlessApplication app;

    @BeforeClass public static void start() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
    }

    @AfterClass public static void stop() {
        app.exit();
    }

    /**
     * Sizes the button so the point (1,1) lies inside it, then fires touchDown and touchUp there;
     * the button's ClickListener counts the pair as a click because the up lands over the actor.
     */
    private static void click(ImageButton button) {
        button.setSize(10, 10);
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStageX(1);
            event.setStageY(1);
            // Touch focus is off because registering it goes through the stage, and this lone
            // button has none.
            event.setTouchFocus(false);
            button.fire(event);
        }
    }

    /** As MainMenuScreen's pickers: pictures set through foreach, then a click picks one. */
    @Test public void clickSelectsOneAndRunsAction() {
        Skin skin = new Skin();
        ImageButton.ImageButtonStyle select = new ImageButton.ImageButtonStyle(), blank = new ImageButton.ImageButtonStyle();
        select.imageUp = new BaseDrawable();
        blank.imageUp = new BaseDrawable();
        skin.add("select_table", select);
        skin.add("blank", blank);
        skin.add("default", new ScrollPane.ScrollPaneStyle());
        // A one-element array lets the action lambda count clicks; a captured local int could not
        // be incremented.
        int[] clicks = {0};
        MatrixButtons[] matrix = new MatrixButtons[1];
        matrix[0] = new MatrixButtons(skin, "select_table", "blank", 3, 1, -1, 5, () -> clicks[0]++);
        StringBuilder walked = new StringBuilder();
        matrix[0].foreach(() -> {
            walked.append(matrix[0].getCurrentIndexBtn());
            // Overwrites each button's style during the walk, as the pickers set their pictures.
            matrix[0].getCurrentBtn().setStyle(new ImageButton.ImageButtonStyle());
        });
        assertEquals("012", walked.toString());
        // Index 0 is selected first, so the click below has to move the selection to 2.
        matrix[0].setSelectedIndex(0);

        matrix[0].foreach(() -> { if (matrix[0].getCurrentIndexBtn() == 2) click(matrix[0].getCurrentBtn()); });
        assertEquals(2, matrix[0].getSelectedIndex());
        assertEquals(1, clicks[0]);
        // After index 2 is clicked, button 2 must show select's drawable and buttons 0 and 1
        // blank's, even though the first walk replaced their styles.
        matrix[0].foreach(() -> assertSame(matrix[0].getCurrentIndexBtn() == 2 ? select.imageUp : blank.imageUp,
                matrix[0].getCurrentBtn().getStyle().up));
    }
}
