package vlad.games.thousand;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import java.util.ArrayList;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.SoundArray;

// ЛОГИКА ИГРЫ:
class GameLogic {
	/**
	 * Animation durations are scaled by BASE_SPEED divided by the speed setting.
	 */
	private static final int BASE_SPEED = 4; // базовая скорость
	private static final int MAX_SPEED = 40; // максимальная скорость анимации
	static final int INIT_SPEED = 5; // стартовая скорость анимации
	/**
	 * This one is static while the other durations belong to the instance, so setAnimationSpeed on
	 * any instance changes it for all.
	 */
	static float MOVE_SHOW_PICTURE = 0.25f; // скорость смены изображения setVisiblePicture()
	private float MOVE_ENDDEAL = CONST_MOVE_ENDDEAL; // скорость окончания сдачи
	private float MOVE_CARDS_TRICK = CONST_MOVE_CARDS_TRICK; // скорость анимации перемещения взятки
	private float MOVE_CARD_TABLE = CONST_MOVE_CARD_TABLE; // скорость анимации перемещения карты на стол
	private float MOVE_CARDS_DISTRIB = CONST_MOVE_CARDS_DISTRIB; // скорость анимации раздачи карт
	private float MOVE_CARD_PUTDOWN = CONST_MOVE_CARD_PUTDOWN; // скорость анимации перемещения карт в снос
	private float MOVE_CARDS_ENDPUTDOWN = CONST_MOVE_CARDS_ENDPUTDOWN; // скорость анимации раздачи сноса игрокам
	private float MOVE_CARDS_BIDDING = CONST_MOVE_CARDS_BIDDING; // скорость анимации перемещения прикупа в карты игрока
	private float MOVE_HIGHLIGHT_PLAYER = CONST_MOVE_HIGHLIGHT_PLAYER; // скорость анимации подсветки игрока
	private float MOVE_DECK = CONST_MOVE_DECK; // скорость анимации перемещения колоды
	private float MOVE_CARDS_END_GAME = CONST_MOVE_CARDS_END_GAME; // скорость анимации сбора всех карт
	private float STEP_CHECK_ANIMATION = CONST_STEP_CHECK_ANIMATION; // интервал проверки завершения анимации

	/**
	 * This delay is not scaled by the speed setting.
	 */
	private final float TECH_DELAY = 3f; // пауза при самой первой раздаче

	final static String GAMER_NAMES_PATTERN = "[^A-Za-zА-Яа-я0-9ёЁ№#() ]"; // паттерн недопустимых символов в имени
	final static int MAX_BIDDING = 900; // максимальная сумма торгов
	static final int POINTS_PENALTY = 120;
	static final int STEP_POINTS_BIDDING5 = 5; // шаг торгов
	static final int STEP_POINTS_BIDDING10 = 10; // шаг торгов
	static final int SPADES_MARRIAGE = 40; // стоимость пикового марьяжа
	static final int CLUBS_MARRIAGE = 60; // стоимость трефового марьяжа
	static final int DIAMONDS_MARRIAGE = 80; // стоимость бубнового марьяжа
	static final int HEARTS_MARRIAGE = 100; // стоимость червового марьяжа
	static final int ACE_MARRIAGE = 200; // стоимость тузового марьяжа

	enum MessageType {ONLY_COMPUTER, FOR_ALL}
	enum GamePhase {NEWDEAL, BIDDING, PREPUTDOWN, PUTDOWN, FINALORDER, MOVE} // фаза игры (после загрузки игры продолжается фаза, на которой остановились)
	enum GameType {THOUSAND3, THOUSAND4, CONTINUE, CONTINUE_AUTO}
	static final int POINTS_WIN_1000 = 1000; // очки для победы
	static final int POINTS_WIN_1005 = 1005; // очки для победы, если нужно набрать больше 1000
	private static final float CONST_STEP_CHECK_ANIMATION = 0.1f; // константа для интервала проверки завершения анимации
	private static final float CONST_MOVE_DECK = 1f; // константа для анимации
	private static final float CONST_MOVE_CARDS_DISTRIB = 1.5f; // константа для анимации
	private static final float CONST_MOVE_CARDS_BIDDING = 1f; // константа для анимации
	private static final float CONST_MOVE_CARD_PUTDOWN = 0.50f; // константа для анимации
	private static final float CONST_MOVE_ENDDEAL = 2f; // константа для анимации
	private static final float CONST_MOVE_CARDS_TRICK = 1f; // константа для анимации взятки
	private static final float CONST_MOVE_CARD_TABLE = 0.50f; // константа для анимации перемещения карты на стол
	private static final float CONST_MOVE_CARDS_ENDPUTDOWN = 1f; // константа для анимации раздачи сноса
	private static final float CONST_MOVE_CARDS_END_GAME = 3f; // константа для анимации сбора всех карт
	private static final float CONST_MOVE_HIGHLIGHT_PLAYER = 0.25f; // константа для анимации
	private static final float CONST_MOVE_SHOW_PICTURE = 0.25f; // константа для анимации

	final static int POINTS_CASK = 880; // очки бочки

	private static final String TAG = "__DEBUG__ " + GameLogic.class.getSimpleName(); // отладочный тэг

	// отладочный вывод отключен
	void writeDebug(String s) {}

	private final DebugGdx debug;  // включить/выключить отладочный режим

	Heap heapMain; // стопка сброса карт
	HiddenCards hiddenCards; // прикуп
	PutdownCards putdownCards; // снос
	private final Deck deckMain; // колода для перемешивания
	private final Gamers gamers; // все участники игры (игрок всегда с индексом 0)
	TableCards tableCards; // карты, сыгранные на стол в текущем раунде

	private final PlayCards playCards;
	private final ThousandGame game;
	private final PlayerLogic playerLogic; // здесь все методы, касающиеся игрока
	ComputerLogic computerLogic; // здесь все методы, касающиеся ИИ

	GameType gameType; // тип игры (3 или 4 играющих)
	GamePhase gamePhase; // текущая фаза игры
	private boolean paused;
	private boolean playerMoveEnabled; // может ли игрок ходить
	private boolean playerFinishEnabled;
	private boolean canSaveGame; // сохранение игры доступно только на некоторых фазах
	private final SavedGame savedGame; // для сохранения текущего состояния игры
	private HistoryGame historyGame; // история игры
	int distribIndex; // индекс игрока, которому производится раздача
	int currentIndex; // индекс игрока, который ходит
	int walkerIndex; // индекс игрока, который начал раунд
	int biddingIndex; // индекс игрока, который ходит при торговле
	int hiddenDealIndex; // индекс раздающего
	int currentTrumpSuitIndex; // текущий козырь
	int ownerTrumpIndex; // владелец козыря в раздаче
	int countPlayDealInRing; // количество разыгранных раздач в ринге
	int countRings; // количество разыгранных рингов
	boolean goldenRing; // игра на золотом

	GameLogic(PlayCards playCards, ThousandGame game, GameType gameType, Gamers.GamerLevel[] gamerLevels, String[] gamerNames, Stage stageMain) {
		boolean isDebug = false; // true - включаем отладку
		this.debug = new DebugGdx(isDebug, TAG, true);

		this.game = game;

		group = new Group();

		currentIndex = -1; // начальное значение
		distribIndex = -1; // начальное значение
		walkerIndex = -1; // начальное значение
		biddingIndex = -1; // начальное значение
		hiddenDealIndex = -1; // начальное значение
		currentTrumpSuitIndex = -1;
		ownerTrumpIndex = -1;
		countPlayDealInRing = 0;
		countRings = 0;
		goldenRing = false;

		gamePhase = null;
		savedGame = new SavedGame(GameLogic.this);
		heapMain = new Heap();
		deckMain = new Deck(game);
		gamers = new Gamers(game);
		tableCards = new TableCards();
		hiddenCards = new HiddenCards(playCards.getSkinFile());
		putdownCards = new PutdownCards(playCards.getSkinFile());
		computerLogic = new ComputerLogic(GameLogic.this, game);
		playerLogic = new PlayerLogic(GameLogic.this, game);
		this.gameType = gameType;
		this.stageMain = stageMain;
		this.playCards = playCards;

		paused = false;
		playerMoveEnabled = false;
		playerFinishEnabled = false;
		canSaveGame = false;

		// Sounds are created before the switch, because the continue branch may call dispose, and
		// dispose releases them.
		createSounds();

		group.addActor(heapMain.getGroup());
		group.addActor(deckMain.getGroup());
		group.addActor(gamers.getGroup());
		group.addActor(tableCards.getGroup());
		group.addActor(hiddenCards.getGroup());
		group.addActor(putdownCards.getGroup());

		// The player is added first so that it sits at index 0. THOUSAND3 reads gamerLevels 0 and
		// 1; THOUSAND4 reads 0 to 2.
		switch (gameType) {
			case THOUSAND3:
				addPlayer();
				addComputer(1, gamerLevels[0]);
				addComputer(2, gamerLevels[1]);
				setGamerNames(gamerNames);
		 		break;

			 case THOUSAND4:
				addPlayer();
				addComputer(1, gamerLevels[0]);
				addComputer(2, gamerLevels[1]);
				addComputer(3, gamerLevels[2]);
				setGamerNames(gamerNames);
				break;

			case CONTINUE_AUTO:
			case CONTINUE:
				this.gameType = savedGame.loadGameType(gameType == GameType.CONTINUE_AUTO);
				// null means nothing to continue. The screen switches to the main menu and the
				// constructor returns early, leaving historyGame unset and speeds at their field
				// defaults.
				if (this.gameType == null) {
					// переходим в главное меню
					game.setScreen(new MainMenuScreen(game));
					dispose(); // окончание работы данного игрового экрана
					return;
				}
				break;

			default:
				break;
		}

		createHistoryGame();

		setAnimationSpeedCurrent();

		// раздача начинается не здесь
	}

