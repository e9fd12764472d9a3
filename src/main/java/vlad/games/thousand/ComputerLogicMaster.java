/*
 * Chooses every decision a computer-controlled player makes: whether to raise or pass while
 * bidding, whether to ask for a reshuffle, which two cards to put down, what final bid to declare,
 * and which card to play. Hand strength is estimated by calculateMaxPoints, which splits a card
 * list per suit into invincible sequences, one free marriage and leftover cards. fillPutdown
 * reuses that split to pick two discards into the shared putdown list, and calculateBidding wraps
 * both per Phase. The computerThink methods read state from GameLogic, write bids or move cards,
 * then call the matching GameLogic step to pass control on. The allMineTricks and putdown fields
 * are overwritten by each evaluation, so they only reflect the latest call.
 */
package vlad.games.thousand;

import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.MyArrays;

class ComputerLogicMaster {
    private static final String TAG = "__DEBUG__ ComputerLogicMaster";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    private final ThousandGame game;
    private final GameLogic gameLogic;
    private final ComputerLogic parent;
    /**
     * Set by every calculateMaxPoints call, so after calculateBidding it holds the result of the
     * last evaluation made inside it, including trial evaluations run by fillPutdown.
     */
    private boolean allMineTricks;
    private final ArrayList<ListCards> listCards;
    /**
     * Receives at most two cards chosen by fillPutdown; every fillPutdown helper checks size < 2
     * before adding. computerThinkPutdown reads both entries afterwards.
     */
    private final ArrayList<Card> putdown;

    ComputerLogicMaster(ComputerLogic parent, GameLogic gameLogic, ThousandGame game) {
        this.game = game;
        this.gameLogic = gameLogic;
        this.parent = parent;
        allMineTricks = false;

        listCards = new ArrayList<>();
        putdown = new ArrayList<>();
    }

    boolean isAllMineTricks() {
        return allMineTricks;
    }

    /**
     * Selects which branch calculateBidding takes: BIDDING and RESHUFFLE include the hidden cards
     * and simulate a discard, PUTDOWN only fills putdown, FINALORDER evaluates the current hand as
     * it is.
     */
    private enum Phase {
        BIDDING,
        RESHUFFLE,
        PUTDOWN,
        FINALORDER
    }

    /**
     * One group of cards with its computed points; used both for per-suit invincible sequences and
     * for trial discard sets.
     */
    private class ListCards {
        /**
         * Taken from the boolean returned by GamerCards.filterInvincibleSequence.
         */
        boolean withGap;
        ArrayList<Card> cards = new ArrayList<>();
        int points = 0;

        @Override
        public String toString() {
            return cards.toString();
        }
    }

    //________________________________________________________________________________________________________
    //----------------------------------------------- BIDDING ------------------------------------------------

    void computerThinkBidding() {
        // здесь интеллект вычисления максимального значения (ставки)
        debug.write("computerThinkBidding(), currentIndex:%s, biddingIndex:%s, comp:%s",
            gameLogic.currentIndex, gameLogic.biddingIndex, gameLogic.getCurrentGamer().getName());

        // The estimate includes hidden cards, the simulated discard, the cask bonus, the cap from
        // calculateMaxBidding and the 555 adjustment.
        int maxBidding = calculateBidding(Phase.BIDDING);

        debug.write("computerThinkBidding(), comp:%s, maxPoints:%s",
            gameLogic.getGamer(gameLogic.biddingIndex).getName(), maxBidding);

        int bid = gameLogic.currentPointsBidding();

        // Raises by exactly one step only while the estimate is strictly above the current bid;
        // for example, with bid 100 and estimate 120 the new bid is 100 plus STEP_POINTS_BIDDING5,
        // while an estimate of exactly 100 passes.
        if (maxBidding > bid) {
            gameLogic.getGamer(gameLogic.biddingIndex).setPointsBidding(bid + GameLogic.STEP_POINTS_BIDDING5);
            // Any raise clears the dark-deal flag of all gamers.
            gameLogic.getGamers().setAllGamersDarkDealFalse();
        } else {
            gameLogic.getGamer(gameLogic.biddingIndex).setPassBidding(true);
        }
        gameLogic.middleBidding();
    }

    boolean computerThinkReshuffle() {
        // здесь интеллект вычисления максимального значения (ставки)
        int maxPoints = calculateBidding(Phase.RESHUFFLE);

        int bid = gameLogic.currentPointsBidding();

        int maxBidding;
        // The threshold is never below 100: with bid 0 and estimate 85 the threshold is 100 and a
        // reshuffle is chosen; with bid 110 and estimate 115 it is not.
        if (bid < 100) {
            maxBidding = 100;
        } else {
            maxBidding = bid;
        }

        debug.write("computerThinkReshuffle(), maxPoints:%s, bid:%s, maxBidding:%s",
            maxPoints, bid, maxBidding);

        // если (maxPoints < maxBidding), то выбираем режим reshuffle
        return (maxPoints < maxBidding);
    }



