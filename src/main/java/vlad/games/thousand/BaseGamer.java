/*
 * Holds one seat's state in a card game: the hand and trick card sets and a status label share one
 * scene2d Group, while an EnumSet of flags, bid and deal points and a cask-attempt counter
 * describe the seat's progress. Subclasses answer isPlayer and isComputer, which select suit
 * grouping, tinting, label placement and whether tricks may be shown. calculatePointsDeal turns
 * trick points plus declared marriages into pointsDeal, which setMessageText then renders beside
 * the bid. Flags round-trip through getStringFlags and parseFlags as space-separated enum names.
 * startAnimation lays out cards, tricks and label for seat position 0 or one of the positions
 * above it.
 */
package vlad.games.thousand;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;

abstract class BaseGamer {

	private static final String TAG = "__DEBUG__ BaseGamer";
	protected DebugGdx debug = new DebugGdx(false, TAG, true);
	protected ThousandGame game;
	
	/**
	 * Each constant is one boolean state, true while present in the set; the constant names are
	 * the exact tokens written by getStringFlags and accepted by parseFlags, so renaming one
	 * breaks previously stored strings.
	 */
	private enum Flags {
		DARKDEAL,
		HIDDENCARDS,
		OWNGAME,
		DISTRIBUTE,
		CASK,
		PASS_BIDDING,
		DECLARED_SPADES,
		DECLARED_CLUBS,
		DECLARED_DIAMONDS,
		DECLARED_HEARTS,
		DECLARED_ACE
	};

	/**
	 * Replaced by a new empty set in clearFlags rather than emptied in place; every flag accessor
	 * assumes clearFlags already ran, as the constructor ensures.
	 */
	private EnumSet<Flags> flags;
	
	/**
	 * Used both to join names and as the split pattern, so doubled spaces produce empty tokens
	 * that parseFlags skips.
	 */
	private static final String SEPARATOR_VALUE = " ";
	
	private Label lbGamerMessage;
	private final GamerCards cards;
	private final GamerTricks tricks;
	private final Skin skin;
	private int pointsBidding;
	private int pointsDeal;
	private int numTryCask;
	private Gamers.GamerLevel gamerLevel;
	protected Group group;
	private int number;
	private String name;
	private boolean visiblePicture;
	/**
	 * A white tint leaves card textures unchanged, while the half-grey tint darkens them to mark
	 * cards as unavailable.
	 */
	private final Color COLOR_SELECTED;
	private final Color COLOR_UNSELECTED;

	BaseGamer(final ThousandGame game, final Skin skin) {
		this.game = game;
		lbGamerMessage = null;
		group = new Group();
		cards = new GamerCards();
		tricks = new GamerTricks();
		group.addActor(cards.getGroup());
		group.addActor(tricks.getGroup());
		this.skin = skin;
		clearFlags();
		pointsBidding = 0;
		pointsDeal = 0;
		numTryCask = 0;
		gamerLevel = null;
		number = 0;
		name = "";
		visiblePicture = true;
		COLOR_SELECTED = new Color(1f, 1f, 1f, 1.0f);
		COLOR_UNSELECTED = new Color(0.5f, 0.5f, 0.5f, 1.0f);
		// Runs last because the label needs both the skin and the group assigned above.
		createLabel();
	}

	abstract boolean isPlayer();
	
	abstract boolean isComputer();
	
	private void createLabel() {
		// The font comes from the skin, so enabling markup affects every label using it; markup is
		// required for the [#RRGGBB] colour tags built in setMessageText.
		final BitmapFont font = skin.get("default-font", BitmapFont.class);
		font.getData().markupEnabled = true;
		final Label.LabelStyle style = new Label.LabelStyle(font, null);
		style.background = skin.getDrawable("message_back");
		lbGamerMessage = new Label("", style);
		lbGamerMessage.setAlignment(Align.center);
		lbGamerMessage.setFontScale(0.3f);
		lbGamerMessage.setText("");
		lbGamerMessage.setDebug(false);
		// A zero-length fade sets alpha to 0 on the first act, then the label is hidden, so it
		// starts invisible until drawMessageText fades it in.
		lbGamerMessage.addAction(Actions.sequence(
					Actions.fadeOut(0.0f),
					Actions.visible(false)
								));
		group.addActor(lbGamerMessage);
	}

