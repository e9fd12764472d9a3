package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.DebugGdx;

class HistoryGame {

    /**
     * DOTALL lets a block span several lines. The lazy group ends at the first "};", so block
     * contents must not contain that pair.
     */
    private static final String CURRENT_PATTERN = "current:\\{(.*?)\\};",
            DEALS_PATTERN = "historyDeals:\\{(.*?)\\};",
            TOTAL_PATTERN = "historyTotal:\\{(.*?)\\};",
            HISTORY_AUTO = "history_auto.txt",
            HISTORY_GAME = "history.txt",
            TAG = "__DEBUG__ HistoryGame";

    /**
     * Separators are shared by toString() and the parsers. Changing one makes saved files
     * unreadable.
     */
    static final String SEPARATOR_VALUE = ",",
            SEPARATOR_BLOCK = ";",
            SEPARATOR_ROW = "\n";

    private final DebugGdx debug = new DebugGdx(false, TAG, true);
    private final ThousandGame game;
    private final GameLogic gameLogic;
    private final int numGamers;
    private final ArrayList<HistoryDeal> historyDeals, historyTotal;
    private final int[] bolts, distributes, casks;

    HistoryGame(GameLogic gameLogic, ThousandGame game) {
        this.game = game;
        this.gameLogic = gameLogic;

        numGamers = gameLogic.getGamersSizeByGameType();

        // создать корзину для всех раздач
        historyDeals = new ArrayList<>();
        // создать корзину общей истории
        historyTotal = new ArrayList<>();

        bolts = new int[numGamers];
        distributes = new int[numGamers];
        casks = new int[numGamers];

        clearAll();
    }

    void clearAll() {
        historyDeals.clear();
        historyTotal.clear();

        for (int i = 0; i < numGamers; i++) {
            bolts[i] = 0;
            distributes[i] = 0;
            casks[i] = 0;
        }
    }

    void add(HistoryDeal deal) {
        historyDeals.add(deal);

        // The first deal is summed against a fresh HistoryDeal as the base.
        HistoryDeal sumOldTotal = historyTotal.isEmpty() ? new HistoryDeal(game, numGamers) : peekTotalLast();
        HistoryDeal newTotal = new HistoryDeal(game, numGamers);
        HistoryDeal newDeal = peekDealLast();
        // считаем итог игры игроков
        for (int i = 0; i < numGamers; i++) {
            // A gamer's distribute counter grows with each DISTRIBUTE deal, and the settings below
            // may zero that deal's points. With penaltyEvery3Distribution, counts 1 and 2 are
            // zeroed and 3 keeps its points. With noPenaltyEvery3Distribution, only 3, 6 and so on
            // are zeroed.
            if (newDeal.isContain(i, HistoryDeal.Values.DISTRIBUTE)) {
                distributes[i]++;

                // если отвечает за кол-во раздач, то при их недостаточном количестве, обнуляем очки раздачи
                if (game.ctc.penaltyOnlyAfter3Distribution) {
                    if (distributes[i] <= 3)
                        newDeal.points[i] = 0;
                }

                // если отвечает за кол-во раздач, то через 3 раздачи штраф (даем шанс всем людям)
                if (game.ctc.penaltyEvery3Distribution) {
                    if (distributes[i] % 3 != 0)
                        newDeal.points[i] = 0;
                }

                // если отвечает за кол-во раздач, то каждые 3 раздачи шанс всем людям, все остальные получают штраф
                if (game.ctc.noPenaltyEvery3Distribution) {
                    if (distributes[i] % 3 == 0)
                        newDeal.points[i] = 0;
                }
            }

            if (newDeal.isContain(i, HistoryDeal.Values.GOLDEN))
                newTotal.addValue(i, HistoryDeal.Values.GOLDEN);

            if (newDeal.isContain(i, HistoryDeal.Values.DARKDEAL))
                newTotal.addValue(i, HistoryDeal.Values.DARKDEAL);

            // This deal's points are read after the distribute rules above may have zeroed them,
            // so those rules must stay ahead of this sum.
            newTotal.points[i] = sumOldTotal.points[i] + newDeal.points[i];

            // считаем сколько пар взял игрок
            bolts[i] += newDeal.getCount(i, HistoryDeal.Values.BOLT);
        }

        // The order matters. Bolt penalties and 555 resets change the total before victory is
        // checked, a cask is checked only when nobody won, and the golden check runs last because
        // it can zero every total.
        checkBolts(newTotal);

        // проверка на тизера
        checkTipper(newTotal);

        // проверка на победителя
        boolean existVictory = checkVictory(newTotal);

        // проверка бочки, если победителя нет
        if (!existVictory)
            checkCask(newTotal);

        // проверка на если набрали голден
        checkGolden(newTotal);

        // в виде итог потом обновляется вид на форме
        historyTotal.add(newTotal);
    }

