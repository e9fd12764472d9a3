/*
 * Easy computer player. Each decision reads the current gamer's hand through gameLogic, applies a
 * simple rule, then calls the matching gameLogic step (middleBidding, beginPutdown or endPutdown,
 * endFinalOrder, endMove) to hand control back. Bidding and reshuffle compare a hand point sum
 * with the current bid. The final order adds up unbroken ace-ten-king-queen runs plus one leftover
 * marriage. When leading, it prefers an ace-marriage card, then a card opponents cannot beat, then
 * a marriage queen; when following, it tries to take the trick, else falls back to lower cards,
 * with the parent ComputerLogic supplying the shared ace-marriage search.
 */
package vlad.games.thousand;

import java.util.ArrayList;

import vlad.games.vlibs.myui.DebugGdx;

/**
 * Логика компьютера для простого уровня.
 */
class ComputerLogicEasy {
    
    private static final String TAG = "__DEBUG__ ComputerLogicEasy";
    
    private final DebugGdx debug = new DebugGdx(false, TAG, true);
    
    private final ThousandGame game;
    private final GameLogic gameLogic;
    private final ComputerLogic parent;
    
    // -----------------------------------------------------------------------------------------
    ComputerLogicEasy(ComputerLogic parent, GameLogic gameLogic, ThousandGame game) {
        this.game = game;
        this.gameLogic = gameLogic;
        this.parent = parent;
    }
    
    // -----------------------------------------------------------------------------------------
    void computerThinkBidding() {
        
        final GameLogic gm = gameLogic;
        // Hand value with the ace-marriage rule taken into account; it is compared with the bid
        // that must be beaten.
        final int summaPoints = gm.getCurrentGamer().getCards().getSummaPoints(true, true, game.ctc.aceMarriage);
        debug.write("computerThinkBidding(), comp:%s, getSummaPoints:%s", gm.getCurrentGamer().getName(), summaPoints);
        
        final int currentPoints = gm.currentPointsBidding();
        
        // At or above the current bid the bot raises by STEP_POINTS_BIDDING5, e.g. 115 points
        // against 110 bids 110 plus the step; below it, the bot passes. Raising also clears every
        // gamer's dark-deal flag.
        if (summaPoints >= currentPoints) {
            
            // сказать свои очки
            gm.getGamer(gm.currentIndex).setPointsBidding(currentPoints + GameLogic.STEP_POINTS_BIDDING5);
            gm.getGamers().setAllGamersDarkDealFalse();
            
        } else {
            // пасануть
            gm.getGamer(gm.currentIndex).setPassBidding(true);
        }
        // middleBidding runs after either choice to move the auction on.
        gm.middleBidding();
    }
    
