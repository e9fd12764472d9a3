/*
 * Builds and manages the 24-card deck of four suits by six ranks. Each card gets its point value,
 * its name and its back and face textures from the chosen card set. The constructor loads the
 * cards first, because the back texture fixes the card size that the interface offsets then use.
 * shuffle() reorders the cards until the last one ranks above a jack, and reposition() animates
 * them into a face-down stack. The trump suit is stored here and compared by suit index.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Collections;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MyUI;

class Deck extends BaseCardsSet {

    /**
     * Rank indices in order of rising point value; each one indexes RANK_NAMES for the letter and
     * POINTS for the value, so ACE (5) maps to 'a' and 11 points.
     */
    static final int NINE = 0;
    static final int JACK = 1;
    static final int QUEEN = 2;
    static final int KING = 3;
    static final int TEN = 4;
    static final int ACE = 5;
    private final static int[] POINTS = new int[]{0, 2, 3, 4, 10, 11};
    private static final String SUITS = "scdh";
    private static final String RANK_NAMES = "9jqkta";

    /**
     * Suit indices match letter positions in SUITS, so HEARTS (3) is 'h'.
     */
    static final int SPADES = 0;
    static final int CLUBS = 1;
    static final int DIAMONDS = 2;
    static final int HEARTS = 3;
    /**
     * Card suit indices run from 0 to 3, so with this value as trump isCardTrump() returns false
     * for every card.
     */
    static final int TRUMPLESS = -1;

    /**
     * Holds one of the suit constants or TRUMPLESS; it starts at 0, which is SPADES, until
     * setSuitTrump() is called.
     */
    private int suitTrump;

    // debug:
    private final static String TAG = "__DEBUG__ Deck";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    private final ThousandGame game;

    /**
     * Passed to every MyUI.createTexture call in initDeck() and disposed in dispose().
     */
    private final Skin skin;

    Deck(ThousandGame game) {
        this.game = game;
        skin = new Skin();
        initDeck();
        recalcInterfaceOffsetX();

    }

    /**
     * Sets the shared static offsets in PlayCards from the button-layout setting. For right-side
     * buttons and a card width of 100, the offset becomes -100 and the half offset -(MARGINX +
     * 50). If none of the three flags is set, the earlier static values stay. It reads CARD_WIDTH,
     * so it must run after initDeck().
     */
    private void recalcInterfaceOffsetX() {
        if (game.stg.isInterfaceButtonsLeft) {
            PlayCards.INTERFACE_OFFSET_X = 0f;
            PlayCards.INTERFACE_OFFSET_XHALF = 0f;
        } else if (game.stg.isInterfaceButtonsLeftMargin) {
            PlayCards.INTERFACE_OFFSET_X = 0f;
            PlayCards.INTERFACE_OFFSET_XHALF = 0f;
        } else if (game.stg.isInterfaceButtonsRight) {
            PlayCards.INTERFACE_OFFSET_X = -PlayCards.CARD_WIDTH;
            PlayCards.INTERFACE_OFFSET_XHALF = -(PlayCards.MARGINX + 0.5f * PlayCards.CARD_WIDTH);
        }
    }

    void dispose() {
        skin.dispose();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void initDeck() {
        debug.write("initDeck()");

        // The back texture's size becomes the global card size in PlayCards, and every card uses
        // it.
        Texture tshirt = MyUI.createTexture("shirts/" + Settings.SHIRTS[game.stg.shirtsIndex], skin);
        PlayCards.CARD_WIDTH = tshirt.getWidth();
        PlayCards.CARD_HEIGHT = tshirt.getHeight();

        for (int suit = 0; suit < 4; suit++) //счетчик мастей
        {
            for (int rank = 0; rank < 6; rank++) //счетчик достоинств
            {
                // The letters in SUITS and RANK_NAMES are distinct, so these indexOf lookups
                // return suit and rank unchanged.
                int index_suit = SUITS.indexOf(SUITS.charAt(suit));
                int index_rank = RANK_NAMES.indexOf(RANK_NAMES.charAt(rank));
                // Example: suit 3 and rank 2 give the card 'h','q' worth 3 points, named "hq",
                // whose face is loaded from "cards/" plus the set prefix plus "hq.png".
                Card card = new Card(SUITS.charAt(suit), RANK_NAMES.charAt(rank), index_suit, index_rank, POINTS[rank]);
                card.setTextureShirt(tshirt);
                String str = "cards/" + Settings.CARDS[game.stg.cardsIndex] + SUITS.charAt(suit) + RANK_NAMES.charAt(rank);
                str += ".png";
                // fall back to the language-specific picture
                if (!Gdx.files.internal(str).exists()) {
                    // The language code goes between the set prefix and the card letters.
                    str = "cards/" + Settings.CARDS[game.stg.cardsIndex] + game.getLanguage() + SUITS.charAt(suit) + RANK_NAMES.charAt(rank);
                    str += ".png";
                }
                Texture tpicture = MyUI.createTexture(str, skin);
                card.setTexturePicture(tpicture);
                debug.write("    initDeck(), load png:" + SUITS.charAt(suit) + RANK_NAMES.charAt(rank) + ".png");
                card.setOriginCenter();
                card.setName("" + SUITS.charAt(suit) + RANK_NAMES.charAt(rank));
                // Cards start hidden and face down; reposition() later makes them visible.
                card.setVisible(false);
                card.setVisiblePicture(false);
                push(card);
            }
        }
    }

    int getSuitTrump() {
        return suitTrump;
    }

    void setSuitTrump(int suit) {
        this.suitTrump = suit;
    }

    boolean isCardTrump(Card card) {
        return card.getSuitIndex() == getSuitTrump();
    }

    boolean isSuitTrump(int suit) {
        return suit == getSuitTrump();
    }

    // Reshuffles until the last card is neither a nine nor a jack.
    void shuffle() {
        debug.write("shuffle(), getSize():%s", getSize());
        // Replaces libGDX's shared MathUtils.random with a fresh generator, which also changes
        // what every other caller of MathUtils.random draws from this point on.
        MathUtils.random = new RandomXS128();
        long startMsec = TimeUtils.millis();
        int count = 0;
        int code;
        do {
            count++;
            // Each attempt runs two Fisher–Yates passes, each swapping position i with a random j
            // from 0 to i.
            for (int swap = 0; swap < 2; swap++) {
                for (int i = getSize() - 1; i >= 1; i--) {
                    int j = MathUtils.random(0, i);
                    Collections.swap(cards, i, j);
                }
            }
            debug.write("   shuffle(), count:%s, deck:%s", count, this.toString());
            // The card at the highest index decides whether to repeat. The deck must hold at least
            // one card ranked above JACK, or the loop cannot end.
            code = peek(getSize() - 1).getRankIndex();
        } while (code == NINE || code == JACK);

        long endMsec = TimeUtils.millis();

        debug.write("   shuffle(), count:%s", count);
        debug.write("   shuffle(), time,ms:%s", endMsec - startMsec);
    }

    @Override
    protected void reposition(float dur) {
        // Cards start just past the right edge of the screen and slide into place. Each card's
        // move lasts timeStep longer than the previous one, so they arrive one after another.
        float x = PlayCards.MARGINX;
        float y = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2f;
        float dt = 0;
        // Example: with dur 1 second and 24 cards, totalTime is 0.8 and timeStep about 0.033. The
        // first card moves for 0.033 s and the last for 0.8 s, so all arrive before dur ends.
        float totalTime = dur - (0.2f * dur);
        float timeStep = totalTime / cards.size();

        for (int i = 0; i < getSize(); i++) {
            peek(i).setColor(1f, 1f, 1f, 1f);
            peek(i).setVisiblePicture(false);
            peek(i).setVisible(true);
            peek(i).setRotation(0);
            peek(i).setPosition(PlayCards.SCREEN_WIDTH + x, y);
            dt = dt + timeStep;
            peek(i).addAction(Actions.moveTo(x, y, dt, Interpolation.pow3));
            peek(i).setZIndex(i + 1);
            // Each later card sits 0.4 further up and right and gets a higher z-index, giving the
            // stack a slightly stepped edge.
            x = x + 0.4f;
            y = y + 0.4f;
        }
    }

    String getRankNames() {
        return RANK_NAMES;
    }
}