    /*
    функции для автоматического определения наилучшей стратегии для текущего игрока
     */
    int autoCalcCurrentGamer() {
        // Evaluates the current hand without hidden cards and without any discard simulation.
        return calculateBidding(Phase.FINALORDER);
    }

    /*
    определяет возможное количество очков для текущего игрока в заданной фазе
     */
    private int calculateBidding(Phase phase) {
        debug.write("calculateBidding(), phase:%s", phase.toString());

        int retPts = 0;

        // The current gamer is the one evaluated in every phase, so callers must have set the
        // current index before calling.
        GamerCards cards = gameLogic.getCurrentGamer().getCards();
        boolean cask = gameLogic.getCurrentGamer().isCask();
        int gameLogicMaxBidding = gameLogic.calculateMaxBidding();

        // Copied so that adding hidden cards and removing simulated discards never changes the
        // gamer's real hand.
        ArrayList<Card> copyCards = new ArrayList<>(cards.cards);
        debug.write("   calculateBidding(), copyCards:%s", copyCards.toString());

        if (!gameLogic.hiddenCards.isEmpty()) {
            // The hidden cards join the evaluation only while bidding or deciding on a reshuffle;
            // PUTDOWN and FINALORDER use the hand alone.
            if (phase == Phase.BIDDING || phase == Phase.RESHUFFLE) {
                copyCards.addAll(gameLogic.hiddenCards.cards);
            }
        }

        switch (phase) {
            case BIDDING:
            case RESHUFFLE:
                // Simulates taking the hidden cards and discarding two: putdown is filled from the
                // combined list and those cards are removed before scoring.
                fillPutdown(copyCards);
                // If fewer than two discards were found, the list is scored with all its cards.
                if (putdown.size() == 2) {
                    copyCards.remove(putdown.get(0));
                    copyCards.remove(putdown.get(1));
                    debug.write("   calculateBidding(), putdown.size() == 2, putdown:%s, copyCards:%s, gc.cards:%s",
                        putdown.toString(), copyCards.toString(), cards.cards);
                }
                retPts = calculateMaxPoints(copyCards, null, null);
                if (phase == Phase.BIDDING) {
                    // The cask bonus of 10 is applied only during BIDDING, not to the reshuffle
                    // decision.
                    if (cask) {
                        retPts += 10;
                        debug.write("   calculateBidding(), isCask==true, retPts:%s", retPts);
                    }
                }
                if (phase == Phase.BIDDING) {
                    // Applied after the cask bonus, so the bonus can never push the result over
                    // the allowed maximum.
                    retPts = Math.min(retPts, gameLogicMaxBidding);  // если расчитанный максимум больше чем максимальная ставка для рук.игрока
                    debug.write("   calculateBidding(), gamerName:%s, retPts:%s",
                        gameLogic.getCurrentGamer().getName(), retPts);
                }
                if (phase == Phase.BIDDING && game.ctc.resetToZeroOnReaching555) {
                    int lastPoints = gameLogic.getCurrentGamerHistoryLastPoints();
                    // Example: last points 440 and estimate 115 give exactly 555, so the estimate
                    // drops by one bidding step.
                    if (lastPoints + retPts == 555) {
                        // для столов c правилом сброса счета на нуль при наборе ровно 555:
                        // если с моей ставкой получится ровно 555, то нужно ставить на 5 меньше, иначе получу ноль
                        retPts -= GameLogic.STEP_POINTS_BIDDING5;
                    }
                    debug.write("   calculateBidding(), game.ctc.resetToZeroOnReaching555==true, lastPoints:%s, retPts:%s",
                        lastPoints, retPts);
                }
                break;
            // Only the side effect on putdown matters here; retPts stays 0.
            case PUTDOWN:
                fillPutdown(copyCards);
                break;
            case FINALORDER:
                retPts = calculateMaxPoints(copyCards, null, null);
                break;
        }
        return retPts;
    }