    // -----------------------------------------------------------------------------------------
    private int calculateReshuffle() {
        
        final GameLogic gm = gameLogic;
        final GamerCards cards = gm.getCurrentGamer().getCards();
        
        // Points come from the hand alone; the hidden cards join only the ace search below.
        final int points = cards.getSummaPoints(true, true, game.ctc.aceMarriage);
        final ArrayList<Card> list = new ArrayList<Card>(cards.cards);
        
        // Hidden cards count only when this is the current gamer's own game and there are some
        // left.
        if (gm.getCurrentGamer().isOwnGame() && !gm.hiddenCards.isEmpty()) {
            list.addAll(gm.hiddenCards.cards); // добавить скрытые карты прикупа!
        }
        
        // With first-move trumps allowed, the hand value is returned whether or not there is an
        // ace. Otherwise a hand and talon with no ace score 0, which always makes
        // computerThinkReshuffle return true.
        if (game.ctc.youCanSetTrumpsFromTheFirstMove /* у вас можно заказывать козыри с первого хода */ 
        || !cards.filterRank(Deck.ACE, list).isEmpty()) {
            return points; // есть туз
        }
        return 0;
    }
    // -----------------------------------------------------------------------------------------
    void computerThinkPutdown() {
        
        final GameLogic gm = gameLogic;
        final int putdownSize = gm.putdownCards.getSize();
        debug.write("computerThinkPutdown(), putdownCards.getSize():%s", putdownSize);
        
        // Fewer than two cards down means the discards are still to be made; both are discarded in
        // this one call.
        if (putdownSize < 2) {
            
            final int[] order = {Deck.HEARTS, Deck.DIAMONDS, Deck.CLUBS};
            final GamerCards cards = gm.getCurrentGamer().getCards();
            
            // First try all four suits; if that leaves fewer than two candidates, retry with
            // spades left out of the suit array.
            ArrayList<Card> list = cards.cardsWithoutMarriagesAndAces(new int[]{Deck.HEARTS, Deck.DIAMONDS, Deck.CLUBS, Deck.SPADES});
            if (list.size() < 2) {
                list = cards.cardsWithoutMarriagesAndAces(order);
            }
            debug.write("   computerThinkPutdown(), list:%s", list);

            // The lowest-ranked candidate goes first. Removing it from the local list lets the
            // second minRank pick the next lowest.
            Card card1 = cards.minRank(list);
            gm.moveCard(gm.getCurrentGamer(), gm.putdownCards, card1);
            
            list.remove(card1);
            debug.write("   computerThinkPutdown(), list:%s", list);
            
            Card card2 = cards.minRank(list);
            gm.moveCard(gm.getCurrentGamer(), gm.putdownCards, card2);
            
            debug.write("   computerThinkPutdown(), card1:%s, card2:%s, putdownCards.getSize():%s", 
                    card1.getName(), card2.getName(), gm.putdownCards.getSize()
            );
            
            gm.beginPutdown();
        } else {
            
            // Once the discards are made, the deal finishes directly when no human is in it;
            // otherwise the player's finish control is enabled.
            if (!gm.isPlayerInDeal()) {
                gm.endPutdown();
            } else {
                gm.setPlayerFinishEnabled(true);
            }
        }
    }
    // -----------------------------------------------------------------------------------------
    void computerThinkFinalOrder() {
        
        final GameLogic gm = gameLogic;
        int finalOrder = calculateFinalOrder();
        
        // игрок на бочке заказывает не больше 120/125
        if (gm.getCurrentGamer().isCask() && finalOrder > 100) {
            // Cask rule: any order above 100 is cut to 125 when more than 1000 is needed to win,
            // else to 120.
            finalOrder = game.ctc.playersShouldTakeMoreThan1000ToWin ? 125 : 120;
        }
        
        // An order of 10 or less, where the rules allow it, opens a confirmation to abandon the
        // deal instead of ordering.
        if (finalOrder <= 10 && gm.isCanDistributeDeal()) { // можно заказать отказ от игры!
            gm.getPlayCards().showTableConfirmDistrib("strBot_MessageDistribute", false, gm.isPlayerInDeal());
        } else {
            // Otherwise the order is raised to at least the current bid, e.g. 100 against 120
            // becomes 120.
            if (finalOrder <= gm.currentPointsBidding()) {
                finalOrder = gm.currentPointsBidding(); // закрыть свою игру с минимальным заказом
            }
            gm.getCurrentGamer().setPointsBidding(finalOrder);
            gm.endFinalOrder();
        }
    }
    private int calculateFinalOrder() {
        
        final GameLogic gm = gameLogic;
        final GamerCards cards = gm.getCurrentGamer().getCards();
        
        final int[] order = {Deck.HEARTS, Deck.DIAMONDS, Deck.CLUBS, Deck.SPADES};
        final ArrayList<Card> list = new ArrayList<Card>(cards.cards);
        final ArrayList<Card> unionMarriage = new ArrayList<Card>();
        final ArrayList<Card> aloneMarriage = new ArrayList<Card>();
        
        ArrayList<Card> filtered;
        ArrayList<Card> ranks;
        
        {        
            // по каждой масти: туз, десятка, король, дама подряд, пока цепочка не прервётся
            for (int index = 0; index < 4; index++) {

                // Each suit is filtered from the remaining list, and each removal takes only one
                // card, the first match.
                filtered = cards.filterSuit(list, order[index], true);

                // The run stops at the first missing rank. A suit with ten, king and queen but no
                // ace adds nothing, and ace, ten, queen adds only the ace and the ten.
                ranks = cards.filterRank(Deck.ACE, filtered);
                if (!ranks.isEmpty()) { 
                    unionMarriage.add(ranks.get(0)); list.remove(ranks.get(0));
                } else {
                    continue;
                }
                ranks = cards.filterRank(Deck.TEN, filtered);
                if (!ranks.isEmpty()) { 
                    unionMarriage.add(ranks.get(0)); list.remove(ranks.get(0));
                } else {
                    continue;
                }
                ranks = cards.filterRank(Deck.KING, filtered);
                if (!ranks.isEmpty()) { 
                    unionMarriage.add(ranks.get(0)); list.remove(ranks.get(0));
                } else {
                    continue;
                }
                ranks = cards.filterRank(Deck.QUEEN, filtered);
                if (!ranks.isEmpty()) { 
                    unionMarriage.add(ranks.get(0)); list.remove(ranks.get(0));
                }
            }
        }

        // Points of all the run cards. The last argument is false here, unlike the bidding
        // estimate, and the ace-marriage bonus is added separately just below.
        int union = cards.getSummaPoints(unionMarriage, true, true, false); // сумма очков на руках

        // тузовый марьяж
        if (parent.searchAceMarriage() != null) { union += GameLogic.ACE_MARRIAGE; } 
        
        int alone = 0;
        
        // Only the first suit, in hearts, diamonds, clubs, spades order, whose king and queen both
        // remain outside the runs is counted; break stops after that one.
        for (int index = 0; index < 4; index++) {
        
            if (cards.isExistsMarriage(list, order[index])) { // alone

                ranks = cards.filterSuit(list, order[index], true);

                final ArrayList<Card> kingsRank = cards.filterRank(Deck.KING, ranks);
                final ArrayList<Card> ladysRank = cards.filterRank(Deck.QUEEN, ranks);
                
                aloneMarriage.add(kingsRank.get(0)); // king
                aloneMarriage.add(ladysRank.get(0)); // lady

                // Seven is taken off the pair's point sum to give the alone value.
                alone = cards.getSummaPoints(aloneMarriage, true, true, false) - 7; // сумма очков на руках
                debug.write("   calculateFinalOrder(), aloneMarriage:%s, points:%s", aloneMarriage.toString(), alone);
                break;
            }
        }
        
        int totalPoints = union + alone; 
        // Without first-move trumps, a run total of 10 or less voids the whole estimate, leftover
        // marriage included.
        if (!game.ctc.youCanSetTrumpsFromTheFirstMove
        &&  union <= 10) {
            totalPoints = 0;
        }
        // Two points come off before rounding, so a voided estimate is rounded from -2.
        totalPoints -= 2;
        
        totalPoints = PlayCards.roundPoints(totalPoints);
        debug.write("   calculateFinalOrder(), round totalPoints:%s", totalPoints);
        
        return totalPoints;
    }

