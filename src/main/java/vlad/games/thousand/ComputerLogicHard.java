/*
 * Computer player logic that estimates what a hand can score and uses that estimate to bid, to
 * decide on the hidden cards, to choose two cards to put down, to set the final order and to pick
 * a card to play. calculateBidding is the hub: it copies the current gamer's cards, optionally
 * adds the hidden cards, and scores them with calculateMaxPoints. Scoring is built from the
 * unbeatable run in each suit, one marriage, a bonus for extra tricks and an ace-marriage bonus.
 * The putdown list is shared state: fillPutdown fills it, and computerThinkPutdown and the
 * RESHUFFLE estimate read it. The bidding, putdown, order and move methods end by handing control
 * back to GameLogic.
 */
package vlad.games.thousand;

import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MyArrays;

/**
 * Holds the two pieces of state reused across calls: putdown and allMineTricks. The rest is read
 * from gameLogic, game.ctc rules and parent on every call.
 */
class ComputerLogicHard {
	/**
	 * Selects which branch of calculateBidding runs. PUTDOWN is evaluated only for its side effect
	 * on putdown.
	 */
	private enum Phase {
		BIDDING, RESHUFFLE, PUTDOWN, FINALORDER
	}

	private static final String TAG = "__DEBUG__ ComputerLogicHard";

	private final DebugGdx debug = new DebugGdx(false,
			TAG, true);
	private final ThousandGame game;
	private final GameLogic gameLogic;
	/**
	 * Supplies both searchAceMarriage overloads: one scores a card list, the other picks a lead
	 * card.
	 */
	private final ComputerLogic parent;
	/**
	 * Reset to false at the start of every calculateMaxPoints call and set when that call's
	 * sequences cover eight or more cards. It therefore reflects only the most recent evaluation.
	 */
	private boolean allMineTricks;
	/**
	 * Filled by fillPutdown with at most two cards, because every fill method checks that size is
	 * below 2. It is cleared at the start of each fill.
	 */
	private final ArrayList<Card> putdown;

	ComputerLogicHard(ComputerLogic parent, GameLogic gameLogic,
			ThousandGame game) {
		this.game = game;
		this.gameLogic = gameLogic;
		this.parent = parent;
		this.allMineTricks = false;
		this.putdown = new ArrayList<>();
	}

	boolean isAllMineTricks() {
		return allMineTricks;
	}

	// ***********************************************
	// Start занос
	// ***********************************************
	void computerThinkBidding() {
		// Raises the bid by one STEP_POINTS_BIDDING5 only when the estimate is strictly greater
		// than the current bid; otherwise it passes. Example: estimate 120 against a current bid
		// of 110 gives 115, while an estimate of exactly 110 passes. middleBidding runs in both
		// cases.
		debug.write("computerThinkBidding(), currentIndex:%s, biddingIndex:%s, comp:%s",
				gameLogic.currentIndex, gameLogic.biddingIndex, gameLogic.getCurrentGamer().getName());

		int computerMaxPts = calculateBidding(Phase.BIDDING);
		debug.write("computerThinkBidding(), comp:%s, maxPoints:%s",
				gameLogic.getGamer(gameLogic.biddingIndex).getName(), computerMaxPts);
		int gameLogicCurrentPointsBidding = gameLogic.currentPointsBidding();
		if (computerMaxPts > gameLogicCurrentPointsBidding) {
			gameLogic.getGamer(gameLogic.biddingIndex).setPointsBidding(
					gameLogicCurrentPointsBidding + GameLogic.STEP_POINTS_BIDDING5);
			// Any raise clears the dark-deal flag of every gamer.
			gameLogic.getGamers().setAllGamersDarkDealFalse();
		} else
			gameLogic.getGamer(gameLogic.biddingIndex).setPassBidding(true);
		gameLogic.middleBidding();
	}

	// Решение - берет прикуп или нет
	boolean computerThinkReshuffle() {
		// Returns true when the estimate, made with the hidden cards added and the best two
		// putdown cards removed, falls below the larger of the current bid and 100. Example: a bid
		// of 0 makes the threshold 100, so an estimate of 95 returns true.
		int maxPoints = calculateBidding(Phase.RESHUFFLE);
		int bid = gameLogic.currentPointsBidding();

		int maxBidding = Math.max(bid, 100);
		debug.write("computerThinkReshuffle(), maxPoints:%s, bid:%s, maxBidding:%s",
				maxPoints, bid, maxBidding);
		return (maxPoints < maxBidding);
	}

