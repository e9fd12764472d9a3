/*
 * Holds the human player and the computer gamers in a list kept sorted by each gamer's number.
 * Each gamer's group is mirrored as a child actor of one scene2d Group, so adding or removing a
 * gamer also adds or removes its display. Turn-order helpers walk the list circularly and skip
 * whoever holds the hidden cards, and the bidding helpers also skip gamers who passed. Bulk
 * setters reset per-deal state on every gamer, and the deal-level loops visit the active gamers in
 * seat order, starting from the first one.
 */
package vlad.games.thousand;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vlad.games.vlibs.myui.DebugGdx;

class Gamers {

    private static final String TAG = "__DEBUG__ Gamers";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    enum GamerLevel { EASY, HARD, MASTER }

    /**
     * Passed to every new gamer and read for the ctc rule options in calculatePointsDeal.
     */
    protected ThousandGame game;

    /**
     * Re-sorted by getNumber after every push and pop, so list index follows gamer number; every
     * index returned below is a position in this list.
     */
    private final ArrayList<BaseGamer> gamers;
    /**
     * Parent actor for each gamer's own group, in insertion order; it is not re-sorted along with
     * the list.
     */
    private final Group group;

    Gamers(ThousandGame game) {
        this.game = game;
        group = new Group();
        gamers = new ArrayList<>();
    }

    /**
     * Writes one line per gamer inside "gamers:{...}": bracketed name, number, level and state
     * fields, then the cards and tricks.
     */
    @Override public String toString() {
        String result = "gamers:{\n";
        for (int i = 0; i < getSize(); i++) {
            BaseGamer g = peek(i);
            result += String.format("[%s,%s,%s,%s,%s,%s,%s,%s]:%s:%s%s",
                    g.getName(), g.getNumber(), g.getGamerLevel(),
                    g.isPlayer(), g.getPointsBidding(), g.getPointsDeal(), g.getNumTryCask(), g.getStringFlags(),
                    g.getCards().toString(), g.getTricks().toString(), i < getSize() - 1 ? "\n" : "");
        }
        return result + "}";
    }

    ArrayList<BaseGamer> getGamers() { return gamers; }

    String getGamerNameOnHiddenCards() {
        int index = getGamerIndexOnHiddenCards();
        if (index != -1) return peek(index).getName();
        return "_not found name_";
    }

    /**
     * Returns the first gamer flagged isHiddenCards, or -1 when there is none; the name lookup
     * above falls back to a placeholder text on -1.
     */
    int getGamerIndexOnHiddenCards() {
        for (int i = 0; i < getSize(); i++) {
            if (peek(i).isHiddenCards()) return i;
        }
        return -1;
    }

    /**
     * Steps one seat forward and wraps past the end to 0; a start of -1 gives 0, which is how the
     * loops below find the first seat.
     */
    int incIndex(int startIndex) {
        int index = startIndex + 1;
        if (index >= getSize()) index = 0;
        return index;
    }
    /**
     * Looks at most getSize seats ahead and skips the hidden-cards gamer. With four gamers and
     * index 2 hidden, nextIndex(1) gives 3 and nextIndex(3) wraps to 0. It returns -1 when the
     * list is empty or every gamer is hidden, and it checks the start seat last, so a lone active
     * gamer gets itself back.
     */
    int nextIndex(int startIndex) {
        int index = incIndex(startIndex);
        for (int i = 0; i < getSize(); i++) {
            if (!peek(index).isHiddenCards()) return index;
            index = incIndex(index);
        }
        return -1;
    }

    /**
     * Same walk as nextIndex, but it also skips gamers who passed, so it yields the next gamer
     * still bidding.
     */
    int nextIndexBidding(int startIndex) {
        int index = incIndex(startIndex);
        for (int i = 0; i < getSize(); i++) {
            if (!peek(index).isHiddenCards() && !peek(index).isPassBidding()) return index;
            index = incIndex(index);
        }
        return -1;
    }

