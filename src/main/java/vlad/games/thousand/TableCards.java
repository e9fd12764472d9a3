/*
 * Keeps, beside the cards held by the BaseCardsSet base, who played each card and where it lies on
 * screen, in four lists aligned by index with the cards. addCardFrom records the player and
 * computes a target spot, so its calls must match the cards added, in the same order.
 * getIndexWhoseTrick settles a three-card trick. reposition animates the cards to their spots, and
 * moveAllTo empties the set and the lists together.
 */
package vlad.games.thousand;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;

/* Cards played to the table in the current trick */

class TableCards extends BaseCardsSet
{
    final ArrayList<Integer>     fromCurrentIndex = new ArrayList<>();        // index of the gamer who played each card
    final ArrayList<Integer>     numberPlaces = new ArrayList<>();        // number of places on table : center(0), left(1), right(2)
    final ArrayList<Float>       outDx = new ArrayList<>(), outDy = new ArrayList<>(), outRotate = new ArrayList<>();    // positions on screen

    TableCards() { clear(); }


    private void clear()
    {
        debug.write("clear()");
        numberPlaces.clear();
        fromCurrentIndex.clear();
        outDx.clear(); outDy.clear(); outRotate.clear();
    }


    void addCardFrom(int indexFrom, int pos)     // add card to table, pos = where place cards
    {
        numberPlaces.add(pos);
        fromCurrentIndex.add(indexFrom);
        calculatePos(pos);
    }


    /**
     * Expects three cards, with index 0 the lead. If only one later card beats the lead, its
     * player wins; if both do, they are compared with each other; if neither does, the lead's
     * player wins. Example: cards 1 and 2 both beat the lead and card 1 is not higher than card 2,
     * so fromCurrentIndex.get(2) is returned.
     */
    int getIndexWhoseTrick(int typeTrump)
    {
        if (peek(1).isHigher(peek(0), typeTrump) && !peek(2).isHigher(peek(0), typeTrump)) { return fromCurrentIndex.get(1); }
        else  if (peek(2).isHigher(peek(0), typeTrump) && !peek(1).isHigher(peek(0), typeTrump))  { return fromCurrentIndex.get(2); }
        else  if (peek(1).isHigher(peek(0), typeTrump) && peek(2).isHigher(peek(0), typeTrump))
        {
            if (peek(1).isHigher(peek(2), typeTrump)) return fromCurrentIndex.get(1);
            else return fromCurrentIndex.get(2);
        }
        else return fromCurrentIndex.get(0);
    }


    /**
     * pos 0, 1 or 2 selects centre, left or right. MathUtils.random with ints is inclusive, so the
     * tilt is −10..10 degrees at the centre, 30..60 on the left and −60..−30 on the right. All
     * three random values are drawn on each call, but only the one for pos is kept.
     */
    private void calculatePos(int pos)
    {
        float[] x = {PlayCards.SCREEN_WIDTH / 2.0f - PlayCards.MARGINX,     // center
                     PlayCards.SCREEN_WIDTH / 2.0f - PlayCards.MARGINX - PlayCards.CARD_WIDTH * 0.5f ,      // left
                     PlayCards.SCREEN_WIDTH / 2.0f - PlayCards.MARGINX + PlayCards.CARD_WIDTH * 0.5f};      // right
        float y[] = {PlayCards.SCREEN_HEIGHT / 2.0f - PlayCards.CARD_HEIGHT / 2.0f,                    // center
                     PlayCards.SCREEN_HEIGHT / 2.0f - PlayCards.CARD_HEIGHT / 10.0f,                    // left
                     PlayCards.SCREEN_HEIGHT / 2.0f - PlayCards.CARD_HEIGHT / 7.0f};                    // right
        float[] rand = {MathUtils.random(0, 20), MathUtils.random(30, 60), MathUtils.random(30, 60)};
        float[] rotate = {rand[0] - 10.0f, rand[1], -rand[2]};
        outDx.add(x[pos] + PlayCards.INTERFACE_OFFSET_XHALF);
        outDy.add(y[pos]);
        outRotate.add(rotate[pos]);
    }


    /**
     * The loop ends when pop returns null; clearing afterwards keeps the side lists aligned with
     * the now-empty set.
     */
    @Override
    void moveAllTo(BaseCardsSet cardsSet)           // move all cards to another set
    {
        Card card;
        while ((card = pop(0)) != null) cardsSet.push(card);
        clear();
    }


    @Override
    void startAnimation(float speed)
    {
        reposition(speed);
    }


    @Override
    public String toString()
    {
        String out = "[";
        for (int index = 0; index < getSize(); index++)
        {
            out = out + peek(index).toString() + ":" + fromCurrentIndex.get(index);
            if (index < getSize() - 1) out += ",";
        }
        out += "]";
        return out;
    }


    /**
     * A z-index of 100 plus the position stacks later cards over earlier ones. Hidden faces are
     * turned up, and the move and rotation run in parallel over _speed seconds with pow3 easing.
     */
    @Override
    protected void reposition(float _speed)
    {
        for (int index = 0; index < getSize(); index++)
        {
            peek(index).setZIndex(index + 100);
            if (!peek(index).isVisiblePicture()) peek(index).showPicture(GameLogic.MOVE_SHOW_PICTURE);
            peek(index).addAction(Actions.parallel(Actions.moveTo(outDx.get(index), outDy.get(index), _speed, Interpolation.pow3), Actions.rotateTo(outRotate.get(index), _speed, Interpolation.pow3)));
        }
    }
}