	private void setGamerNames(String[] gamerNames) {
		if (gamerNames == null) {
			return;
		}

		debug.write("setGamerNames(), gamerName:%s", debug.toString(gamerNames));

		for (int i = 0; i < gamerNames.length; i++) {
			// An empty entry keeps the gamer's existing name.
			if (gamerNames[i].isEmpty()) {
				continue;
			}

			// The pattern is a negated class of allowed characters, so everything else is removed
			// before trimming. A name left empty gets a translated default, with the seat index
			// appended for computers, so seat 2 ends in 2.
			String name = gamerNames[i].replaceAll(GAMER_NAMES_PATTERN, "").trim(); // удаляем все недопустимые символы
			if (name.isEmpty()) {
				// имена по умолчанию
				if (i == 0) {
					name = GameUI.getTranslate("sbGamerPlayer");
				} else {
					name = GameUI.getTranslate("sbGamerComputer") + i;
				}
			}

			getGamer(i).setName(name);
		}
	}

	PlayCards getPlayCards() {
		return playCards;
	}

	private void createHistoryGame() {
		debug.write("createHistoryGame(), gameType:%s", gameType);

		this.historyGame = new HistoryGame(GameLogic.this, game);
	}

	HistoryGame getHistoryGame() {
		return historyGame;
	}

	SavedGame getSavedGame() {
		return savedGame;
	}

	// добавить в историю игры новую раздачу
	private void addHistoryDeal() {
		debug.write("addHistoryDeal()");

		int gamersSize = getGamersSize();

		HistoryDeal historyDeal = new HistoryDeal(game, gamersSize);

		boolean anybodyDarkDeal = getGamers().isAnybodyDarkDeal();

		for (int i = 0; i < gamersSize; i++) {
			BaseGamer gamer = getGamer(i);
			historyDeal.set(i,
					gamer.getTricks().getSize(),
					gamer.getPointsDeal(),
					gamer.isPassBidding(),
					gamer.getPointsBidding(),
					gamer.isHiddenCards(),
					gamer.isDistribute(),
					gamer.isOwnGame(),
					gamer.isDarkDeal(),
					anybodyDarkDeal,
					goldenRing,
					gamer.isCask()
			);
		}

		// добавляем в историю раздачу
		historyGame.add(historyDeal);

		// обновляем текущую информацию по игре
		historyGame.updateCurrentInfo();

		// обновляем итоги исходя из добавленной раздачи
		historyGame.updateStandings();

		debug.write("   addHistoryDeal(), historyGame:%s", historyGame.toString());
	}

	private boolean isWinnerExists() {
		int gamersSize = getGamersSize();

		for (int i = 0; i < gamersSize; i++) {
			if (historyGame.peekTotalLast().isContain(i, HistoryDeal.Values.VICTORY)) {
				debug.write("isWinnerExists(), WINNER!!! i:%s", i);
				return true;
			}
		}

		return false;
	}

	private void createSounds() {
		sndMoveCard = new SoundArray(game.stg.isSound, new String[] {"card01", "card02", "card03", "card04", "card05", "card06", "card07", "card08", "card09", "card10", "card11",});
		sndShuffle = new SoundArray(game.stg.isSound, new String[] {"shuffle"});
		sndToHeap = new SoundArray(game.stg.isSound, new String[] {"to_heap01", "to_heap02", "to_heap03", "to_heap04"}); // пока нигде не использую этот звук
		sndTake = new SoundArray(game.stg.isSound, new String[] {"take01", "take02", "take03"});
		sndMarriage = new SoundArray(game.stg.isSound, new String[] {"marriage",});

		sndMoveCard.setDebug(false);
		sndShuffle.setDebug(false);
		sndToHeap.setDebug(false);
		sndTake.setDebug(false);
		sndMarriage.setDebug(false);
	}

	void setAnimationSpeedMax() {
		setAnimationSpeed(MAX_SPEED);
	}

	private void setAnimationSpeedCurrent() {
		setAnimationSpeed(game.stg.animationSpeed);
	}

	private void setAnimationSpeed(int speed) {
		debug.write("setAnimationSpeed(), speed:%s", speed);

		// This is a duration factor, inverse to the speed setting. A setting of 4 gives 1.0 and
		// keeps the base constants. INIT_SPEED 5 gives 0.8, so a deck move takes 0.8 s. MAX_SPEED
		// 40 gives 0.1, so the animation poll runs every 0.01 s. The setting must be positive; 0
		// would make every duration infinite.
		float newSpeed = (float)BASE_SPEED / speed; // чем меньше, тем быстрее

		debug.write("   speed before MOVE_DECK:%s, MOVE_CARDS_DISTRIB:%s, MOVE_CARD_PUTDOWN:%s, MOVE_CARDS_BIDDING:%s, MOVE_CARDS_END_GAME:%s, MOVE_CARDS_ENDPUTDOWN:%s, MOVE_ENDDEAL:%s, MOVE_CARDS_TRICK:%s, MOVE_CARD_TABLE:%s, MOVE_HIGHLIGHT_PLAYER:%s, MOVE_SHOW_PICTURE:%s, STEP_CHECK_ANIMATION:%s",
				MOVE_DECK,
				MOVE_CARDS_DISTRIB,
				MOVE_CARD_PUTDOWN,
				MOVE_CARDS_BIDDING,
				MOVE_CARDS_END_GAME,
				MOVE_CARDS_ENDPUTDOWN,
				MOVE_ENDDEAL,
				MOVE_CARDS_TRICK,
				MOVE_CARD_TABLE,
				MOVE_HIGHLIGHT_PLAYER,
				MOVE_SHOW_PICTURE,
				STEP_CHECK_ANIMATION
		);

		// чем меньше, тем быстрее
		MOVE_DECK = CONST_MOVE_DECK * newSpeed;
		MOVE_CARDS_DISTRIB = CONST_MOVE_CARDS_DISTRIB * newSpeed;
		MOVE_CARD_PUTDOWN = CONST_MOVE_CARD_PUTDOWN * newSpeed;
		MOVE_CARDS_BIDDING = CONST_MOVE_CARDS_BIDDING * newSpeed;
		MOVE_CARDS_END_GAME = CONST_MOVE_CARDS_END_GAME * newSpeed;
		MOVE_CARDS_ENDPUTDOWN = CONST_MOVE_CARDS_ENDPUTDOWN * newSpeed;
		MOVE_ENDDEAL = CONST_MOVE_ENDDEAL * newSpeed;
		MOVE_CARDS_TRICK = CONST_MOVE_CARDS_TRICK * newSpeed;
		MOVE_CARD_TABLE = CONST_MOVE_CARD_TABLE * newSpeed;
		MOVE_HIGHLIGHT_PLAYER = CONST_MOVE_HIGHLIGHT_PLAYER * newSpeed;
		MOVE_SHOW_PICTURE = CONST_MOVE_SHOW_PICTURE * newSpeed;
		STEP_CHECK_ANIMATION = CONST_STEP_CHECK_ANIMATION * newSpeed;

		debug.write("   speed after MOVE_DECK:%s, MOVE_CARDS_DISTRIB:%s, MOVE_CARD_PUTDOWN:%s, MOVE_CARDS_BIDDING:%s, MOVE_CARDS_END_GAME:%s, MOVE_CARDS_ENDPUTDOWN:%s MOVE_ENDDEAL:%s, MOVE_CARDS_TRICK:%s, MOVE_CARD_TABLE:%s, MOVE_HIGHLIGHT_PLAYER:%s, MOVE_SHOW_PICTURE:%s, STEP_CHECK_ANIMATION:%s",
				MOVE_DECK,
				MOVE_CARDS_DISTRIB,
				MOVE_CARD_PUTDOWN,
				MOVE_CARDS_BIDDING,
				MOVE_CARDS_END_GAME,
				MOVE_CARDS_ENDPUTDOWN,
				MOVE_ENDDEAL,
				MOVE_CARDS_TRICK,
				MOVE_CARD_TABLE,
				MOVE_HIGHLIGHT_PLAYER,
				MOVE_SHOW_PICTURE,
				STEP_CHECK_ANIMATION
		);
	}

	private void setMessagesGamers() {
		for (int i = 0; i < getGamersSize(); i++) {
			getGamer(i).setMessageText(MessageType.FOR_ALL);
		}

		if (gameType == GameType.THOUSAND4) {
			hiddenCards.setMessageText(gamers.getGamerNameOnHiddenCards());
		}
	}

	private void hideMessagesBidding() {
		for (int i = 0; i < getGamersSize(); i++) {
			getGamer(i).hideMessage();
		}

		if (gameType == GameType.THOUSAND4) {
			hiddenCards.hideMessage();
		}
	}