    // -----------------------------------------------------------------------------------------
    void computerThinkMove() {
        
        final GameLogic gm = gameLogic;
        debug.write("computerThinkMove()");
        
        // An empty hand ends the move without placing a card.
        if (gm.getCurrentGamer().getCards().getSize() == 0) {
            gm.endMove();
            return;
        }
        Card result;
        
        // An empty table means this gamer leads the trick.
        if (gm.tableCards.isEmpty()) {
            result = computerFirstMove();
        } else {
            result = computerSecondMove();
        }
        
        if (result != null) {
            
            debug.write("   computerThinkMove(), card:%s", result.getName());
            
            gm.moveCard(gm.getCurrentGamer(), gm.tableCards, result); // лечь на стол
            // Records which gamer and seat the newly placed card came from.
            gm.tableCards.addCardFrom(
                    gm.currentIndex, 
                    gm.getGamers().getPlaceNumber(gm.currentIndex)
            );
            // Checks the card just played for a marriage announcement.
            gm.checkMarriageMove(result); // анонс
        }
        // endMove runs even when no card was chosen.
        gm.endMove();
    }
    
    // -----------------------------------------------------------------------------------------
    boolean computerThinkReshuffle() {
        boolean result;
        
        final int maxPoints = calculateReshuffle();
        final int bid = gameLogic.currentPointsBidding();
        // Reshuffle when the hand value is below the bid or 100, whichever is higher; e.g. with a
        // bid of 120, 110 points gives true and 130 gives false.
        final int maxBidding = Math.max(bid, 100); 

        debug.write("computerThinkReshuffle(), maxPoints:%s, bid:%s, maxBidding:%s", maxPoints, bid, maxBidding);
        result = (maxPoints < maxBidding);
        
        return result;
    }
    
    // -----------------------------------------------------------------------------------------
    private Card computerFirstMove() {
        
        debug.write("computerFirstMove()");
        
        final GameLogic gm = gameLogic;
        final GamerCards cards = gm.getCurrentGamer().getCards();
        
        Card result;
        // An ace-marriage card takes precedence over every other lead.
        if ((result = parent.searchAceMarriage()) != null) {
            return result;
        }

        // An unbeatable card is kept only in a trumpless game or when it belongs to the trump
        // suit; otherwise a marriage queen is tried first.
        if ((result = searchInvincibleSequence()) == null 
        || (gm.getTrumpSuitIndex() != Deck.TRUMPLESS && result.getSuitIndex() != gm.getTrumpSuitIndex())) {
            result = callMarriage();
        }
        // With no marriage the unbeatable search runs again, so an off-trump unbeatable card is
        // still led.
        if (result == null) {
            result = searchInvincibleSequence();
        }
        // Under the no-foreign-trumps rule, picks the lowest card of filterSuit called with the
        // trump index and false.
        if (result == null && game.ctc.youCannotPlayForeignTrumps) {
            result = cards.minRank(cards.filterSuit(gm.getTrumpSuitIndex(), false));
        }
        // Last resort: the lowest card in the hand.
        return result != null ? result : cards.minRank();
    }
    