    private int calculateMaxPoints(ArrayList<Card> sourceList, ArrayList<Card> trashList, ArrayList<ListCards> returnListCards) {
        debug.write("calculateMaxPoints(), list:%s", sourceList.toString());
        // Reset at the start so a failed evaluation never leaves a stale flag; it is set again
        // near the end from countSeq.
        allMineTricks = false;

        int points = 0;

        GamerCards gc = gameLogic.getCurrentGamer().getCards();

        // copyCards is consumed by the suit filters and marriage removal, and what it still holds
        // at the end becomes trash; list stays whole for the additional-points and ace-marriage
        // checks.
        ArrayList<Card> copyCards = new ArrayList<>(sourceList);    // копируем перечень карт
        ArrayList<Card> list = new ArrayList<>(sourceList);         // список для вызова калькулятора приема

        // поиск непобиваемых комбинаций
        int[] order = {Deck.HEARTS, Deck.DIAMONDS, Deck.CLUBS, Deck.SPADES}; // очередность заполнения

        // массив непобиваемых комбинаций
        ListCards[] invSequence = new ListCards[4];
        int countSeq = 0;
        int tpSeq = 0;
        // Always creates exactly four ListCards in HEARTS, DIAMONDS, CLUBS, SPADES order, even for
        // empty suits; the two-card discard search indexes these four positions directly.
        for (int i = 0; i < 4; i++) {
            invSequence[i] = new ListCards();
            invSequence[i].withGap = gc.filterInvincibleSequence(copyCards, invSequence[i].cards, order[i], true);
            invSequence[i].points = gc.getSummaPoints(invSequence[i].cards, true, true, false);
            if (returnListCards != null) {
                returnListCards.add(invSequence[i]);
            }
            // tpSeq accumulates card points of all invincible sequences, countSeq their total card
            // count.
            tpSeq += invSequence[i].points;
            countSeq += invSequence[i].cards.size();
            debug.write("   calculateMaxPoints(), invSeq[%s]:%s, withGap:%s, points:%s, countSeq:%s",
                i, invSequence[i].cards.toString(), invSequence[i].withGap, invSequence[i].points, countSeq);
        }

        // проверка наличия на руках (одной) свободной марьяжи
        ListCards aloneMarriage = new ListCards();
        int oneOfMarriage;
        // Only the first suit in order with both king and queen in copyCards is taken, so at most
        // one marriage counts.
        for (oneOfMarriage = 0; oneOfMarriage < 4; oneOfMarriage++) {
            if (gc.isExistsMarriage(copyCards, order[oneOfMarriage])) {
                ArrayList<Card> suited = gc.filterSuit(copyCards, order[oneOfMarriage], true);
                ArrayList<Card> king = gc.filterRank(Deck.KING, suited);
                ArrayList<Card> queen = gc.filterRank(Deck.QUEEN, suited);
                aloneMarriage.cards.add(king.get(0));
                aloneMarriage.cards.add(queen.get(0));
                // The marriage value is its card points minus 7; both cards are then removed so
                // they are not returned as trash.
                aloneMarriage.points = gc.getSummaPoints(aloneMarriage.cards, true, true, false) - 7;
                copyCards.remove(king.get(0));
                copyCards.remove(queen.get(0));
                debug.write("   calculateMaxPoints(), aloneMarriage:%s, points:%s",
                    aloneMarriage.cards.toString(), aloneMarriage.points);
                break;
            }
        }

        // добавление к очкам последовательностей еще очков в зависимости от их количества
        int additionalPoints = calculateAdditionalPoints(Math.min(countSeq, 8), list);
        tpSeq += additionalPoints;
        debug.write("   calculateMaxPoints(), tpSeq:%s, countSeq:%s, additionalPoints:%s",
            tpSeq, countSeq, additionalPoints);

        // проверка наличия на руках тузового марьяжа
        if (parent.searchAceMarriage(list) != null) {
            tpSeq += GameLogic.ACE_MARRIAGE;
        }

        if (game.ctc.youCanSetTrumpsFromTheFirstMove) {
            // разрешено объявлять козырь с первого хода - марьяж добавляется всегда
            tpSeq += aloneMarriage.points;
        } else {
            if (tpSeq == 0) {
                tpSeq = 0;
            } else {
                // марьяж добавляется только при наличии других очков
                tpSeq += aloneMarriage.points;

            }
        }

        points = tpSeq;
        debug.write("   calculateMaxPoints(), Остаток карт copyCards:%s, totalPoints:%s", copyCards.toString(), points);

        // оставшиеся карты возвращаются как ненужные
        if (trashList != null) {
            trashList.addAll(copyCards);
            debug.write("   calculateMaxPoints(), trashList:%s", trashList.toString());
        }

        // Eight or more cards in invincible sequences mark the hand as able to take all tricks.
        if (countSeq >= 8) {
            allMineTricks = true;
        } else {
            allMineTricks = false;
        }
        // уменьшаем расчетное количество очков и округляем
        points -= 2;
        points = PlayCards.roundPoints(points);
        debug.write("   calculateMaxPoints(), round totalPoints:%s, allMineTricks:%s", points, allMineTricks);
        return points;
    }

