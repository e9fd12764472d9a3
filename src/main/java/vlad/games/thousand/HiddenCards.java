/*
 * Lays out the hidden-cards set as one row across the middle of the screen and shows an optional
 * text label over the cards. Cards slide into place one after another, face up or down depending
 * on visiblePicture. The label appears only while the faces are hidden and the set holds cards.
 */
package vlad.games.thousand;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

class HiddenCards extends BaseCardsSet {

    private Label lbMessage;
    private final Skin skin;
    private boolean visiblePicture;

    HiddenCards(Skin skin) {
        super();
        this.skin = skin;
        visiblePicture = false;
        createLabel();
    }

    private void createLabel() {
        lbMessage = new Label("", skin, "gamer_message");
        lbMessage.setAlignment(Align.center);
        lbMessage.setFontScale(0.3f);
        lbMessage.setText("");
        lbMessage.setDebug(false);
        // A zero-duration fade followed by visible(false) starts the label transparent and hidden,
        // so the first fadeIn in setMessageText animates up from nothing.
        lbMessage.addAction(Actions.sequence(Actions.fadeOut(0f), Actions.visible(false)));
        group.addActor(lbMessage);
    }

    void setMessageText(String text) {
        // Any case other than non-empty text over non-empty, face-down cards hides the label, an
        // empty string included.
        if (!visiblePicture && getSize() > 0) {
            if (!text.isEmpty()) {
                lbMessage.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
                lbMessage.setText(text);
            } else hideMessage();
        } else hideMessage();
    }
    void hideMessage() {
        lbMessage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
        lbMessage.setText("");
    }

    void setVisiblePicture(boolean visiblePicture) { this.visiblePicture = visiblePicture; }
    boolean isVisiblePicture() { return visiblePicture; }

    @Override void startAnimation(float maxTime) { reposition(maxTime); }

    @Override protected void reposition(float maxTime) {
        int countCards = getSize();
        float startX = PlayCards.MARGINX;
        float x = PlayCards.MARGINX + PlayCards.CARD_WIDTH + PlayCards.CARD_WIDTH;
        float y = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2f;
        float space = PlayCards.CARD_WIDTH * 0.2f;
        // MIDDLE
        if (PlayCards.CARD_WIDTH * countCards + space * (countCards - 1) + x >= PlayCards.SCREEN_WIDTH - PlayCards.MARGINX) {
            space = (PlayCards.SCREEN_WIDTH - x - (PlayCards.CARD_WIDTH * countCards) - PlayCards.MARGINX) / (countCards - 1);
        } else x = ((PlayCards.SCREEN_WIDTH - PlayCards.MARGINX*6 - PlayCards.CARD_WIDTH - PlayCards.CARD_WIDTH*countCards) / 2f + PlayCards.MARGINX + PlayCards.CARD_WIDTH + PlayCards.INTERFACE_OFFSET_XHALF);
        // relatively group initial position (0,0)
        float xstart = x - startX;
        // Each card gets a longer move time, so three cards with maxTime 0.6 take 0.2, 0.4 and 0.6
        // and land in turn from left to right.
        float dt = maxTime / countCards;
        float time = 0f;
        float cardX = xstart;
        for (int i = 0; i < getSize(); i++) {
            time += dt;
            peek(i).setVisible(true);
            peek(i).setRotation(0f);
            peek(i).setColor(1f,1f,1f,1f);
            // The rising z-index draws each card over the one to its left.
            peek(i).setZIndex(i + 100);
            if (visiblePicture) peek(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
            else peek(i).hidePicture(GameLogic.MOVE_SHOW_PICTURE);
            peek(i).addAction(Actions.moveTo(cardX, y, time, Interpolation.pow3));
            cardX += (PlayCards.CARD_WIDTH + space);
        }
        // Brought to the front after the cards so the message stays above them, spanning the
        // middle half of the card height.
        lbMessage.toFront();
        lbMessage.setBounds(xstart, y + PlayCards.CARD_HEIGHT/4f,
                cardX - x, PlayCards.CARD_HEIGHT/2f);
    }
}