	/**
	 * Returns the same estimate computerThinkFinalOrder starts from, without its cask,
	 * distribution or 555 adjustments.
	 */
	int autoCalcCurrentGamer() {
		return calculateBidding(Phase.FINALORDER);
	}

	// ***********************************************
	// Start calculateBidding
	// ***********************************************
	private int calculateBidding(Phase phase) {
		// Returns 0 for PUTDOWN, and in that case only putdown changes. The other phases return a
		// rounded point estimate for the current gamer's hand.
		debug.write("calculateBidding(), phase:%s", phase.toString());
		int returnPts = 0;
		GameLogic gl = gameLogic;
		GamerCards gc = gameLogic.getCurrentGamer().getCards();
		boolean isCask = gameLogic.getCurrentGamer().isCask();
		// Upper limit applied to the BIDDING estimate only.
		int maxGameBidding = gl.calculateMaxBidding();

		// Works on a copy so that adding hidden cards and removing putdown cards never changes the
		// real hand in gc.cards.
		ArrayList<Card> copyCards = new ArrayList<>(gc.cards);
		debug.write("   calculateBidding(), copyCards:%s", copyCards.toString());

		// Добавляем карты прикупа при решении о прикупе
		if (!gameLogic.hiddenCards.isEmpty() && phase == Phase.RESHUFFLE)
			copyCards.addAll(gameLogic.hiddenCards.cards);

		switch (phase) {
			case BIDDING :
				returnPts = calculateMaxPoints(copyCards, null, null);
				// Bidding adds 25 to the hand estimate and another 10 when the gamer is a cask,
				// then caps the result at maxGameBidding. Example: a base of 90 becomes 115, or
				// 125 for a cask.
				returnPts += 25;

				if (isCask) {
					returnPts += 10;
					debug.write("   calculateBidding(), isCask==true, retPts:%s",
							returnPts);
				}
				returnPts = Math.min(returnPts, maxGameBidding);

				debug.write("   calculateBidding(), gamerName:%s, retPts:%s",
						gl.getCurrentGamer().getName(), returnPts);

				// When this rule is on, a bid that would land the gamer's total on exactly 555 is
				// lowered one step. Example: last points 440 plus 115 equals 555, so the bid
				// becomes 110.
				if (game.ctc.resetToZeroOnReaching555) {
					int lastPoints = gl.getCurrentGamerHistoryLastPoints();
					if (lastPoints + returnPts == 555)
						returnPts -= GameLogic.STEP_POINTS_BIDDING5;
					debug.write("   calculateBidding(), game.ctc.resetToZeroOnReaching555==true, lastPoints:%s, retPts:%s",
							lastPoints, returnPts);
				}

				debug.write("   calculateBidding(), retPts:%s", returnPts);
				break;
			case FINALORDER :
				returnPts = calculateMaxPoints(copyCards, null, null);

				break;
			case RESHUFFLE :
				// The two chosen putdown cards are removed from the enlarged hand before scoring,
				// so the estimate describes the hand that would remain. With fewer than two
				// chosen, the full copy is scored.
				fillPutdown(copyCards);
				if (putdown.size() == 2) {
					copyCards.remove(putdown.get(0));
					copyCards.remove(putdown.get(1));
					debug.write("   calculateBidding(), putdown.size() == 2, putdown:%s, copyCards:%s, gc.cards:%s",
							putdown.toString(), copyCards.toString(), gc.cards);
				}
				returnPts = calculateMaxPoints(copyCards, null, null);

				break;
			case PUTDOWN :
				fillPutdown(copyCards);

				break;
			default :
				break;
		}

		return returnPts;
	}