    private void checkBolts(HistoryDeal newTotal) {
        debug.write("checkBolts()");

        HistoryDeal newDeal = peekDealLast();
        // если у игрока набралось >=3 пар, то штрафуем его на -120
        for (int i = 0; i < numGamers; i++) {
            if (bolts[i] >= 3) {
                debug.write("   checkBolts(), bolts[%s] >= 3", i);

                HistoryDeal oldDeal = peekDealPrelast();
                HistoryDeal oldDeal2 = peekDealPrePrelast();

                // берем значение, которое было предпоследним
                int old2 = oldDeal2 != null ? oldDeal2.getCount(i, HistoryDeal.Values.BOLT) : 0,
                        old1 = oldDeal != null ? oldDeal.getCount(i, HistoryDeal.Values.BOLT) : 0,
                        newD = newDeal.getCount(i, HistoryDeal.Values.BOLT);

                boolean isPenalty = false;
                // 3 пары взяты подряд
                if (game.ctc.penaltyFor3BoltsInRow && ((old2 + old1 + newD) >= 3 && old1 > 0)) {
                    debug.write("   checkBolts(), penaltyFor3BoltsInRow");
                    isPenalty = true;
                    newTotal.addValue(i, HistoryDeal.Values.PENALTY_3_BOLTS_ROW);
                    newTotal.points[i] -= GameLogic.POINTS_PENALTY;
                }

                // 3 пары взяты за все время игры (не обяз. пары взяты подряд!)
                if (game.ctc.penaltyFor3BoltsInGame) {
                    debug.write("   checkBolts(), penaltyFor3BoltsInGame");
                    isPenalty = true;
                    newTotal.addValue(i, HistoryDeal.Values.PENALTY_3_BOLTS_GAME);
                    newTotal.points[i] -= GameLogic.POINTS_PENALTY;
                }


                if (isPenalty) {
                    //  при штрафе только за пары подряд и одной паре в этой раздаче счетчик пар обнуляется,
                    //  иначе уменьшается на 3
                    if (game.ctc.penaltyFor3BoltsInRow && !game.ctc.penaltyFor3BoltsInGame && newD == 1)
                        bolts[i] = 0;
                    else
                        bolts[i] -= 3;
                }
            }
        }
    }

    private void checkTipper(HistoryDeal newTotal) {
        debug.write("checkTipper()");

        for (int i = 0; i < numGamers; i++) {
            // Only an exact total of 555 or -555 resets the gamer; 560 does not.
            if (game.ctc.resetToZeroOnReaching555 && newTotal.points[i] == 555) {
                debug.write("   add(), resetToZeroOnReaching555");
                newTotal.addValue(i, HistoryDeal.Values.RESET_ZERO_REACH_555);
                newTotal.points[i] = 0;
            }

            if (game.ctc.resetToZeroOnReachingMinus555 && newTotal.points[i] == -555) {
                debug.write("   add(), resetToZeroOnReachingMinus555");
                newTotal.addValue(i, HistoryDeal.Values.RESET_ZERO_REACH_MINUS_555);
                newTotal.points[i] = 0;
            }
        }
    }

