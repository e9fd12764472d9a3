package vlad.games.thousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;

import vlad.games.thousand.Gamers.GamerLevel;
import vlad.games.thousand.HistoryDeal.Values;
import vlad.games.vlibs.myui.GameUI;

/**
 * Whole games as a user plays them: Single game from the main menu, the player's turns through the
 * table's dialogs, card touches and the finish-action button, the bots on their own, up to the
 * victory table. The animation speed is the settings slider's fastest.
 */
public class GameRunTest {
    private final Random random = new Random(1000);
    private int standingsShown, handsChecked;
    private final Set<Card> checked = new HashSet<>();
    private PlayCards playCards;
    private GameLogic logic;

    @After public void stop() {
        GameHarness.stop();
    }

    /**
     * Four players, one bot of each level chosen in the bots' select boxes; by the contracts 1000
     * points win, and a gamer on the cask takes the hidden cards on their turn.
     */
    @Test public void fourPlayersPlayToVictory() throws Exception {
        Contracts contracts = new Contracts();
        contracts.playersShouldTakeMoreThan1000ToWin = false;
        contracts.playerTakeHiddenCardsOnTurnIfSeatOnCask = true;
        startWith(contracts, true);
        GameHarness.click("btnSingleGame");
        Stage menu = GameHarness.stage();
        List<SelectBox<?>> levels = GameHarness.call(() -> find(menu.getRoot(), SelectBox.class));
        assertEquals(3, levels.size());
        GameHarness.run(() -> { for (int i = 0; i < 3; i++) levels.get(i).setSelectedIndex(i); });
        startGame(GamerLevel.EASY, GamerLevel.HARD, GamerLevel.MASTER);
        playToVictory();
        GameHarness.click(findButton(GameHarness.field(playCards, "tableVictory"), "btnQuit"));
        assertTrue(GameHarness.waitFor(() -> GameHarness.game.getScreen() instanceof MainMenuScreen, 20));
    }

    /**
     * Three players by the hardest preset, with the dark deal allowed besides the default rules;
     * after the victory a new game starts afresh.
     */
    @Test public void threePlayersPlayToVictory() throws Exception {
        Contracts contracts = new Contracts();
        contracts.allowHiddenGame = true;
        startWith(contracts, true);
        GameHarness.click("btnSingleGame");
        GameHarness.click("chbThousand4");
        GameHarness.click("btnHardest");
        startGame(GamerLevel.MASTER, GamerLevel.HARD);
        playToVictory();
        GameHarness.click(findButton(GameHarness.field(playCards, "tableVictory"), "btnNewGame"));
        playUntil(() -> logic.gamePhase == GameLogic.GamePhase.BIDDING, 20);
        GameHarness.run(() -> {
            assertFalse(((Actor) GameHarness.field(playCards, "tableVictory")).isVisible());
            assertEquals(0, ((List<?>) GameHarness.field(logic.getHistoryGame(), "historyTotal")).size());
            assertEquals(0, ((Table) GameHarness.field(playCards, "tblStandings")).getCells().size);
            for (BaseGamer gamer : logic.getGamers().getGamers()) assertFalse(gamer.isCask());
        });
    }

