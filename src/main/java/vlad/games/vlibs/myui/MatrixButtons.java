package vlad.games.vlibs.myui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/**
 * A scrollable grid of image buttons with one selected. The image of the ImageButton style
 * selectStyle (a frame) is the selected button's background, that of blankStyle the others'; it
 * shows round the button's picture through the button's padding. A click selects the button and
 * then runs the action.
 */
public class MatrixButtons {
    private final ImageButton[] buttons;
    private final ScrollPane scrollPane;
    private final Drawable selectUp, blankUp;
    private int currentIndex, selectedIndex;

    /**
     * Fills rows row by row; cols below 1 means as many columns as the count needs in that many
     * rows. pad is the padding round each picture.
     */
    public MatrixButtons(Skin skin, String selectStyle, String blankStyle, int count, int rows, int cols, float pad, final Runnable action) {
        selectUp = skin.get(selectStyle, ImageButton.ImageButtonStyle.class).imageUp;
        blankUp = skin.get(blankStyle, ImageButton.ImageButtonStyle.class).imageUp;
        if (cols < 1) cols = (count + rows - 1) / rows;
        Table grid = new Table();
        buttons = new ImageButton[count];
        for (int i = 0; i < count; i++) {
            final int index = i;
            buttons[i] = new ImageButton(skin, blankStyle);
            buttons[i].pad(pad);
            buttons[i].addListener(new ClickListener() {
                @Override public void clicked(InputEvent event, float x, float y) {
                    setSelectedIndex(index);
                    action.run();
                }
            });
            grid.add(buttons[i]);
            if ((i + 1) % cols == 0) grid.row();
        }
        scrollPane = new ScrollPane(grid, skin);
        setSelectedIndex(0);
    }

    /**
     * Runs action once per button, in order, with that button as the current one.
     */
    public void foreach(Runnable action) {
        for (currentIndex = 0; currentIndex < buttons.length; currentIndex++) action.run();
        currentIndex = 0;
    }

    public int getCurrentIndexBtn() {
        return currentIndex;
    }

    public ImageButton getCurrentBtn() {
        return buttons[currentIndex];
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Marks the button at index; a button's style replaced since then loses its mark until the
     * next call.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < buttons.length; i++) {
            ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(buttons[i].getStyle());
            style.up = i == index ? selectUp : blankUp;
            buttons[i].setStyle(style);
        }
    }

    /**
     * Position of the selected button in the grid.
     */
    public Vector2 getSelectPosition() {
        return new Vector2(buttons[selectedIndex].getX(), buttons[selectedIndex].getY());
    }

    public ScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Lays out the pane's outermost widget ancestor first, since a table never shown yet has no
     * layout, then brings the selected button into view at once.
     */
    public void scrollToSelected() {
        Actor top = scrollPane;
        while (top.getParent() instanceof Layout) top = top.getParent();
        ((Layout) top).validate();
        ImageButton button = buttons[selectedIndex];
        scrollPane.scrollTo(button.getX(), button.getY(), button.getWidth(), button.getHeight(), true, true);
        scrollPane.updateVisualScroll();
    }

    public void scrollToBegin() {
        scrollPane.setScrollX(0);
        scrollPane.setScrollY(0);
        scrollPane.updateVisualScroll();
    }
}