	/**
	 * Scores a card list in this order: unbeatable runs per suit, the first marriage among the
	 * leftovers, extra-trick points, and the ace-marriage bonus. It then subtracts 2 and rounds.
	 * trashList, when given, receives the leftover cards. invincibleLists, when given, receives
	 * the four suit runs.
	 */
	private int calculateMaxPoints(ArrayList<Card> cards,
			ArrayList<Card> trashList, ArrayList<ListCards> invincibleLists) {
		debug.write("calculateMaxPoints(), list:%s", cards.toString());

		// Reset first so a trial call from fillPutdown cannot leave a stale true.
		allMineTricks = false;
		GamerCards gc = gameLogic.getCurrentGamer().getCards();
		ArrayList<Card> copyCards = new ArrayList<>(cards);
		// tempCards keeps the full input for the extra-trick and ace-marriage checks, because
		// copyCards is reduced by the marriage removal.
		ArrayList<Card> tempCards = new ArrayList<>(cards);

		// invSeq[i] belongs to sequenceSuit[i], so invincibleLists receives hearts, diamonds,
		// clubs and spades at indices 0 to 3. The index table in
		// fillPutdownFromInvincibleTakenTwoCards depends on this order.
		ListCards[] invSeq = new ListCards[4];
		int[] sequenceSuit = {Deck.HEARTS, Deck.DIAMONDS, Deck.CLUBS, Deck.SPADES};
		ListCards marriage = new ListCards();

		debug.write("   calculateMaxPoints(), copyCards:%s", copyCards.toString());
		int returnPts, tempPts = 0;
		int countSeq = 0; // Кол-во взяток, можем набрать без перехода
		for (int i = 0; i < 4; i++) {
			invSeq[i] = new ListCards();
			invSeq[i].withGap = gc.filterInvincibleSequence(copyCards, invSeq[i].cards,
					sequenceSuit[i], true);
			invSeq[i].points = gc.getSummaPoints(invSeq[i].cards, true, true, false);

			if (invincibleLists != null)
				invincibleLists.add(invSeq[i]);

			tempPts += invSeq[i].points;
			// Each card in a run counts as one trick the hand can take without losing the lead.
			countSeq += invSeq[i].cards.size();
			debug.write("   calculateMaxPoints(), invSeq[%s]:%s, withGap:%s, points:%s, countSeq:%s",
					i, invSeq[i].cards.toString(), invSeq[i].withGap, invSeq[i].points,
					countSeq);
		}

		// Only the first marriage found among the remaining cards is counted
		for (int i = 0; i < 4; i++)
			if (gc.isExistsMarriage(copyCards, sequenceSuit[i])) {
				ArrayList<Card> suited = gc.filterSuit(copyCards,
						sequenceSuit[i], true);
				ArrayList<Card> king = gc.filterRank(Deck.KING, suited);
				ArrayList<Card> queen = gc.filterRank(Deck.QUEEN,
						suited);
				// Relies on isExistsMarriage implying that both a king and a queen of that suit
				// are in copyCards; otherwise get(0) throws.
				marriage.cards.add(king.get(0));
				marriage.cards.add(queen.get(0));
				marriage.points = gc.getSummaPoints(marriage.cards, true, true,
						false) - 7;
				copyCards.remove(king.get(0));
				copyCards.remove(queen.get(0));

				debug.write("   calculateMaxPoints(), aloneMarriage:%s, points:%s",
						marriage.cards.toString(), marriage.points);
				break;
			}

		// The cap keeps the pool index in range. The pool has 24 values and at most 8 are removed,
		// so at least 16 remain, and 8 tricks take exactly 16.
		int addPts = calculateAdditionalPoints(Math.min(countSeq, 8), tempCards);

		tempPts += addPts;

		debug.write("   calculateMaxPoints(), tpSeq:%s, countSeq:%s, additionalPoints:%s",
				tempPts, countSeq, addPts);

		// Checked on the full input list, so the marriage removal above does not hide it.
		if (parent.searchAceMarriage(tempCards) != null)
			tempPts += GameLogic.ACE_MARRIAGE;

		// With the rule off, a hand with no run, extra or ace-marriage points scores 0 before the
		// final subtraction, so a lone marriage counts only when the rule is on.
		if (game.ctc.youCanSetTrumpsFromTheFirstMove) {
			returnPts = marriage.points + tempPts;
		} else if (tempPts == 0)
			returnPts = 0;
		else
			returnPts = marriage.points + tempPts;

		debug.write("   calculateMaxPoints(), \u041e\u0441\u0442\u0430\u0442\u043e\u043a \u043a\u0430\u0440\u0442 copyCards:%s, totalPoints:%s",
				copyCards.toString(), returnPts);
		// The leftovers are the cards that win no counted trick, which fillPutdown prefers to put
		// down.
		if (trashList != null) {
			trashList.addAll(copyCards);
			debug.write("   calculateMaxPoints(), trashList:%s", trashList.toString());
		}

		// Uses the uncapped count, unlike calculateAdditionalPoints.
		if (countSeq >= 8)
			allMineTricks = true;

		returnPts -= 2;
		returnPts = PlayCards.roundPoints(returnPts); // округление пунктов
		debug.write("   calculateMaxPoints(), round totalPoints:%s, allMineTricks:%s",
				returnPts, allMineTricks);

		return returnPts;
	}