    /**
     * In a game's second deal: the pause menu with standings and history, my tricks unsorted and
     * sorted, then a trick that waits for the finish-action button, as the settings ask.
     */
    @Test public void pauseMenuMyTricksAndFinishAction() throws Exception {
        startWith(new Contracts(), false);
        GameHarness.click("btnSingleGame");
        GameHarness.click("chbThousand4");
        startGame(GamerLevel.EASY, GamerLevel.EASY);
        playUntil(() -> logic.getHistoryGame().peekDealLast() != null && logic.gamePhase == GameLogic.GamePhase.MOVE
                && logic.isPlayerMoveEnabled() && !logic.getPlayer().getTricks().isEmpty(), 60);

        BaseGamer player = logic.getPlayer();
        Table tableStat = GameHarness.field(playCards, "tableStat"), tableTricks = GameHarness.field(playCards, "tableTricks");
        GameHarness.click((Actor) GameHarness.field(playCards, "btnPause"));
        GameHarness.run(() -> {
            assertTrue(logic.isPaused() && tableStat.isVisible());
            int deals = ((List<?>) GameHarness.field(logic.getHistoryGame(), "historyDeals")).size();
            assertEquals(2 * deals * 3, ((Table) GameHarness.field(playCards, "tblStandings")).getCells().size);
        });
        for (int i = 1; i < 3; i++) {
            BaseGamer bot = logic.getGamer(i);
            assertTrue(GameHarness.shows(bot.getName() + " (" + GameUI.getTranslate("strGamerLevelEASY") + ")"));
        }

        GameHarness.click(findButton(tableStat, "btnMyTricks"));
        List<Card> tricks = new ArrayList<>(player.getTricks().cards);
        ArrayList<Card> sorted = new ArrayList<>(tricks);
        BaseCardsSet.sort(sorted);
        assertTrue(tableTricks.isVisible());
        assertTrue(GameHarness.waitFor(() -> idle(tricks) && laidOut(tricks), 10));
        GameHarness.click(findButton(tableTricks, "chbSortTricks"));
        assertTrue(GameHarness.waitFor(() -> idle(tricks) && laidOut(sorted), 10));
        GameHarness.click(GameHarness.call(() -> find(tableTricks, ImageButton.class).get(0)));
        GameHarness.run(() -> {
            assertFalse(tableTricks.isVisible());
            for (Card card : tricks) assertTrue(card.isDescendantOf(player.getGroup()));
        });
        GameHarness.click(findButton(tableStat, "btnResume"));
        assertTrue(GameHarness.waitFor(() -> !tableStat.isVisible() && logic.isPlayerMoveEnabled(), 10));

        playUntil(() -> logic.tableCards.getSize() == 3 && logic.isPlayerFinishEnabled()
                && !logic.getPlayer().getCards().isEmpty(), 30);
        Thread.sleep(300);
        List<Card> trick = GameHarness.call(() -> new ArrayList<>(logic.tableCards.cards));
        assertEquals(3, trick.size());
        GameHarness.click((Actor) GameHarness.field(playCards, "btnFinishAction"));
        assertTrue(GameHarness.waitFor(() -> logic.getGamers().getGamers().stream()
                .anyMatch(gamer -> gamer.getTricks().cards.containsAll(trick)), 10));
    }

    /**
     * Starts the game with settings and contracts as the menus would have saved them.
     */
    static void startWith(Contracts contracts, boolean autoEndMove) throws IOException {
        GameHarness.clearLocalFiles();
        Settings settings = new Settings(null);
        settings.animationSpeed = 12;
        settings.isAutoEndMove = autoEndMove;
        Files.write(Paths.get("settings.txt"), settings.getSettingsString().getBytes());
        Files.write(Paths.get("contracts.txt"), contracts.getContractsString().getBytes());
        GameHarness.start();
    }

    /** Start in the Single game overlay: the table opens with the chosen bots. */
    private void startGame(GamerLevel... levels) {
        GameHarness.click("btnStartSingle");
        assertTrue(GameHarness.waitFor(() -> GameHarness.game.getScreen() instanceof PlayCards, 20));
        playCards = (PlayCards) GameHarness.game.getScreen();
        logic = GameHarness.field(playCards, "gameLogic");
        GameHarness.run(() -> {
            playCards.resize(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);
            assertEquals(levels.length + 1, logic.getGamersSize());
            assertTrue(logic.getPlayer().isPlayer());
            for (int i = 0; i < levels.length; i++) assertEquals(levels[i], logic.getGamer(i + 1).getGamerLevel());
        });
    }

