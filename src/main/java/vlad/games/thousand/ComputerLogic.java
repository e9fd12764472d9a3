/*
 * Routes each computer decision to the easy, hard or master strategy object that matches the
 * current gamer's level. These decisions are bidding, discarding to the putdown pile, the final
 * order, playing a card and the reshuffle choice. The level is read from gameLogic on every call.
 * All three strategies are built once in the constructor and get this object as their parent, so
 * they can call back into shared helpers such as searchAceMarriage. The final-order and all-tricks
 * helpers always use the hard strategy's hand evaluation, whatever the level, and compare it with
 * the current bid held in gameLogic.
 */
package vlad.games.thousand;

import java.util.ArrayList;

import vlad.games.vlibs.myui.DebugGdx;

/**
 * Логика хода компьютера. 
 */
class ComputerLogic {
    
    private static final String TAG = "__DEBUG__ ComputerLogic";
    
    private final DebugGdx debug = new DebugGdx(false, TAG, true);
    
    private final ThousandGame game;
    private final GameLogic gameLogic;
    
    // Отдельные классы для уровней игры  
    private final ComputerLogicEasy    computerLogicEasy;
    private final ComputerLogicHard    computerLogicHard;
    private final ComputerLogicMaster  computerLogicMaster;
    
    // -----------------------------------------------------------------------------------------
    ComputerLogic(GameLogic gameLogic, ThousandGame game) {
        this.game = game;
        this.gameLogic = gameLogic;
        
        // Each strategy receives this object as parent, which is how they reach the shared
        // searchAceMarriage.
        computerLogicEasy   = new ComputerLogicEasy  (this, gameLogic, game);
        computerLogicHard   = new ComputerLogicHard  (this, gameLogic, game);
        computerLogicMaster = new ComputerLogicMaster(this, gameLogic, game);
    }
    
    // -----------------------------------------------------------------------------------------
    void computerThinkBidding() {
        debug.write("computerThinkBidding()");
        
        // A level that matches none of the three cases does nothing.
        switch (gameLogic.getCurrentGamer().getGamerLevel()) {
            case EASY:      computerLogicEasy  .computerThinkBidding(); break;
            case HARD:      computerLogicHard  .computerThinkBidding(); break;
            case MASTER:    computerLogicMaster.computerThinkBidding(); break;
        }
    }
    void computerThinkPutdown() {
        debug.write("computerThinkPutdown()");
        
        switch (gameLogic.getCurrentGamer().getGamerLevel()) {
            case EASY:      computerLogicEasy  .computerThinkPutdown(); break;
            case HARD:      computerLogicHard  .computerThinkPutdown(); break;
            case MASTER:    computerLogicMaster.computerThinkPutdown(); break;
        }
    }
    void computerThinkFinalOrder() {
        debug.write("computerThinkFinalOrder()");
        
        switch (gameLogic.getCurrentGamer().getGamerLevel()) {
            case EASY:      computerLogicEasy  .computerThinkFinalOrder(); break;
            case HARD:      computerLogicHard  .computerThinkFinalOrder(); break;
            case MASTER:    computerLogicMaster.computerThinkFinalOrder(); break;
        }
    }
    void computerThinkMove() {
        debug.write("computerThinkMove()");
        
        switch (gameLogic.getCurrentGamer().getGamerLevel()) {
            case EASY:      computerLogicEasy  .computerThinkMove(); break;
            case HARD:      computerLogicHard  .computerThinkMove(); break;
            case MASTER:    computerLogicMaster.computerThinkMove(); break;
        }
    }
    boolean computerThinkReshuffle() {
        
        debug.write("computerThinkReshuffle()");
        // Stays false if the level matches no case, so no reshuffle is requested.
        boolean reshuffle = false;
        
        switch (gameLogic.getCurrentGamer().getGamerLevel()) {
            case EASY:      reshuffle = computerLogicEasy  .computerThinkReshuffle(); break;
            case HARD:      reshuffle = computerLogicHard  .computerThinkReshuffle(); break;
            case MASTER:    reshuffle = computerLogicMaster.computerThinkReshuffle(); break;
        }
        debug.write("   computerThinkReshuffle(), reshuffle:%s", reshuffle);
                
        return reshuffle;
    }

    // -----------------------------------------------------------------------------------------
    int autoCalcFinalOrder() {

        int finalOrder;
                
        // Keeps the larger of the hard strategy's estimate and the current bid; e.g. an estimate
        // of 105 with a bid of 120 becomes 120, while 140 stays 140.
        finalOrder = computerLogicHard.autoCalcCurrentGamer();
        if (finalOrder <= gameLogic.currentPointsBidding()) {
            // закрыть свою игру с минимальным заказом
            finalOrder = gameLogic.currentPointsBidding();
        }

        return finalOrder;
    }
    int autoCalcAllMine() {
        
        int finalOrder;
        
        // The reverse of autoCalcFinalOrder: it keeps the smaller of the estimate and the current
        // bid, so 140 against 120 gives 120 and 105 stays 105.
        finalOrder = computerLogicHard.autoCalcCurrentGamer();
        if (finalOrder >= gameLogic.currentPointsBidding()) {
            finalOrder = gameLogic.currentPointsBidding();
        }

        return finalOrder;
    }
    
    // -----------------------------------------------------------------------------------------
    boolean isAllMineTricks() {
        return computerLogicHard.isAllMineTricks();
    }
    
    // -----------------------------------------------------------------------------------------
    Card searchAceMarriage(ArrayList<Card> cards) {
        
        debug.write("searchAceMarriage(), list:%s", cards.toString());
        
        final Card result;
        final GamerCards gamerCards = gameLogic.getCurrentGamer().getCards();
         
        if (game.ctc.aceMarriage) {
            
            // Only the cards in the given list are checked for four aces, so a caller can pass a
            // hand extended with other cards.
            final boolean aces  = gamerCards.isExistsFourAces (cards); // четыре туза
            // Four aces plus a ten, where trumps cannot be set on the first move, returns a ten.
            // Four aces where first-move trumps are allowed returns an ace. Four aces with no ten
            // under the restrictive rule return null.
            final boolean acesTen = (aces && !game.ctc.youCanSetTrumpsFromTheFirstMove
    /* у вас нельзя заказывать козыри с первого хода */        && !gamerCards.filterRank(Deck.TEN, cards).isEmpty());

            if (acesTen) {
                debug.write("   searchAceMarriage(), acesTen!!!");
                result = gamerCards.filterRank(Deck.TEN, cards).get(0);    // вернуть: одну десятку
                
            } else if (aces && game.ctc.youCanSetTrumpsFromTheFirstMove) {
                debug.write("   searchAceMarriage(), aces!!!");
                result = gamerCards.filterRank(Deck.ACE, cards).get(0);    // вернуть: один туз
            } else {
                debug.write("   searchAceMarriage(), return null");
                result = null;
            }
        } else {
            debug.write("   searchAceMarriage(), return null");
            result = null; 
        }
        return result;
    } 
    Card searchAceMarriage() {
        debug.write("searchAceMarriage()");
        // Convenience form that checks the current gamer's whole hand.
        return searchAceMarriage(gameLogic.getCurrentGamer().getCards().cards);
    }
}
