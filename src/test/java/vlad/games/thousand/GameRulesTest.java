/*
 * Checks the game's core rules directly on its classes while one headless game from GameHarness
 * runs for the whole class. Trick taking builds a TableCards from cards named like "hq", and
 * scoring fills HistoryDeal rows and compares their string form. Deal points and shuffling run on
 * the render thread through GameHarness.run, because they build a skin, a player or a deck with
 * the running game.
 */
package vlad.games.thousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** The rules the game rests on: who takes a trick, what a deal scores, the shuffled deck. */
public class GameRulesTest {

    /**
     * Clearing local files first makes the game start as on a first run, with no saved settings or
     * contracts.
     */
    @BeforeClass public static void start() {
        GameHarness.clearLocalFiles();
        GameHarness.start();
    }

    @AfterClass public static void stop() {
        GameHarness.stop();
    }

    /** A card by its name in the deck, such as "hq": suit of "scdh", rank of "9jqkta". */
    private static Card card(String name) {
        // For "hq", suit is 3 and rank is 2, so the points table gives 3; a letter outside the
        // strings gives -1 and fails on the array.
        int suit = "scdh".indexOf(name.charAt(0)), rank = "9jqkta".indexOf(name.charAt(1));
        Card card = new Card(name.charAt(0), name.charAt(1), suit, rank, new int[] {0, 2, 3, 4, 10, 11}[rank]);
        card.setName(name);
        return card;
    }

    /** The seat that takes the trick of the cards played by seats 0, 1 and 2 in turn. */
    private static int trickTaker(int trump, String... names) {
        TableCards table = new TableCards();
        // Each card is paired with seat i, which is also its place in the trick, so the result
        // reads as a seat.
        for (int i = 0; i < names.length; i++) {
            table.push(card(names[i]));
            table.addCardFrom(i, i);
        }
        return table.getIndexWhoseTrick(trump);
    }

    @Test public void trickGoesToHighestCardOfLeadSuitOrHighestTrump() {
        assertEquals(1, trickTaker(Deck.TRUMPLESS, "sk", "sa", "s9"));
        assertEquals(0, trickTaker(Deck.TRUMPLESS, "sk", "ca", "ha"));
        assertEquals(2, trickTaker(Deck.HEARTS, "sk", "sa", "h9"));
        // Hearts are trump and both the jack and the nine are hearts; the jack (rank 1) beats the
        // nine (rank 0), so seat 1 takes the trick.
        assertEquals(1, trickTaker(Deck.HEARTS, "sa", "hj", "h9"));
        assertEquals(2, trickTaker(Deck.HEARTS, "sa", "h9", "hj"));
        assertEquals(0, trickTaker(Deck.HEARTS, "hk", "hq", "sa"));
    }

    @Test public void ownGameScoresItsBidDoubledOnGoldenOrDarkAndBoltsNeedNoTricks() {
        // A bare ThousandGame that was never created is enough for HistoryDeal here.
        ThousandGame game = new ThousandGame(null, BuildConfig.VERSION_NAME);
        HistoryDeal golden = new HistoryDeal(game, 3);
        golden.set(0, 4, 137, false, 130, false, false, true, false, false, true, false);
        golden.set(1, 2, 40, true, 0, false, false, false, false, false, true, false);
        golden.set(2, 0, 0, true, 0, false, false, false, false, false, true, false);
        // The bidder's 130 is expected doubled to 260 and the second gamer's 40 doubled to 80.
        assertEquals("[260,OWNGAME GOLDEN];[80,GOLDEN];[0,GOLDEN BOLT BOLT]", golden.toString());

        HistoryDeal dark = new HistoryDeal(game, 3);
        dark.set(0, 3, 110, false, 121, false, false, true, true, true, false, false);
        dark.set(1, 0, 0, true, 0, false, false, false, false, true, false, false);
        dark.set(2, 0, 0, true, 0, true, false, false, false, true, false, false);
        assertEquals("[-240,OWNGAME DARKDEAL];[0,BOLT];[0,HIDDENCARDS]", dark.toString());
    }

    @Test public void dealPointsAddDeclaredMarriagesAndAreRoundedForPassers() {
        GameHarness.run(() -> {
            Skin skin = new Skin(Gdx.files.internal("skins/" + Settings.SKINS_JSON[0]));
            Player player = new Player(GameHarness.game, skin);
            for (String name : new String[] {"sa", "ct", "dj", "h9", "sk"}) player.getTricks().push(card(name));
            player.declareMarriage(Deck.CLUBS);
            player.calculatePointsDeal();
            // Sa 11, ct 10, dj 2, h9 0 and sk 4 make 27 before the marriage.
            assertEquals(27 + GameLogic.CLUBS_MARRIAGE, player.getPointsDeal());
            player.setPassBidding(true);
            player.calculatePointsDeal();
            // As a passer, the same 27 plus the marriage is expected rounded to 85.
            assertEquals(85, player.getPointsDeal());
            player.declareMarriage(-1);
            player.getTricks().push(card("dk"));
            player.getTricks().push(card("dq"));
            player.calculatePointsDeal();
            assertEquals(295, player.getPointsDeal());
            skin.dispose();
        });
    }

    @Test public void shuffleKeepsTheWholeDeckAndNeverEndsOnNineOrJack() {
        GameHarness.run(() -> {
            Deck deck = new Deck(GameHarness.game);
            // Fifty shuffles, each checked for 24 distinct names, show that no card is lost or
            // doubled.
            for (int i = 0; i < 50; i++) {
                deck.shuffle();
                Set<String> names = new HashSet<>();
                for (Card card : deck.cards) names.add(card.getName());
                assertEquals(24, names.size());
                assertTrue(deck.peekLast().getRankIndex() > Deck.JACK);
            }
            deck.dispose();
        });
    }
}