    /*
    выбирает две карты для сброса в прикуп: сначала из ненужных карт,
    а при их нехватке - из непобиваемых комбинаций
     */
    private void fillPutdown(ArrayList<Card> sourceList) {
        debug.write("fillPutdown(), list:%s", sourceList);

        long time1;
        long time2;
        // Cleared first so each evaluation starts from an empty discard; otherwise cards from an
        // earlier phase could remain.
        putdown.clear();
        ArrayList<Card> trashList = new ArrayList<>();          // список ненужных карт
        ArrayList<ListCards> invSequence = new ArrayList<>();   // массив непобиваемых комбинаций

        // в массив invSequence записываются непобиваемые последовательности, в trashList - оставшиеся карты
        calculateMaxPoints(sourceList, trashList, invSequence);
        debug.write("   fillPutdown(), trashList:%s, invListsCards:%s", trashList.toString(), toStringArrayListCards(invSequence));

        time1 = TimeUtils.millis();
        // Leftover cards are preferred as discards because they add nothing to the estimate;
        // invincible cards are only broken up when trash runs short.
        if (trashList.size() >= 2) {
            debug.write("   fillPutdown(), trashList.size() >= 2");
            fillPutdownFromTrash(trashList, 2);
        } else if (trashList.size() == 1) {
            debug.write("   fillPutdown(), trashList.size() == 1");
            fillPutdownFromTrash(trashList, 1);
            fillPutdownFromInvincibleTakenOneCard(invSequence);
        } else {
            debug.write("   fillPutdown(), trashList.size() == 0");
            fillPutdownFromInvincibleTakenTwoCards(invSequence);
        }
        time2 = TimeUtils.millis();
        debug.write("   fillPutdown(), time,ms:%s", (time2 - time1));
    }

    /*
    пытаемся взять две карты из непобиваемых комбинаций в прикуп. Для каждого варианта
    пересчитываются очки, и выбирается вариант с наибольшим их количеством
     */
    private void fillPutdownFromInvincibleTakenTwoCards(ArrayList<ListCards> invSequence) {
        debug.write("fillPutdownFromInvincibleTakenTwoCards, invLists:%s", toStringArrayListCards(invSequence));

        Card card1, card2;
        int points;
        ArrayList<ListCards> tryListCards = new ArrayList<>();
        // A shallow copy: the ListCards objects are shared with invSequence, so the cards removed
        // below must be put back after each trial.
        ArrayList<ListCards> invList = new ArrayList<>(invSequence);

        // данный массив показывает какие последовательности будут пробоваться для проверки роста очков
        int[][] execList = new int[][]{
            /* [0][1][2][3] */
            /* [0]- индекс первого карточного списка */
            /* [1]- смещение карты от конца первого списка */
            /* [2]- индекс второго карточного списка */
            /* [3]- смещение карты от конца второго списка */
            {0, -1, 0, -2},
            {1, -1, 1, -2},
            {2, -1, 2, -2},
            {3, -1, 3, -2},
            {0, -1, 1, -1},
            {0, -1, 2, -1},
            {0, -1, 3, -1},
            {1, -1, 2, -1},
            {1, -1, 3, -1},
            {2, -1, 3, -1}
        };
        // Ten rows match the ten entries of execList; each row is one candidate pair of cards
        // taken from the ends of the sequence lists.
        for (int i = 0; i < 10; i++) {
            // проверка размера списков
            int size1 = invList.get(execList[i][0]).cards.size();
            int size2 = invList.get(execList[i][2]).cards.size();

            // Skips a row when a list is too short for its offset, for example a list of one card
            // for a row that needs the card at offset -2.
            if (size1 < -execList[i][1] || size2 < -execList[i][3]) {
                // если индекс за пределами размеров списка, то смысла рассматривать дальше нет
                continue;
            }

            tryListCards.add(new ListCards());
            int index = tryListCards.size() - 1;

            // Offsets count back from the end of each list: -1 is the last card and -2 the one
            // before it.
            card1 = invList.get(execList[i][0]).cards.get(size1 + execList[i][1]);
            card2 = invList.get(execList[i][2]).cards.get(size2 + execList[i][3]);

            tryListCards.get(index).cards.add(card1);
            tryListCards.get(index).cards.add(card2);

            // Both cards are removed before scoring so the evaluation sees the hand without this
            // candidate pair.
            invList.get(execList[i][0]).cards.remove(card1);
            invList.get(execList[i][2]).cards.remove(card2);

            // Only sequence cards are scored, which holds all remaining cards because this path
            // runs when trash is empty; this call also overwrites allMineTricks.
            points = calculateMaxPoints(getArrayListFromInvincible(invList), null, null);
            tryListCards.get(index).points = points;

            // Re-added in reverse order of removal: when both came from one list, card2 (second
            // last) goes back before card1 (last), restoring the original order for the next row.
            invList.get(execList[i][2]).cards.add(card2);
            invList.get(execList[i][0]).cards.add(card1);
        }
        // After sorting, the first entry is the pair whose removal leaves the highest estimate.
        sortPointsReverse(tryListCards); // пересортировка по БОЛЬШЕМУ количеству очков

        debug.write("   fillPutdownFromInvincibleTakenTwoCards(), tryLists:%s", toStringArrayListCards(tryListCards));

        // Adds the best pair only when putdown still has room for two more.
        if (putdown.size() < 2 && tryListCards.get(0).cards.size() > 0) {
            card1 = tryListCards.get(0).cards.get(0);
            card2 = tryListCards.get(0).cards.get(1);

            putdown.add(card1);
            putdown.add(card2);
            debug.write("   fillPutdownFromInvincibleTakenTwoCards(), card1:%s, card2:%s", card1.toString(), card2.toString());
        }
    }