	/**
	 * Chooses two cards to put down. With two or more leftovers, it takes the two lowest-ranked
	 * leftovers. With one, it takes that card plus the best single card from the runs. With none,
	 * it takes the best pair from the runs.
	 */
	private void fillPutdown(ArrayList<Card> copyCards) {
		debug.write("fillPutdown(), list:%s", copyCards);
		putdown.clear();

		ArrayList<Card> trashList = new ArrayList<>();
		ArrayList<ListCards> invincibleLists = new ArrayList<>();
		calculateMaxPoints(copyCards, trashList, invincibleLists);
		debug.write("   fillPutdown(), trashList:%s, invListsCards:%s",
				trashList.toString(), toStringArrayListCards(invincibleLists));

		// The timing is only written to the debug log.
		long start = TimeUtils.millis();
		if (trashList.size() >= 2) {
			debug.write("   fillPutdown(), trashList.size() >= 2");
			fillPutdownFromTrash(trashList, 2);
		} else if (trashList.size() == 1) {
			debug.write("   fillPutdown(), trashList.size() == 1");
			fillPutdownFromTrash(trashList, 1);
			fillPutdownFromInvincibleTakenOneCard(invincibleLists);
		} else {
			debug.write("   fillPutdown(), trashList.size() == 0");
			fillPutdownFromInvincibleTakenTwoCards(invincibleLists);
		}
		long stop = TimeUtils.millis();
		debug.write("   fillPutdown(), time,ms:%s", (stop - start));
	}

	/**
	 * Tries up to ten pairs: either the last two cards of one suit's run, or the last card of two
	 * different suits. For each pair it removes the cards, rescores the remaining run cards,
	 * restores them, and then keeps the pair with the highest score. Example: row {0,-1,0,-2} on a
	 * hearts run of size 3 takes indices 2 and 1.
	 */
	private void fillPutdownFromInvincibleTakenTwoCards(
			ArrayList<ListCards> invincibleLists) {
		debug.write("fillPutdownFromInvincibleTakenTwoCards, invLists:%s",
				toStringArrayListCards(invincibleLists));

		ArrayList<ListCards> trys = new ArrayList<>();
		// A new outer list holding the same ListCards objects, so the removals below change the
		// lists shared with the caller and must be undone.
		ArrayList<ListCards> tempLists = new ArrayList<>(invincibleLists);

		// {list index 1, offset from end 1, list index 2, offset from end 2}
		int[][] execList = {
				{0, -1, 0, -2}, {1, -1, 1, -2}, {2, -1, 2, -2}, {3, -1, 3, -2},
				{0, -1, 1, -1}, {0, -1, 2, -1}, {0, -1, 3, -1}, {1, -1, 2, -1},
				{1, -1, 3, -1}, {2, -1, 3, -1}};

		for (int i = 0; i < execList.length; i++) {
			int lt0 = execList[i][0], lt1 = execList[i][2];
			int offt0 = execList[i][1], offt1 = execList[i][3];
			int nt0 = tempLists.get(lt0).cards.size();
			int nt1 = tempLists.get(lt1).cards.size();
			// A row applies only if each list has enough cards; for a same-suit row, the second
			// check requires at least two cards.
			if (nt0 >= -offt0 && nt1 >= -offt1) {
				trys.add(new ListCards());
				int index = trys.size() - 1;

				Card card1 = tempLists.get(lt0).cards.get(nt0 + offt0);
				Card card2 = tempLists.get(lt1).cards.get(nt1 + offt1);

				trys.get(index).cards.add(card1);
				trys.get(index).cards.add(card2);

				tempLists.get(lt0).cards.remove(card1);
				tempLists.get(lt1).cards.remove(card2);

				ArrayList<Card> tryCards = getArrayListFromInvincible(tempLists);
				int points = calculateMaxPoints(tryCards, null, null);

				trys.get(index).points = points;

				// Removed cards came from the end of their lists, so re-adding card2 and then
				// card1 restores each list's original order.
				tempLists.get(lt1).cards.add(card2);
				tempLists.get(lt0).cards.add(card1);
			}

		}
		// Collections.sort is stable, so among equal scores the earlier row of execList wins.
		sortPointsReverse(trys);
		debug.write("   fillPutdownFromInvincibleTakenTwoCards(), tryLists:%s",
				toStringArrayListCards(trys));

		// Requires at least one applicable row; with every run empty, trys is empty and get(0)
		// throws.
		if (putdown.size() < 2 && trys.get(0).cards.size() > 0) {
			Card card1 = trys.get(0).cards.get(0);
			Card card2 = trys.get(0).cards.get(1);
			putdown.add(card1);
			putdown.add(card2);
			debug.write("   fillPutdownFromInvincibleTakenTwoCards(), card1:%s, card2:%s",
					card1.toString(), card2.toString());
		}
	}

