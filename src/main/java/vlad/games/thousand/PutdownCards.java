/*
 * Holds the put-down cards and lays them out as two slots side by side in the middle of the
 * screen, with a centred message label that shows only while the set is empty. The label is built
 * once in the constructor and added to the set's group. setMessageText and hideMessage fade the
 * label in and out. reposition moves each card to its slot and turns its face to match
 * visiblePicture.
 */
package vlad.games.thousand;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

class PutdownCards extends BaseCardsSet
{
    private final Skin skin;

    private boolean visiblePicture;
    private Label lbMessage;


	PutdownCards(final Skin _skin)
	{
		skin = _skin;
        visiblePicture = true;

        createLabel();
	}


    private void createLabel() {
        debug.write("createLabel(), PlayCards.INTERFACE_OFFSET_X:%s", PlayCards.INTERFACE_OFFSET_X);
        lbMessage = new Label( "", skin, "gamer_message");
        lbMessage.setAlignment(Align.center);
        lbMessage.setFontScale(0.3f);
        lbMessage.setText( "" );
        lbMessage.setDebug(false);
        lbMessage.toFront();
        // The label starts one card width plus margin and interface offset from the left and ends
        // two margins short of the screen width. It is vertically centred and one card high.
        final float deltaLeft = PlayCards.CARD_WIDTH + PlayCards.MARGINX + PlayCards.INTERFACE_OFFSET_X;
        final float deltaRight = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX*2);
        final float deltaY = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2;
        lbMessage.setBounds( deltaLeft, deltaY, deltaRight - deltaLeft, PlayCards.CARD_HEIGHT );
        // The label starts fully transparent and hidden, so the first setMessageText fades it in
        // from nothing.
        lbMessage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.visible(false)));
        group.addActor(lbMessage);
    }


    /**
     * Text is shown only while the set is empty. Empty text, or any card present, hides the label
     * instead.
     */
    void setMessageText(final String text)
	{
		if (getSize() == 0) {
			if ( text.isEmpty() ) {
                hideMessage();
            } else {
                lbMessage.addAction( Actions.sequence( Actions.visible( true ), Actions.fadeIn( .25f ) ) );
                lbMessage.setText( text );
            }
		} else {
			hideMessage();
		}
    }


    void hideMessage(  ) {
        lbMessage.addAction( Actions.sequence( Actions.fadeOut(.25f), Actions.visible(false) ) );
        // The text is cleared at once, while the 0.25 s fade-out runs afterwards.
        lbMessage.setText("");
    }
	
	
	void setVisiblePicture(final boolean _visiblePicture) {
		visiblePicture = _visiblePicture;
	}
	
	
	boolean isVisiblePicture() {
		return visiblePicture;
	}


	@Override
	void startAnimation(float durationAnimation)
    {
        reposition(durationAnimation);
	}


    @Override
	protected void reposition(float durationAnimation)
    {
		debug.write("PutdownCards.reposition(%s), getSize():%s", durationAnimation, getSize());
		if (getSize() == 0)
			return;

		final float newDeltaY = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2;
		final float cardDeltaHidden = PlayCards.CARD_WIDTH * 1.f + PlayCards.MARGINX * 1.f;
		final float screenWidth2 = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX * 3f) / 2f + PlayCards.INTERFACE_OFFSET_XHALF;
		// The two x positions lie one card width plus margin to the left and right of the point
		// screenWidth2.
		final float newDeltaX[] = {screenWidth2 - cardDeltaHidden, screenWidth2 + cardDeltaHidden};

		// newDeltaX has two slots, so the set must hold at most two cards here. PlayerLogic adds
		// cards from the hand only while fewer than two are present.
		for (int i=0; i < getSize(); i++)
		{
			final float deltaX = newDeltaX[i];
			peek(i).setVisible(true);
			peek(i).setRotation(0);
			peek(i).setColor(1, 1, 1, 1);
			// In scene2d an index past the last child moves the actor to the end of its parent's
			// order, so each card is drawn on top and the second above the first.
			peek(i).setZIndex(i+100);
			if (visiblePicture && !peek(i).isVisiblePicture())
				peek(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
			else if (!visiblePicture && peek(i).isVisiblePicture())
				peek(i).hidePicture(GameLogic.MOVE_SHOW_PICTURE);

			peek(i).addAction(Actions.moveTo(deltaX, newDeltaY, durationAnimation, Interpolation.pow3));
		}
	}
}