    /*
    пытаемся взять ОДНУ карту из непобиваемых комбинаций в прикуп. Для каждого варианта
    пересчитываются очки, и выбирается вариант с наибольшим их количеством
     */
    private void fillPutdownFromInvincibleTakenOneCard(ArrayList<ListCards> invSequence) {
        debug.write("fillPutdownFromInvincibleTakenOneCard, invLists:%s", toStringArrayListCards(invSequence));

        Card card;
        int points;
        ArrayList<ListCards> tryListCards = new ArrayList<>();
        // Shares ListCards objects with invSequence like the two-card search, so every removed
        // card is appended back after its trial.
        ArrayList<ListCards> list = new ArrayList<>(invSequence);
        for (int i = 0; i < invSequence.size(); i++) {
            // проверка размера списка
            int size = list.get(i).cards.size();

            // Empty suit lists yield no candidate.
            if (size <= 0) {
                // невозможно изъять ни одной карты из текущей поcледовательности
                continue;
            }

            // Only the last card of each list is tried, one candidate per non-empty suit.
            card = list.get(i).cards.get(size - 1);

            tryListCards.add(new ListCards());
            int index = tryListCards.size() - 1;
            tryListCards.get(index).cards.add(card);
            list.get(i).cards.remove(card);

            // The trash card already chosen is not in these lists, so each estimate covers only
            // sequence cards minus the candidate.
            points = calculateMaxPoints(getArrayListFromInvincible(list), null, null);
            tryListCards.get(index).points = points;
            // The card was taken from the end, so appending it restores the list unchanged.
            list.get(i).cards.add(card);
        }
        sortPointsReverse(tryListCards); // пересортировка по количеству очков
        debug.write("   fillPutdownFromInvincibleTakenOneCard(), tryLists:%s", toStringArrayListCards(tryListCards));

        if (putdown.size() < 2 && tryListCards.get(0).cards.size() > 0) {
            card = tryListCards.get(0).cards.get(0);
            putdown.add(card);
            debug.write("   fillPutdownFromInvincibleTakenOneCard(), card:%s", card.toString());
        }
    }

    private void fillPutdownFromTrash(ArrayList<Card> trashList, int trashSize) {
        debug.write("fillPutdownFromTrash(), trashList:%s, trashSize:%s", trashList.toString(), trashSize);
        // выбирает в прикуп младшие из ненужных карт

        Card card;
        GamerCards gc = gameLogic.getCurrentGamer().getCards();
        // Does nothing when trash holds fewer cards than requested; callers only request 1 or 2
        // after checking the size.
        if (trashList.size() >= trashSize) {
            for (int i = 0; i < trashSize; i++) {
                if (putdown.size() < 2) {
                    // The chosen card is removed from trashList, so a second pass takes the next
                    // lowest card instead of the same one.
                    card = gc.minRank(trashList);
                    putdown.add(card);
                    trashList.remove(card);
                    debug.write("   fillPutdownFromTrash(), card:%s", card.toString());
                }
            }
        }
        debug.write("   fillPutdownFromTrash(), putdown:%s", putdown.toString());
    }

    /*
    добавляет очки к расчету в зависимости от количества непобиваемых комбинаций:
    из очков всех карт колоды убираются очки карт на руках, и для каждой комбинации
    добавляются очки двух следующих оставшихся карт
    */
    private int calculateAdditionalPoints(int countSeq, ArrayList<Card> list) {
        debug.write("   calculateAdditionalPoints(), countSeq:%s, list:%s", countSeq, list.toString());

        List<Integer> tpList = new ArrayList<>();
        int tp = 0;

        // Collects card points of the whole evaluated list, not only the sequence cards.
        for (Card card : list) {
            tpList.add(card.getPoints());
        }

        // With more than 8 cards only the 8 highest values are kept, so at most 8 values are
        // removed from the deck below and at least 16 remain.
        if (tpList.size() > 8) {
            debug.write("   calculateAdditionalPoints(), cardsPts.size():%s", tpList.size());
            Collections.sort(tpList, Collections.reverseOrder());
            debug.write("   calculateAdditionalPoints(), reverse sort cardsPts:%s", tpList.toString());
            tpList = tpList.subList(0, 8);
        }

        debug.write("   calculateAdditionalPoints(), cardsPts:%s", tpList.toString());

        // очки всех карт колоды
        Integer[] deckPoints = new Integer[]{0, 0, 0, 0, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 10, 10, 10, 10, 11, 11, 11, 11};
        // The deck values are listed in ascending order, and removals below keep that order.
        List<Integer> allPts = new ArrayList<>(MyArrays.asList(deckPoints));
        debug.write("   calculateAdditionalPoints(), before allPts:%s", allPts.toString());

        // теперь нужно удалить входящие очки
        for (Integer integer : tpList) {
            // Removes one matching Integer value per hand card; a value with no match left is
            // simply not removed.
            allPts.remove(integer);
        }
        debug.write("   calculateAdditionalPoints(), after allPts:%s", allPts.toString());

        // Adds the two lowest remaining values per sequence card: with countSeq 3 and no
        // zero-point cards in the hand, 0+0+0+0+2+2 gives 4.
        for (int i = 0, t = 0; i < countSeq; i++, t += 2) {
            tp += allPts.get(t) + allPts.get(t + 1);
        }
        debug.write("   calculateAdditionalPoints(), points:%s", tp);
        return tp;
    }