	/**
	 * Removes in turn the last card of each non-empty run, scores the remaining run cards, and
	 * puts the card back at the end. The card whose removal costs least is added to putdown.
	 */
	private void fillPutdownFromInvincibleTakenOneCard(
			ArrayList<ListCards> invincibleLists) {
		debug.write("fillPutdownFromInvincibleTakenOneCard, invLists:%s",
				toStringArrayListCards(invincibleLists));

		ArrayList<ListCards> trys = new ArrayList<>();
		ArrayList<ListCards> tempLists = new ArrayList<>(invincibleLists);

		for (int i = 0; i < invincibleLists.size(); i++) {
			int nt;
			if ((nt = tempLists.get(i).cards.size()) > 0) {
				Card card = tempLists.get(i).cards.get(nt - 1);
				trys.add(new ListCards());
				int index = trys.size() - 1;
				trys.get(index).cards.add(card);
				tempLists.get(i).cards.remove(card);

				ArrayList<Card> tryCards = getArrayListFromInvincible(tempLists);
				int returnPts = calculateMaxPoints(tryCards, null, null);

				trys.get(index).points = returnPts;
				tempLists.get(i).cards.add(card);
			}
		}

		sortPointsReverse(trys);
		debug.write("   fillPutdownFromInvincibleTakenOneCard(), tryLists:%s",
				toStringArrayListCards(trys));

		if (putdown.size() < 2 && trys.get(0).cards.size() > 0) {
			Card card = trys.get(0).cards.get(0);
			putdown.add(card);
			debug.write("   fillPutdownFromInvincibleTakenOneCard(), card:%s",
					card.toString());
		}
	}

	/**
	 * Repeatedly takes the lowest-ranked trash card and removes it from trash so the next minRank
	 * finds a different card. Nothing is added when count exceeds the trash size or putdown is
	 * already full.
	 */
	private void fillPutdownFromTrash(ArrayList<Card> trashList, int count) {
		debug.write("fillPutdownFromTrash(), trashList:%s, trashSize:%s",
				trashList.toString(), count);
		GameLogic gl = gameLogic;
		GamerCards gc = gl.getCurrentGamer().getCards();

		if (trashList.size() >= count) {
			Card card;
			for (int i = 0; i < count; i++)
				if (putdown.size() < 2) {
					card = gc.minRank(trashList);
					putdown.add(card);
					trashList.remove(card);
					debug.write("   fillPutdownFromTrash(), card:%s",
							card.toString());
				}
		}
		debug.write("   fillPutdownFromTrash(), putdown:%s", putdown.toString());
	}