    // -----------------------------------------------------------------------------------------
    /**
     * Старшая карта, которую соперники не могут побить, с учётом уже сыгранных взяток.
     */
    private Card searchInvincibleSequence() {
        
        final GameLogic gm = gameLogic;
        final GamerCards cards = gm.getCurrentGamer().getCards();
        
        final Card card;
        
        // The current gamer's played tricks are passed in, so cards already gone count when
        // judging what opponents can still beat.
        if (game.ctc.youCannotPlayForeignTrumps) {
            
            // With the no-foreign-trumps rule and a trump that is not this gamer's, the search is
            // limited to the trump suit unless isOnlyLeftTrumps holds. Every other case searches
            // without a suit limit, using TRUMPLESS.
            if (!gm.isMyOwnTrumpIndex()) {
                
                if (!gm.isMyOwnTrumpIndex() && gm.isOnlyLeftTrumps()) {
                    card = cards.maxRankWithTricks(Deck.TRUMPLESS, gm.getCurrentGamer().getTricks().cards);
                } else {
                    card = cards.maxRankWithTricks(gm.getTrumpSuitIndex(), gm.getCurrentGamer().getTricks().cards);
                }
            } else {
                // my own trump
                card = cards.maxRankWithTricks(Deck.TRUMPLESS, gm.getCurrentGamer().getTricks().cards);
            }
        } else {
            card = cards.maxRankWithTricks(Deck.TRUMPLESS, gm.getCurrentGamer().getTricks().cards);
        }
        debug.write("searchInvincibleSequence(), card:%s", card);
        return card;
    }

    /**
     * Дама из первого найденного марьяжа (черви, бубны, трефы, пики).
     */
    private Card callMarriage() {
        
        final GamerCards cards = gameLogic.getCurrentGamer().getCards();
        
        // -1 means no marriage was found. The checks run in hearts, diamonds, clubs, spades order,
        // so the first complete pair wins.
        int trumps = -1;
        if      (cards.isExistsHeartsMarriage   ()) {
            trumps = Deck.HEARTS;
        }
        else if (cards.isExistsDiamondsMarriage ()) {
            trumps = Deck.DIAMONDS;
        }
        else if (cards.isExistsClubsMarriage()) {
            trumps = Deck.CLUBS;
        }
        else if (cards.isExistsSpadesMarriage    ()) {
            trumps = Deck.SPADES;
        }
        Card card = null;

        if (trumps != -1) {

            // The queen of the chosen suit is returned; null when there is no marriage or no queen
            // is found.
            final ArrayList<Card> rank = cards.filterRank(Deck.QUEEN, cards.filterSuit(trumps, true));
            if (!rank.isEmpty()) {
                card = rank.get(0);
            }
        }
        debug.write("callMarriage(), card:%s", card);
        return card;
    }
    
    // -----------------------------------------------------------------------------------------
    private Card computerSecondMove() {

        final GameLogic gm = gameLogic;
        debug.write("computerSecondMove()");
            
        // Index 0 is the lead card, and the reply is chosen against it.
        final Card table = gm.tableCards.peek(0);
        final GamerCards cards = gm.getCurrentGamer().getCards();
        Card result;

        if (gm.tableCards.getSize() == 1) { // на столе одна карта
            
            debug.write("   computerSecondMove(), tableCards.getSize() == 1...");
            // With a single card on the table, topRankIncludeSuitHighestRankOrLowest picks the
            // reply to the lead card.
            result = cards.topRankIncludeSuitHighestRankOrLowest(table);
        } else { // на столе две карты
            
            debug.write("   computerSecondMove(), else ...");
            
            Card result2 = cards.topRankIncludeSuitHighestRankOrLowest(table);
            
            if (result2 != null) {
                final Card table2 = gm.tableCards.peek(1);
                // With two cards down, the candidate is kept unless the second table card beats it
                // under the trump; in that case the bot gives up with the lowest card of the lead
                // suit.
                if (!table2.isHigher(result2, gm.getTrumpSuitIndex())) {
                    result = result2;
                } else {
                    result = cards.minRankSuit(table.getSuitIndex(), true);
                }
            } else {
                result = result2;
            }
        }
        // Fallbacks, in order: the lowest card of the trump-suit selection, then the lowest card
        // in the hand.
        if (result == null) {
            result = cards.minRankSuit(gm.getTrumpSuitIndex(), true);
        }
        return result != null ? result : cards.minRank();
    }
}