    private void sortPointsReverse(ArrayList<ListCards> list) {
        Collections.sort(list, new Comparator<ListCards>() {
            @Override
            public int compare(ListCards c, ListCards w) {
                // Descending by points, so index 0 holds the highest estimate.
                return w.points - c.points; // sort by BIGGER
            }
        });
    }

    private void sortList() {
        Collections.sort(listCards, new Comparator<ListCards>() {
            @Override
            public int compare(ListCards c, ListCards w) {
                // Ascending by points, with a 20-point penalty on lists that have a gap, so gapped
                // lists sort later than gapless ones of similar value.
                return (c.points - w.points) + (c.withGap ? 20 : 0) - (w.withGap ? 20 : 0);
            }
        });
    }

    private void sortList(ArrayList<ListCards> list) {
        Collections.sort(list, new Comparator<ListCards>() {
            @Override
            public int compare(ListCards c, ListCards w) {
                // Same ordering as the no-argument sortList, applied to the given list.
                return (c.points - w.points) + (c.withGap ? 20 : 0) - (w.withGap ? 20 : 0);
            }
        });
    }

    private void sortReverseList() {
        Collections.sort(listCards, new Comparator<ListCards>() {
            @Override
            public int compare(ListCards c, ListCards w) {
                // Descending by points, with gapped lists given a 20-point advantage so they sort
                // earlier.
                return (w.points - c.points) + (w.withGap ? 20 : 0) - (c.withGap ? 20 : 0);
            }
        });
    }

    //________________________________________________________________________________________________________
    //--------------------------------------------- PUTDOWN --------------------------------------------------

    void computerThinkPutdown() {
        debug.write("computerThinkPutdown(), putdownCards.getSize():%s", gameLogic.putdownCards.getSize());

        // Fewer than two cards put down means the discard still has to be chosen; otherwise the
        // step is finished.
        if (gameLogic.putdownCards.getSize() < 2) {
            calculateBidding(Phase.PUTDOWN);

            debug.write("   computerThinkPutdown(), putdown:%s", putdown.toString());

            // Both entries are read without a size check, so fillPutdown must have produced two
            // cards.
            Card card1 = putdown.get(0);
            Card card2 = putdown.get(1);

            // Each move takes the card from the current gamer's hand to the putdown pile;
            // beginPutdown follows only after both are placed.
            gameLogic.moveCard(gameLogic.getCurrentGamer(), gameLogic.putdownCards, card1);
            gameLogic.moveCard(gameLogic.getCurrentGamer(), gameLogic.putdownCards, card2);

            debug.write("   computerThinkPutdown(), card1:%s, card2:%s, gl.putdownCards.getSize():%s",
                card1.toString(), card2.toString(), gameLogic.putdownCards.getSize());

            gameLogic.beginPutdown();
        } else {
            // When the human player is in the deal, the finish control is enabled instead of
            // ending the putdown directly.
            if (!gameLogic.isPlayerInDeal()) {
                gameLogic.endPutdown();
            } else {
                gameLogic.setPlayerFinishEnabled(true);
            }
        }
    }

    //________________________________________________________________________________________________________
    //--------------------------------------------- FINALORDER -----------------------------------------------