	/**
	 * Shown only when the seat's cards are not hidden: ONLY_COMPUTER shows computer seats, FOR_ALL
	 * shows any seat, and in every other case the label keeps its current text.
	 */
	void setMessageText(final GameLogic.MessageType type) {
		// Текст сообщения:
		// <имя> (<уровень сложности компьютера>)
		// <Заказ или пас в торгах> <кол-во очков в заказе> <Очки в раздаче>
		String info;
		String infoColor;
		String infoOrderPasBidding;
		String infoPointsDeal;
		String infoPointsDealColor;
		
		if (isPassBidding()) {
			infoOrderPasBidding = GameUI.getTranslate("strPassBidding");
			infoColor = "7B68EE"; // MediumSlateBlue
		} else {
			infoOrderPasBidding = pointsBidding + "";
			infoColor = "FF4500"; // OrangeRed
		}
		// Gold warns that the bid is not yet reached, e.g. bid 120 with 95 deal points; after a
		// pass, or with 130 against a bid of 120, the deal points are green.
		if (pointsDeal < pointsBidding && !isPassBidding()) {
			infoPointsDealColor = "FFD700"; // Gold
		} else {
			infoPointsDealColor = "32CD32"; // LimeGreen
		}
		info = "";
		if (isComputer()) {
			// Computer seats need a gamer level set beforehand, otherwise toString is called on
			// null; the level name picks the translation key.
			info = " (" +  GameUI.getTranslate("strGamerLevel" + getGamerLevel().toString()) + ")";
		}
		// Five lines, each a colour tag followed by text: name with level, bid label, bid or pass
		// text, deal label and deal points.
		infoPointsDeal = String.format("[#%s]%s\n[#%s]%s\n[#%s]%s\n[#%s]%s\n[#%s]%s",
										"F0F8FF", getName() + info, // AliceBlue
										"3cc6e1", GameUI.getTranslate("strOrderBidding"),
										infoColor, infoOrderPasBidding,
										"3cc6e1", GameUI.getTranslate("strPointsDeal"),
										infoPointsDealColor, pointsDeal);
		if (isComputer() && !isHiddenCards() && type == GameLogic.MessageType.ONLY_COMPUTER) {
			drawMessageText(infoPointsDeal);
		} else if (type == GameLogic.MessageType.FOR_ALL && !isHiddenCards()) {
			drawMessageText(infoPointsDeal);
		}
	}

	/**
	 * An empty string hides the label; otherwise it becomes visible, then fades in over 0.25 s
	 * while the new text appears at once.
	 */
	private void drawMessageText(final String value) {
		if (value.isEmpty()) {
			hideMessage();
		} else {
			lbGamerMessage.addAction(Actions.sequence(
						Actions.visible(true),
						Actions.fadeIn(0.25f)
									));
			lbGamerMessage.setText(value);
		}
	}

	void hideMessage() {
		lbGamerMessage.addAction(Actions.sequence(
					Actions.fadeOut(0.25f),
					Actions.visible(false)
										));
		lbGamerMessage.setText("");
	}

	
	boolean isVisiblePicture() {
		return visiblePicture;
	}

	void setVisiblePicture(final boolean value) {
		visiblePicture = value;
	}

	/**
	 * Clears pending actions on every hand and trick card, so each card stays wherever its
	 * interrupted move, rotation or tint left it.
	 */
	void stopAnimation() {
		for (int i = 0; i < getCards().getSize(); i++) {
			getCard(i).getActions().clear();
		}

		for (int j = 0; j < getTricks().getSize(); j++) {
			getTrick(j).getActions().clear();
		}
	}