    private boolean checkVictory(HistoryDeal newTotal) {
        debug.write("checkVictory()");

        int index = -1;

        for (int i = 0; i < numGamers; i++) {
            // если настройки разрешают взять 1000 и больше, то не проверяем раздачу, а просто 1000 набрал в ней
            if (!game.ctc.playersShouldTakeMoreThan1000ToWin && newTotal.points[i] >= GameLogic.POINTS_WIN_1000 &&
                    gameLogic.getGamer(i).isCask() && gameLogic.getGamer(i).isOwnGame()) {
                index = i;
                debug.write("checkVictory(), 1000 !!!");
                break;
            }

            // для победы нужно набрать 1005 и больше
            if (game.ctc.playersShouldTakeMoreThan1000ToWin && newTotal.points[i] >= GameLogic.POINTS_WIN_1005 &&
                    gameLogic.getGamer(i).isCask() && gameLogic.getGamer(i).isOwnGame()) {
                index = i;
                debug.write("checkVictory(), 1005 !!!");
                break;
            }
        }

        if (index != -1) {
            boolean includePlayer = gameLogic.getGamer(index).isPlayer();
            // Победа !!!
            gameLogic.getGamer(index).throwFromCask();
            newTotal.addValue(index, HistoryDeal.Values.VICTORY);

            // добавляем победу в статистику
            addStat(index);

            // показываем табло победы
            gameLogic.getPlayCards().showTableVictory(includePlayer);

            return true;
        }

        return false;
    }

    private void addStat(int index) {
        int size = gameLogic.getGamersSize();

        ArrayList<Gamers.GamerLevel> levels = new ArrayList<>();
        // This starts at 1, so gamer 0's level is not recorded. It uses getGamersSize(), not
        // numGamers.
        for (int i = 1; i < size; i++)
            levels.add(gameLogic.getGamer(i).getGamerLevel());

        debug.write("addStat(), index:%s, levels:%s", index, debug.toString(levels));

        game.stat.addStat(gameLogic.gameType, index, levels);
    }

