/*
 * Turns the human player's actions (bidding, final order, distributing points, taking all,
 * reshuffling, moving cards and finishing a step) into calls on the shared GameLogic. Each action
 * updates the current gamer and then returns control to GameLogic through a phase call such as
 * middleBidding, endFinalOrder or endPlayDeal. Card moves are checked against gamePhase: in
 * PUTDOWN they pass between the hand and the putdown set, and in MOVE they go to the table under
 * follow-suit and trump rules.
 */
package vlad.games.thousand;

import java.util.ArrayList;

import vlad.games.vlibs.myui.DebugGdx;

class PlayerLogic
{
	private static final String TAG = "__DEBUG__ PlayerLogic";
	private final DebugGdx debug = new DebugGdx(false, TAG, true);
	private final GameLogic gameLogic;
	private final ThousandGame game;


	PlayerLogic(final GameLogic _gameLogic, final ThousandGame _game)
	{
		game = _game;
		gameLogic = _gameLogic;
	}


    /**
     * Asks GameLogic for the next allowed bid above the current highest bid, using step
     * STEP_POINTS_BIDDING5. If that bid exceeds the current maximum, the bidding table is shown;
     * otherwise the player is passed automatically.
     */
    void playerTableBidding()
    {
		final int incPoint = GameLogic.STEP_POINTS_BIDDING5;
		final int incAfterPoint = gameLogic.getGamers().getGamerPointsMaxBidding();
		final int incBiddingPoints = gameLogic.incPointsBidding(incAfterPoint, incPoint);
		debug.write("playerTableBidding(), points:%s, incPointsBidding:%s", incAfterPoint, incBiddingPoints);

		if (incAfterPoint < incBiddingPoints)
			gameLogic.getPlayCards().showTableBidding();
		else
			playerBiddingPass();
    }


    /**
     * Marks the player as passed and lets GameLogic continue the bidding round.
     */
    void playerBiddingPass()
    {
        gameLogic.getPlayer().setPassBidding(true);
        gameLogic.middleBidding();
    }


    void playerBiddingNewPoints(final int points)
    {
        gameLogic.getPlayer().setPointsBidding(points);
        gameLogic.middleBidding();
    }

    
    /**
     * Unlike playerBiddingNewPoints, the new bid closes the final order instead of continuing the
     * bidding.
     */
    void playerFinalOrderNewPoints(final int points)
    {
        gameLogic.getPlayer().setPointsBidding(points);
        gameLogic.endFinalOrder();
    }

    
    void playerFinalOrderDistribute()
    {
        debug.write("playerFinalOrderDistribute(), расписывает игрок curIndex:%s, name:%s", gameLogic.currentIndex, gameLogic.getCurrentGamer().getName());
        final BaseGamer currentGamer = gameLogic.getCurrentGamer();
        final int currentIndex = gameLogic.currentIndex;
        // With distributePointsBy60ForOnePlayer on, each opponent gets 60; otherwise they get half
        // the player's bid, truncated and then passed to roundPoints, so a bid of 130 gives 65
        // before rounding.
        final int currentPoints = PlayCards.roundPoints((game.ctc.distributePointsBy60ForOnePlayer) ? 60 : (int) (currentGamer.getPointsBidding() / 2.0f));
        
        // The two other gamers are reached by calling nextIndex twice from the current one. The
        // current gamer gets no deal points here and is only flagged as distributing.
        final int gamerIndex1 = gameLogic.getGamers().nextIndex(currentIndex);
        final BaseGamer gamer1 = gameLogic.getGamer(gamerIndex1);
        gamer1.setPointsDeal(currentPoints);
        
        final int gamerIndex2 = gameLogic.getGamers().nextIndex(gamerIndex1);
        final BaseGamer gamer2 = gameLogic.getGamer(gamerIndex2);
        gamer2.setPointsDeal(currentPoints);
        currentGamer.setDistribute(true);
        gameLogic.endPlayDeal(false);
    }

    
    void playerAllMine()
    {
        // The current gamer takes the points computed for all-mine, and both other gamers get 0
        // before the deal ends.
        final int deltaPoints = gameLogic.computerLogic.autoCalcAllMine();
        debug.write("playerAllMine(), забирает всё игрок curIndex:%s, name:%s, score:%s", gameLogic.currentIndex, gameLogic.getCurrentGamer().getName(), deltaPoints);
        final int currentIndex = gameLogic.currentIndex;
        gameLogic.getGamer(currentIndex).setPointsDeal(deltaPoints);
        final int gamerIndex1 = gameLogic.getGamers().nextIndex(currentIndex);
        gameLogic.getGamer(gamerIndex1).setPointsDeal(0);
        final int gamerIndex2 = gameLogic.getGamers().nextIndex(gamerIndex1);
        gameLogic.getGamer(gamerIndex2).setPointsDeal(0);

        gameLogic.endPlayDeal(false);
    }

	
	void playerReshuffle()
	{
		debug.write("playerReshuffle()");
		gameLogic.beginNewDeal(false, false);
	}