	int getNumber() {
		return number;
	}

	void setNumber(final int value) {
		number = value;
	}

	void setGamerLevel(final Gamers.GamerLevel level) {
		gamerLevel = level;
	}

	Gamers.GamerLevel getGamerLevel() {
		return gamerLevel;
	}

	boolean isHiddenCards() {
		return flags.contains(Flags.HIDDENCARDS);
	}

	void setHiddenCards(final boolean value) {
		if (value) {
			flags.add(Flags.HIDDENCARDS);
		} else {
			flags.remove(Flags.HIDDENCARDS);
		}
	}

	boolean isOwnGame() {
		return flags.contains(Flags.OWNGAME);
	}

	void setOwnGame(final boolean value) {
		if (value) {
			flags.add(Flags.OWNGAME);
		} else {
			flags.remove(Flags.OWNGAME);
		}
	}

	boolean isDarkDeal() {
		return flags.contains(Flags.DARKDEAL);
	}

	void setDarkDeal(final boolean value) {
		if (value) {
			flags.add(Flags.DARKDEAL);
		} else {
			flags.remove(Flags.DARKDEAL);
		}
	}

	boolean isCask() {
		return flags.contains(Flags.CASK);
	}

	private void setCask(final boolean value) {
		if (value) {
			flags.add(Flags.CASK);
		} else {
			flags.remove(Flags.CASK);
		}
	}

	int getNumTryCask() {
		return numTryCask;
	}

	/**
	 * Leaving and climbing onto the cask both restart the attempt counter at zero.
	 */
	void throwFromCask() {
		setCask(false);
		setNumTryCask(0);
	}

	void climbOnCask() {
		setCask(true);
		setNumTryCask(0);
	}

	void setNumTryCask(final int value) {
		numTryCask = value;
	}

	boolean isDistribute() {
		return flags.contains(Flags.DISTRIBUTE);
	}

	void setDistribute(final boolean value) {
		if (value) {
			flags.add(Flags.DISTRIBUTE);
		} else {
			flags.remove(Flags.DISTRIBUTE);
		}
	}

	boolean isPassBidding() {
		return flags.contains(Flags.PASS_BIDDING);
	}

	void setPassBidding(final boolean value) {
		if (value) {
			flags.add(Flags.PASS_BIDDING);
		} else {
			flags.remove(Flags.PASS_BIDDING);
		}
	}

	int getPointsBidding() {
		return pointsBidding;
	}

	void setPointsBidding(final int value) {
		pointsBidding = value;
	}

	int getPointsDeal() {
		return pointsDeal;
	}

	void setPointsDeal(final int value) {
		pointsDeal = value;
	}

	private boolean isDeclaredSpadesMarriage() {
		return flags.contains(Flags.DECLARED_SPADES);
	}

	private boolean isDeclaredClubsMarriage() {
		return flags.contains(Flags.DECLARED_CLUBS);
	}

	private boolean isDeclaredDiamondsMarriage() {
		return flags.contains(Flags.DECLARED_DIAMONDS);
	}

	private boolean isDeclaredHeartsMarriage() {
		return flags.contains(Flags.DECLARED_HEARTS);
	}

	private boolean isDeclaredAceMarriage() {
		return flags.contains(Flags.DECLARED_ACE);
	}

	/**
	 * Only the five marriage flags are removed; pass, cask and the other flags remain.
	 */
	void setDeclaredMarriagesFalse() {
		flags.remove(Flags.DECLARED_SPADES);
		flags.remove(Flags.DECLARED_CLUBS);
		flags.remove(Flags.DECLARED_DIAMONDS);
		flags.remove(Flags.DECLARED_HEARTS);
		flags.remove(Flags.DECLARED_ACE);
	}

	GamerCards getCards() {
		return cards;
	}

