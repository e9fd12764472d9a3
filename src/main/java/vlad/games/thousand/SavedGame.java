/*
 * Saves and restores the game state as one text file in local storage, with separate files for a
 * manual save and an auto-save. getSaveGameInfo writes labelled "name:[value];" fields plus card
 * sets and the gamers block, and loadBaseData reads them back by name. Loading first returns every
 * card to heapMain and then pops each saved card id into its set, so each id is expected once.
 * loadGameType reads only the gameType field and changes nothing in GameLogic.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.ParseUI;

class SavedGame
{
    private static final String TAG = "__DEBUG__ SavedGame";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);
	
	private static final String SAVED_GAME = "saved.txt";
	private static final String SAVED_AUTO = "saved_auto.txt";
    
    private final GameLogic gameLogic;

	SavedGame(final GameLogic _gameLogic)
	{
        gameLogic = _gameLogic;
	}


    /**
     * Reports whether the manual save file exists in local storage.
     */
    static boolean checkSavedGame()
    {
        final FileHandle filehandle = Gdx.files.local( SAVED_GAME );
        return filehandle.exists();
    }
	
	
	static boolean checkSavedGameAuto()
	{
		final FileHandle filehandle = Gdx.files.local( SAVED_AUTO );
		return filehandle.exists();
	}


    /**
     * A write error is logged and gives false, and the auto-save is then kept. The file is
     * overwritten, not appended to.
     */
    boolean saveGame(final boolean isAutoSave)
    {
        debug.write("saveGame(), сохранение данных в файл..., auto:%s", isAutoSave);
		final FileHandle filehandle;
		if (isAutoSave)
			filehandle = Gdx.files.local(SAVED_AUTO);
		else
			filehandle = Gdx.files.local(SAVED_GAME);

		try {
			filehandle.writeString(getSaveGameInfo(), false);
		} catch (Exception err) {
			debug.write("saveGame(), auto:%s, Exception:%s", isAutoSave, err.toString());
			return false;
		}
		
		// A manual save supersedes the auto-save, so the auto-save is removed.
		if (!isAutoSave)
			deleteAutoSave();
		
		return true;
    }
	
	
	/**
	 * A failed delete is only logged, so callers continue as if it succeeded.
	 */
	void deleteAutoSave()
	{
		try {
			final FileHandle filehandle = Gdx.files.local(SAVED_AUTO);
			filehandle.delete();
		} catch (Exception err) {
			debug.write("deleteAutoSave(), Exception:%s", err.toString());
		}
	}


    private String getSaveGameInfo()
    {
        debug.write("getSaveGameInfo(), формирование инфы для записи...");

        // Card sets use their own toString formats, and the gamers block from Gamers.toString must
        // match the gamers:{...}; pattern that loadBlockGamers expects.
        return String.format("gameType:[%s]; gamePhase:[%s]; goldenRing:[%s]; distribIndex:[%s]; currentIndex:[%s]; walkerIndex:[%s]; " +
				"biddingIndex:[%s]; hiddenDealIndex:[%s]; currentTrumpSuitIndex:[%s]; ownerTrumpIndex:[%s]; " +
				"countPlayDealInRing:[%s]; countRings:[%s]; playerMoveEnabled:[%s]; playerFinishEnabled:[%s]; " +
				"tableCards:%s; hiddenCards:%s; putdownCards:%s; %s;",
                gameLogic.gameType.toString(), gameLogic.gamePhase.toString(), gameLogic.goldenRing,
				gameLogic.distribIndex, gameLogic.currentIndex, gameLogic.walkerIndex,
				gameLogic.biddingIndex, gameLogic.hiddenDealIndex, gameLogic.currentTrumpSuitIndex,
				gameLogic.ownerTrumpIndex, gameLogic.countPlayDealInRing, gameLogic.countRings,
				gameLogic.isPlayerMoveEnabled(), gameLogic.isPlayerFinishEnabled(),
				gameLogic.tableCards.toString(), gameLogic.hiddenCards.toString(), gameLogic.putdownCards.toString(), gameLogic.getGamers().toString());
    }


    /**
     * libGDX readString throws on a missing file, so checkSavedGame or checkSavedGameAuto tells
     * whether this call can proceed.
     */
    void loadGame(final boolean isAutoLoad)
    {
		String sText;
		if (isAutoLoad)
			sText = Gdx.files.local(SAVED_AUTO).readString();
		else
			sText = Gdx.files.local(SAVED_GAME).readString();
		
		loadBaseData(sText);
    }


	private void loadBaseData(final String sText)
	{
		// All cards go back to heapMain first so the pops below can find every id.
		gameLogic.moveAllCardsToHeap();

		parseBlockCards(sText, "hiddenCards", gameLogic.heapMain, gameLogic.hiddenCards);
		parseBlockCards(sText, "putdownCards", gameLogic.heapMain, gameLogic.putdownCards);
		
		// Gamers are loaded before table cards because parseBlockTableCards looks up each gamer's
		// seat through getPlaceNumber.
		loadBlockGamers(sText, gameLogic.heapMain);
		
		parseBlockTableCards(sText, "tableCards", gameLogic.heapMain, gameLogic.tableCards);

		// An absent gamePhase field leaves the phase null.
		gameLogic.gamePhase = parseGamePhase(sText);
		gameLogic.goldenRing = ParseUI.parseBlockBoolean(sText, "goldenRing");
		gameLogic.distribIndex = ParseUI.parseBlockInt(sText, "distribIndex");
		gameLogic.currentIndex = ParseUI.parseBlockInt(sText, "currentIndex");
		gameLogic.walkerIndex = ParseUI.parseBlockInt(sText, "walkerIndex");
		gameLogic.biddingIndex = ParseUI.parseBlockInt(sText, "biddingIndex");
		gameLogic.hiddenDealIndex = ParseUI.parseBlockInt(sText, "hiddenDealIndex");
		gameLogic.currentTrumpSuitIndex = ParseUI.parseBlockInt(sText, "currentTrumpSuitIndex");
		gameLogic.ownerTrumpIndex = ParseUI.parseBlockInt(sText, "ownerTrumpIndex");
		gameLogic.countPlayDealInRing = ParseUI.parseBlockInt(sText, "countPlayDealInRing");
		gameLogic.countRings = ParseUI.parseBlockInt(sText, "countRings");
		gameLogic.setPlayerMoveEnabled(ParseUI.parseBlockBoolean(sText, "playerMoveEnabled"));
		gameLogic.setPlayerFinishEnabled(ParseUI.parseBlockBoolean(sText, "playerFinishEnabled"));
		
		// Runs after both raw trump fields are assigned, so the trump is applied through the
		// setter with the loaded values.
		gameLogic.setTrumpSuitIndex(gameLogic.currentTrumpSuitIndex, gameLogic.ownerTrumpIndex);
	}


	GameLogic.GameType loadGameType(final boolean isAutoLoad)
	{
        String sText;
		if (isAutoLoad)
			sText = Gdx.files.local( SAVED_AUTO ).readString();
		else
			sText = Gdx.files.local( SAVED_GAME ).readString();

		String sGameType = ParseUI.matchParseBlock(sText, "gameType");
		if (!sGameType.isEmpty()) {
			// valueOf throws for a name that is not a GameType constant; an absent field returns
			// null instead.
			final GameLogic.GameType gameType = GameLogic.GameType.valueOf(sGameType);
			debug.write("loadGameType(), gameType:%s", gameType);
			return gameType;
		}

		return null;
	}


	/**
	 * Each row has the form "[settings]:[cards]:[tricks]". Settings are comma-separated: field 0
	 * is the name, 2 the computer level, 3 whether the gamer is the player, 4 to 6 the bid, deal
	 * points and tries, and an optional 7 the flags. Field 1 is not read. Cards and tricks go to
	 * the gamer last added, which is the one this row just created.
	 */
	private void loadBlockGamers(final String sText, final BaseCardsSet allCardsHeap)
	{
		debug.write("loadBlockGamers()");
		
		// DOTALL lets the block span lines, and the lazy match stops at the first "};".
		final Pattern pAll = Pattern.compile( "gamers:\\{(.*?)\\};", Pattern.DOTALL);
		final Pattern pSettings = Pattern.compile("\\[(.*?)\\]");
		final Matcher mAll = pAll.matcher(sText);
		if (mAll.find()) {
			final String sCleaningText = mAll.group(1).trim();
			debug.write("gamers:%s", sCleaningText);
			if (sCleaningText.isEmpty())
				return;
			
			final String sRows[] = sCleaningText.split("\n");
			for (int i=0; i < sRows.length; i++)
			{
				final String sColumns[] = sRows[i].split(":");
				debug.write("sRows[i]:%s", sRows[i]);
				
				Matcher mSettings = pSettings.matcher(sColumns[0]);
				if (mSettings.find()) {
					String sSettings = mSettings.group(1).trim();
					if (!sSettings.isEmpty()) {
						debug.write("gamer settings sSettings:%s", sSettings);

						String settings[] = sSettings.split(",");
						// A true settings[3] adds the human player; otherwise a computer is added
						// for row i at the level named in settings[2].
						if (Boolean.parseBoolean(settings[3])) {
							gameLogic.addPlayer();
						} else {
							gameLogic.addComputer(i, Gamers.GamerLevel.valueOf(settings[2]));
						}

						final BaseGamer gamer = gameLogic.getGamers().peekLast();
						gamer.setName(settings[0]);
						gamer.setPointsBidding(Integer.parseInt(settings[4]));
						gamer.setPointsDeal(Integer.parseInt(settings[5]));
						gamer.setNumTryCask(Integer.parseInt(settings[6]));
						// Eight fields means flags were saved; otherwise flags are reset from an
						// empty string.
						if (settings.length == 8)
							gamer.parseFlags(settings[7]);
						else
							gamer.parseFlags("");
					}
				}
				
				mSettings = pSettings.matcher(sColumns[1]);
				if (mSettings.find()) {
					String sCards = mSettings.group(1).trim();
					if (!sCards.isEmpty()) {
						debug.write("gamer cards sCards:%s", sCards);

						final BaseGamer gamer = gameLogic.getGamers().peekLast();
						String cards[] = sCards.split(",");
						for (String card : cards) {
							gamer.getCards().push(allCardsHeap.pop(card));
						}
					}
				}

				mSettings = pSettings.matcher(sColumns[2]);
				if (mSettings.find()) {
					String sTricks = mSettings.group(1).trim();
					// Empty tricks only skip to the next row, since tricks are the last column
					// handled.
					if (sTricks.isEmpty())
						continue;
					debug.write("gamer tricks sTricks:%s", sTricks);

					final BaseGamer gamer = gameLogic.getGamers().peekLast();
					String cards[] = sTricks.split(",");
					for (String card : cards) {
						gamer.getTricks().push(allCardsHeap.pop(card));
					}
				}
			}
		}
	}


	/**
	 * Each entry has the form "cardId:gamerIndex". For example, an entry ending ":2" pops that
	 * card, pushes it onto the table and records gamer 2 and its seat as the card's origin.
	 */
	private void parseBlockTableCards(final String sText, final String regExp, final BaseCardsSet allCardsHeap, final BaseCardsSet cardsSet)
	{
		String sCleaningText = ParseUI.matchParseBlock(sText, regExp);
		if (sCleaningText.isEmpty())
			return;

		String cards[] = sCleaningText.split(",");
		for (String card : cards) {
			String cardAndGamer[] = card.split(":");
			final Card cardIn = allCardsHeap.pop(cardAndGamer[0]);
			final int gamerIndex = Integer.parseInt(cardAndGamer[1]);

			debug.write("card:%s, index:%s, numPlace:%s", cardIn.toString(), gamerIndex, gameLogic.getGamers().getPlaceNumber(gamerIndex));
			cardsSet.push(cardIn);
			gameLogic.tableCards.addCardFrom(gamerIndex, gameLogic.getGamers().getPlaceNumber(gamerIndex));
		}
	}


	/**
	 * Reads comma-separated card ids; an empty or absent block leaves the set unchanged.
	 */
	private void parseBlockCards(final String sText, final String regExp, final BaseCardsSet allCardsHeap, final BaseCardsSet cardsSet)
	{
		String sCleaningText = ParseUI.matchParseBlock(sText, regExp);

		if (sCleaningText.isEmpty())
			return;

		String cards[] = sCleaningText.split(",");
		for (String card : cards) {
			cardsSet.push(allCardsHeap.pop(card));
		}
	}


	/**
	 * Returns null when the field is absent, and valueOf throws for an unknown phase name.
	 */
	private GameLogic.GamePhase parseGamePhase(final String sText)
	{
		String sCleaningText = ParseUI.matchParseBlock( sText, "gamePhase" );
		if (!sCleaningText.isEmpty())
			return GameLogic.GamePhase.valueOf( sCleaningText );
		
		return null;
	}
}
