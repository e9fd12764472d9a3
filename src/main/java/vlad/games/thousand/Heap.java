package vlad.games.thousand;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * The pile every card gathers in between deals. From here the cards go back into the deck.
 */
class Heap extends BaseCardsSet {

    /**
     * Cards are turned face down and gathered in one pile where the deck lies.
     */
    @Override
    protected void reposition(float duration) {
        float x = PlayCards.MARGINX;
        float y = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2f;
        for (int i = 0; i < getSize(); i++) {
            peek(i).setVisible(true);
            peek(i).setZIndex(i + 1);
            if (peek(i).isVisiblePicture()) peek(i).hidePicture(GameLogic.MOVE_SHOW_PICTURE);
            peek(i).addAction(Actions.parallel(Actions.moveTo(x, y, duration, Interpolation.pow3),
                    Actions.rotateTo(0, duration, Interpolation.pow3)));
        }
    }
}