    /**
     * True only when exactly one non-hidden gamer has not passed; zero, or two or more, gives
     * false.
     */
    boolean isOneLeftGamerBidding() {
        boolean result = false;
        int numGamersBidding = 0;
        for (int i = 0; i < getSize(); i++) {
            if (!peek(i).isHiddenCards() && !peek(i).isPassBidding()) numGamersBidding++;
        }
        if (numGamersBidding == 1) result = true;
        return result;
    }

    /**
     * Returns the first gamer still bidding, which is the winner once isOneLeftGamerBidding holds.
     */
    int getGamerIndexWinsBidding() {
        for (int i = 0; i < getSize(); i++) {
            if (!peek(i).isHiddenCards() && !peek(i).isPassBidding()) return i;
        }
        return -1;
    }

    /**
     * The strict comparison keeps the lowest index on a tie, and because the running maximum
     * starts at 0, no bid above zero gives -1; bids 0, 120, 120 give index 1.
     */
    int getGamerIndexMaxPointsBidding() {
        int maxPointsBidding = 0;
        int maxIndex = -1;
        for (int i = 0; i < getSize(); i++) {
            if (peek(i).getPointsBidding() > maxPointsBidding) {
                maxPointsBidding = peek(i).getPointsBidding();
                maxIndex = i;
            }
        }
        return maxIndex;
    }

    int getGamerPointsMaxBidding() {
        int index = getGamerIndexMaxPointsBidding();
        if (index != -1) return peek(index).getPointsBidding();
        return -1;
    }

    Group getGroup() { return group; }

    void addPlayer(Skin skin) { push(new Player(game, skin)); }
    void addComputer(int num, GamerLevel level, Skin skin) { push(new Computer(game, num, level, skin)); }

    /**
     * The re-sort can shift existing gamers' indexes after any push, while the actor is simply
     * appended to the group.
     */
    private void push(BaseGamer gamer) {
        gamers.add(gamer);
        group.addActor(gamer.getGroup());
        sort();
    }

    private void sort() {
        Collections.sort(gamers, new Comparator<BaseGamer>() {
            @Override
            public int compare(BaseGamer gamer1, BaseGamer gamer2) {
                return gamer1.getNumber() - gamer2.getNumber();
            }
        });
    }

    /**
     * Returns null for an out-of-range index, so pop() on an empty list returns null; the removed
     * gamer's group is detached from the parent group.
     */
    private BaseGamer pop(int index) {
        if (index < 0 || index >= getSize()) return null;
        BaseGamer result = gamers.remove(index);
        group.removeActor(result.getGroup());
        sort();
        return result;
    }

    int getSize() { return gamers.size(); }
    /**
     * Counts the gamers taking part in the deal, that is, all but the hidden-cards holder; the
     * loops below use it as their number of nextIndex steps.
     */
    int getLogicalSize() {
        int size = 0;
        for (BaseGamer gamer : gamers) { if (!gamer.isHiddenCards()) size++; }
        return size;
    }

    BaseGamer pop() { return pop(getSize() - 1); }
    /**
     * An index of -1 from nextIndex gives null here.
     */
    BaseGamer peek(int index) {
        if (index < 0 || index >= getSize()) return null;
        return gamers.get(index);
    }
    BaseGamer peekLast() { return peek(getSize() - 1); }

    /**
     * Gathers the hand cards and the taken tricks of every gamer, the hidden-cards holder
     * included, into dest.
     */
    void moveAllCardsTo(BaseCardsSet dest) {
        for (BaseGamer gamer : gamers) {
            gamer.getCards().moveAllTo(dest);
            gamer.getTricks().moveAllTo(dest);
        }
    }