    /** The user plays on until the condition holds, checked before each of their steps. */
    private void playUntil(Callable<Boolean> done, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!GameHarness.call(() -> done.call() || !userStep())) {
            if (System.currentTimeMillis() > end) fail("not in time, " + GameHarness.call(this::state));
            Thread.sleep(2);
        }
    }

    /**
     * Plays to the victory table: the winner reached 1000 from the cask, no total went over 880
     * before, and the statistics count the game.
     */
    private void playToVictory() throws Exception {
        playUntil(() -> false, 120);
        assertTrue("the player took the hidden cards", handsChecked > 0);
        GameHarness.run(() -> {
            List<HistoryDeal> totals = GameHarness.field(logic.getHistoryGame(), "historyTotal");
            HistoryDeal last = totals.get(totals.size() - 1);
            int winner = -1;
            for (int i = 0; i < logic.getGamersSize(); i++) if (last.isContain(i, Values.VICTORY)) winner = i;
            assertTrue("a winner", winner >= 0);
            int win = GameHarness.game.ctc.playersShouldTakeMoreThan1000ToWin ? GameLogic.POINTS_WIN_1005 : GameLogic.POINTS_WIN_1000;
            assertTrue("won by " + win, last.points[winner] >= win);
            assertTrue("winner was on the cask", totals.get(totals.size() - 2).isContain(winner, Values.CASK));
            for (HistoryDeal total : totals.subList(0, totals.size() - 1))
                for (int i = 0; i < logic.getGamersSize(); i++) assertTrue(total.points[i] <= GameLogic.POINTS_CASK);
            String message = GameUI.getTranslate(winner == 0 ? "lbMessageVictory" : "lbMessageLose");
            assertEquals(message, ((Label) GameHarness.field(playCards, "lbMessageVictory")).getText().toString());
            assertEquals(totals.size(), standingsShown);
            for (int i = 0; i < logic.getGamersSize(); i++) {
                assertEquals(1, GameHarness.game.stat.totalGames[i]);
                assertEquals(i == winner ? 1 : 0, GameHarness.game.stat.victory[i]);
            }
        });
    }

    static boolean idle(List<Card> cards) {
        for (Card card : cards) if (card.hasActions()) return false;
        return true;
    }

    /** The cards lie left to right in the list's order. */
    private static boolean laidOut(List<Card> cards) {
        for (int i = 1; i < cards.size(); i++) if (cards.get(i).getX() <= cards.get(i - 1).getX()) return false;
        return true;
    }

    /**
     * Does what a user does when the table waits for them; false once the victory table shows. The
     * player bids on a hand worth nearly the next bid, distributes a deal well short of the bid,
     * puts down the lowest cards and plays any card the rules let them.
     */
    private boolean userStep() {
        checkPlays();
        if (click("tableStat", "btnResume")) {
            checkStandings();
            return true;
        }
        if (((Actor) GameHarness.field(playCards, "tableVictory")).isVisible()) return false;
        if (click("tableDarkDeal", random.nextBoolean() ? "btnDarkDeal" : "btnLightDeal")
                || click("tableReshuffle", random.nextBoolean() ? "btnResume" : "btnReshuffle")
                || click("tableReshuffle", "btnReshuffle")
                || click("tableConfirmDistrib", "btnDistribute")
                || click("tableAllMine", random.nextBoolean() ? "btnTakeAllMine" : "btnPlayRound"))
            return true;
        BaseGamer player = logic.getPlayer();
        int hand = player.getCards().getSummaPoints(true, true, false);
        if (touchable(GameHarness.field(playCards, "tableFinalOrder"))) {
            click("tableFinalOrder", "btnAutoCalc");
            if (hand < logic.currentPointsBidding() - 20 && click("tableFinalOrder", "btnDistribute")) return true;
            return click("tableFinalOrder", "btnPlayDeal");
        }
        if (touchable(GameHarness.field(playCards, "tableBidding"))) {
            if (hand + 30 < logic.nextPointsBidding()) return click("tableBidding", "btnPassBidding");
            if (random.nextBoolean()) click("tableBidding", "btnPlus5");
            return click("tableBidding", "btnOrderBidding");
        }
        if (logic.isPlayerMoveEnabled() && logic.gamePhase == GameLogic.GamePhase.PUTDOWN) {
            if (logic.putdownCards.isEmpty()) {
                if (!idle(player.getCards().cards)) return true;
                checkHand(player.getCards().cards);
            }
            if (logic.putdownCards.getSize() == 2 && random.nextInt(5) == 0) {
                touch(logic.putdownCards.peek(0));
            } else if (logic.putdownCards.getSize() < 2) {
                touch(player.getCards().minRank());
            } else {
                click(GameHarness.field(playCards, "btnFinishAction"));
            }
            return true;
        }
        if (logic.isPlayerMoveEnabled()) {
            List<Card> cards = new ArrayList<>(player.getCards().cards);
            Collections.shuffle(cards, random);
            for (Card card : cards) {
                touch(card);
                if (!logic.isPlayerMoveEnabled()) break;
            }
            return true;
        }
        if (logic.isPlayerFinishEnabled() || logic.isPlayerOnHiddenCards()) click(GameHarness.field(playCards, "btnFinishAction"));
        return true;
    }

    /**
     * While tricks are played all 24 cards are in hands, tricks or on the table, the gamers in the
     * deal hold as many as each other but for their card on the table, and each card on the table
     * followed the lead's suit if its gamer had it, else trumped if they could: what they hold now
     * is what they held then, less the card.
     */
    private void checkPlays() {
        if (logic.gamePhase != GameLogic.GamePhase.MOVE) return;
        TableCards table = logic.tableCards;
        int cards = table.getSize(), hand = -1;
        for (int i = 0; i < logic.getGamersSize(); i++) {
            BaseGamer gamer = logic.getGamer(i);
            cards += gamer.getCards().getSize() + gamer.getTricks().getSize();
            if (gamer.isHiddenCards()) continue;
            int held = gamer.getCards().getSize() + (table.fromCurrentIndex.contains(i) ? 1 : 0);
            if (hand >= 0) assertEquals("hands " + logic.getGamers(), hand, held);
            hand = held;
        }
        assertEquals(24, cards);
        if (table.isEmpty()) checked.clear();
        for (int i = 1; i < table.getSize(); i++) {
            Card card = table.peek(i), lead = table.peek(0);
            if (!checked.add(card) || card.getSuitIndex() == lead.getSuitIndex()) continue;
            BaseGamer gamer = logic.getGamer(table.fromCurrentIndex.get(i));
            int trump = logic.getTrumpSuitIndex();
            String play = gamer.getGamerLevel() + " played " + card + " on " + table + " holding " + gamer.getCards() + ", trump " + trump;
            assertTrue(play, gamer.getCards().filterSuit(lead.getSuitIndex(), true).isEmpty());
            assertTrue(play, card.getSuitIndex() == trump || gamer.getCards().filterSuit(trump, true).isEmpty());
        }
    }

    /**
     * The standings after each deal: one own game, the others' points rounded, and each total the
     * last one plus the deal's points, less 120 a bolt penalty, zeroed at 555 or -555, held at 880
     * on the cask (unless the deal won the game), less 120 when thrown off it and zeroed after
     * three casks.
     */
    private void checkStandings() {
        List<HistoryDeal> deals = GameHarness.field(logic.getHistoryGame(), "historyDeals");
        List<HistoryDeal> totals = GameHarness.field(logic.getHistoryGame(), "historyTotal");
        assertEquals(++standingsShown, deals.size());
        int k = deals.size() - 1, ownGames = 0;
        HistoryDeal deal = deals.get(k), total = totals.get(k);
        boolean victory = false;
        for (int i = 0; i < logic.getGamersSize(); i++) victory |= total.isContain(i, Values.VICTORY);
        for (int i = 0; i < logic.getGamersSize(); i++) {
            if (deal.isContain(i, Values.OWNGAME)) ownGames++;
            else assertEquals("rounded " + deal, 0, deal.points[i] % 5);
            int points = (k == 0 ? 0 : totals.get(k - 1).points[i]) + deal.points[i];
            points -= 120 * (total.getCount(i, Values.PENALTY_3_BOLTS_ROW) + total.getCount(i, Values.PENALTY_3_BOLTS_GAME));
            if (total.isContain(i, Values.RESET_ZERO_REACH_555) || total.isContain(i, Values.RESET_ZERO_REACH_MINUS_555)) points = 0;
            if (points >= GameLogic.POINTS_CASK && !victory) points = GameLogic.POINTS_CASK;
            if (total.isContain(i, Values.THROW_FROM_CASK_PENALTY)) points -= 120;
            if (total.isContain(i, Values.RESET_ZERO_AFTER_3_CASKS)) points = 0;
            assertEquals("total " + total + " after " + deal, points, total.points[i]);
        }
        assertEquals("own game " + deal, 1, ownGames);
    }

    /**
     * With the hidden cards taken, the player's hand lies grouped by suit, left to right, within
     * the player's area.
     */
    private void checkHand(List<Card> hand) {
        handsChecked++;
        for (int i = 1; i < hand.size(); i++) assertTrue("by suit " + hand, hand.get(i - 1).getSuitIndex() <= hand.get(i).getSuitIndex());
        assertTrue(laidOut(hand));
        float right = PlayCards.SCREEN_WIDTH - PlayCards.MARGINX * 3 + PlayCards.INTERFACE_OFFSET_XHALF;
        assertTrue("fits " + hand, hand.get(hand.size() - 1).getX() + PlayCards.CARD_WIDTH <= right);
    }

    /** Touches the card as a finger does: down and up on its visible left edge. */
    private void touch(Card card) {
        Stage stage = GameHarness.field(playCards, "stageMain");
        Vector2 point = stage.stageToScreenCoordinates(card.localToStageCoordinates(new Vector2(card.getWidth() * 0.1f, card.getHeight() / 2)));
        playCards.touchDown((int) point.x, (int) point.y, 0, 0);
        playCards.touchUp((int) point.x, (int) point.y, 0, 0);
    }

    /** Clicks the button with the translated label in the named table of PlayCards, if a user can. */
    private boolean click(String table, String key) {
        TextButton button = findButton(GameHarness.field(playCards, table), key);
        if (!touchable(button)) return false;
        return click(button);
    }

    /** A click on the render thread, where GameHarness.click would wait for itself. */
    private static boolean click(Actor actor) {
        if (!touchable(actor)) return false;
        for (EventListener l : actor.getListeners())
            if (l instanceof ClickListener) ((ClickListener) l).clicked(new InputEvent(), 0, 0);
        return true;
    }

    /** Shown and taking touches, as are all its parents. */
    static boolean touchable(Actor actor) {
        for (Actor a = actor; a != null; a = a.getParent())
            if (!a.isVisible() || a.getTouchable() == Touchable.disabled) return false;
        return actor != null;
    }

    static TextButton findButton(Group group, String key) {
        return GameHarness.find(group, TextButton.class, GameUI.getTranslate(key));
    }

    /** The shown actors of the type under the group, in drawing order. */
    @SuppressWarnings("unchecked")
    static <T> List<T> find(Group group, Class<? super T> type) {
        List<T> found = new ArrayList<>();
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) continue;
            if (type.isInstance(a)) found.add((T) a);
            if (a instanceof Group) found.addAll(find((Group) a, type));
        }
        return found;
    }

    private String state() {
        return logic.gamePhase + " current:" + logic.currentIndex + " " + logic.getGamers() + " history:" + logic.getHistoryGame();
    }
}
