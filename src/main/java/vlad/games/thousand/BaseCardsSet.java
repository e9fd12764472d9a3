package vlad.games.thousand;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import vlad.games.vlibs.myui.DebugGdx;

abstract class BaseCardsSet {
    // BaseCardsSet содержит группу (контейнер) и массив спрайтов (пачку карт)

    private final static String TAG = "__DEBUG__ BaseCardsSet";
    protected DebugGdx debug = new DebugGdx(false, TAG, true);

    abstract protected void reposition(float dur); // расположить все объекты на сцене, любым требуемым способом
    final Group group = new Group(); // группа (или контейнер) всех объектов (карт), для взаимодействия с сценой
    final ArrayList<Card> cards = new ArrayList<Card>(); // массив спрайтов (пачка карт)

    @Override
    public String toString() {
        String string = "[";
        for (int i = 0; i < getSize(); i++) {
            string += peek(i).toString();
            if (i != getSize() - 1) string += ",";
        }
        return string + "]";
    }

    /**
     * Unlike the instance toString, null entries are printed as "null".
     */
    static String toString(ArrayList<Card> cards) {
        String string = "[";
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i) != null) string += cards.get(i).toString();
            else string += "null";
            if (i != cards.size() - 1) string += ",";
        }
        return string + "]";
    }

    /**
     * Cards leave from the end, so they arrive in the target in reverse order. The target must be
     * a different set, or pop would keep getting back the card just pushed and never return null.
     */
    void moveAllTo(BaseCardsSet cardsSet) {
        // переместить все карты этой пачки в другую пачку

        while (true) {
            Card card = pop();
            if (card == null) break;
            cardsSet.push(card);
        }
    }

    void moveCardTo(BaseCardsSet cardsSet, Card card) {
        Card cardPop = pop(card);
        if (cardPop != null) cardsSet.push(cardPop);
    }

    Group getGroup() {
        return group;
    }

    /**
     * Positions and animation are left entirely to the subclass's reposition.
     */
    void startAnimation(float dur) {
        reposition(dur);
    }

    ////////////////////////////////////////// М А С С И В

    boolean isEmpty() {
        return cards.isEmpty();
    }

    int getSize() { return cards.size(); }

    /**
     * The list and the group are kept in step. Every card added here is also an actor of group,
     * and pop(int) removes it from both.
     */
    void push(Card card) {
        // добавить спрайт в массив
        cards.add(card);
        group.addActor(card);
    }

    Card peekLast() {
        // получить последний спрайт
        return peek(cards.size() - 1);
    }

    /**
     * find gives -1 for an unknown name, which peek turns into null.
     */
    Card peek(String cardName) {
        // получить спрайт по имени
        return peek(find(cardName));
    }

    Card peek(int index) {
        // получить спрайт по индексу
        if (index >= 0 && index < getSize()) return cards.get(index);
        else return null;
    }

    Card pop() {
        // извлечь последний спрайт
        return pop(getSize() - 1);
    }

    Card pop(String cardName) {
        // извлечь спрайт по имени
        return pop(find(cardName));
    }

    /**
     * Matches by reference, unlike find(Card), which uses isEqual.
     */
    Card pop(Card cardToPop) {
        if (cards.isEmpty() || cardToPop == null) return null;
        for (int i = 0; i < getSize(); i++) {
            if (cards.get(i) == cardToPop) {
                return pop(i);
            }
        }
        return null;
    }

    Card pop(int index) {
        // извлечь спрайт по индексу
        Card card;
        if (index >= 0 && index < getSize()) {
            card = cards.remove(index);
            group.removeActor(card);
            return card;
        }
        return null;
    }

    Card find(Card cardToFind) {
        for (int i = 0; i < getSize(); i++) {
            if (cardToFind.isEqual(cards.get(i)))
                return cards.get(i);
        }
        return null;
    }

    int find(String valueToFind) {
        // найти в массиве индекс спрайта с указанным именем

        if (cards.isEmpty()) return -1;
        for (int i = 0; i < getSize(); i++) {
            Card card = peek(i);
            if (card.getName().equals(valueToFind))
                return i;
        }
        return -1;
    }

    void sort() {
        sort(cards);
    }

    static void sort(ArrayList<Card> cards) {
        // отсортировать (от младшей к старшей по масти и достоинству)

        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card card1, Card card2) {
                //Compares its two arguments for order. Returns a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
                return (card1.getSuitIndex() - card2.getSuitIndex()) * 100 + card1.getRankIndex() - card2.getRankIndex();
            }});
    }

    boolean isPresentRank(Card card) {
        // есть ли такая диньга, то есть такое же достоинство, разные масти
        for (Card _card : cards) {
            if (_card.getRankIndex() == card.getRankIndex()) return true;
        }
        return false;
    }

    ArrayList<Card> filterSuit(int suit, boolean present) {
        return filterSuit(cards, suit, present);
    }

    ArrayList<Card> filterSuit(ArrayList<Card> arrayList, int suit, boolean present) {
        // вернуть все карты, принадлежащие или не принадлежащие {suit} масти

        ArrayList<Card> result = new ArrayList<Card>();

        for (Card card : arrayList) {
            if (present) {
                if (suit == card.getSuitIndex()) result.add(card);
            }
            else {
                if (suit != card.getSuitIndex()) result.add(card);
            }
        }

        // Every filterSuit result is sorted by ascending rank. maxRankSuit takes the last element
        // and minRankSuit the first, relying on this.
        Collections.sort(result, (card1, card2) -> card1.getRankIndex() - card2.getRankIndex());

        return result;
    }

    /**
     * arrayListTo is appended to, not cleared. When removeFromSource is set, every card in arrayListTo,
     * including earlier ones, is removed from arrayListFrom by equals.
     */
    boolean filterInvincibleSequence(ArrayList<Card> arrayListFrom, ArrayList<Card> arrayListTo, int suit, boolean removeFromSource) {
        // выбрать из arrayListFrom карты масти suit, которые идут непрерывной последовательностью от туза вниз...
        // ... сложить в arrayListTo
        // removeFromSource - убрать выбранные карты из arrayListFrom
        // вернуть true, если после набранной последовательности встретился пропуск

        ArrayList<Card> suitArray = filterSuit(arrayListFrom, suit, true);
        int suitArraySize = suitArray.size();
        boolean withGap = false;
        int nAceCount = 0;
        int skipFive = 0;

        // идём по массиву от старшей карты, счётчик ранга снижаем вместе с индексом
        for (int i = suitArraySize - 1, n = Deck.ACE; i >= 0; i--, n--) {
            if (suitArray.get(i).getRankIndex() == n) { // если что то пришло (продолжение есть)
                if (!withGap) {
                    nAceCount++;
                    skipFive++;
                }
                arrayListTo.add(suitArray.get(i));
            }
            else {
                // With ranks [1,4,5] the run is 5,4, and at rank 1 against n=3 the check is 3+2 =
                // 5 < 6, so nothing is skipped and the result is false.
                if (nAceCount > 0  // если что то уже набрали
                    && suitArraySize + skipFive >= 6 // и в последовательности не меньше 6
                ) {
                    // а тут уже неравенство! больше не надо считать
                    nAceCount--;
                    // This undoes the loop's i-- so the same card is tested against the next lower
                    // n. Each retry costs one nAceCount, so the number of skipped gaps is limited
                    // to the run length collected before the first gap.
                    i++; // индекс i тоже надо увеличить
                    withGap = true;
                }
            }
        }

        if (removeFromSource) {
            for (Card card : arrayListTo) {
                arrayListFrom.remove(card);
            }
        }

        return withGap;
    }

    ArrayList<Card> filterRank(int rank) {
        return filterRank(rank, cards);
    }

    ArrayList<Card> filterRank(int rank, ArrayList<Card> arrayList) {
        // вернуть все карты, принадлежащие {rank} достоинству

        ArrayList<Card> result = new ArrayList<Card>();

        for (Card card : arrayList) {
            if (rank == card.getRankIndex()) result.add(card);
        }

        return result;
    }

    ArrayList<Card> cardsWithoutTrumps(int suitTrump) {
        // вернуть все карты, кроме козырей

        ArrayList<Card> arrayList = new ArrayList<Card>();

        for (Card card : cards) {
            if (suitTrump != card.getSuitIndex()) arrayList.add(card);
        }

        return arrayList;
    }

    /**
     * Rank 2 and 3 cards are dropped only if their suit is listed and this set holds both of them
     * in that suit.
     */
    ArrayList<Card> cardsWithoutMarriagesAndAces(int[] suitsForMarriages) {
        // вернуть все карты, кроме тузов и марьяжей указанных мастей, если они существуют
        ArrayList<Card> arrayList = new ArrayList<>();

        card_loop: for (Card card : cards) {
            if (card.getRankIndex() == Deck.ACE) continue; // туз

            if (card.getRankIndex() == Deck.QUEEN || card.getRankIndex() == Deck.KING) {
                for (int suit : suitsForMarriages) {
                    if (card.getSuitIndex() == suit && isExistsMarriage(suit)) continue card_loop;
                }
            }

            arrayList.add(card);
        }

        return arrayList;
    }

    boolean isContainTrump(int suit) {
        // есть ли козыри
        for (Card card : cards) {
            if (suit == card.getSuitIndex()) return true;
        }
        return false;
    }

    /**
     * An empty set or a single card counts as all one rank.
     */
    boolean isCardsEqualRank() {
        // все ли карты одного ранга (соседние сравниваются попарно)

        for (int i = 0; i < getSize() - 1; i++) {
            if (peek(i).getRankIndex() != peek(i+1).getRankIndex()) return false;
        }
        return true;
    }

    /**
     * The HashSet of names keeps each matching card once, even when its rank appears in both sets.
     * The result follows HashSet order, not rank order, and its cards are looked up again in this
     * set by name.
     */
    ArrayList<Card> filterRank(BaseCardsSet mainSet, BaseCardsSet friendSet, int excludeSuit, boolean present) {
        // искать в этой руке карты, ранг которых есть в {mainSet} или {friendSet}
        // учитываются только карты, принадлежащие или не принадлежащие масти {excludeSuit}
        // вернуть массив

        ArrayList<Card> arrayListReturn = new ArrayList<Card>();
        // set отфильтровывает дубликаты
        HashSet<String> equalCardsMap = new HashSet<String>();
        // получить карты указанной масти
        ArrayList<Card> excludeSuitArry = filterSuit(excludeSuit, present);

        // основной проход
        for (Card card_SuitArry : excludeSuitArry) {
            // проходим по отфильтрованному набору
            for (Card card_arrayListMain : mainSet.cards) {
                if (card_SuitArry.getRankIndex() == card_arrayListMain.getRankIndex()) {
                    equalCardsMap.add(card_SuitArry.getName());
                }
            }
        }
        // ещё раз проходим, сравнивая с картами {friendSet}
        for (Card card_SuitArry : excludeSuitArry) {
            // проходим по отфильтрованному набору
            for (Card card_arrayListMain : friendSet.cards) {
                if (card_SuitArry.getRankIndex() == card_arrayListMain.getRankIndex()) {
                    equalCardsMap.add(card_SuitArry.getName());
                }
            }
        }

        // сохранить карты, которые найдены, но без дублирования
        for (String name: equalCardsMap) {
            arrayListReturn.add(peek(name));
        }

        return arrayListReturn;
    }

    private boolean findCardInArray(Card card, ArrayList<Card> arrayList) {
        // есть ли указанная карта в массиве
        if (arrayList == null) return false;
        if (card == null) return false;

        for (Card _card : arrayList) {
            if (_card == null) continue;
            if (card.isEqual(_card)) return true;
        }
        return false;
    }

    /**
     * Returns null when no card passes the suit filter.
     */
    Card maxRankSuit(int suit, boolean present) {
        return maxRankSuit(cards, suit, present);
    }

    Card maxRankSuit(ArrayList<Card> cards, int suit, boolean present) {
        // вернуть наибольший ранг указанной масти

        ArrayList<Card> arrayList;

        arrayList = filterSuit(cards, suit, present);

        if (!arrayList. isEmpty())
            return arrayList.get(arrayList.size()-1);

        return null;
    }

    Card minRankSuit(int suit, boolean present) {
        // вернуть наименьший ранг указанной масти

        ArrayList<Card> arrayList;

        arrayList = filterSuit(suit, present);

        if (!arrayList.isEmpty())
            return arrayList.get(0);

        return null;
    }

    Card minRank(ArrayList<Card> arrayList) {
        if (arrayList.isEmpty()) return null;

        Card minCard = arrayList.get(0);
        for (Card card : arrayList) {
            if (card.getRankIndex() < minCard.getRankIndex()) minCard = card;
        }
        return minCard;
    }

    Card minRank() {
        return minRank(cards);
    }

    Card maxRank(ArrayList<Card> arrayList) {
        if (arrayList.isEmpty()) return null;

        Card maxCard = arrayList.get(0);
        for (Card card : arrayList) {
            if (card.getRankIndex() > maxCard.getRankIndex()) maxCard = card;
        }
        return maxCard;
    }

    Card maxRank() {
        return maxRank(cards);
    }

    /**
     * Suits are tried from 3 down to 0, and the first that qualifies wins. filterSuit gives
     * noGapInSuit a fresh list, so cardsOnTable is left unchanged.
     */
    Card maxRankWithTricks(int suitTrump, ArrayList<Card> cardsOnTable) {
        // найти старшую некозырную карту, от которой вместе с картами {cardsOnTable} той же масти
        // идёт непрерывная последовательность до туза

        int[] suitScan = {Deck.HEARTS, Deck.DIAMONDS, Deck.CLUBS, Deck.SPADES};
        ArrayList<Card> scanArray = filterSuit(suitTrump, false);
        for (int suit : suitScan) {
            Card maxRankCard = maxRankSuit(scanArray, suit, true);
            ArrayList<Card> suitArray = filterSuit(cardsOnTable, suit, true);
            if (noGapInSuit(maxRankCard, suitArray)) {
                return maxRankCard;
            }
        }

        return null;
    }

    /**
     * Returns true when every rank from the ace down to maxRankCard's rank is present, counting
     * maxRankCard itself. suitArray is changed in place by the add and the sort.
     */
    private boolean noGapInSuit(Card maxRankCard, ArrayList<Card> suitArray) {
        // добавляем карту в suitArray, ищем пробелы от туза до её ранга
        // true, пробелов нет

        if (maxRankCard == null) return false;
        int maxRank = maxRankCard.getRankIndex();

        suitArray.add(maxRankCard);
        sort(suitArray);
        int lastRank = Deck.ACE;
        int lastIndex = suitArray.size() - 1;



        // The index cannot drop below zero, because each step that moves it found a matching card,
        // and the last step reaches maxRankCard itself.
        while (lastRank >= maxRank) {
            if (lastRank == suitArray.get(lastIndex).getRankIndex()) {
                lastIndex--;
                lastRank--;
            }
            else {
                return false;
            }
        }
        return true;
    }

    /**
     * Since the suit list is ascending, the first card above cardTop is the lowest one that beats
     * it.
     */
    Card minRankIncludeSuitHigherRankOrLowest(Card cardTop) {
        // если масть {cardTop} есть - первая карта этой масти с рангом выше cardTop,
        // иначе младшая карта этой масти; если масти нет - null

        ArrayList<Card> suitCardsArray;
        suitCardsArray = filterSuit(cardTop.getSuitIndex(), true);
        if (!suitCardsArray.isEmpty()) {
            Card result = null;
            for (Card card : suitCardsArray) {
                if (card.getRankIndex() > cardTop.getRankIndex()) {
                    result = card;
                    break;
                }
            }
            if (result == null) result = suitCardsArray.get(0);
            return result;
        }

        return null;
    }

    /**
     * Returns the highest card of the suit if it beats cardTop, otherwise the lowest card of that
     * suit.
     */
    Card topRankIncludeSuitHighestRankOrLowest(Card cardTop) {
        // если старшая карта масти {cardTop} выше по рангу - вернуть её, иначе младшую карту этой масти
        // если масти нет - null

        ArrayList<Card> suitCardsArray;
        Card topCard;

        suitCardsArray = filterSuit(cardTop.getSuitIndex(), true);
        if (suitCardsArray.isEmpty()) return null;

        topCard = suitCardsArray.get(suitCardsArray.size()-1);

        if (topCard.getRankIndex() > cardTop.getRankIndex()) return topCard;
        else topCard = suitCardsArray.get(0);

        return topCard;
    }

    /**
     * If cardQueen is itself in this set, it matches itself, so the suit is returned whenever it
     * is held.
     */
    int getSuitHalfMarriage(Card cardQueen) {
        // если {cardQueen} - дама или король и в руке есть дама или король той же масти
        // вернуть масть

        if (cardQueen.getRankIndex() == Deck.KING || cardQueen.getRankIndex() == Deck.QUEEN) {
            for (Card _card : cards) {
                // 1: если дама или король той же масти
                if (_card.getSuitIndex() == cardQueen.getSuitIndex()
                        && (_card.getRankIndex() == Deck.KING || _card.getRankIndex() == Deck.QUEEN)) {
                    return cardQueen.getSuitIndex();
                }
            }
        }

        return -1;
    }

    /**
     * Exactly four rank-5 cards are needed.
     */
    boolean isExistsFourAces(ArrayList<Card> cards) {
        // есть ли 4 туза

        ArrayList<Card> arrayList = filterRank(Deck.ACE, cards);
        if (arrayList.size() == 4) {
            return true;
        }

        return false;
    }

    boolean isExistsFourAces() {
        return isExistsFourAces(cards);
    }

    /**
     * Counts the rank-5 cards in this set, whether or not cardToFind is one of them.
     */
    boolean isExistsRestOfAceMarriage(Card cardToFind) {
        // проверить: {cardToFind} - туз, и в руке уже три туза

        boolean result = false;
        if (cardToFind.getRankIndex() == Deck.ACE) {
            if (filterRank(Deck.ACE).size() == 3) {
                result = true;
            }
        }

        return result;
    }

    private boolean isExistsMarriage(int suit) {
        return isExistsMarriage(cards, suit);
    }

    boolean isExistsMarriage(ArrayList<Card> cards, int suit) {
        // есть ли жанитьба в масти {suit}
        // определяю по наличию в cards масти suit

        boolean hasKing = false;
        boolean hasQueen = false;
        // проверяю на даму и короля
        for (Card card : cards) {
            if (card.getSuitIndex() == suit) {
                if (card.getRankIndex() == Deck.KING) {
                    hasKing = true;
                }
                else if (card.getRankIndex() == Deck.QUEEN) {
                    hasQueen = true;
                }
            }
        }

        if (hasKing && hasQueen) return true;

        return false;
    }

    boolean isExistsSpadesMarriage() { return isExistsMarriage(Deck.SPADES); }
    boolean isExistsClubsMarriage() { return isExistsMarriage(Deck.CLUBS); }
    boolean isExistsDiamondsMarriage() { return isExistsMarriage(Deck.DIAMONDS); }
    boolean isExistsHeartsMarriage() { return isExistsMarriage(Deck.HEARTS); }

    /**
     * Marriage bonuses are 40, 60, 80 and 100 for suits 0 to 3. Four aces add 200 only when both
     * addMarriages and isTrump are set. For example, a suit-2 marriage plus four aces gives 80 +
     * 200 = 280 on top of any card points.
     */
    int getSummaPoints(boolean addPoints, boolean addMarriages, boolean isTrump) {
        debug.write("getSummaPoints(), cards:%s", cards.toString());

        return getSummaPoints(cards, addPoints, addMarriages, isTrump);
    }

    int getSummaPoints(ArrayList<Card> cards, boolean addPoints, boolean addMarriages, boolean isTrump) {
        // суммировать очки

        int result = 0;

        if (addPoints)
            for (Card card : cards) {
                result += card.getPoints();
            }

        if (addMarriages) {
            if (isExistsMarriage(cards, Deck.SPADES)) result += GameLogic.SPADES_MARRIAGE;
            if (isExistsMarriage(cards, Deck.CLUBS)) result += GameLogic.CLUBS_MARRIAGE;
            if (isExistsMarriage(cards, Deck.DIAMONDS)) result += GameLogic.DIAMONDS_MARRIAGE;
            if (isExistsMarriage(cards, Deck.HEARTS)) result += GameLogic.HEARTS_MARRIAGE;

            if (isTrump) {
                if (isExistsFourAces(cards)) result += GameLogic.ACE_MARRIAGE;
            }
        }

        return result;
    }

    boolean isExistsAnyMarriage() {
        return isExistsSpadesMarriage() || isExistsClubsMarriage()
                || isExistsDiamondsMarriage() || isExistsHeartsMarriage();
    }
}