	private void setMessagesPutdown() {
		putdownCards.setMessageText(GameUI.getTranslate("strPutdownCards"));
	}

	private void hideMessagesPutdown() {
		putdownCards.hideMessage();
	}

	// максимальная ставка текущего игрока с учетом марьяжей на руках и правил торгов
	int calculateMaxBidding() {
		int summaPoints = getCurrentGamer().getCards().getSummaPoints(false, true, game.ctc.aceMarriage);
		// Without marriage points the cap is 120; with them it is 120 plus their sum, so 100 gives
		// 220. biddingOver120WithoutMarriage always lifts the cap to MAX_BIDDING 900. With
		// biddingRestrictMarriages off, any marriage points lift it to 900, while none keep it at
		// 120.
		int maxBid = (summaPoints == 0) ? 120 : 120 + summaPoints;
		int maxBidWithoutRestrict = (summaPoints == 0) ? 120 : MAX_BIDDING;

		if (game.ctc.biddingOver120WithoutMarriage) {
			maxBid = MAX_BIDDING;
		} else if (!game.ctc.biddingRestrictMarriages) {
			maxBid = maxBidWithoutRestrict;
		}

		debug.write("calculateMaxBidding(), gamer:%s, gamerIndex:%s, maxBid:%s", getCurrentGamer().getName(), getCurrentGamerIndex(), maxBid);
		return maxBid;
	}

	int nextPointsBidding() {
		// This is always the 5-point step above the highest bid so far.
		return currentPointsBidding() + STEP_POINTS_BIDDING5;
	}

	int currentPointsBidding() {
		return getGamers().getGamerPointsMaxBidding();
	}

	int incPointsBidding(int pointsBidding, int valueStep) {
		// не выходим за максимально допустимую ставку
		int maxBid = calculateMaxBidding();
		// The result is capped for the current gamer, so 215 plus 10 with a 220 cap gives 220.
		return Math.min(pointsBidding + valueStep, maxBid);
	}

	int decPointsBidding(int pointsBidding, int valueStep) {
		int newBid = pointsBidding - valueStep;
		// A step that would not stay above the highest bid snaps to the highest bid plus 5. With
		// highest 130, bid 140 and step 10, the result is 135.
		return (newBid > getGamers().getGamerPointsMaxBidding()) ? newBid : nextPointsBidding();
	}

	int incPointsFinalOrder(int pointsEndOrder, int valueStep) {
		// The final order is capped only at MAX_BIDDING 900, not at the marriage cap.
		return Math.min(pointsEndOrder + valueStep, MAX_BIDDING);
	}

	int decPointsFinalOrder(int pointsEndOrder, int valueStep) {
		int newBid = pointsEndOrder - valueStep;
		// The order may fall back to the current bid itself. With bid 150, order 160 and step 20,
		// the result 140 is below the bid, so it becomes 150.
		return (newBid >= getGamers().getGamerPointsMaxBidding()) ? newBid : currentPointsBidding();
	}

	PlayerLogic getPlayerLogic() {
		return playerLogic;
	}

	// игрок всегда на 0-й позиции, а все остальные игроки - компьютеры
	BaseGamer getGamer(int index) {
		return getGamers().peek(index);
	}

	BaseGamer getPlayer() {
		return getGamers().peek(0);
	}

	boolean isPlayerInDeal() {
		// The player is out of the deal only while sitting on the hidden cards, and this flag is
		// set only in the four-gamer game.
		return !getPlayer().isHiddenCards();
	}

	boolean isPlayerOnHiddenCards() {
		return (getGamers() == null || getPlayer() == null) ? false : getPlayer().isHiddenCards();
	}

	Gamers getGamers() {
		return gamers;
	}

	int getGamersSize() {
		return getGamers().getSize();
	}

	// количество играющих по типу игры
	int getGamersSizeByGameType() {
		// Returns 0 for the CONTINUE types, which carry no player count.
		if (gameType == GameType.THOUSAND3) {
			return 3;
		} else if (gameType == GameType.THOUSAND4) {
			return 4;
		} else {
			return 0;
		}
	}

	// показ карт игрока, чей сейчас ход
	void showCurrentGamerCards() {
		getCurrentGamer().setVisiblePicture(true);

		startAnimationGamers(MOVE_HIGHLIGHT_PLAYER);
	}

	void startAnimationDeck(float duration) {
		deckMain.startAnimation(duration);
	}

	void startAnimationHeap(float duration) {
		heapMain.startAnimation(duration);
	}

	void startAnimationGamersDistrib(float duration) {
		gamers.startAnimation(duration, currentIndex, false, false);
	}

	void startAnimationGamers(float duration) {
		gamers.startAnimation(duration, currentIndex, true, false);
	}

	void startAnimationGamersEndDeal(float duration) {
		gamers.startAnimation(duration, currentIndex, true, true);
	}

	void calculateGamersPointsDeal() {
		gamers.calculatePointsDeal(); // обновляем
	}

	void startAnimationHiddenCards(float duration) {
		hiddenCards.startAnimation(duration);
	}

	void startAnimationPutdownCards(float duration) {
		putdownCards.startAnimation(duration);
	}

	void startAnimationTable(float duration) {
		tableCards.startAnimation(duration);
	}

	// показ взяток игрока в отдельной таблице
	void showMyTricks(boolean sort) {
		if (isPlayerInDeal()) {
			Player player = (Player)getPlayer();
			// переносим взятки в таблицу просмотра
			for (int i = 0; i < player.getTricks().getSize(); i++) {
				// Trick cards join the tricks table but stay in the player's tricks set, so
				// isFinishedAnimation still waits for them.
				playCards.getTblCardsMyTricks().add(player.getTrick(i));
			}
			player.stopAnimation(); // останов текущих перемещений
			player.startAnimationMyTricks(MOVE_CARDS_TRICK, sort);
		}
	}

	// возврат взяток игроку из таблицы просмотра
	void hideMyTricks() {
		if (isPlayerInDeal()) {
			Player player = (Player)getPlayer();
			// возвращаем взятки в группу игрока
			for (int i = 0; i < player.getTricks().getSize(); i++) {
				// addActor moves each trick card back under the player's group.
				player.getGroup().addActor(player.getTrick(i));
			}
			player.stopAnimation(); // останов текущих перемещений
			startAnimationGamers(MOVE_CARDS_TRICK);
		}
	}

	void sortMyTricks(boolean sort) {
		if (isPlayerInDeal()) {
			Player player = (Player)getPlayer();
			player.stopAnimation(); // останов текущих перемещений
			player.startAnimationMyTricks(MOVE_CARD_TABLE, sort);
		}
	}

	Group getGroup() {
		return group;
	}

	/**
	 * Removes all actions on the stage root, including the chain that is making the call. Each
	 * phase method calls this first, so only the newest chain runs and no leftover step can fire
	 * after the phase has moved on. Actions on the card actors themselves are untouched, so card
	 * animations already started keep running.
	 */
	void stageMainClearActions() {
		stageMain.getRoot().clearActions();
	}

	// инициализация новой игры
	private void initNewGame() {
		debug.write("initNewGame()");

		countPlayDealInRing = 0;
		countRings = 0;
		goldenRing = false;

		gamers.setAllGamersFlagsFalse();

		// This replaces the shared libGDX generator, so every later MathUtils.random call in the
		// program draws from the new seed.
		MathUtils.random = new RandomXS128(); // вносим новый сид

		// выбираем раздающего
		switch (gameType) {
			case THOUSAND3:
				// The bounds are inclusive, so one of seats 0 to 2 is picked.
				hiddenDealIndex = MathUtils.random(0, 2);
				break;
			case THOUSAND4:
				hiddenDealIndex = MathUtils.random(0, 3);
				// раздающий сидит на прикупе
				getGamer(hiddenDealIndex).setHiddenCards(true);
				break;
			default:
				break;
		}

		// This steps back one seat because beginRing always starts the deal with moveNextIndex
		// true. initNewDeal then advances the index again, so the random pick above deals first. A
		// pick of 0 becomes -1 here.
		hiddenDealIndex--;

		debug.write("   initNewGame(), hiddenDealIndex (-1):%s", hiddenDealIndex);
	}

	// с новым сидом
	void beginNewGame(final boolean firstDeal) {
		initNewGame();

		if (!firstDeal) {
			historyGame.clearAll();
			historyGame.updateCurrentInfo();
			playCards.clearTblStandings();
		} else {
			// добавить заголовок таблицы результатов
			playCards.addHeaderTblStandings();
		}

		beginRing(firstDeal);
	}

