/*
 * Records one deal's result for each gamer: the points for the deal and a list of markers such as
 * own game, bolt or dark deal. set builds both from the deal outcome and the ctc rule options,
 * setLoad restores them from text, and toString writes them back out in the same space-separated
 * marker form. The markers are a list, so a marker can appear more than once, and getCount counts
 * its copies.
 */
package vlad.games.thousand;

import java.util.ArrayList;
import java.util.Collections;

import vlad.games.vlibs.myui.DebugGdx;

class HistoryDeal {

    private static final String TAG = "__DEBUG__ HistoryDeal";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    enum Values { GOLDEN, DARKDEAL, HIDDENCARDS, OWNGAME, DISTRIBUTE, BOLT, CASK,
        THROW_FROM_CASK, THROW_FROM_CASK_PENALTY, VICTORY, PENALTY_3_BOLTS_ROW, PENALTY_3_BOLTS_GAME, RESET_ZERO_AFTER_3_CASKS, RESET_ZERO_REACH_555, RESET_ZERO_REACH_MINUS_555 }

    private static final String SEPARATOR_VALUE = " ";

    /**
     * Deal points per gamer index; package-visible and written directly by set and setLoad.
     */
    int[] points;
    /**
     * One marker list per gamer, created in init; duplicates such as two BOLT entries are allowed.
     */
    private final ArrayList<ArrayList<Values>> myValues;
    private final int numGamers;
    private final ThousandGame game;

    HistoryDeal(ThousandGame game, int numGamers) {
        this.game = game;
        this.numGamers = numGamers;
        points = new int[numGamers];
        myValues = new ArrayList<ArrayList<Values>>(numGamers);
        init();
    }

    private void init() {
        for (int i = 0; i < numGamers; i++) {
            points[i] = 0;
            myValues.add(new ArrayList<Values>());
        }
    }

    void set(int index, int countTricks, int pointsDeal, boolean passBidding,
                    int pointsBidding, boolean isHiddenCards, boolean isDistribute,
                    boolean isOwnGame, boolean darkDeal, boolean isDarkDealOwnGame,
                    boolean isGoldenDeal, boolean isCask) {
        if (index < 0 || index >= numGamers) return;
        debug.write("set(), index:%s, countTricks:%s, pointsDeal:%s, passBidding:%s, pointsBidding:%s, isHiddenCards:%s, distribute:%s, ownGame:%s", index, countTricks, pointsDeal, passBidding, pointsBidding, isHiddenCards, isDistribute, isOwnGame);
        // Starts from the points scored in the deal; only the own-game branch below replaces this.
        points[index] = pointsDeal;
        if (isHiddenCards)    addValue(index, Values.HIDDENCARDS);
        if (isDistribute)   addValue(index, Values.DISTRIBUTE);
        if (isOwnGame)      addValue(index, Values.OWNGAME);
        if (isGoldenDeal)   addValue(index, Values.GOLDEN);
        if (darkDeal)       addValue(index, Values.DARKDEAL);
        // The gamer playing their own game scores exactly the bid when they reach it and loses it
        // otherwise, with a bid of 121 charged as 120. A bid of 121 with 110 scored gives -120,
        // then -240 in a golden or dark deal.
        if (isOwnGame) {
            if (pointsDeal >= pointsBidding) {
                points[index] = pointsBidding;
            } else {
                pointsBidding = pointsBidding == 121 ? 120 : pointsBidding;
                points[index] = -pointsBidding;
            }
        }
        if (isGoldenDeal || darkDeal) points[index] *= 2;
        // A bolt means no tricks and no points, unless the gamer is distributing or holds the
        // hidden cards; rule options can add a second bolt in golden deals or in dark own-game
        // deals.
        if (countTricks == 0 && pointsDeal == 0 && !isDistribute && !isHiddenCards) {
            addValue(index, Values.BOLT);
            if (game.ctc.boltEqualsTwoBoltsDuringGoldenDeal && isGoldenDeal) addValue(index, Values.BOLT);
            if (game.ctc.boltEqualsTwoBoltsDuringDarkDeal && isDarkDealOwnGame) addValue(index, Values.BOLT);
        }
        // List.remove drops one occurrence per call, so two calls clear both possible bolt markers
        // when the rule options exempt own game or cask.
        if (game.ctc.boltOnYourOwnGameWillBeAvoided && isOwnGame) { removeValue(index, Values.BOLT); removeValue(index, Values.BOLT); }
        if (game.ctc.boltOnCaskWillBeAvoided && isCask) {debug.write("set(), game.ctc.boltOnCaskWillBeAvoided"); removeValue(index, Values.BOLT); removeValue(index, Values.BOLT); }
    }

    /**
     * Restores a saved deal: the points go in as given, with no own-game or doubling rules
     * applied.
     */
    void setLoad(int index, int pointsDeal, String values) {
        if (index < 0 || index >= numGamers) return;
        debug.write("setLoad(), index:%s, values:%s", index, values);
        points[index] = pointsDeal;
        parseValues(index, values);
    }

    boolean isContain(int index, Values value) {
        if (index < 0 || index >= numGamers) return false;
        return myValues.get(index).contains(value);
    }

    int getCount(int index, Values value) {
        if (index < 0 || index >= numGamers) return 0;
        return Collections.frequency(myValues.get(index), value);
    }

    void addValue(int index, Values value) {
        if (index < 0 || index >= numGamers) return;
        myValues.get(index).add(value);
    }

    void removeValue(int index, Values value) {
        if (index < 0 || index >= numGamers) return;
        myValues.get(index).remove(value);
    }

    private void parseValues(int index, String field) {
        debug.write("parseValues(), index:%s, values:\"%s\"", index, field);
        if (index < 0 || index >= numGamers) return;
        // An empty field keeps the current markers; otherwise they are replaced. Values.valueOf
        // throws IllegalArgumentException on an unknown token, and blank tokens from repeated
        // spaces are skipped.
        if (field.isEmpty()) return;
        myValues.get(index).clear();
        String[] fields = field.trim().split(SEPARATOR_VALUE);
        for (String value : fields) {
            if (!value.trim().isEmpty()) myValues.get(index).add(Values.valueOf(value));
        }
    }

    private String getStringValues(int index) {
        String result;
        if (index < 0 || index >= numGamers) return "";
        int size = myValues.get(index).size();
        result = "";
        for (int i = 0; i < size; i++) {
            result += String.format("%s%s", myValues.get(index).get(i), i < size - 1 ? SEPARATOR_VALUE : "");
        }
        return result;
    }

    /**
     * Joins "[points,markers]" per gamer with ';', for example "[120,OWNGAME];[0,BOLT]" for two
     * gamers.
     */
    @Override public String toString() {
        String result = "";
        for (int i = 0; i < numGamers; i++) {
            result += String.format("[%s,%s]%s", points[i], getStringValues(i), i < numGamers - 1 ? ";" : "");
        }
        return result;
    }
}