    void computerThinkFinalOrder() {
        debug.write("computerThinkFinalOrder()");

        // The estimate uses the current hand without hidden cards or discard simulation.
        int points = calculateBidding(Phase.FINALORDER);
        // With the cask flag any estimate above 100 is replaced by a fixed 125 or 120, depending
        // on the table rule about winning above 1000.
        if (gameLogic.getCurrentGamer().isCask()) {
            if (points > 100) {
                if (game.ctc.playersShouldTakeMoreThan1000ToWin) {
                    points = 125;
                } else {
                    points = 120;
                }
            }
        }
        // A very weak hand (10 or less) offers a redistribution when allowed and returns without
        // setting a bid or ending the final order.
        if (points <= 10) {
            if (gameLogic.isCanDistributeDeal()) {
                gameLogic.getPlayCards().showTableConfirmDistrib("strBot_MessageDistribute", false,
                    gameLogic.isPlayerInDeal());
                return;
            }
        }

        // The declared bid never drops below the current bidding value.
        if (points <= gameLogic.currentPointsBidding()) {
            points = gameLogic.currentPointsBidding();
        }
        debug.write("   computerThinkFinalOrder(), points:%s", points);

        if (game.ctc.resetToZeroOnReaching555) {
            int lastPoints = gameLogic.getCurrentGamerHistoryLastPoints();
            if (lastPoints + points == 555) {
                points -= GameLogic.STEP_POINTS_BIDDING5;
                // Example: current bid 120, last points 435 and points 120 give 555; lowering by a
                // step falls under the current bid, so the bid becomes 120 plus one step instead.
                if (points < gameLogic.currentPointsBidding()) {
                    points = gameLogic.currentPointsBidding() + GameLogic.STEP_POINTS_BIDDING5;
                }
            }
            debug.write("   computerThinkFinalOrder(), lastPoints:%s, points:%s", lastPoints, points);
        }

        // The bid is stored before endFinalOrder so the next game step reads it.
        gameLogic.getCurrentGamer().setPointsBidding(points);
        gameLogic.endFinalOrder();
    }

    //________________________________________________________________________________________________________
    //----------------------------------------------- MOVE ---------------------------------------------------

    /**
     * Ход компьютера: выбор карты и выкладывание её на стол.
     */
    void computerThinkMove() {
        Card card;

        debug.write("computerThinkMove()");

        // With an empty hand no card is played, but endMove is still called to advance the turn.
        if (gameLogic.getCurrentGamer().getCards().getSize() == 0) {
            gameLogic.endMove();
        } else {
            // An empty table means this gamer leads; otherwise it answers the cards already
            // played.
            if (gameLogic.tableCards.isEmpty()) {
                card = computerFirstMove();
            } else {
                card = computerSecondMove();
            }

            if (card != null) {
                debug.write("   computerThinkMove(), card:%s", card.getName());
                gameLogic.moveCard(gameLogic.getCurrentGamer(), gameLogic.tableCards, card);
                // Records which gamer and table place the card came from, after it is moved to the
                // table pile.
                gameLogic.tableCards.addCardFrom(gameLogic.currentIndex,
                    gameLogic.getGamers().getPlaceNumber(gameLogic.currentIndex));

                // проверка объявления марьяжа
                gameLogic.checkMarriageMove(card);
            }
            // Called whether or not a card was found.
            gameLogic.endMove();
        }
    }

    /**
     * Здесь первый ход. Тут стратегия должна быть правильная - ходи на марьяж.
     *
     * @return возвращает первую карту в ходе
     */
    private Card computerFirstMove() {
        debug.write("computerFirstMove()");

        Card card = null;
        GamerCards gc = gameLogic.getCurrentGamer().getCards();

        // Leading priority: an ace-marriage card, then an invincible card, then the queen of a
        // marriage, then the lowest card.
        card = parent.searchAceMarriage();
        if (card != null) {
            return card;
        }

        card = searchInvincibleSequence();

        if (card == null) {
            card = callMarriage();
        }

        if (card == null) {
            card = searchInvincibleSequence();
        }


        // Under the rule against playing foreign trumps, the lowest card outside the trump suit is
        // preferred over the overall lowest.
        if (card == null && game.ctc.youCannotPlayForeignTrumps) {
            // если не нашли ничего достойного, то ходим минимальной картой не козырной масти
            card = gc.minRank(gc.filterSuit(gameLogic.getTrumpSuitIndex(), false));
        }

        // Last resort, so a non-empty hand always yields a card unless minRank returns null.
        if (card == null) {
            card = gc.minRank();
        }
        return (card);
    }


    private Card searchInvincibleSequence() {
        GameLogic gl = gameLogic;
        GamerCards gc = gl.getCurrentGamer().getCards();

        Card card = null;

        ArrayList<Card> throwList = new ArrayList<>();
        // All gamers' tricks are gathered so maxRankWithTricks can judge which cards are already
        // gone.
        for (int i = 0; i < gl.getGamersSize(); i++) {
            // собираются взятки всех игроков
            throwList.addAll(gl.getGamer(i).getTricks().cards);
        }
        // Under the foreign-trump rule, when the trump is not this gamer's own, the trump suit is
        // searched unless isOnlyLeftTrumps holds, in which case any suit is searched.
        if (game.ctc.youCannotPlayForeignTrumps && !gl.isMyOwnTrumpIndex()) {
            if (!gl.isMyOwnTrumpIndex() && gl.isOnlyLeftTrumps()) {
                card = gc.maxRankWithTricks(Deck.TRUMPLESS, throwList);
            } else {
                card = gc.maxRankWithTricks(gl.getTrumpSuitIndex(), throwList);
            }
        } else {
            card = gc.maxRankWithTricks(Deck.TRUMPLESS, throwList);
        }

        // некозырной картой не ходим, пока во взятках меньше 6 козырей
        if (card != null && !game.ctc.youCannotPlayForeignTrumps && gl.getTrumpSuitIndex() != Deck.TRUMPLESS) {
            // A non-trump lead is rejected while fewer than 6 trump cards appear in all tricks
            // combined, so callers fall through to the marriage or lowest card.
            if (card.getSuitIndex() != gl.getTrumpSuitIndex()) {
                ArrayList<Card> list = gc.filterSuit(throwList, gl.getTrumpSuitIndex(), true);
                if (list.size() < 6) {
                    card = null;
                }
            }
        }
        debug.write("searchInvincibleSequence(), card:%s", card);
        return card;
    }