	GamerTricks getTricks() {
		return tricks;
	}

	Card getCard(final int i) {
		return getCards().peek(i);
	}

	Card getTrick(final int i) {
		return getTricks().peek(i);
	}

	Group getGroup() {
		return group;
	}

	String getName() {
		return name;
	}

	/**
	 * -1 marks the ace marriage and a Deck suit constant marks that suit; other values are
	 * ignored, and repeating a declaration changes nothing because the flags form a set.
	 */
	void declareMarriage(final int val) {
		switch (val) {
			case -1:
				flags.add(Flags.DECLARED_ACE);
				break;
			case Deck.SPADES:
				flags.add(Flags.DECLARED_SPADES);
				break;
			case Deck.CLUBS:
				flags.add(Flags.DECLARED_CLUBS);
				break;
			case Deck.DIAMONDS:
				flags.add(Flags.DECLARED_DIAMONDS);
				break;
			case Deck.HEARTS:
				flags.add(Flags.DECLARED_HEARTS);
				break;
		}
	}

	/**
	 * Each declared marriage bonus is added once on top of the trick sum, e.g. tricks 87 plus a
	 * hearts marriage add GameLogic.HEARTS_MARRIAGE before any rounding.
	 */
	void calculatePointsDeal() {
		int pt;
		pt = getTricks().getSummaPoints(true, false, false);
		if (isDeclaredSpadesMarriage()) {
			pt += GameLogic.SPADES_MARRIAGE;
		}
		if (isDeclaredClubsMarriage()) {
			pt += GameLogic.CLUBS_MARRIAGE;
		}
		if (isDeclaredDiamondsMarriage()) {
			pt += GameLogic.DIAMONDS_MARRIAGE;
		}
		if (isDeclaredHeartsMarriage()) {
			pt += GameLogic.HEARTS_MARRIAGE;
		}
		if (isDeclaredAceMarriage()) {
			pt += GameLogic.ACE_MARRIAGE;
		}
		// При пасе или включённом округлении очков на своей игре сумма округляется, иначе остаётся неокруглённой
		if (isPassBidding() || game.ctc.roundPointsOnYourOwnGame) {
			pt = PlayCards.roundPoints(pt);
		}
		pointsDeal = pt;
	}

	void setName(final String str) {
		name = str;
	}

	void clearFlags() {
		flags = EnumSet.noneOf(Flags.class);
	}

	// Пример контекста String values для установки в EnumSet<Flags> flags:
	// "HIDDENCARDS OWNGAME"
	void parseFlags(final String values) {
		debug.write ("parseFlags(), values:\"%s\"", values);
		String[] val;
		clearFlags();
		val = values.trim().split(SEPARATOR_VALUE);
		for (final String tmp : val) {
			if (!tmp.trim().isEmpty()) {
				flags.add(Flags.valueOf(tmp));
			}
		}
	}
	
	/**
	 * The EnumSet iterates in declaration order, so HIDDENCARDS and OWNGAME give "HIDDENCARDS
	 * OWNGAME" whatever order they were added in; the separator appears only between names, and an
	 * empty set gives "".
	 */
	String getStringFlags() {
		final StringBuilder str = new StringBuilder();
		final Iterator<Flags> iterator = flags.iterator();
		while(iterator.hasNext()) {
			str.append(String.format("%s%s", iterator.next(), iterator.hasNext() ? SEPARATOR_VALUE : ""));
		}
		return str.toString();
	}