	/**
	 * Removes the gamer's own card values from a fixed pool of 24 values, then adds the two lowest
	 * remaining pool values for each counted trick.
	 */
	private int calculateAdditionalPoints(int countSeq, ArrayList<Card> cards) {
		debug.write("   calculateAdditionalPoints(), countSeq:%s, list:%s",
				countSeq, cards.toString());
		List<Integer> cardsPts = new ArrayList<>();
		for (Card card : cards)
			cardsPts.add(card.getPoints());

		// With more than eight cards, only the eight highest values are removed from the pool.
		if (cardsPts.size() > 8) {
			debug.write(
					"   calculateAdditionalPoints(), cardsPts.size():%s",
					cardsPts.size());
			Collections.sort(cardsPts, Collections.reverseOrder());
			debug.write(
					"   calculateAdditionalPoints(), reverse sort cardsPts:%s",
					cardsPts.toString());

			cardsPts = cardsPts.subList(0, 8);
		}

		debug.write("   calculateAdditionalPoints(), cardsPts:%s",
				cardsPts.toString());

		Integer[] array = {0, 0, 0, 0, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 10,
				10, 10, 10, 11, 11, 11, 11};

		ArrayList<Integer> all = new ArrayList<>(MyArrays.asList(array));

		debug.write("   calculateAdditionalPoints(), before allPts:%s",
				all.toString());
		// remove(Integer) removes one matching occurrence by value rather than by index; a value
		// not in the pool leaves it unchanged.
		for (Integer integer : cardsPts)
			all.remove(integer);

		debug.write("   calculateAdditionalPoints(), after allPts:%s",
				all.toString());

		// Each counted trick adds the two lowest values still in the pool, since the array is in
		// ascending order. Example: own cards worth 11, 11 and 10 with countSeq 3 give (0+0) +
		// (0+0) + (2+2) = 4.
		int k = 0, points = 0;
		for (int j = 0; j < countSeq; j++) {
			int pts1 = all.get(k);
			k++;
			int pts2 = all.get(k);
			k++;
			points += pts1 + pts2;
		}
		debug.write("   calculateAdditionalPoints(), points:%s", points);

		return points;
	}

	/**
	 * Sorts descending by points.
	 */
	private void sortPointsReverse(final ArrayList<ListCards> trys) {
		Collections.sort(trys, new Comparator<ListCards>() {

			@Override
			public int compare(ListCards first, ListCards second) {
				return second.points - first.points;
			}

		});

	}

	// ***********************************************
	// Start сброс
	// ***********************************************
	void computerThinkPutdown() {
		// With fewer than two cards already put down, it picks and moves two cards and starts the
		// putdown; otherwise it ends the putdown, or lets the player finish when the player is in
		// the deal. putdown must hold two cards, or get(1) throws.
		GameLogic gl = gameLogic;
		debug.write("computerThinkPutdown(), putdownCards.getSize():%s",
				gl.putdownCards.getSize());
		if (gl.putdownCards.getSize() < 2) {

			// The hidden cards are not added in the PUTDOWN phase, so the current hand is
			// evaluated as it stands.
			calculateBidding(Phase.PUTDOWN); // cache cards in putdown
			Card card1 = putdown.get(0);
			Card card2 = putdown.get(1);
			gl.moveCard(gl.getCurrentGamer(), gl.putdownCards, card1);
			gl.moveCard(gl.getCurrentGamer(), gl.putdownCards, card2);

			debug.write("   computerThinkPutdown(), card1:%s, card2:%s",
					card1.getName(), card2.getName(), gl.putdownCards.getSize());

			gl.beginPutdown();
		} else {
			if (!gl.isPlayerInDeal())
				gl.endPutdown();
			else
				gl.setPlayerFinishEnabled(true);
		}
	}

	// ***********************************************
	// Start заказ
	// ***********************************************
	void computerThinkFinalOrder() {
		// For a cask with an estimate above 100, the order is replaced by a fixed 125 or 120
		// depending on the rule. An estimate of 10 or less offers to redistribute and returns
		// without setting an order or calling endFinalOrder.
		debug.write("computerThinkFinalOrder()");
		GameLogic gl = gameLogic;

		int pts = calculateBidding(Phase.FINALORDER);
		if (gl.getCurrentGamer().isCask()) {
			if (pts > 100)
				if (game.ctc.playersShouldTakeMoreThan1000ToWin)
					pts = 125; // 1125-1000
				else
					pts = 120; // 1100-1000
		}

        if (pts <= 10 && gl.isCanDistributeDeal()) {
        	gl.getPlayCards().showTableConfirmDistrib(
        			"strBot_MessageDistribute", false,
        			gl.isPlayerInDeal());
        	return;
        }
        
        // The order is never below the current bid.
        if (pts <= gl.currentPointsBidding())
            pts = gl.currentPointsBidding();
        
		debug.write("   computerThinkFinalOrder(), points:%s", pts);
		if (game.ctc.resetToZeroOnReaching555) {
			int lastPoints = gl.getCurrentGamerHistoryLastPoints();
			// Example: current bid 110, order 110 and last points 445 reach 555. The order drops
			// to 105, which is below 110, so it becomes 115.
			if (lastPoints + pts == 555) {
				pts -= GameLogic.STEP_POINTS_BIDDING5;
				if (pts < gl.currentPointsBidding())
					pts = gl.currentPointsBidding() + GameLogic.STEP_POINTS_BIDDING5;
			}
			debug.write("   computerThinkFinalOrder(), lastPoints:%s, points:%s",
					lastPoints, pts);
		}

		gl.getCurrentGamer().setPointsBidding(pts);

		gl.endFinalOrder();
	}