    void setAllGamersPassBiddingFalse() { for (BaseGamer gamer : gamers) gamer.setPassBidding(false); }
    void setAllGamersDistributesFalse() { for (BaseGamer gamer : gamers) gamer.setDistribute(false); }
    void setAllGamersBiddingZero() { for (BaseGamer gamer : gamers) gamer.setPointsBidding(0); }
    void setAllGamersPointsDealZero() { for (BaseGamer gamer : gamers) gamer.setPointsDeal(0); }
    void setAllGamersHiddenCardsFalse() { for (BaseGamer gamer : gamers) gamer.setHiddenCards(false); }
    void setAllGamersOwnGameFalse() { for (BaseGamer gamer : gamers) gamer.setOwnGame(false); }
    void setAllGamersDarkDealFalse() { for (BaseGamer gamer : gamers) gamer.setDarkDeal(false); }
    /**
     * Only computer gamers change picture visibility; the player is left as is.
     */
    void setAllGamersVisiblePicture(boolean visiblePicture) {
        for (BaseGamer gamer : gamers) { if (gamer.isComputer()) gamer.setVisiblePicture(visiblePicture); }
    }
    /**
     * Besides clearFlags, it also zeroes deal points, bid and cask tries, so it covers what the
     * separate zeroing setters above do.
     */
    void setAllGamersFlagsFalse() {
        for (BaseGamer gamer : gamers) {
            gamer.clearFlags();
            gamer.setPointsDeal(0); gamer.setPointsBidding(0);
            gamer.setNumTryCask(0);
        }
    }
    void setAllGamersDeclaredMarriagesFalse() { for (BaseGamer gamer : gamers) { gamer.setDeclaredMarriagesFalse(); } }

    /**
     * Each active gamer computes its own deal points; the debug line reads the card sum under the
     * current aceMarriage rule.
     */
    void calculatePointsDeal() {
        int index = nextIndex(-1);
        for (int i = 0; i < getLogicalSize(); i++) {
            peek(index).calculatePointsDeal();
            debug.write("index:%s, summaPointsCards:%s, summaPointsTricks:%s", index, peek(index).getCards().getSummaPoints(true, true, game.ctc.aceMarriage), peek(index).getPointsDeal());
            index = nextIndex(index);
        }
    }

    boolean isAllGamersEmpty() {
        boolean result;
        int index = nextIndex(-1);
        result = peek(index).getCards().isEmpty();
        // True only when every active gamer's hand is empty: the first pass re-checks the gamer
        // read above, and each later pass ANDs in the next one.
        for (int i = 0; i < getLogicalSize(); i++) {
            if (result && peek(index).getCards().isEmpty()) {
                result = true;
            } else result = false;
            debug.write("isAllGamersEmpty(), index:%s, isEmpty:%s", index, result);
            index = nextIndex(index);
        }
        return result;
    }

    boolean isAnybodyDarkDeal() {
        for (BaseGamer gamer : gamers) {
            if (gamer.isDarkDeal()) return true;
        }
        return false;
    }

    boolean isAnybodyOnCask() {
        for (BaseGamer gamer : gamers) {
            if (gamer.isCask()) return true;
        }
        return false;
    }

    /**
     * Gives each active gamer its place in turn order, 0 for the first active seat, and whether it
     * is the gamer at currentIndex.
     */
    void startAnimation(float maxTime, int currentIndex, boolean immediately, boolean sortTricks) {
        int index = nextIndex(-1);
        for (int i = 0; i < getLogicalSize(); i++) {
            peek(index).startAnimation(maxTime, i, index == currentIndex, immediately, sortTricks);
            index = nextIndex(index);
        }
    }

    /**
     * Turns a list index into the place number used by startAnimation. With gamer 0 hidden among
     * four, index 1 gives 0 and index 3 gives 2, while the hidden index gives -1.
     */
    int getPlaceNumber(int index) {
        int start = nextIndex(-1);
        for (int i = 0; i < getLogicalSize(); i++) {
            if (start == index) return i;
            start = nextIndex(start);
        }
        return -1;
    }

    /**
     * Stops every gamer, the hidden-cards holder included, unlike startAnimation.
     */
    void stopAnimation() { for (int i = 0; i < getSize(); i++) gamers.get(i).stopAnimation(); }
}