	/**
	 * Runs only for the player seat; the sorted branch sorts a copy so the stored trick order is
	 * untouched, while the unsorted branch moves the live list in place.
	 */
	void startAnimationMyTricks(final float seconds, final boolean sorted) {
		// sorted - показ взяток в отсортированном порядке
		if (!isPlayer()) {
			return;
		}
		ArrayList<Card> list;
		float posX = 0.0f;
		float shift = PlayCards.CARD_WIDTH * 0.1f;
		float timeStep = 0.0f;
		if (sorted) {
			list = new ArrayList<Card>(getTricks().cards);
			BaseCardsSet.sort(list);
		}
		else {
			list = getTricks().cards;
		}

		final int size = list.size();
		// Each card's move lasts one step longer than the previous card's, so cards land one after
		// another; with no tricks the loop never runs and the quotient is unused.
		timeStep = (float) seconds / (float) size;
		float time = 0;
		
		for (int i = 0; i < size; i++) {
			time += timeStep;
			list.get(i).setZIndex(i);
			if (!list.get(i).isVisible()) {
				list.get(i).setVisible(true);
			}
			if (!list.get(i).isVisiblePicture()) {
				list.get(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
			}
			list.get(i).addAction(Actions.parallel(Actions.moveTo(posX, 0.0f,
							time, Interpolation.pow3),
							Actions.rotateTo(0, time, Interpolation.pow3)));
			// Unsorted layout with card width w places cards at 0, 0.5w, w, then 2.1w, 2.6w, 3.1w,
			// then 4.2w, since each third card adds a full width plus a 0.1w gap.
			if (sorted) {
				// Вариант 2
				posX += PlayCards.CARD_WIDTH * 0.5f;
			} else {
				// Вариант 1: взятки группами по три карты
				if ((i + 1) % 3 == 0) {
					posX += PlayCards.CARD_WIDTH + shift;
				} else {
					posX += PlayCards.CARD_WIDTH * 0.5f;
				}
			}
		}
	}

	void startAnimation(final float time, final int pos,
			final boolean showCards,
			final boolean immediately,
			final boolean sortTricks) {
		final int cardsSize = getCards().getSize();
		final int tricksSize = getTricks().getSize();
		float startX;
		float endY;
		float cardWidth;
		float marginCards;
		float rest;
		// Top edge of a card row centred vertically on screen; the player's row is centred in the
		// strip below it, and the other seats' rows in the strip above it.
		final float R_TOP = (PlayCards.SCREEN_HEIGHT - (PlayCards.CARD_HEIGHT)) / 2.0f;
		float R_BOTTOM;
		float pos_x = PlayCards.MARGINX + PlayCards.CARD_WIDTH + PlayCards.INTERFACE_OFFSET_XHALF;
		
		switch (pos) {
			case 0: // Player
				cardWidth = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX * 4 - PlayCards.CARD_WIDTH);
				endY = (R_TOP - PlayCards.CARD_HEIGHT) / 2.0f;
				break;
			default: // BotRight(next) or BotLeft(previous) 
				cardWidth = ((PlayCards.SCREEN_WIDTH - PlayCards.MARGINX  * 6 - PlayCards.CARD_WIDTH) / 2.0f);
				R_BOTTOM = PlayCards.SCREEN_HEIGHT - (R_TOP + PlayCards.CARD_HEIGHT);
				// Поиск центра свободного пространства сверху
				endY = R_TOP + PlayCards.CARD_HEIGHT + (R_BOTTOM - PlayCards.CARD_HEIGHT) / 2.0f;
				// Position 1 keeps the base x, while position 2 is shifted right by one half-area
				// width plus two margins.
				pos_x += (cardWidth * (pos - 1)) + PlayCards.MARGINX * 2 * (pos - 1);
				break;
		}

		// Если раздача не умещается по ширине области
		marginCards = PlayCards.CARD_WIDTH * 0.005f;
		final float separatorSuit = PlayCards.CARD_WIDTH * 0.1f;
		int suitCount = 0;
		float widthSuit = 0.0f;
		// Only the player's hand is split into suit groups: each change of suit between
		// neighbouring cards adds one separator gap and is counted.
		if (isPlayer()) {
			for (int i = 1; i < cardsSize; i++) {
				if (getCard(i).getSuitIndex() != getCard(i - 1).getSuitIndex()) {
					widthSuit += separatorSuit;
					suitCount++;
				}
			}
		}
		// When the row overflows, the margin is recomputed and may go negative, making cards
		// overlap, e.g. area 100, card width 20, 7 cards, no suit gaps and MARGINX 5 give
		// (100-140-5)/6 = -7.5 per gap; suit gaps keep their width and only the remaining gaps
		// shrink.
		if (PlayCards.CARD_WIDTH * cardsSize + marginCards * (cardsSize - 1) + widthSuit > cardWidth) {
			rest = 0.0f;
			marginCards = ((cardWidth - (PlayCards.CARD_WIDTH * cardsSize) - PlayCards.MARGINX) - widthSuit) / (cardsSize - 1 - suitCount);
		} else {
			// Если хватает места, то пересчет остатка (между стенами области) для размаха раздачи
			rest = (cardWidth - (PlayCards.CARD_WIDTH * cardsSize + marginCards * (cardsSize - 1)) - widthSuit) / 2.0f;
		}

		// Вычисляется стартовая точка отсчета позиции X
		startX = pos_x + rest;

		// Раздача всех карт игрока с установками координатов каждой карты
		int zIndex = 0;
		float timeStep;
		float timeNew = 0;
		// Card i normally arrives after (i+1)*time/cardsSize, staggering the deal; immediately
		// gives every card the full time.
		timeStep = (float) time / (float) (cardsSize);
		for (int i = 0; i < cardsSize; i++) {
			if (immediately) {
				timeNew = time;
			} else {
				timeNew += timeStep;
			}
			// showCards tints every card white and brings the whole group forward; otherwise the
			// settings decide grey or white separately for the player and computer seats.
			if (showCards) {
				getGroup().toFront();
				getCard(i).addAction(Actions.color(COLOR_SELECTED, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
			} else {
				if (isPlayer()) {
					if (!game.stg.isUnavailCards) {
						getCard(i).addAction(Actions.color(COLOR_SELECTED, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
					} else {
						getCard(i).addAction(Actions.color(COLOR_UNSELECTED, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
					}
				} else {
					if (game.stg.isUnavailCardsComputer) {
						getCard(i).addAction(Actions.color(COLOR_UNSELECTED, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
					} else {
						getCard(i).addAction(Actions.color(COLOR_SELECTED, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
					}
				}
			}
			getCard(i).setZIndex(zIndex);
			zIndex++;
			if (!getCard(i).isVisible()) {
				getCard(i).setVisible(true);
			}
			if (getCard(i).getRotation() != 0) {
				getCard(i).addAction(Actions.rotateTo(0, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
			}
			// Each card's face is turned to match visiblePicture, animating only the cards whose
			// current state differs.
			if (!visiblePicture && getCard(i).isVisiblePicture()) {
				getCard(i).hidePicture(GameLogic.MOVE_SHOW_PICTURE);
			}
			if (visiblePicture && !getCard(i).isVisiblePicture()) {
				getCard(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
			}
			getCard(i).addAction(Actions.moveTo(startX, endY, timeNew, Interpolation.pow3));
			// The gap after a player card is the suit separator where the next card changes suit,
			// and the possibly negative margin elsewhere.
			if (isPlayer() && i < cardsSize - 1 && getCard(i).getSuitIndex() != getCard(i + 1).getSuitIndex()) {
				startX += PlayCards.CARD_WIDTH + separatorSuit;
			} else {
				startX += PlayCards.CARD_WIDTH + marginCards;
			}
		}
		// Tricks pile on a single point centred horizontally on the seat's area, rotated -90
		// degrees and face down.
		final float startTricksX = pos_x - (PlayCards.CARD_WIDTH * 0.5f) + (cardWidth * 0.5f);
		float endTricksY = 0.0f;
		// Sorted tricks stay on screen in the top or bottom strip; otherwise they slide just off
		// the top edge for other seats or the bottom edge for seat 0.
		if (sortTricks) {
			if (pos != 0) {
				endTricksY = PlayCards.SCREEN_HEIGHT - (PlayCards.CARD_HEIGHT * 1.5f);
			} else {
				endTricksY = PlayCards.CARD_HEIGHT * 0.5f;
			}
		} else {
			if (pos != 0) {
				endTricksY = PlayCards.SCREEN_HEIGHT + (PlayCards.CARD_HEIGHT * 1.1f);
			} else {
				endTricksY = -(PlayCards.CARD_HEIGHT) * 1.1f;
			}
		}
		// Время анимации взяток продолжает отсчёт от времени последней карты
		timeStep = (float) time / (float) tricksSize;
		zIndex = 0;
		for (int i = 0; i < tricksSize; i++) {
			if (sortTricks) {
				timeNew += timeStep;
			} else {
				timeNew = time;
			}
			getTrick(i).setZIndex(zIndex);
			zIndex++;
			if (!getTrick(i).isVisible()) {
				getTrick(i).setVisible(true);
			}
			if (getTrick(i).isVisiblePicture()) {
				getTrick(i).hidePicture(GameLogic.MOVE_SHOW_PICTURE);
			}
			getTrick(i).addAction(Actions.parallel(Actions.moveTo(startTricksX, endTricksY, timeNew, Interpolation.pow3),
							Actions.rotateTo(-90, timeNew, Interpolation.pow3)));
		}
		// Keeps the label drawn above the cards that were just reordered.
		lbGamerMessage.toFront();
		float kW;
		float kX;
		// The margins depend on the button-layout settings; the first and last branches give the
		// same values.
		if (game.stg.isInterfaceButtonsLeft) {
			kW = PlayCards.MARGINX * 4.0f;
			kX = PlayCards.MARGINX * 2.0f;
		} else if (game.stg.isInterfaceButtonsLeftMargin) {
			kW = PlayCards.MARGINX * 1.0f;
			kX = PlayCards.MARGINX * 2.0f;
		} else if (game.stg.isInterfaceButtonsRight){
			kW = PlayCards.MARGINX * 1.0f;
			kX = PlayCards.MARGINX * 1.0f;
		} else {
			kW = PlayCards.MARGINX * 4.0f;
			kX = PlayCards.MARGINX * 2.0f;
		}
		// The player's label sits left of its row, or at the right end when the buttons are on the
		// right; other seats offset it from the half area by kW, and unknown positions leave its
		// bounds unchanged.
		switch (pos) {
			case 0:
				if (isPlayer()) {
					if (game.stg.isInterfaceButtonsRight) {
						lbGamerMessage.setBounds(pos_x + cardWidth - PlayCards.MARGINX * 1.5f, endY, PlayCards.CARD_WIDTH,
								PlayCards.CARD_HEIGHT + endY - PlayCards.MARGINX * 2);
					} else {
						lbGamerMessage.setBounds(kX, endY, pos_x - PlayCards.MARGINX * 2.0f, PlayCards.CARD_HEIGHT + endY - PlayCards.MARGINX * 2);
					}
				} else { // Bot
					lbGamerMessage.setBounds(pos_x - kW, endY + PlayCards.CARD_HEIGHT * 0.2f, cardWidth / 2.0f, PlayCards.CARD_HEIGHT * 1.0f);
				} 
				break;
			case 1: // BotRight(next)
				lbGamerMessage.setBounds(pos_x - kW, endY + PlayCards.CARD_HEIGHT * 0.2f, cardWidth / 2.0f, PlayCards.CARD_HEIGHT * 1.0f);
				break;
			case 2: // BotLeft(previous)
				lbGamerMessage.setBounds(pos_x + cardWidth / 2.0f + kW, endY + PlayCards.CARD_HEIGHT * 0.2f, cardWidth / 2.0f, PlayCards.CARD_HEIGHT * 1.0f);
				break;
			default:
				break;
		}
	}

}