	// ***********************************************
	// Start ход
	// ***********************************************
	void computerThinkMove() {
		GameLogic gl = gameLogic;
		debug.write("computerThinkMove()");
		GamerCards gc = gl.getCurrentGamer().getCards();

		// An empty hand ends the move without playing.
		if (gc.getSize() == 0) {
			gl.endMove();
			return;
		}

		Card card;
		if (gl.tableCards.isEmpty())
			card = computerFirstMove();
		else
			card = computerSecondMove();

		// When no card is found, nothing is played, but endMove still runs.
		if (card != null) {
			debug.write("   computerThinkMove(), card:%s", card.getName());
			gl.moveCard(gl.getCurrentGamer(), gl.tableCards, card);
			gl.tableCards.addCardFrom(gl.currentIndex,
					gl.getGamers().getPlaceNumber(gl.currentIndex));
			// Runs after the card is on the table, so a marriage is checked against the card
			// actually played.
			gl.checkMarriageMove(card);

		}
		gl.endMove();
	}

	/**
	 * Picks a lead in priority order: the ace-marriage card, the top card of an unbeatable run,
	 * the queen of a marriage, and then the lowest card. Under the foreign-trump rule, the lowest
	 * non-trump card is preferred before the overall lowest.
	 */
	private Card computerFirstMove() {
		debug.write("computerFirstMove()");
		GameLogic gl = gameLogic;
		GamerCards gc = gl.getCurrentGamer().getCards();

		Card card = parent.searchAceMarriage();
		if (card != null)
			return card;

		card = searchInvincibleSequence();
		if (card == null) {
			card = callMarriage();
		}
		if (card == null)
			card = searchInvincibleSequence();

		if (card == null && game.ctc.youCannotPlayForeignTrumps) {
			card = gc.minRank(gc.filterSuit(gl.getTrumpSuitIndex(), false));
		}
		if (card == null)
			card = gc.minRank();

		return card;
	}

	private Card searchInvincibleSequence() {
		GameLogic gl = gameLogic;
		GamerCards gc = gl.getCurrentGamer().getCards();

		ArrayList<Card> allCardsBeat = new ArrayList<>();
		// Collects every card already in any gamer's tricks, so rank checks account for played
		// cards.
		for (int j = 0; j < gl.getGamersSize(); j++)
			allCardsBeat.addAll(gl.getGamer(j).getTricks().cards);

		Card cardMaxTrick;
		if (game.ctc.youCannotPlayForeignTrumps && !gl.isMyOwnTrumpIndex()) {
			if (!gl.isMyOwnTrumpIndex() && gl.isOnlyLeftTrumps())
				cardMaxTrick = gc.maxRankWithTricks(Deck.TRUMPLESS, allCardsBeat);

			else
				cardMaxTrick = gc.maxRankWithTricks(gl.getTrumpSuitIndex(),
						allCardsBeat);
		} else
			cardMaxTrick = gc.maxRankWithTricks(Deck.TRUMPLESS, allCardsBeat);

		// When foreign trumps may be played and a trump suit is set, a non-trump top card is
		// dropped unless at least six trump cards are already in tricks.
		if (cardMaxTrick != null) {
			if (!game.ctc.youCannotPlayForeignTrumps)
				if (gl.getTrumpSuitIndex() != Deck.TRUMPLESS) {
					if (cardMaxTrick.getSuitIndex() != gl.getTrumpSuitIndex()) {
						ArrayList<Card> cardsInSuit = gc.filterSuit(
								allCardsBeat, gl.getTrumpSuitIndex(), true);
						if (cardsInSuit.size() < 6)
							cardMaxTrick = null;
					}
				}
		}

		debug.write("searchInvincibleSequence(), card:%s", cardMaxTrick);
		return cardMaxTrick;
	}

