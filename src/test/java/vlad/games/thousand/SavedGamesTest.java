package vlad.games.thousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vlad.games.vlibs.myui.GameUI;

/** The menu jobs around a game under way: saving, continuing, the automatic save, statistics. */
public class SavedGamesTest {

    @Before public void firstStart() {
        GameHarness.clearLocalFiles();
        GameHarness.start();
    }

    @AfterClass public static void stop() {
        GameHarness.stop();
    }

    @Test public void saveAndExitThenContinueLater() {
        assertTrue(GameHarness.button("btnContinue").isDisabled());
        Menus.startSingleToAutoSave();
        Group root = GameHarness.stage().getRoot();
        Actor pause = GameHarness.call(() -> root.findActor("pauseButton"));
        TextButton saveExit = Menus.part("btnSaveExit");
        Actor board = Menus.part("tableStat");
        GameLogic logic = Menus.part("gameLogic");
        // a save that can't be written (a folder stands in its place) keeps the automatic save
        File refused = new File("saved.txt");
        assertTrue(refused.mkdir());
        boolean[] tried = new boolean[1];
        Menus.playUntil(() -> {
            if (tried[0]) return true;
            if (!saveExit.isDisabled() && !board.isVisible()) {
                GameHarness.clickNow(pause);
                GameHarness.clickNow(saveExit);
                tried[0] = true;
            }
            return false;
        });
        assertNotNull(Menus.read(Menus.SAVED_AUTO));
        assertTrue(refused.delete());
        // pause and Save and exit at a moment the game can be saved in, with the player in the
        // deal; where the game had moved on by then, the board stays open, and the user resumes
        // and tries again
        Menus.playUntil(() -> {
            if (GameHarness.game.getScreen() instanceof MainMenuScreen) return true;
            if (!saveExit.isDisabled() && !board.isVisible() && logic.isPlayerInDeal()) {
                GameHarness.clickNow(pause);
                GameHarness.clickNow(saveExit);
            }
            return false;
        });
        // the saved game replaces the automatic one
        assertNull(Menus.read(Menus.SAVED_AUTO));
        assertFalse(GameHarness.button("btnContinue").isDisabled());
        String saved = Menus.read("saved.txt");

        GameHarness.start();
        assertFalse(Menus.shown("tableSavedAuto"));
        // the player is in the deal, so the bots' hands fly in face down; they are looked at as
        // they land, before the game goes on
        boolean[] faceUp = new boolean[1];
        assertTrue(Menus.continues(GameHarness.button("btnContinue"), saved, loaded -> {
            List<Card> cards = new ArrayList<>();
            for (BaseGamer gamer : loaded.getGamers().getGamers()) if (gamer.isComputer()) cards.addAll(gamer.getCards().cards);
            if (!GameRunTest.idle(cards)) return false;
            for (Card card : cards) faceUp[0] |= card.isVisiblePicture();
            return true;
        }));
        assertFalse(faceUp[0]);
    }

    @Test public void automaticSaveIsOfferedOnTheNextStart() {
        assertFalse(Menus.shown("tableSavedAuto"));
        Menus.startSingleToAutoSave();
        // the window is closed in the middle of the game
        GameHarness.start();
        String auto = Menus.read(Menus.SAVED_AUTO);
        assertTrue(Menus.shown("tableSavedAuto"));
        assertTrue(Menus.continues(Menus.find(Menus.part("tableSavedAuto"), TextButton.class, "btnLoadAuto"), auto, loaded -> true));
    }

    /**
     * A game saved at the last card of a deal, written as the game writes its saves: Bot 1 sits
     * on the cask with 880 and has made its 125 (a hearts marriage and every trick), so Bot 2's
     * last card ends the game.
     */
    @Test public void statisticsRecordedAtTheGamesEndShownAndReset() {
        Menus.write("saved.txt", "gameType:[THOUSAND3]; gamePhase:[MOVE]; goldenRing:[false]; distribIndex:[2]; "
                + "currentIndex:[2]; walkerIndex:[0]; biddingIndex:[1]; hiddenDealIndex:[2]; currentTrumpSuitIndex:[3]; "
                + "ownerTrumpIndex:[1]; countPlayDealInRing:[0]; countRings:[1]; playerMoveEnabled:[false]; "
                + "playerFinishEnabled:[false]; tableCards:[s9:0,sa:1]; hiddenCards:[]; putdownCards:[]; gamers:{\n"
                + "[Player,0,null,true,100,0,0,PASS_BIDDING]:[]:[]\n"
                + "[Bot 1,1,EASY,false,125,209,0,OWNGAME CASK DECLARED_HEARTS]:[]:[sj,sq,sk,st,cj,cq,ck,ct,ca,"
                + "d9,dj,dq,dk,dt,da,h9,hj,hq,hk,ht,ha]\n"
                + "[Bot 2,2,EASY,false,120,0,0,PASS_BIDDING]:[c9]:[]};");
        Menus.write("history.txt", "current:{[1,0,0];[0,0,1];[1,0,0]};\nhistoryDeals:{\n"
                + "[40,];[300,OWNGAME];[20,]\n[0,BOLT];[300,OWNGAME];[60,]\n[30,];[280,OWNGAME];[0,BOLT]};\n"
                + "historyTotal:{\n[40,];[300,];[20,]\n[40,];[600,];[80,]\n[70,];[880,CASK];[80,]};");
        GameHarness.start();
        GameHarness.click("btnContinue");
        assertTrue(Menus.eventually(() -> GameHarness.shows(GameUI.getTranslate("lbMessageLose")), 30));
        assertEquals("1,0,1,-1,-1,-1\n1,1,0,1,0,0\n1,0,1,1,0,0\n0,0,0,0,0,0\n", Menus.read("stat.txt"));
        GameHarness.click("btnQuit");
        assertTrue(GameHarness.waitFor(() -> GameHarness.game.getScreen() instanceof MainMenuScreen, 10));

        GameHarness.start();
        assertFalse(Menus.shown("tableSavedAuto"));
        GameHarness.click(Menus.find(Menus.part("uiTable"), ImageButton.class, null));
        Menus.click("tableMore", "btnStat");
        assertTrue(Menus.shown("tableStat"));
        String shown = statistics();
        assertTrue(shown, shown.startsWith("Player|Bot 1|Bot 2|Bot 3|"));
        assertTrue(shown, shown.contains(GameUI.getTranslate("strStatVictory") + "|0|1|0|0|"));
        assertTrue(shown, shown.contains(GameUI.getTranslate("strStatNewbie") + "|-|1|1|0|"));

        Menus.click("tableStat", "btnResetStat");
        Menus.click("tableResetStat", "btnResetStat");
        assertTrue(statistics().contains(GameUI.getTranslate("strStatVictory") + "|0|0|0|0|"));
        assertEquals("0,0,0,-1,-1,-1\n0,0,0,0,0,0\n0,0,0,0,0,0\n0,0,0,0,0,0\n", Menus.read("stat.txt"));
    }

    /** The statistics grid as shown, cell by cell. */
    private static String statistics() {
        Table grid = Menus.part("tblStatContent");
        return GameHarness.call(() -> {
            StringBuilder cells = new StringBuilder();
            for (Actor cell : grid.getChildren()) cells.append(((Label) cell).getText()).append('|');
            return cells.toString();
        });
    }
}