    private void checkCask(HistoryDeal newTotal) {
        debug.write("checkCask()");

        ArrayList<Integer> whoSit = new ArrayList<>();
        ArrayList<Integer> whoClimb = new ArrayList<>();
        // whoSit and whoClimb are taken before the loop below changes any cask flags, so
        // climbOnCask and throwFromCask calls made during the loop do not move a gamer between the
        // lists. whoClimb holds only gamers not yet on the cask with 880 or more.
        for (int i = 0; i < numGamers; i++)
            if (gameLogic.getGamer(i).isCask())
                whoSit.add(i);

        for (int i = 0; i < numGamers; i++)
            if (!gameLogic.getGamer(i).isCask() && newTotal.points[i] >= GameLogic.POINTS_CASK)
                whoClimb.add(i);

        debug.write("   checkCask(), whoSit:%s, whoClimb:%s", debug.toString(whoSit), debug.toString(whoClimb));

        for (int i = 0; i < numGamers; i++) {
            debug.write("   checkCask(), проверяем игрока... newTotal.points[%s]=%s", i, newTotal.points[i]);

            // игрок на бочке
            if (newTotal.points[i] >= GameLogic.POINTS_CASK) {
                debug.write("   checkCask(), на бочке index:%s, points[%s]:%s", i, i, newTotal.points[i]);

                // The total is capped at 880 whether the gamer just climbed or was already
                // sitting.
                newTotal.points[i] = GameLogic.POINTS_CASK;
                // отмечаем, что игрок на бочке
                newTotal.addValue(i, HistoryDeal.Values.CASK);

                debug.write("   checkCask(), after points[%s]:%s", i, newTotal.points[i]);

                // если игрок уже на бочке, а не новенький бочковик
                if (gameLogic.getGamer(i).isCask()) {
                    // и если в этой раздаче он не был в темную, то добавляют еще одну попытку (раз сидит и не может сбросить в данной раздаче, то и не угадываем он темна он был или светло) штраф можно получить только по светлой игре
                    if (!gameLogic.getGamer(i).isHiddenCards()) {
                        int numTry = gameLogic.getGamer(i).getNumTryCask();
                        gameLogic.getGamer(i).setNumTryCask(++numTry);
                        debug.write("   checkCask(), на бочке index:%s, колво попыток getNumTryCask():%s", i, gameLogic.getGamer(i).getNumTryCask());

                        // 3-й вздох (запоздалый), следующий штраф
                        if (gameLogic.getGamer(i).getNumTryCask() >= 3) {
                            debug.write("   checkCask(), попыток больше 3-х - штраф за сброс с бочки, index:%s, getNumTryCask():%s, casks[%s]:%s, Name:%s", i, gameLogic.getGamer(i).getNumTryCask(), i, casks[i], gameLogic.getGamer(i).getName());
                            doCaskPenalty(i, newTotal);
                        }
                    }
                } // иначе новенький бочковик (и не было у него попыток) - гордо сидим
                else {
                    debug.write("   checkCask(), новенький влез на бочку, index:%s", i);
                    casks[i]++;
                    gameLogic.getGamer(i).climbOnCask();
                }

                // если на бочку в одной раздаче влезают двое (этот игрок и кто то другой)
                if (game.ctc.throwFromCaskIfOtherPlayerGetOnIt && whoClimb.size() > 0) {
                    debug.write("   checkCask(), 'Сброс с бочки, если на нее влез другой', i:%s", i);
                    // Only gamers who were already sitting are thrown off, so someone who climbs
                    // alone is not penalised by this rule.
                    if (whoSit.contains(i)) {
                        doCaskPenalty(i, newTotal);
                    }
                }

                // если на бочку одновременно влезают двое или даже больше
                if (game.ctc.playersCannotGetOnTheCaskSimultaneously && whoClimb.size() > 1) {
                    debug.write("   checkCask(), 'Нельзя одновременно влезать на бочку', i:%s", i);
                    if (whoClimb.contains(i)) {
                        doCaskPenalty(i, newTotal);
                    }
                }
            }
            // если на бочке, а по очкам не набрал
            else if (gameLogic.getGamer(i).isCask()) {
                // сбрасываем игрока
                debug.write("   checkCask() else, по очкам игрок слетел с бочки, но по флагу игрок на бочке, newTotal.points[%s]=%s", i, newTotal.points[i]);
                gameLogic.getGamer(i).throwFromCask();
                newTotal.addValue(i, HistoryDeal.Values.THROW_FROM_CASK);
                newTotal.removeValue(i, HistoryDeal.Values.CASK);

                // дальше проверяем дополнительные настройки
                if (game.ctc.maxPenaltyConsider) {
                    // если отвечает за влез на бочке нескольких игроков,то при сбросе игрока выкидиваем(отнимаем 120), чтобы сказать, что в этой раздаче он был на бочке и от этого он 120 отнимает
                    if (game.ctc.throwFromCaskIfOtherPlayerGetOnIt && whoClimb.size() > 0) {
                        debug.write("   checkCask() else, 'Сброс с бочки, если на нее влез другой', i:%s", i);
                        if (whoSit.contains(i)) {
                            doCaskPenalty(i, newTotal);
                        }
                    }

                    // если на бочку одновременно влезают двое или даже больше
                    if (game.ctc.playersCannotGetOnTheCaskSimultaneously && whoClimb.size() > 1) {
                        debug.write("   checkCask() else, 'Нельзя одновременно влезать на бочку', i:%s", i);
                        if (whoClimb.contains(i))
                            doCaskPenalty(i, newTotal);
                    }
                }

                checkAfter3Casks(i, newTotal);
            }
        }
    }