	// начало ринга
	private void beginRing(final boolean firstDeal) {
		debug.write("beginRing(), first:%s", firstDeal);

		// останавливаем сохранения
		setCanSaveGame(false);

		debug.write("   beginRing(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   beginRing(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginRing(), act0");

				// золотой только первый ринг, если разрешено правилами
				goldenRing = (countRings == 0) && game.ctc.goldenRing;

				// moveNextIndex is true even for the first deal; initNewGame has already stepped
				// the dealer back for this.
				beginNewDeal(firstDeal, true);
				return true;
			}
		});

		stageMain.addAction(seq);
	}

	// конец ринга
	private void endRing() {
		debug.write("endRing()");

		// останавливаем сохранения
		setCanSaveGame(false);

		debug.write("   endRing(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   endRing(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   endRing(), act0");

				// A count of 0 starts the next ring. countRings then rises above 0, so later rings
				// are never golden.
				if (countPlayDealInRing == 0) {
					countRings++;
					beginRing(false);
				} else {
					beginNewDeal(false, true);
				}
				return true;
			}
		});

		stageMain.addAction(seq);
	}

	// подготовка новой раздачи (при moveNextIndex раздает следующий игрок)
	private void initNewDeal(boolean moveNextIndex) {
		// сброс козыря при новой раздаче
		setTrumpSuitIndex(Deck.TRUMPLESS, -1);

		gamers.setAllGamersHiddenCardsFalse();
		gamers.setAllGamersPointsDealZero();
		gamers.setAllGamersDeclaredMarriagesFalse();
		gamers.setAllGamersDarkDealFalse();

		// раздающим становится следующий игрок
		if (moveNextIndex) {
			hiddenDealIndex = gamers.incIndex(hiddenDealIndex);
		}

		// текущий игрок - следующий за раздающим
		currentIndex = gamers.incIndex(hiddenDealIndex);

		if (gameType == GameType.THOUSAND4) {
			// раздающий сидит на прикупе
			getGamer(hiddenDealIndex).setHiddenCards(true);
		}

		setVisibleCompsCards();

		debug.write("initNewDeal(), hiddenDealIndex:%s", hiddenDealIndex);
	}

	// новая раздача
	void beginNewDeal(final boolean firstDeal, final boolean moveNextIndex) {
		debug.write("beginNewDeal(), начало новой раздачи, firstDeal:%s, newDeal:%s", firstDeal, moveNextIndex);

		setAnimationSpeedCurrent(); // скорость анимации в соответствии с настройками игры

		// останавливаем сохранения
		setCanSaveGame(false);

		setGamePhase(GamePhase.NEWDEAL);

		debug.write("   beginNewDeal(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   beginNewDeal(), actions2:%s", stageMain.getRoot().getActions().toString());

		// длительность сбора карт: при самой первой раздаче - техническая пауза
		float gatherDuration = firstDeal ? TECH_DELAY : MOVE_CARDS_END_GAME;

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		// The first deal gathers cards over the fixed TECH_DELAY of 3 s whatever the speed; the
		// loading screen is hidden only after this wait. Later deals use the scaled
		// MOVE_CARDS_END_GAME.
		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginNewDeal(), act0");

				// отключаем кнопку на время сбора карт
				playCards.setBtnFinishActionEnabled(false);

				initNewDeal(moveNextIndex);
				setPlayerMoveEnabled(false);
				setPlayerFinishEnabled(false);

				hideMessagesBidding();

				// все карты в стопку сброса
				moveAllCardsToHeap();

				startAnimationGamers(gatherDuration);
				startAnimationHeap(gatherDuration);

				addActionWithDelay(seq, act1); // ждем окончания анимации
				return true;
			}

			// The steps are fields of the first action, so they can use seq and refer to each
			// other. Each runs only after the step before it has queued it through
			// addActionWithDelay.
			Action act1 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   beginNewDeal(), act1");

					// складываем все в колоду
					heapMain.moveAllTo(deckMain);

					// перемешиваем
					deckMain.shuffle();

					if (firstDeal) {
						playCards.hideLoading();
					}

					sndShuffle.play();

					startAnimationDeck(MOVE_DECK);

					addActionWithDelay(seq, act2); // ждем окончания анимации
					return true;
				}
			};

			Action act2 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   beginNewDeal(), act2");

					playCards.setBtnFinishActionEnabled(true);

					// paused is cleared so that later phase methods do not stop at their paused
					// check.
					if (!firstDeal && !moveNextIndex) {
						playCards.hideTableReshuffle();

						paused = false;
					}

					if (!firstDeal) {
						playCards.hideTableConfirmDistrib();

						paused = false;
					}

					// игроку предлагается игра втемную, если это разрешено
					if (game.ctc.allowHiddenGame && !goldenRing && getCurrentGamer().isPlayer() && !getCurrentGamer().isCask()) {
						// The chain ends here, and cards are dealt only when middleNewDeal is
						// called. The dark deal is offered only when the player is first after the
						// dealer, the ring is not golden and the player is not on a cask.
						playCards.showTableDarkDeal();
					} else {
						middleNewDeal();
					}

					return true;
				}
			};
		});

		stageMain.addAction(seq);
	}

	// раздача карт и начало торгов
	void middleNewDeal() {
		debug.write("middleNewDeal()");

		// останавливаем сохранения
		setCanSaveGame(false);

		debug.write("   middleNewDeal(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   middleNewDeal(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   middleNewDeal(), act0");

				// раздаем карты
				distribCardsToGamers();
				// Opening bids are set before the cards fly in. The first bidding turn waits for
				// the reshuffle check.
				initBidding();

				startAnimationGamersDistrib(MOVE_CARDS_DISTRIB);
				startAnimationHiddenCards(MOVE_CARDS_DISTRIB);

				addActionWithDelay(seq, act1); // ждем окончания анимации
				return true;
			}

			Action act1 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   middleNewDeal(), act1");

					writeDebug("   middleNewDeal(), начинаем торговлю...");

					// проверка на пересдачу
					if (!checkContracts()) {
						// A true result from checkContracts means a reshuffle table is shown and
						// this chain stops. If the reshuffle is declined, continueAfterContracts
						// goes on from the NEWDEAL phase.
						beginBidding(true);
					}

					return true;
				}
			};
		});

		stageMain.addAction(seq);
	}

	// раздать всем игрокам карты на руки
	private void distribCardsToGamers() {
		// Cards are dealt in deck order against a 24-entry table. A 1 sends that card to the
		// hidden cards; a 0 gives it to the next gamer in turn. Each table has three 1s, so 21
		// cards go round the gamers, which is 7 apiece with three gamers.
		debug.write("distribCardsToGamers(), раздача карт");

		// 1 - карта уходит в прикуп
		int gamers3[] = {0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
		int gamers4[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0};

		int cards[] = gamers3;

		switch (gameType) {
			case THOUSAND3:
				cards = gamers3;
				break;
			case THOUSAND4:
				cards = gamers4;
				break;
			default:
				// By this point a continued game has already had gameType replaced by the saved
				// type in the constructor.
				throw new RuntimeException("gameType not defined");
		}

		// первому сдаем следующему за раздающим
		distribIndex = gamers.nextIndex(hiddenDealIndex);

		// сдаем карты всем игрокам
		int count = deckMain.getSize();
		// cards[i] is indexed by deck position, so the deck must not hold more cards than the
		// table has entries.
		for (int i = 0; i < count; i++) {
			Card card = deckMain.pop(0);

			// A missing card is skipped but still uses up its table slot, so the hidden-card
			// positions stay fixed.
			if (card == null)
				continue;

			if (cards[i] == 0) {
				getGamer(distribIndex).getCards().push(card);
				distribIndex = gamers.nextIndex(distribIndex);
			} else {
				hiddenCards.push(card);
			}
		}
	}

	// подготовка торговли
	private void initBidding() {
		debug.write("initBidding()");

		// прикуп закрыт
		hiddenCards.setVisiblePicture(false);

		gamers.setAllGamersPassBiddingFalse();
		gamers.setAllGamersBiddingZero();
		gamers.setAllGamersDistributesFalse();
		gamers.setAllGamersOwnGameFalse();

		// первым торгуется следующий за раздающим
		biddingIndex = gamers.nextIndexBidding(hiddenDealIndex);

		// первая ставка - 100
		getGamer(biddingIndex).setPointsBidding(100);

		// при игре втемную первая ставка - 120
		if (getGamer(biddingIndex).isDarkDeal())
			getGamer(biddingIndex).setPointsBidding(120);

		// на золотом первый берет за 120, остальные пасуют
		if (goldenRing) {
			// On the golden ring the first bidder is fixed at 120 and the next two seats by
			// incIndex are marked passed, so bidding ends at once.
			getGamer(biddingIndex).setPointsBidding(120);
			int nextIndex = gamers.incIndex(biddingIndex);
			getGamer(nextIndex).setPassBidding(true);
			nextIndex = gamers.incIndex(nextIndex);
			getGamer(nextIndex).setPassBidding(true);
		}

		// сидящий на бочке берет прикуп, остальные пасуют
		if (game.ctc.playerTakeHiddenCardsOnTurnIfSeatOnCask && getGamer(biddingIndex).isCask()) {
			// The bid is 125 instead of 120 when more than 1000 is needed to win. This runs after
			// the golden block and overrides its bid.
			int def = game.ctc.playersShouldTakeMoreThan1000ToWin ? 125 : 120;
			getGamer(biddingIndex).setPointsBidding(def);
			int nextIndex = gamers.incIndex(biddingIndex);
			getGamer(nextIndex).setPassBidding(true);
			nextIndex = gamers.incIndex(nextIndex);
			getGamer(nextIndex).setPassBidding(true);
		}
	}

	// шаг торговли
	// moveIndexes - переход хода к следующему торгующемуся игроку
	private void beginBidding(final boolean moveIndexes) {
		debug.write("beginBidding(), начало торговли, moveIndexes:%s", moveIndexes);

		// останавливаем сохранения
		setCanSaveGame(false);

		setGamePhase(GamePhase.BIDDING);

		// если остался только один торгующийся, торговля окончена
		if (gamers.isOneLeftGamerBidding()) {
			// This goes to middleBidding without clearing the stage. The two methods call each
			// other only through this same check, so they cannot bounce on one state.
			middleBidding();
			return;
		}

		debug.write("   beginBidding(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   beginBidding(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginBidding(), act0");

				if (moveIndexes) {
					// The turn passes to the next gamer still bidding. With false, biddingIndex is
					// kept, as after loading.
					biddingIndex = gamers.nextIndexBidding(biddingIndex);
					currentIndex = biddingIndex;
				}

				calculateGamersPointsDeal(); // обновляем

				setMessagesGamers();

				writeDebug("стадия начала торговли...");

				startAnimationGamers(MOVE_HIGHLIGHT_PLAYER);

				addActionWithDelay(seq, act1); // ждем окончания анимации
				return true;
			}

			Action act1 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   beginBidding(), act1");

					if (getGamer(biddingIndex).isPlayer()) {
						// торгуется игрок
						playerLogic.playerTableBidding();
					} else {
						// торгуется компьютер
						computerLogic.computerThinkBidding();
					}

					return true;
				}
			};
		});

		stageMain.addAction(seq);
	}

	// торг окончен, показываем прикуп
	void middleBidding() {
		debug.write("middleBidding()");

		// останавливаем сохранения
		setCanSaveGame(false);

		if (!gamers.isOneLeftGamerBidding()) {
			beginBidding(true);
			return;
		}

		debug.write("   middleBidding(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   middleBidding(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   middleBidding(), act0");

				calculateGamersPointsDeal();

				// ходит выигравший торг
				currentIndex = gamers.getGamerIndexWinsBidding();

				// From here to the end of the deal, currentIndex starts at the declarer. The
				// putdown, the final order and the first lead all use it.
				getCurrentGamer().setOwnGame(true);

				setMessagesGamers();

				writeDebug("стадия конца торговли...");

				startAnimationGamers(MOVE_HIGHLIGHT_PLAYER);

				addActionWithDelay(seq, act1); // ждем окончания анимации
				return true;
			}

			Action act1 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   middleBidding(), act1");

					// This is skipped when the hidden cards are already face up, so no second flip
					// animation starts.
					if (!hiddenCards.isVisiblePicture()) {
						// открываем прикуп
						hiddenCards.setVisiblePicture(true);

						startAnimationHiddenCards(MOVE_CARDS_DISTRIB);
					}

					setMessagesGamers();

					addActionWithDelay(seq, act2); // ждем окончания анимации
					return true;
				}
			};

			Action act2 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   middleBidding(), act2");

					// проверка на пересдачу
					if (!checkContracts()) {
						// When the player takes part, the deal waits for the finish button. When
						// the player sits on the hidden cards, play goes on by itself.
						if (isPlayerInDeal()) {
							setPlayerFinishEnabled(true);
						} else {
							endBidding();
						}
					}

					return true;
				}
			};
		});

		stageMain.addAction(seq);
	}

	void endBidding() {
		debug.write("endBidding()");

		// останавливаем сохранения
		setCanSaveGame(false);

		debug.write("   endBidding(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   endBidding(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   endBidding(), act0");

				// This must run before the hidden cards move to the declarer, because it sums the
				// points of the hidden cards.
				setPointsDealHiddenCardsGamer(); // очки прикупа сидящему на прикупе
				hiddenCards.moveAllTo(getCurrentGamer().getCards());

				sndTake.play();

				startAnimationGamers(MOVE_CARDS_BIDDING);

				setMessagesGamers();

				addActionWithDelay(seq, act1); // ждем окончания анимации
				return true;
			}

			Action act1 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   endBidding(), act1");

					beginPrePutdown();

					return true;
				}
			};
		});

		stageMain.addAction(seq);
	}

	/**
	 * This step runs the hand check on the declarer's enlarged hand before the first putdown. A
	 * declined reshuffle continues with beginPutdown.
	 */
	void beginPrePutdown() {
		debug.write("beginPrePutdown()");

		setGamePhase(GamePhase.PREPUTDOWN);

		// отключаем возможность сохранения
		setCanSaveGame(false);

		debug.write("   beginPrePutdown(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   beginPrePutdown(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginPrePutdown(), act0");

				// проверка на пересдачу
				if (!checkContracts()) {
					beginPutdown();
				}

				return true;
			}
		});

		stageMain.addAction(seq);
	}

	void beginPutdown() {
		debug.write("beginPutdown()");

		setGamePhase(GamePhase.PUTDOWN);

		// включаем возможность сохранения
		setCanSaveGame(true);

		// The phase and the autosave are already recorded here. Saving stays enabled, so
		// setPaused(false) re-enters this method through its switch.
		if (isPaused()) {
			return;
		}

		debug.write("   beginPutdown(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   beginPutdown(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginPutdown(), act0");

				putdownCards.setVisiblePicture(true);

				writeDebug("стадия сноса карт...");

				startAnimationPutdownCards(MOVE_CARD_PUTDOWN);
				startAnimationGamers(MOVE_CARD_PUTDOWN);

				addActionWithDelay(seq, act1); // ждем окончания анимации
				return true;
			}

			Action act1 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   beginPutdown(), act1");

					setMessagesPutdown();

					if (getCurrentGamer().isPlayer()) {
						// игрок сносит карты сам
						setPlayerMoveEnabled(true);
						setPlayerFinishEnabled(true);
					} else {
						// компьютер сносит карты
						computerLogic.computerThinkPutdown();
					}

					return true;
				}
			};
		});

		stageMain.addAction(seq);
	}

	// окончание сноса
	void endPutdown() {
		debug.write("endPutdown()");

		// пока не снесены 2 карты, снос продолжается
		if (putdownCards.getSize() < 2) {
			// Fewer than two cards put down returns to the putdown step, which autosaves again.
			beginPutdown();
			return;
		}

		// отключаем возможность сохранения
		setCanSaveGame(false);

		debug.write("   endPutdown(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   endPutdown(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   endPutdown(), act0");

				setPlayerMoveEnabled(false);
				setPlayerFinishEnabled(false);

				distribPutdownCards(); // раздаем снос

				sndTake.play();

				writeDebug("конец сноса...");

				startAnimationGamers(MOVE_CARDS_ENDPUTDOWN);
				startAnimationPutdownCards(MOVE_CARDS_ENDPUTDOWN);

				addActionWithDelay(seq, act1); // ждем окончания анимации
				return true;
			}

			Action act1 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   endPutdown(), act1");

					writeDebug("после сноса 2-х карт...");

					// начальное значение финального заказа - текущая ставка
					playCards.pointsFinalOrder = currentPointsBidding();

					hideMessagesPutdown();

					// проверка на пересдачу
					if (!checkContracts()) {
						// The phase is still PUTDOWN here, so a declined reshuffle continues with
						// beginFinalOrder.
						beginFinalOrder();
					}

					return true;
				}
			};
		});

		stageMain.addAction(seq);
	}

	// финальный заказ
	private void beginFinalOrder() {
		debug.write("beginFinalOrder()");

		setGamePhase(GamePhase.FINALORDER);

		// включаем возможность сохранения
		setCanSaveGame(true);

		if (isPaused()) {
			return;
		}

		debug.write("   beginFinalOrder(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   beginFinalOrder(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginFinalOrder(), act0");

				writeDebug("финальный заказ...");

				// на золотом заказ повышать нельзя, если это не разрешено
				if (goldenRing && !game.ctc.youCanIncreaseOrderDuringGoldenDeal) {
					endFinalOrder();
					return true;
				}

				// сидящий на бочке играет с минимальным заказом
				if (game.ctc.playerTakeHiddenCardsOnTurnIfSeatOnCask && getCurrentGamer().isCask()) {
					// This uses the same 125 or 120 as the cask opening bid in initBidding, and
					// the cask declarer cannot raise it.
					int def = game.ctc.playersShouldTakeMoreThan1000ToWin ? 125 : 120;
					getCurrentGamer().setPointsBidding(def);
					endFinalOrder();
					return true;
				}

				if (getCurrentGamer().isPlayer()) {
					playCards.showTableFinalOrder();
				} else {
					computerLogic.computerThinkFinalOrder();
				}

				return true;
			}
		});

		stageMain.addAction(seq);
	}

	void endFinalOrder() {
		debug.write("endFinalOrder()");

		// отключаем возможность сохранения
		setCanSaveGame(false);

		debug.write("   endFinalOrder(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   endFinalOrder(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   endFinalOrder(), act0");

				writeDebug("конец финального заказа...");

				setMessagesGamers();

				beginPlayDeal();

				return true;
			}
		});

		stageMain.addAction(seq);
	}

	// начало розыгрыша раздачи
	private void beginPlayDeal() {
		debug.write("beginPlayDeal()");

		// отключаем возможность сохранения
		setCanSaveGame(false);

		debug.write("   beginPlayDeal(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   beginPlayDeal(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginPlayDeal(), act0");

				if (getCurrentGamer().isPlayer()) {
					// While the all-mine table is shown, this chain ends and beginRound is not
					// called.
					if (playCards.showTableAllMine()) {
						return true;
					}
				}

				beginRound();

				return true;
			}
		});

		stageMain.addAction(seq);
	}

	// конец розыгрыша раздачи
	void endPlayDeal(final boolean endAction) {
		debug.write("endPlayDeal()");

		// отключаем возможность сохранения
		setCanSaveGame(false);

		debug.write("   endPlayDeal(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   endPlayDeal(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   endPlayDeal(), act0");

				// The deal count advances like a seat index. endRing starts a new ring only when
				// it reads 0 again.
				countPlayDealInRing = gamers.incIndex(countPlayDealInRing);

				if (endAction) {
					sndShuffle.play();
					startAnimationGamersEndDeal(MOVE_ENDDEAL);
				}

				addActionWithDelay(seq, act1); // ждем окончания анимации
				return true;
			}

			Action act1 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   endPlayDeal(), act1");

					// The deal enters history before the winner check, because the check reads the
					// latest totals.
					playCards.showStat();

					// занести новую раздачу в историю игры
					addHistoryDeal();

					// если есть победитель, игра окончена
					if (isWinnerExists()) {
						// A winner ends the game, and no further ring or deal is queued.
						return true;
					}

					endRing();

					return true;
				}
			};
		});

		stageMain.addAction(seq);
	}

	// начало раунда
	void beginRound() {
		debug.write("beginRound()");

		// отключаем возможность сохранения
		setCanSaveGame(false);

		debug.write("   beginRound(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   beginRound(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginRound(), act0");

				beginMove(); // дальнейшие ходы продолжаются из endMove()

				return true;
			}
		});

		stageMain.addAction(seq);
	}

	// конец раунда
	void endRound() {
		debug.write("endRound()");

		// отключаем возможность сохранения
		setCanSaveGame(false);

		debug.write("   endRound(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   endRound(), actions2:%s", stageMain.getRoot().getActions().toString());

		// пока на столе меньше 3-х карт, раунд продолжается
		if (tableCards.getSize() < 3) {
			// Fewer than three cards means the trick is still open, so the next move starts
			// directly without a chain.
			beginMove();
			return;
		}

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   endRound(), act0");

				// взятка забирается выигравшим её
				int winIndex = tableCards.getIndexWhoseTrick(getTrumpSuitIndex());
				// getIndexWhoseTrick returns a seat index. The winner takes the cards and leads
				// the next round as both walker and current gamer.
				tableCards.moveAllTo(getGamer(winIndex).getTricks());

				sndTake.play();

				debug.write("   endRound(), act0, getIndexWhoseTrick():%s", winIndex);

				// следующий раунд начинает взявший взятку
				walkerIndex = currentIndex = winIndex;

				calculateGamersPointsDeal();

				setMessagesGamers();

				startAnimationGamers(MOVE_CARDS_TRICK);

				addActionWithDelay(seq, act1); // ждем окончания анимации
				return true;
			}

			Action act1 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   endRound(), act1");

					// карты закончились - конец раздачи
					if (gamers.isAllGamersEmpty()) {
						// Empty hands mean every trick is played. true makes endPlayDeal play the
						// end-of-deal animation.
						endPlayDeal(true);
						return true;
					}

					beginRound();

					return true;
				}
			};
		});

		stageMain.addAction(seq);
	}

	// начало хода
	private void beginMove() {
		debug.write("beginMove()");

		setGamePhase(GamePhase.MOVE);

		// включаем возможность сохранения
		setCanSaveGame(true);

		if (isPaused()) {
			return;
		}

		// на столе уже 3 карты - ход окончен
		if (tableCards.getSize() == 3) {
			// A full table goes straight to endMove instead of asking for another card.
			endMove();
			return;
		}

		debug.write("   beginMove(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   beginMove(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginMove(), act0");

				writeDebug("начинается ход...");

				if (getCurrentGamer().isPlayer()) {
					setPlayerMoveEnabled(true);
				} else {
					computerLogic.computerThinkMove();
				}

				return true;
			}
		});

		stageMain.addAction(seq);
	}

	// конец хода
	void endMove() {
		debug.write("endMove()");

		// отключаем возможность сохранения
		setCanSaveGame(false);

		debug.write("   endMove(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   endMove(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		SequenceAction seq = new SequenceAction();

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   endMove(), act0");

				calculateGamersPointsDeal();

				setMessagesGamers();

				writeDebug("заканчиваем ход игрока...");

				startAnimationGamers(MOVE_CARD_TABLE);
				startAnimationTable(MOVE_CARD_TABLE);

				addActionWithDelay(seq, act1); // ждем окончания анимации
				return true;
			}

			Action act1 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   endMove(), act1");

					// ход переходит к следующему игроку
					currentIndex = gamers.nextIndex(currentIndex);

					// после 3-х карт на столе подсвечивается игрок
					if (tableCards.getSize() == 3 && isPlayerInDeal()) {
						// With three cards down and the player in the deal, the highlight moves to
						// the player, who may have to press finish. endRound then sets the leader
						// from the trick winner anyway.
						currentIndex = 0;
					}

					startAnimationGamers(MOVE_HIGHLIGHT_PLAYER);

					addActionWithDelay(seq, act2); // ждем окончания анимации
					return true;
				}
			};

			Action act2 = new Action() {
				@Override
				public boolean act(float delta) {
					debug.write("   endMove(), act2");

					if (tableCards.getSize() == 3) {
						if (isPlayerInDeal()) {
							// isAutoEndMove closes the trick at once; otherwise it waits for the
							// player. With the player out of the deal, the trick always closes by
							// itself.
							if (game.stg.isAutoEndMove) {
								endRound();
							} else {
								// раунд закончит игрок
								setPlayerFinishEnabled(true);
							}
						} else {
							endRound();
						}
					} else {
						beginMove();
					}

					return true;
				}
			};
		});

		stageMain.addAction(seq);
	}

	// раздача сноса остальным игрокам
	private void distribPutdownCards() {
		// walkerIndex holds the declarer as scratch. The first putdown card goes to the seat after
		// the declarer and the second to the seat after that. currentIndex is back at the declarer
		// on return.
		walkerIndex = currentIndex; // запоминаем текущего игрока
		while (putdownCards.getSize() > 0) {
			Card card = putdownCards.pop(0);
			currentIndex = gamers.nextIndex(currentIndex); // следующему игроку
			getCurrentGamer().getCards().push(card);
		}
		currentIndex = walkerIndex; // восстанавливаем текущего игрока
	}

	// добавляет task в цепочку, когда закончится вся анимация карт
	private void addActionWithDelay(final SequenceAction seq, final Action task) {
		// Waits by polling rather than with a fixed delay, because card animations are started per
		// card and their lengths differ. The task joins seq only once no card has a pending
		// action. A sequence runs its actions in order, so the task runs after everything already
		// queued in seq.
		debug.write("addActionWithDelay()");

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				// When animation is still running, this same check is appended again behind a
				// STEP_CHECK_ANIMATION delay. It keeps re-queuing itself until the cards are idle.
				if (isFinishedAnimation()) {
					seq.addAction(task);
				} else {
					// повторная проверка через интервал
					seq.addAction(Actions.delay(STEP_CHECK_ANIMATION, this));
				}
				return true;
			}
		});
	}

	// закончилась ли анимация всех карт
	private boolean isFinishedAnimation() {
		// Adds up pending actions on every card of every set the game holds: deck, heap, table,
		// hidden cards, putdown, and each gamer's hand and tricks. A card held in none of these
		// sets is not checked, so its animation is not waited for. Only a total of zero counts as
		// finished.
		boolean isFinished = false;

		int size = 0;
		for (int i = 0; i < deckMain.getSize(); i++) {
			size += deckMain.peek(i).getActions().size;
		}
		for (int i = 0; i < heapMain.getSize(); i++) {
			size += heapMain.peek(i).getActions().size;
		}
		for (int i = 0; i < tableCards.getSize(); i++) {
			size += tableCards.peek(i).getActions().size;
		}
		for (int i = 0; i < hiddenCards.getSize(); i++) {
			size += hiddenCards.peek(i).getActions().size;
		}
		for (int i = 0; i < putdownCards.getSize(); i++) {
			size += putdownCards.peek(i).getActions().size;
		}
		for (int i = 0; i < getGamersSize(); i++) {
			for (int j = 0; j < gamers.peek(i).getCards().getSize(); j++) {
				size += getGamer(i).getCard(j).getActions().size;
			}
		}
		for (int i = 0; i < getGamersSize(); i++) {
			for (int j = 0; j < gamers.peek(i).getTricks().getSize(); j++) {
				size += getGamer(i).getTrick(j).getActions().size;
			}
		}

		if (size == 0) {
			isFinished = true;
		}

		return isFinished;
	}

	// загрузка сохраненной игры
	void loadLastGame(final boolean autoSave) {
		debug.write("loadLastGame(), auto:%s", autoSave);

		// останавливаем сохранения
		setCanSaveGame(false);

		debug.write("   loadLastGame(), actions1:%s", stageMain.getRoot().getActions().toString());

		// очищаем все действия стейджа
		stageMainClearActions();

		debug.write("   loadLastGame(), actions2:%s", stageMain.getRoot().getActions().toString());

		// цепочка операций
		final SequenceAction seq = new SequenceAction();

		// The steps are declared last to first because each one refers to the next as a final
		// local, which must already exist. They run in the order act0, act1, act2, act3.
		final Action act3 = new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   loadLastGame(), act3");

				playCards.setBtnFinishActionEnabled(true);

				calculateGamersPointsDeal(); // обновляем

				setMessagesGamers();

				// в зависимости от фазы продолжаем игру
				switch (gamePhase) {
					// Saving is possible only after beginPutdown, beginFinalOrder or beginMove has
					// set its phase, so a save holds PUTDOWN, FINALORDER or MOVE. Other phases
					// fall to default and nothing resumes. BIDDING resumes with false, so the
					// loaded bidder keeps the turn.
					case BIDDING: // торг
						beginBidding(false);
						break;
					case PUTDOWN: // снос
						beginPutdown();
						break;
					case FINALORDER: // финальный заказ
						beginFinalOrder();
						break;
					case MOVE: // ходы
						beginMove();
						break;
					default:
						break;
				}

				return true;
			}
		};

		final Action act2 = new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   loadLastGame(), act2");

				savedGame.loadGame(autoSave);

				setPlayerMoveEnabled(false);

				setPlayerFinishEnabled(false);

				// добавляем заголовок таблицы результатов
				playCards.addHeaderTblStandings();

				// загружаем историю игры
				historyGame.loadHistory(autoSave);

				writeDebug("   loadLastGame(), загружаемся...");

				setVisibleCompsCards();

				startAnimationGamersDistrib(MOVE_CARDS_DISTRIB);
				startAnimationPutdownCards(MOVE_CARDS_DISTRIB);
				startAnimationHiddenCards(MOVE_CARDS_DISTRIB);
				startAnimationTable(MOVE_CARDS_DISTRIB);

				addActionWithDelay(seq, act3); // ждем окончания анимации
				return true;
			}
		};

		final Action act1 = new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   loadLastGame(), act1");

				// все карты в стопку сброса
				moveAllCardsToHeap();

				// складываем все в колоду
				heapMain.moveAllTo(deckMain);

				// The deck is only rebuilt here, without shuffling.
				sndShuffle.play();

				startAnimationDeck(MOVE_DECK);

				playCards.hideLoading();

				addActionWithDelay(seq, act2); // ждем окончания анимации
				return true;
			}
		};

		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   loadLastGame(), act0");

				playCards.setBtnFinishActionEnabled(false);

				setPlayerMoveEnabled(false);
				setPlayerFinishEnabled(false);

				// A fixed half-second wait comes before the poll for running animations.
				seq.addAction(Actions.delay(0.5f));

				addActionWithDelay(seq, act1); // ждем окончания анимации
				return true;
			}
		});

		stageMain.addAction(seq);
	}

	void deleteAutoSave() {
		debug.write("deleteAutoSaved(), удалить автосохранения");

		// удаляем историю игры
		historyGame.deleteAutoHistory();

		// удаляем само автосохранение
		savedGame.deleteAutoSave();
	}

	/**
	 * Returns false without writing when the current step does not allow saving. History is
	 * written before the game state.
	 */
	boolean saveGame() {
		debug.write("saveGame(), сохранение данных в файл...");

		if (isCanSaveGame()) {
			// сохраняем историю игры
			historyGame.saveHistory(false);

			// сохраняем состояние игры
			return savedGame.saveGame(false);
		}

		return false;
	}

	private void saveGameAuto() {
		debug.write("saveGameAuto(), автосохранение...");

		if (isCanSaveGame()) {
			// сохраняем историю игры
			historyGame.saveHistory(true);

			// сохраняем состояние игры
			savedGame.saveGame(true);
		}
	}

	boolean isPaused() {
		return paused;
	}

	void setPaused(boolean paused) {
		debug.write("setPaused(), paused:%s, gamePhase:%s", paused, gamePhase);

		this.paused = paused;

		// Saving is enabled only from beginPutdown, beginFinalOrder and beginMove, until a later
		// step disables it. So only these phases are restarted here. Calling them again repeats
		// their entry steps, including the autosave.
		if (isCanSaveGame() && !paused) {
			// возобновляем игру с текущей фазы
			switch (gamePhase) {
				case PUTDOWN:
					beginPutdown();
					break;
				case FINALORDER:
					beginFinalOrder();
					break;
				case MOVE:
					beginMove();
					break;
				default:
					break;
			}
		}
	}

	// можно ли расписать раздачу
	boolean isCanDistributeDeal() {
		boolean anybodyOnCask = getGamers().isAnybodyOnCask();
		debug.write("isCanDistributeDeal(), goldenRing:%s, cannotDistributeOnGolden:%s, anybodyOnCask:%s, cannotDistributeOnCask:%s", goldenRing, game.ctc.cannotDistributeOnGolden, anybodyOnCask, game.ctc.cannotDistributeOnCask);

		if (goldenRing && game.ctc.cannotDistributeOnGolden) {
			debug.write("isCanDistributeDeal(), cannotDistributeOnGolden, запрет роспись на золотом");
			return false;
		}

		if (anybodyOnCask && game.ctc.cannotDistributeOnCask) {
			debug.write("isCanDistributeDeal(), cannotDistributeOnCask, запрет роспись если кто-то сидит на бочке");
			return false;
		}

		return true;
	}

	private boolean isCanSaveGame() {
		return canSaveGame;
	}

	/**
	 * This also enables or disables the game buttons. Every call with true autosaves at once.
	 */
	private void setCanSaveGame(boolean canSaveGame) {
		this.canSaveGame = canSaveGame;

		if (playCards != null) {
			playCards.setButtonsEnabled(canSaveGame);
		}

		if (canSaveGame) {
			// автосохранение при каждом разрешении сохранения
			saveGameAuto();
		}
	}

	// очки прикупа сидящему на прикупе (только при игре вчетвером)
	private void setPointsDealHiddenCardsGamer() {
		if (gameType == GameType.THOUSAND4) {
			int gamersIndex = gamers.getGamerIndexOnHiddenCards();
			if (gamersIndex == -1)
				return;
			// The rule flag decides whether marriages in the hidden cards add to the points. The
			// sum is then rounded by PlayCards.roundPoints.
			int recordPoints = game.ctc.addMarriageCostInHiddenCards ? hiddenCards.getSummaPoints(true, true, false) : hiddenCards.getSummaPoints(true, false, false);
			recordPoints = PlayCards.roundPoints(recordPoints);
			getGamer(gamersIndex).setPointsDeal(recordPoints);

			debug.write("setPointsDealHiddenCardsGamer(), points:%s", recordPoints);
		}
	}

	private void setGamePhase(GamePhase gamePhase) {
		this.gamePhase = gamePhase;
	}

	boolean isPlayerMoveEnabled() {
		return playerMoveEnabled;
	}

	void setPlayerMoveEnabled(boolean playerMoveEnabled) {
		this.playerMoveEnabled = playerMoveEnabled;
	}

	boolean isPlayerFinishEnabled() {
		return playerFinishEnabled;
	}

	void setPlayerFinishEnabled(boolean playerFinishEnabled) {
		this.playerFinishEnabled = playerFinishEnabled;
	}

	// карты компьютеров видны, если это включено в настройках и игрок не в раздаче
	private void setVisibleCompsCards() {
		gamers.setAllGamersVisiblePicture(false);
		if (game.stg.isVisibleCompsCards && !isPlayerInDeal()) {
			gamers.setAllGamersVisiblePicture(true);
		}
	}

	// ищет только на руках текущего игрока
	int findCardCurrentGamer(String nameCard) {
		if (gamers != null) {
			BaseGamer gamer = getCurrentGamer();
			if (gamer != null) {
				GamerCards cards = gamer.getCards();
				if (cards != null) {
					return cards.find(nameCard);
				}
			}
		}
		return -1;
	}

	// объявление марьяжа при первой карте хода
	void checkMarriageMove(Card card) {
		debug.write("checkMarriageMove()");

		// только для первой карты на столе
		if (tableCards.getSize() != 1) {
			return;
		}

		// без взяток марьяж объявить нельзя, если это не разрешено
		if (getCurrentGamer().getTricks().isEmpty() && !game.ctc.youCanSetTrumpsFromTheFirstMove) {
			return;
		}

		debug.write("   checkMarriageMove(), ищем марьяжи...");

		// -1 means the card led makes no marriage. Otherwise that suit becomes trump, owned by the
		// current seat.
		int trumpIndex = getCurrentGamer().getCards().getSuitHalfMarriage(card);
		if (trumpIndex != -1) {
			debug.write("   checkMarriageMove(), марьяж найден!!!, объявлен козырь:%s", trumpIndex);

			// помечаем марьяж как объявленный
			getCurrentGamer().declareMarriage(trumpIndex);

			// запоминаем козырь и его владельца
			setTrumpSuitIndex(trumpIndex, currentIndex);

			sndMarriage.play();
		}

		// тузовый марьяж
		if (game.ctc.aceMarriage && getCurrentGamer().getCards().isExistsRestOfAceMarriage(card)) {
			// This is checked after the suit marriage, so an ace marriage clears any trump set
			// just above and leaves no owner.
			getCurrentGamer().declareMarriage(-1);
			setTrumpSuitIndex(Deck.TRUMPLESS, -1);

			sndMarriage.play();
		}
	}

	// остались ли на руках текущего игрока только козыри
	boolean isOnlyLeftTrumps() {
		ArrayList<Card> cards = getCurrentGamer().getCards().filterSuit(getTrumpSuitIndex(), true);
		if (getCurrentGamer().getCards().getSize() == cards.size()) {
			return true;
		}

		return false;
	}

	void setTrumpSuitIndex(int trumpSuitIndex, int trumpOwnerIndex) {
		currentTrumpSuitIndex = trumpSuitIndex;
		ownerTrumpIndex = trumpOwnerIndex;

		playCards.showTrump();
	}

	int getTrumpSuitIndex() {
		return currentTrumpSuitIndex;
	}

	/**
	 * After setTrumpSuitIndex(Deck.TRUMPLESS, -1) the owner is -1, which matches no seat index.
	 */
	boolean isMyOwnTrumpIndex() {
		return (ownerTrumpIndex == currentIndex);
	}

	int getOwnerTrumpIndex() {
		return ownerTrumpIndex;
	}

	/**
	 * Each case runs the step that normally follows the check of that phase. BIDDING goes to
	 * endBidding directly, without waiting for the finish button.
	 */
	void continueAfterContracts() {
		// продолжение работы после отказа от пересдачи
		switch (gamePhase) {
			case BIDDING:
				endBidding();
				break;
			case PUTDOWN:
				beginFinalOrder();
				break;
			case NEWDEAL:
				beginBidding(true);
				break;
			case PREPUTDOWN:
				beginPutdown();
				break;
			default:
				break;
		}
	}

	// проверка условий пересдачи для текущей фазы; true - показан диалог пересдачи
	private boolean checkContracts() {
		debug.write("checkContracts()");

		boolean result = false;

		// PUTDOWN and PREPUTDOWN share the hand check. FINALORDER and MOVE never offer a
		// reshuffle.
		switch (gamePhase) {
			case BIDDING:
				result = checkContractsBidding();
				break;
			case PUTDOWN:
			case PREPUTDOWN:
				result = checkContractsPutdown();
				break;
			case NEWDEAL:
				result = checkContractsNewDeal();
				break;
			default:
				break;
		}

		return result;
	}

	private boolean checkContractsNewDeal() {
		debug.write("checkContractsNewDeal()");

		boolean result = false;

		// сохраняем текущее значение
		int oldIndex = currentIndex;

		// проверяем всех игроков по очереди
		currentIndex = gamers.nextIndex(-1);

		// currentIndex is borrowed to walk the seats, because getCurrentGamer reads it, and it is
		// restored after a break too. At most one gamer offers a reshuffle: the first who
		// qualifies and accepts.
		for (int i = 0; i < getGamers().getLogicalSize(); i++) {
			if (game.ctc.reshuffleIfOnHandsLessThan14 && getCurrentGamer().getCards().getSummaPoints(true, true, game.ctc.aceMarriage) < 14) {
				debug.write("   checkContractsNewDeal(), reshuffleIfOnHandsLessThan14");
				String message = "strSummaCardsLess14";
				if (getCurrentGamer().isPlayer()) {
					playCards.showTableReshuffle(message, true, true);
					result = true;
					break;
				}
				// A computer that declines here is still checked for four nines below.
				if (computerLogic.computerThinkReshuffle()) {
					playCards.showTableReshuffle("strBot_" + message, false, isPlayerInDeal());
					result = true;
					break;
				}
			}

			// ранг 0 - девятка
			if (game.ctc.reshuffleIf4NinesAfterDeal && getCurrentGamer().getCards().filterRank(Deck.NINE).size() >= 4) {
				debug.write("   checkContractsNewDeal(), reshuffleIf4NinesAfterDeal");
				String message = "str4NinesOnHand";
				if (getCurrentGamer().isPlayer()) {
					playCards.showTableReshuffle(message, true, true);
				} else if (computerLogic.computerThinkReshuffle()) {
					playCards.showTableReshuffle("strBot_" + message, false, isPlayerInDeal());
				} else {
					currentIndex = gamers.nextIndex(currentIndex);
					continue;
				}

				// пересдачу предлагает только один игрок
				result = true;
				break;
			}

			currentIndex = gamers.nextIndex(currentIndex);
		}

		// возврат к сохраненному значению
		currentIndex = oldIndex;

		return result;
	}

	private boolean checkContractsBidding() {
		debug.write("checkContractsBidding()");

		// This runs after the bid is won, so the declarer is the one asked. A computer that
		// declines ends the check with false. The five-point rule is tried only when the two-nines
		// rule does not apply.
		boolean result = false;
		// ранг 0 - девятка
		if (game.ctc.reshuffleIf2NinesInTheHiddenCards && hiddenCards.filterRank(Deck.NINE).size() >= 2) {
			debug.write("   checkContractsBidding(), reshuffleIf2NinesInTheHiddenCards");

			String message = "strTwoNinesInHiddenCards";
			if (getCurrentGamer().isPlayer()) {
				playCards.showTableReshuffle(message, true, true);
			} else if (computerLogic.computerThinkReshuffle()) {
				playCards.showTableReshuffle("strBot_" + message, false, isPlayerInDeal());
			} else {
				return result;
			}

			result = true;
		} else if (game.ctc.reshuffleIfHiddenCardsIsLessThan5 && hiddenCards.getSummaPoints(true, true, false) < 5) {
			debug.write("   checkContractsBidding(), reshuffleIfHiddenCardsIsLessThan5");
			String message = "strSummaHiddenCardsLess5";
			if (getCurrentGamer().isPlayer()) {
				playCards.showTableReshuffle(message, true, true);
			} else if (computerLogic.computerThinkReshuffle()) {
				playCards.showTableReshuffle("strBot_" + message, false, isPlayerInDeal());
			} else {
				return result;
			}

			result = true;
		}
		return result;
	}

	private boolean checkContractsPutdown() {
		debug.write("checkContractsPutdown()");

		boolean result = false;

		// сохраняем текущее значение
		int oldIndex = currentIndex;

		// проверяем всех игроков по очереди
		currentIndex = gamers.nextIndex(-1);

		for (int i = 0; i < getGamers().getLogicalSize(); i++) {
			// ранг 0 - девятка
			if (game.ctc.reshuffleIf4NinesOnHand && getCurrentGamer().getCards().filterRank(Deck.NINE).size() >= 4) {
				debug.write("   checkContractsPutdown(), reshuffleIf4NinesOnHand");
				String message = "str4NinesOnHand";
				if (getCurrentGamer().isPlayer()) {
					playCards.showTableReshuffle(message, true, true);
				} else if (computerLogic.computerThinkReshuffle()) {
					playCards.showTableReshuffle("strBot_" + message, false, isPlayerInDeal());
				} else {
					currentIndex = gamers.nextIndex(currentIndex);
					continue;
				}

				// пересдачу предлагает только один игрок
				result = true;
				break;
			}

			currentIndex = gamers.nextIndex(currentIndex);
		}

		// возврат к сохраненному значению
		currentIndex = oldIndex;

		return result;
	}

	/**
	 * Returns 0, not a position, when the card is on the table, in the putdown or in the hidden
	 * cards, and -1 when it is in none of them.
	 */
	int findCardGameTable(String nameCard) {
		if (tableCards.find(nameCard) == -1 && putdownCards.find(nameCard) == -1 && hiddenCards.find(nameCard) == -1) {
			return -1;
		}
		return 0;
	}

	BaseGamer getCurrentGamer() {
		return gamers.peek(currentIndex);
	}

	int getCurrentGamerIndex() {
		return currentIndex;
	}

	int getCurrentGamerHistoryLastPoints() {
		// Gives 0 when there is no history or no total yet; otherwise the current seat's latest
		// total.
		return (historyGame == null || historyGame.peekTotalLast() == null) ? 0 : historyGame.peekTotalLast().points[currentIndex];
	}

	void moveCard(BaseCardsSet fromCards, BaseGamer to, Card card) {
		fromCards.moveCardTo(to.getCards(), card);
		sndMoveCard.play();
	}

	void moveCard(BaseGamer from, BaseCardsSet to, Card card) {
		from.getCards().moveCardTo(to, card);
		sndMoveCard.play();
	}

	void addPlayer() {
		gamers.addPlayer(playCards.getSkinFile());
	}

	void addComputer(int index, Gamers.GamerLevel level) {
		gamers.addComputer(index, level, playCards.getSkinFile());
	}

	void moveAllCardsToHeap() {
		// Gathers cards from every set, the deck included, so that moving the heap into the deck
		// afterwards rebuilds the full deck.
		hiddenCards.moveAllTo(heapMain);
		putdownCards.moveAllTo(heapMain);
		tableCards.moveAllTo(heapMain);
		deckMain.moveAllTo(heapMain);
		gamers.moveAllCardsTo(heapMain);
	}

	void dispose() {
		if (deckMain != null) {
			deckMain.dispose();
		}

		// освобождаем звуки
		sndMoveCard.dispose();
		sndShuffle.dispose();
		sndToHeap.dispose();
		sndTake.dispose();
		sndMarriage.dispose();
	}

	// звуки
	private SoundArray sndMoveCard;
	private SoundArray sndShuffle;
	private SoundArray sndToHeap;
	private SoundArray sndTake;
	private SoundArray sndMarriage;

	private final Stage stageMain;

	// общая группа всех наборов карт
	private final Group group;
}