    private Card callMarriage() {
        GamerCards gc = gameLogic.getCurrentGamer().getCards();
        // ищем короля с дамой
        int suitIndex = -1;
        Card card = null;

        // Suits are checked in a fixed order, hearts first, so the first suit with a marriage is
        // the one called.
        if (gc.isExistsHeartsMarriage()) {
            suitIndex = Deck.HEARTS;
        } else {
            if (gc.isExistsDiamondsMarriage()) {
                suitIndex = Deck.DIAMONDS;
            } else if (gc.isExistsClubsMarriage()) {
                suitIndex = Deck.CLUBS;

            } else if (gc.isExistsSpadesMarriage()) {
                suitIndex = Deck.SPADES;
            }
        }

        // The queen of that suit is returned as the card to lead; suitIndex stays -1 and null is
        // returned when no marriage exists.
        if (suitIndex != -1) {
            ArrayList<Card> listRank = gc.filterSuit(suitIndex, true);
            listRank = gc.filterRank(Deck.QUEEN, listRank);
            if (!listRank.isEmpty()) {
                card = listRank.get(0);
            }
        }
        debug.write("callMarriage(), card:%s", card);
        return card;
    }


    /**
     * Здесь второй или третий ход. Тут стратегия правильная:
     * если нет карты старше той что на столе то кидаем самую мелкую иначе старшую
     *
     * @return возвращает вторую или третью карту в ходе
     */
    private Card computerSecondMove() {
        debug.write("computerSecondMove()");

        Card answer;
        Card tableCard = gameLogic.tableCards.peek(0);
        GamerCards gc = gameLogic.getCurrentGamer().getCards();

        // As second player only the first table card must be beaten.
        if (gameLogic.tableCards.getSize() == 1) {
            debug.write("   computerSecondMove(), tableCards.getSize() == 1...");
            answer = gc.topRankIncludeSuitHighestRankOrLowest(tableCard);
        } else {
            debug.write("   computerSecondMove(), else ...");

            // As third player the cheapest card above the lead is tried first; if the second table
            // card still beats it, the top card is tried, and if that is also beaten the lowest of
            // the led suit is given up.
            answer = gc.minRankIncludeSuitHigherRankOrLowest(tableCard);
            if (answer != null && gameLogic.tableCards.peek(1).isHigher(answer, gameLogic.getTrumpSuitIndex())) {
                answer = gc.topRankIncludeSuitHighestRankOrLowest(tableCard);
                if (answer != null && gameLogic.tableCards.peek(1).isHigher(answer, gameLogic.getTrumpSuitIndex())) {
                    answer = gc.minRankSuit(tableCard.getSuitIndex(), true);
                }
            }
        }
        // No answer in the led suit: the highest trump is tried, but when the second table card
        // still beats it the lowest trump is played instead.
        if (answer == null) {
            answer = gc.maxRankSuit(gameLogic.getTrumpSuitIndex(), true);
            if (answer != null && gameLogic.tableCards.getSize() > 1
                && gameLogic.tableCards.peek(1).isHigher(answer, gameLogic.getTrumpSuitIndex())) {
                answer = gc.minRankSuit(gameLogic.getTrumpSuitIndex(), true);
            }
        }
        // Final fallback when neither the led suit nor trumps give an answer.
        if (answer == null) {
            answer = gc.minRank();
        }
        return answer;
    }

    //________________________________________________________________________________________________________
    //----------------------------------------------- SUPPORT FUNCTIONS ---------------------------------------

    private ArrayList<Card> getArrayListFromInvincible(ArrayList<ListCards> list) {
        // Concatenates the lists in their stored order, which is the suit order calculateMaxPoints
        // created them in.
        ArrayList<Card> ret = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ret.addAll(list.get(i).cards);
        }
        debug.write("getArrayListFromInvincible(), returnList:%s", ret.toString());
        return ret;
    }

    private String toStringArrayListCards(ArrayList<ListCards> list) {

        // Produces text like [cards:points;cards:points] for debug output.
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).toString()).append(":").append(list.get(i).points);
            if (i != list.size() - 1) {
                sb.append(";");
            }
        }
        sb.append("]");
        return sb.toString();
    }


}