    private void doCaskPenalty(int index, HistoryDeal newTotal) {
        debug.write("doCaskPenalty(), index:%s", index);
        // A gamer is penalised at most once per total. A second call in the same deal returns
        // early because the THROW_FROM_CASK_PENALTY mark is already set. A total of exactly 0 is
        // also left alone.
        if (index < 0 || index >= gameLogic.getGamersSize() || newTotal == null || newTotal.points[index] == 0 ||
                newTotal.isContain(index, HistoryDeal.Values.THROW_FROM_CASK_PENALTY))
            return;
        debug.write("   doCaskPenalty(), штраф на сброс с бочки для игрока, index:%s, Name:%s", index, gameLogic.getGamer(index).getName());
        gameLogic.getGamer(index).throwFromCask();
        newTotal.addValue(index, HistoryDeal.Values.THROW_FROM_CASK_PENALTY);
        newTotal.removeValue(index, HistoryDeal.Values.CASK);
        newTotal.points[index] -= GameLogic.POINTS_PENALTY;
        debug.write("   doCaskPenalty(), newTotal.points[%s]:%s", index, newTotal.points[index]);

        checkAfter3Casks(index, newTotal);
    }

    private void checkAfter3Casks(int index, HistoryDeal newTotal) {
        debug.write("checkAfter3Casks(), index:%s", index);
        // если 3 бочки взято то скидываем до нуля
        if (index < 0 || index >= gameLogic.getGamersSize() || newTotal == null || newTotal.points[index] == 0)
            return;

        // The counter counts climbs onto the cask, not penalties. It restarts at 0 with the reset,
        // and nothing happens when the total is already 0.
        if (game.ctc.resetToZeroAfter3Casks && casks[index] >= 3) {
            debug.write("   checkAfter3Casks(), бочек больше 3-х, скидываем до 0 !!!, casks[%s]:%s, Name:%s", index, casks[index], gameLogic.getGamer(index).getName());
            newTotal.addValue(index, HistoryDeal.Values.RESET_ZERO_AFTER_3_CASKS);
            newTotal.removeValue(index, HistoryDeal.Values.CASK);
            newTotal.points[index] = 0;
            casks[index] = 0;
        }
    }

    private void checkGolden(HistoryDeal newTotal) {
        debug.write("checkGolden(), gameLogic.countPlayDealInRing:%s", gameLogic.countPlayDealInRing);
        HistoryDeal newDeal = peekDealLast();

        // если набрали голден и включен сброс на ноль, когда никто не выиграл голден
        if (game.ctc.goldenRing && game.ctc.resetZeroWhenNobodyWinsGoldenDealAndBeginAgain && newDeal.isContain(0, HistoryDeal.Values.GOLDEN)) {
            if (gameLogic.countRings == 0 && gameLogic.countPlayDealInRing == 0) {
                // проверяем последние раздачи (по числу игроков), что никто не взял очки в голдене своей игрой
                boolean zero = true;
                // prev = 1 is the deal just added in add(). Up to numGamers recent deals are
                // scanned. Any gamer with a positive score from their own game in a golden deal
                // cancels the reset.
                for (int prev = 1; prev <= numGamers && zero; prev++) {
                    HistoryDeal prevDeal = peekDeal(historyDeals.size() - prev);
                    if (prevDeal == null)
                        continue;
                    for (int i = 0; i < numGamers; i++)
                        if (prevDeal.isContain(i, HistoryDeal.Values.GOLDEN) && prevDeal.isContain(i, HistoryDeal.Values.OWNGAME) && prevDeal.points[i] > 0) {
                            debug.write("   checkGolden(), zero false");
                            zero = false;
                            break;
                        }
                }

                // тадам, набрали голден но никто не набрал в этом кольце очков, бъем на ноль ))
                if (zero) {
                    debug.write("   checkGolden(), zero true!!!");
                    for (int i = 0; i < numGamers; i++)
                        newTotal.points[i] = 0;
                    // сбрасываем кол-во колец
                    gameLogic.countRings = -1;
                    // начинаем отсчитывать конусы в кольце заново
                    gameLogic.countPlayDealInRing = 0;
                }
            }
        }
    }