	private Card callMarriage() {
		GamerCards gc = gameLogic.getCurrentGamer().getCards();

		// Suits are checked in the order hearts, diamonds, clubs, spades, and the queen of the
		// first marriage found is led.
		int index = -1;
		if (gc.isExistsHeartsMarriage())
			index = Deck.HEARTS;
		else if (gc.isExistsDiamondsMarriage())
			index = Deck.DIAMONDS;
		else if (gc.isExistsClubsMarriage())
			index = Deck.CLUBS;
		else if (gc.isExistsSpadesMarriage())
			index = Deck.SPADES;

		Card returnCard = null;

		ArrayList<Card> tempCards;
		if (index != -1) {
			tempCards = gc.filterSuit(index, true);
			ArrayList<Card> onlyQueen = gc.filterRank(
					Deck.QUEEN, tempCards);
			if (!onlyQueen.isEmpty())
				returnCard = onlyQueen.get(0);
		}
		debug.write("callMarriage(), card:%s", returnCard);

		return returnCard;
	}

	private Card computerSecondMove() {
		GameLogic gl = gameLogic;
		debug.write("computerSecondMove()");
		final Card tableCard = gl.tableCards.peek(0);
		final GamerCards gc = gl.getCurrentGamer().getCards();

		Card card = null;

		// With one table card, it answers with topRankIncludeSuitHighestRankOrLowest. With two, it
		// first tries the cheaper minRankIncludeSuitHigherRankOrLowest, then the top card, and
		// then the lowest card of the led suit whenever the second table card is higher per
		// isHigher.
		if (gl.tableCards.getSize() == 1) {

			debug.write("   computerSecondMove(), tableCards.getSize() == 1...");
			card = gc.topRankIncludeSuitHighestRankOrLowest(tableCard);

		} else {

			debug.write("   computerSecondMove(), else ...");
			card = gc.minRankIncludeSuitHigherRankOrLowest(tableCard);

			if (card != null)
				if (gl.tableCards.peek(1).isHigher(card, gl.getTrumpSuitIndex())) {
					card = gc.topRankIncludeSuitHighestRankOrLowest(tableCard);
					if (card != null)
						if (gl.tableCards.peek(1).isHigher(card,
								gl.getTrumpSuitIndex()))
							card = gc.minRankSuit(tableCard.getSuitIndex(), true);
				}
		}

		// With no suit answer, it plays the highest trump, or the lowest trump when a second table
		// card already beats it. Failing that, it plays the lowest card.
		if (card == null) {
			card = gc.maxRankSuit(gl.getTrumpSuitIndex(), true);

			if (card != null && gl.tableCards.getSize() > 1)
				if (gl.tableCards.peek(1).isHigher(card, gl.getTrumpSuitIndex()))
					card = gc.minRankSuit(gl.getTrumpSuitIndex(), true);
		}

		if (card == null)
			card = gc.minRank();

		return card;
	}

	/**
	 * Flattens the lists in order into one new list, so trial scoring sees only run cards.
	 */
	private ArrayList<Card> getArrayListFromInvincible(
			ArrayList<ListCards> invincibleLists) {
		ArrayList<Card> returnList = new ArrayList<>();
		for (int i = 0; i < invincibleLists.size(); i++)
			returnList.addAll(invincibleLists.get(i).cards);
		debug.write("getArrayListFromInvincible(), returnList:%s",
				returnList.toString());

		return returnList;
	}

	/**
	 * Formats groups as "[cards:points;cards:points]" for the debug log.
	 */
	private String toStringArrayListCards(ArrayList<ListCards> list) {
		StringBuilder sb = new StringBuilder("[");

		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i).toString());
			sb.append(":");
			sb.append(list.get(i).points);
			if (i != list.size() - 1)
				sb.append(";");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * A group of cards with a score. withGap is set only for suit runs, and points holds either a
	 * run's card value or a trial score.
	 */
	private class ListCards {
		boolean withGap;
		ArrayList<Card> cards;
		int points;

		ListCards() {
			cards = new ArrayList<>();
			points = 0;
		}

		public String toString() {
			return cards.toString();
		}
	}
}