	void playerMoveCard(final String suitValueId, final boolean fromPlayer)
	{
		debug.write("playerMoveCard(), попытка походить картой:%s, fromPlayer:%s", suitValueId, fromPlayer);
		// Input is locked before validation and turned back on only when a move is rejected, so an
		// accepted move leaves it off for GameLogic to handle.
		gameLogic.setPlayerMoveEnabled(false);

		switch (gameLogic.gamePhase)
		{
			case PUTDOWN:
				debug.write("   playerMoveCard(), PUTDOWN");
				if (playerMoveCardPutdown(suitValueId, fromPlayer))
					gameLogic.beginPutdown();
				else
					gameLogic.setPlayerMoveEnabled(true);
				break;
			case MOVE:
				debug.write("   playerMoveCard(), MOVE");
				// In MOVE only cards from the hand count; any other source returns here without
				// re-enabling moves.
				if (!fromPlayer)
					return;
				if (playerMoveCardMove(suitValueId))
					gameLogic.endMove();
				else
					gameLogic.setPlayerMoveEnabled(true);
				break;
		}
	}


	/**
	 * Moves a hand card to the putdown set while it holds fewer than two cards, or moves a putdown
	 * card back to the hand. It returns false when the id is not found in the source or when a
	 * hand card meets a full putdown set.
	 */
	private boolean playerMoveCardPutdown(final String suitValueId, final boolean fromPlayer)
	{
		Card card;
		if (fromPlayer)
			card = gameLogic.getCurrentGamer().getCards().peek(suitValueId);
		else
			card = gameLogic.putdownCards.peek(suitValueId);

		if (card == null)
			return false;

		if (gameLogic.putdownCards.getSize() < 2 && fromPlayer) {
			gameLogic.moveCard(gameLogic.getCurrentGamer(), gameLogic.putdownCards, card);
			return true;
		}

		if (fromPlayer)
			return false;

		gameLogic.moveCard(gameLogic.putdownCards, gameLogic.getCurrentGamer(), card);
		return true;
	}


	/**
	 * If cards are already on the table, the player must follow the suit of the first table card
	 * when able, and must trump when holding no such suit but some trumps.
	 */
	private boolean playerMoveCardMove(final String suitValueId)
	{
		final Card card = gameLogic.getCurrentGamer().getCards().peek(suitValueId);
		if (card == null)
			return false;

		if (!gameLogic.tableCards.isEmpty())
		{
			final Card tableCard = gameLogic.tableCards.peek(0);
			final ArrayList<Card> aryCardsSuit = gameLogic.getCurrentGamer().getCards().filterSuit(tableCard.getSuitIndex(), true);
			final ArrayList<Card> aryCardsTrump = gameLogic.getCurrentGamer().getCards().filterSuit(gameLogic.getTrumpSuitIndex(), true);
			
			if (card.getSuitIndex() != tableCard.getSuitIndex() && !aryCardsSuit.isEmpty()) {
				//если у гемера есть карты по масти, а он не их кинул, то запрет
				return false;
			}

			if (card.getSuitIndex() != gameLogic.getTrumpSuitIndex() && !aryCardsTrump.isEmpty() && aryCardsSuit.isEmpty()) {
				//если у гемера есть козырные, но у него нет карт по масти, то запрет, что он не козыряет
				return false;
			}
		}
		
		// With youCannotPlayForeignTrumps on, leading a trump onto an empty table is refused
		// unless isMyOwnTrumpIndex or isOnlyLeftTrumps holds.
		if (game.ctc.youCannotPlayForeignTrumps && 
			gameLogic.tableCards.isEmpty() && 
			card.getSuitIndex() == gameLogic.getTrumpSuitIndex() && 
			!gameLogic.isMyOwnTrumpIndex() && 
			!gameLogic.isOnlyLeftTrumps()) 
		{
			return false;
		}

		gameLogic.moveCard(gameLogic.getCurrentGamer(), gameLogic.tableCards, card);
		// addCardFrom runs right after the card lands on the table and records the playing gamer
		// and their seat, in the same order the load code uses.
		gameLogic.tableCards.addCardFrom(gameLogic.currentIndex, gameLogic.getGamers().getPlaceNumber(gameLogic.currentIndex));

		gameLogic.checkMarriageMove(card);

		return true;
	}


	/**
	 * Maximum animation speed is set whenever the player sits on the hidden cards, even when
	 * finishing is disabled. When finishing is enabled, the call ends the current phase and then
	 * clears the flag, so a repeated call does nothing. Any phase other than PUTDOWN, MOVE or
	 * BIDDING only clears the flag.
	 */
	void finishPlayerAction()
	{
		debug.write("finishPlayerAction(), isPlayerFinishEnabled():%s", gameLogic.isPlayerFinishEnabled());

		if (gameLogic.isPlayerOnHiddenCards())
		{
			debug.write("   finishPlayerAction(), игрока в игре нет, он на прикупе, включаем макс скорость анимации");
			gameLogic.setAnimationSpeedMax();
		}

		if (!gameLogic.isPlayerFinishEnabled())
			return;

		debug.write("   finishPlayerAction(), true...");

		switch (gameLogic.gamePhase)
		{
			case PUTDOWN:
				gameLogic.endPutdown();
				break;
			case MOVE:
				gameLogic.endRound();
				break;
			case BIDDING:
				gameLogic.endBidding();
				break;
		}

		gameLogic.setPlayerFinishEnabled(false);
	}
}