    static boolean checkSavedHistory() {
        return Gdx.files.local(HISTORY_GAME).exists();
    }

    static boolean checkSavedHistoryAuto() {
        return Gdx.files.local(HISTORY_AUTO).exists();
    }

    /**
     * Сохранить историю в файл
     *
     * @return false - выкидываем ошибку при сохранении в файл, или true - все норм
     */
    boolean saveHistory(boolean auto) {
        debug.write("saveHistory(), сохранение истории в файл..., auto:%s", auto);
        // для начала всю историю запихнем в строку, и потом запишем в файл

        FileHandle file;

        if (auto)
            file = Gdx.files.local(HISTORY_AUTO);
        else {
            // сохранение в ручную, а значит вручную нажали "сохранить историю"
            file = Gdx.files.local(HISTORY_GAME);
        }

        String sbf = this.toString();

        try {
            // This overwrites the whole file and reports any write failure as false instead of
            // throwing.
            file.writeString(sbf, false);
        } catch (Exception e) {
            debug.write("saveHistory(), auto:%s, Exception:%s", auto, e.toString());
            return false;
        }

        // A manual save supersedes the autosave, so the autosave is removed.
        if (!auto)
            // удаляем автоматически сохраненный файл
            deleteAutoHistory();

        return true;
    }

    void deleteAutoHistory() {
        try {
            FileHandle file = Gdx.files.local(HISTORY_AUTO);
            file.delete();
        } catch (Exception e) {
            debug.write("deleteAutoHistory(), Exception:%s", e.toString());
        }
    }

    void loadHistory(boolean auto) {
        FileHandle file = auto ? Gdx.files.local(HISTORY_AUTO) : Gdx.files.local(HISTORY_GAME);
        // загрузка
        String text = file.readString();
        debug.write("loadHistory(), txt:%s", text);
        debug.write("   loadHistory(), before load:%s", toString());

        // текущий блок
        parseCurrentBlock(text);
        // блок среза истории конусов
        parseHistory(text, DEALS_PATTERN, historyDeals);
        // блок итогов конусов
        parseHistory(text, TOTAL_PATTERN, historyTotal);

        // актуализируем данные на формах
        updateCurrentInfo();
        for (int i = 0; i < historyDeals.size(); i++) {
            gameLogic.getPlayCards().addRowTblStandings(peekDeal(i), false);
            gameLogic.getPlayCards().addRowTblStandings(peekTotal(i), true);
        }

        debug.write("   loadHistory(), after load:%s", toString());
    }

    private void parseCurrentBlock(String txt) {
        // текущий блок
        {
            Pattern p = Pattern.compile(CURRENT_PATTERN, Pattern.DOTALL);
            Matcher m = p.matcher(txt);

            // инициализация всей истории
            Pattern p2 = Pattern.compile("\\[(.*?)\\]");// для выцепки данного FOR_SAVE [1,2,3]
            Matcher m2;

            if (m.find()) {

                String s = m.group(1).trim();// удаляем лишние символы начала и конца

                if (!s.isEmpty()) {
                    // конкретные номера конусов
                    String[] rows = s.split(SEPARATOR_BLOCK);
                    // Each row index is a gamer index. The file must not hold more rows than
                    // numGamers, and each row needs three integers.
                    for (int i = 0; i < rows.length; i++) {
                        m2 = p2.matcher(rows[i]);
                        if (m2.find()) {
                            String[] data = m2.group(1).trim().split(SEPARATOR_VALUE);
                            bolts[i] = Integer.parseInt(data[0]);
                            distributes[i] = Integer.parseInt(data[1]);
                            casks[i] = Integer.parseInt(data[2]);
                        }
                    }
                }
            }
        }
    }

    private void parseHistory(String txt, String ptn, ArrayList<HistoryDeal> arr) {
        arr.clear();

        Pattern p = Pattern.compile(ptn, Pattern.DOTALL);
        Matcher m = p.matcher(txt);

        // инициализация всей истории
        Pattern p2 = Pattern.compile("\\[(.*?)\\]");// для выцепки данного FOR_SAVE [1,2,3]
        Matcher m2;

        if (m.find()) {

            String s = m.group(1).trim();// удаляем лишние символы начала и конца

            if (!s.isEmpty()) {
                // конкретные номера конусов
                String[] rows = s.split(SEPARATOR_ROW);
                for (int i = 0; i < rows.length; i++) {
                    // конкретные блоки гемров
                    String[] blocks = rows[i].split(SEPARATOR_BLOCK);

                    HistoryDeal histDeal = new HistoryDeal(game, numGamers);

                    for (int gamer = 0; gamer < blocks.length; gamer++) {
                        // непосредственно цифры, а так же символы зависимости
                        m2 = p2.matcher(blocks[gamer]);
                        if (m2.find()) {
                            final String[] data = m2.group(1).trim().split(SEPARATOR_VALUE);
                            if (data.length > 1)
                                histDeal.setLoad(gamer, Integer.parseInt(data[0]), data[1]);
                            else
                                histDeal.setLoad(gamer, Integer.parseInt(data[0]), "");
                        }
                    }
                    arr.add(histDeal);
                }
            }
        }
    }

    /**
     * This expects add() to have run, since both last entries are read.
     */
    void updateStandings() {
        gameLogic.getPlayCards().addRowTblStandings(peekDealLast(), false);
        gameLogic.getPlayCards().addRowTblStandings(peekTotalLast(), true);
    }

    void updateCurrentInfo() {
        for (int i = 0; i < numGamers; i++)
            gameLogic.getPlayCards().updateGamerInfo(i, bolts[i], distributes[i], casks[i]);
    }

    /**
     * Every peek helper returns null for an index out of range, including on an empty history.
     */
    private HistoryDeal peekTotal(int index) {
        return index < 0 || index >= historyTotal.size() ? null : historyTotal.get(index);
    }

    HistoryDeal peekTotalLast() {
        return peekTotal(historyTotal.size() - 1);
    }

    private HistoryDeal peekDeal(int index) {
        return index < 0 || index >= historyDeals.size() ? null : historyDeals.get(index);
    }

    HistoryDeal peekDealLast() {
        return peekDeal(historyDeals.size() - 1);
    }

    HistoryDeal peekDealPrelast() {
        return peekDeal(historyDeals.size() - 2);
    }

    HistoryDeal peekDealPrePrelast() {
        return peekDeal(historyDeals.size() - 3);
    }

    @Override
    public String toString() {
        // The format with two gamers is "current:{[1,2,0];[0,2,1]};\n", then historyDeals and
        // historyTotal blocks with one HistoryDeal per line.
        StringBuilder sbf = new StringBuilder();

        // запишем в начале текущий блок истории
        sbf.append("current:{");
        for (int i = 0; i < numGamers; i++)
            sbf.append(String.format("[%s,%s,%s]%s", bolts[i], distributes[i], casks[i], i < numGamers - 1 ? SEPARATOR_BLOCK : ""));

        sbf.append("};\n");

        // блок истории
        sbf.append("historyDeals:{\n");
        int size = historyDeals.size();
        for (int i = 0; i < size; i++) {
            sbf.append(String.format("%s%s", historyDeals.get(i).toString(), i < (size - 1) ? SEPARATOR_ROW : ""));
        }
        sbf.append("};\n");

        // блок итогов
        sbf.append("historyTotal:{\n");
        int sz = historyTotal.size();
        for (int i = 0; i < historyTotal.size(); i++) {
            sbf.append(String.format("%s%s", historyTotal.get(i).toString(), i < (sz - 1) ? SEPARATOR_ROW : ""));
        }
        sbf.append("};");

        return sbf.toString();
    }
}
