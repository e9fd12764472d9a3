/*
 * Runs one game of cards as a libGDX screen: it builds a Stage on a fixed virtual canvas, lays out
 * the card table, the pause, finish-action and trump widgets and a set of overlay tables (bidding,
 * final order, all-mine, reshuffle, dark deal, confirm distribution, victory, standings and
 * tricks), and routes input into them. Game decisions belong to GameLogic and its PlayerLogic,
 * which this screen creates in create() after the Stage exists, because GameLogic is handed
 * stageMain. The game code calls back into the package-level show/hide and standings methods here,
 * while button listeners call back into GameLogic and PlayerLogic. Raw touches share state between
 * touchDown and touchUp (lastTouch, oldHitCard, cardFrom) to tell a tap on a card from a rightward
 * swipe. pointsFinalOrder carries the final-order value between the final-order table's buttons
 * and showTableFinalOrder.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import vlad.games.thousand.GameLogic.GameType;
import vlad.games.thousand.Gamers.GamerLevel;
import vlad.games.thousand.HistoryDeal.Values;
import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.SoundArray;

/**
 * Acts as the Screen, as the GestureListener wrapped by the GestureDetector built in createInput,
 * and as a raw InputProcessor placed between the Stage and that detector in one InputMultiplexer.
 */
public class PlayCards implements Screen, GestureListener, InputProcessor {
    private static final String TAG = "__DEBUG__ PlayCards";

    /**
     * Built in a field initializer that reads DEBUG. DEBUG is a static constant, so it already
     * holds its value here even though it is declared below.
     */
    private final DebugGdx debug = new DebugGdx(DEBUG, TAG, true);

    public static final boolean DEBUG = false;
    static final boolean DEBUGTBL = false;
    static final boolean DEBUG_VISIBLE_PICS = false;

    private final ThousandGame game;
    private SpriteBatch batchFPS;
    private BitmapFont fontFPS;
    private Stage stageMain;
    private Viewport viewportMain;
    private SoundArray sndClickButton, sndVictory, sndLose;
    private Skin skinFile;
    private Skin skinMain;

    private static final long MEGABYTES = 1024L * 1024L;
    /**
     * Hex colours with no leading '#'. They are put into libGDX markup as "[#%s]", as in
     * showTableAllMine.
     */
    static final String COLOR_MESSAGE = "3cc6e1";
    static final String COLOR_POINTS = "32CD32";
    static final String COLOR_POINTS_NOTDONE = "FFD700";
    static final String COLOR_NAME = "F0F8FF";
    static final String COLOR_BIDDING = "FF4500";
    static final String COLOR_PASS = "7B68EE";

    /**
     * Virtual canvas size given to the FitViewport, so every position below is in these units, not
     * in device pixels.
     */
    static int SCREEN_WIDTH = 2048;
    static int SCREEN_HEIGHT = 1152;
    /**
     * These card dimensions are static and are read when each table is laid out in create().
     * Whatever values they hold at construction are fixed into the positions of all tables built
     * from them.
     */
    static int CARD_WIDTH, CARD_HEIGHT;
    static float INTERFACE_OFFSET_XHALF;
    static float INTERFACE_OFFSET_X;
    /**
     * Computed once when the class loads, from the initial SCREEN_WIDTH: 0.01 × 2048 = 20.48.
     * Later changes to SCREEN_WIDTH do not change it.
     */
    static final float MARGINX = 0.01f * SCREEN_WIDTH;
    /**
     * Fraction of a card width that a rightward drag must exceed in touchUp. With a card 200 wide
     * the threshold is 100.
     */
    private static final float CARD_WIDTH_PRECISION = 0.5f;
    /**
     * Bottom padding applied to the standings scroll pane and to the right-hand button column of
     * the statistics table.
     */
    private static final float PAD_BOTTOM_ADS = 170f;
    /**
     * Y used for the reshuffle and confirm-distribution tables when a computer raises them. No
     * code in this class assigns it, so it holds the field's value, 0f unless set elsewhere in the
     * class.
     */
    private static float TBL_COMPUTER_Y;
    /**
     * Set in createTableReshuffle and read in createTableConfirmDistrib, so the reshuffle table
     * must be built first, as create() does.
     */
    private static float TBL_PLAYER_Y;
    private Label lbLoading;
    private ImageButton btnPause;
    private ImageButton btnFinishAction;
    private Image imgTrumpSuit;
    private Image imgVictory;
    private Label lbMessageVictory, lbTrumpOwner;
    private Label lbMessageReshuffle;
    private Label lbMessageAllMine;
    private CheckBox chbSortTricks;
    private Table tblCardsMyTricks;

    /**
     * Fade duration in seconds for the pause and finish-action buttons and the loading label in
     * hideLoading.
     */
    static final float PAUSE_MENU_DURATION = 0.25f;

    private GameLogic gameLogic;
    private PlayerLogic playerLogic;
    /**
     * Touch state that touchDown writes and touchUp reads. oldHitCard holds the touched card's
     * actor name, or "" when the touch began on one of the two touch zones. lastActor records
     * which zone was touched.
     */
    private String lastActor, oldHitCard;
    /**
     * Stage coordinate where the tracked touch began. null means touchUp has nothing to compare
     * against and ignores the release.
     */
    private Vector2 lastTouch;
    /**
     * Tells playerMoveCard whether the tapped card was found among the current gamer's cards or on
     * the game table.
     */
    private CardFrom cardFrom;
    /**
     * 0 means no final-order value has been chosen yet. showTableFinalOrder then seeds it from the
     * current bid. The ±5/±10 and auto-calc buttons overwrite it, and a nonzero value is kept
     * between showings.
     */
    int pointsFinalOrder;

    // контейнер с окнами
    private Table tableStat;
    // рейтинг
    private Table tblHeaders;
    private Table tblStandings;
    // кнопки табло
    private TextButton btnResume;
    private TextButton btnMyTricks;
    private TextButton btnSaveExit;

    // торг
    private Table tableBidding;
    private Label lbPointsBidding;
    // назначение игры
    private Table tableFinalOrder;
    private Table tableAllMine;
    private Table tableVictory;
    private Table tableDarkDeal;
    private Table tableReshuffle;
    private Table tableConfirmDistrib;
    private Table tableTricks;
    private Label lbPointsFinalOrder;
    private TextButton btnDistribute;
    private TextButton btnResumeTblReshuffle;
    private TextButton btnReshuffleTblReshuffle;
    private Label lbMessageDistribute;
    private TextButton btnDistribConfirmDistrib;
    private TextButton btnResumeConfirmDistrib;
    private Label[] lbInfoBolts;
    private Label[] lbInfoDistrib;
    private Label[] lbInfoCasks;
    private ScrollPane scrollStandings;

    /**
     * Clears the debug log file first, stores the game, resets the final-order value and then
     * builds everything in create(). By the time the constructor returns, a new game has already
     * been started or a saved one loaded.
     */
    PlayCards(ThousandGame thousandGame, GameType gameType, GamerLevel[] gamerLevel, String[] gamerName) {
        debug.clearFile();

        game = thousandGame;
        pointsFinalOrder = 0;

        create(gameType, gamerLevel, gamerName);
    }

    /**
     * Reveals the pause button and the optional finish-action button with a fade-in and fades the
     * loading label out. btnFinishAction is null when the setting that shows it is off, so it is
     * skipped.
     */
    void hideLoading() {
        debug.write("hideLoading()");
        if (btnFinishAction != null)
            btnFinishAction.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(PAUSE_MENU_DURATION)));
        btnPause.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(PAUSE_MENU_DURATION)));
        lbLoading.addAction(Actions.sequence(Actions.fadeOut(PAUSE_MENU_DURATION), Actions.visible(false)));
    }

    /**
     * Every game type except CONTINUE and CONTINUE_AUTO starts a fresh game. The two continue
     * types load the last save, passing true only for CONTINUE_AUTO.
     */
    private void beginNewGame(GameType gameType) {
        switch (gameType) {
            default:
                gameLogic.beginNewGame(true);
                break;
            case CONTINUE:
            case CONTINUE_AUTO:
                gameLogic.loadLastGame(gameType == GameType.CONTINUE_AUTO);
                break;
        }
    }

    /**
     * Reads the trump suit and its owner from GameLogic and updates the suit image and the owner
     * label. A suit value outside the listed cases leaves the image's drawable unchanged.
     */
    void showTrump() {
        int suit = gameLogic.getTrumpSuitIndex();
        int owner = gameLogic.getOwnerTrumpIndex();

        // -1: козыря нет, 0..3: пики, трефы, бубны, черви
        switch (suit) {
            case Deck.CLUBS:
                imgTrumpSuit.setDrawable(skinFile.get("clubs", Image.class).getDrawable());
                break;
            case Deck.DIAMONDS:
                imgTrumpSuit.setDrawable(skinFile.get("diamonds", Image.class).getDrawable());
                break;
            case Deck.HEARTS:
                imgTrumpSuit.setDrawable(skinFile.get("hearts", Image.class).getDrawable());
                break;
            case Deck.SPADES:
                imgTrumpSuit.setDrawable(skinFile.get("spades", Image.class).getDrawable());
                break;
            case Deck.TRUMPLESS:
                MyUI.showActor(false, imgTrumpSuit);
                break;
        }

        // показываю козырную масть
        if (suit >= Deck.SPADES && suit <= Deck.HEARTS) MyUI.showActor(true, imgTrumpSuit);

        // показываю, кто назначил козырь
        if (suit != Deck.TRUMPLESS) {
            // The owner index is used only when a trump exists. The label is filled even when the
            // youCannotPlayForeignTrumps contract setting keeps it hidden.
            lbTrumpOwner.setText(gameLogic.getGamer(owner).getName());
            if (game.ctc.youCannotPlayForeignTrumps)
                MyUI.showActor(true, lbTrumpOwner);
            else
                MyUI.showActor(false, lbTrumpOwner);
        } else {
            MyUI.showActor(false, lbTrumpOwner);
        }
    }

    /**
     * Half the canvas in each direction, centred. With 2048×1152 it is 1024×576 at (512, 288). It
     * is added after the game group, so it draws above the cards.
     */
    private void createLabelLoading() {
        lbLoading = new Label("", skinFile, "loading_message");
        lbLoading.setAlignment(Align.center);
        lbLoading.setFontScale(GameUI.getScale("lbLoading"));
        lbLoading.setText(GameUI.getTranslate("lbLoading"));
        lbLoading.setName("lbLoading");
        lbLoading.toFront();
        lbLoading.setSize(SCREEN_WIDTH * 0.5f, SCREEN_HEIGHT * 0.5f);
        lbLoading.setPosition(SCREEN_WIDTH * 0.5f - SCREEN_WIDTH * 0.25f,
                SCREEN_HEIGHT * 0.5f - SCREEN_HEIGHT * 0.25f);
        lbLoading.setVisible(true);

        stageMain.addActor(lbLoading);
    }

    /**
     * InputMultiplexer offers each event to the processors in order and stops at the first that
     * returns true. Stage widgets get touches first, then this class's raw handlers, then the
     * gesture detector. touchDown returns true only when a card is hit, so touches on the zones
     * still reach the detector.
     */
    private void createInput() {
        InputMultiplexer multiplexer = new InputMultiplexer();
        GestureDetector gestures = new GestureDetector(this);
        // сначала по таблицу, потом по игре
        multiplexer.addProcessor(stageMain);
        multiplexer.addProcessor(this);
        multiplexer.addProcessor(gestures);
        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * The Stage is created here and must exist before createGameLogic, which receives it. The
     * skin's "font_color" Color is changed in place to the font colour chosen in settings, so
     * labels styled with it follow that choice.
     */
    private void createScreen() {
        batchFPS = new SpriteBatch();
        fontFPS = new BitmapFont(Gdx.files.internal("skins/sb_font.fnt"));
        fontFPS.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        fontFPS.getData().setScale(0.5f);

        skinMain = new Skin();
        skinFile = new Skin(Gdx.files.internal("skins/" + Settings.SKINS_JSON[game.stg.skinsIndex]));
        skinFile.get("font_color", Color.class).set(new Color(MyUI.hexColor(Settings.FONTCOLORS[game.stg.fontColorsIndex])));

        viewportMain = new FitViewport(SCREEN_WIDTH, SCREEN_HEIGHT);
        stageMain = new Stage(viewportMain);
    }

    /**
     * PlayerLogic is taken from GameLogic rather than built here, so both listeners and touch
     * handlers act on the same player logic that GameLogic drives.
     */
    private void createGameLogic(GameType gameType, GamerLevel[] gamerLevel, String[] gamerName) {
        gameLogic = new GameLogic(this, game, gameType, gamerLevel, gamerName, stageMain);
        playerLogic = gameLogic.getPlayerLogic();
    }

    Skin getSkinFile() {
        return skinFile;
    }

    /**
     * Build order matters. Sounds and the Stage come before game logic. The background and the two
     * touch zones are added before the game group, so cards draw above them and win Stage.hit,
     * which tests later-added actors first. btnPause and btnFinishAction exist before
     * createTableStat hides them. Input is wired only after all actors exist, and the game starts
     * last.
     */
    private void create(GameType gameType, GamerLevel[] gamerLevel, String[] gamerName) {
        debug.write("create(), gameType:%s, gamerLevel:%s, gamerName:%s", gameType, debug.toString(gamerLevel), debug.toString(gamerName));
        debug.write("   create(), contracts:\n%s", game.ctc.getContractsString());
        debug.write("   create(), settings:\n%s", game.stg.getSettingsString());

        createSounds();
        prepareAds();
        createScreen();
        createGameLogic(gameType, gamerLevel, gamerName);
        createTableBackground();
        createTableTouch();
        createTablePlayerTouch();
        createButtonPause();

        sendFirebaseAnalytics(gameType);

        // Added after the background and touch zones, so card actors are drawn over them and are
        // found first by the hit test in touchDown.
        stageMain.addActor(gameLogic.getGroup());

        createLabelLoading();

        createTableBidding();
        createTableFinalOrder();
        createTableAllMine();
        createTableReshuffle();
        createTableDarkDeal();
        createTableVictory();
        createTableConfirmDistrib();
        createButtonFinishAction();

        createTrump();
        // Needs btnPause and btnFinishAction to be created already, because it passes them to
        // MyUI.showActor when it finishes.
        createTableStat();
        createTableTricks();

        // управление: табло/клавиатура, мышь
        createInput();

        // запуск новой или сохранённой игры
        beginNewGame(gameType);
    }

    /**
     * Central drop zone named "tableTouch" for touchDown. It starts two card widths (minus
     * MARGINX) from the left, runs to the right edge and is 1.15 card heights tall, centred
     * vertically. With a card height of 300 it is 345 high at y = (1152 − 345) / 2 = 403.5.
     */
    private void createTableTouch() {
        Table tableTouch = new Table();

        tableTouch.setX(CARD_WIDTH + CARD_WIDTH - MARGINX);
        tableTouch.setY((SCREEN_HEIGHT - CARD_HEIGHT - CARD_HEIGHT * 0.15f) / 2);
        tableTouch.setSize(SCREEN_WIDTH - tableTouch.getX(), CARD_HEIGHT + CARD_HEIGHT * 0.15f);
        tableTouch.setName("tableTouch");
        MyUI.setTableParams(tableTouch, true, false);
        stageMain.addActor(tableTouch);
    }

    /**
     * Player zone named "tablePlayerTouch". Its y is half the gap between the canvas bottom and
     * the lower edge of a card row centred on the screen. With a card height of 300 that gives
     * ((1152 − 300) / 2 − 300) / 2 = 63.
     */
    private void createTablePlayerTouch() {
        Table tablePlayerTouch = new Table();

        tablePlayerTouch.setX(MARGINX);
        tablePlayerTouch.setY(((SCREEN_HEIGHT - CARD_HEIGHT) / 2f - CARD_HEIGHT) / 2f);
        tablePlayerTouch.setSize(SCREEN_WIDTH - tablePlayerTouch.getX(), CARD_HEIGHT);
        tablePlayerTouch.setName("tablePlayerTouch");
        MyUI.setTableParams(tablePlayerTouch, true, false);
        stageMain.addActor(tablePlayerTouch);
    }

    /**
     * Builds the button only when the setting allows it. Otherwise the field stays null, and every
     * later use checks for null or hands it to MyUI. The first true layout flag picks the x
     * position, and the button sits one card height below the top edge.
     */
    private void createButtonFinishAction() {
        btnFinishAction = null;
        if (game.stg.isVisibleFinishActionBtn) {
            btnFinishAction = new ImageButton(skinFile, "autocomplete");

            if (game.stg.isInterfaceButtonsLeft)
                btnFinishAction.setX(MARGINX + 0);
            else if (game.stg.isInterfaceButtonsLeftMargin)
                btnFinishAction.setX(CARD_WIDTH + 0 - btnFinishAction.getWidth());
            else if (game.stg.isInterfaceButtonsRight)
                btnFinishAction.setX(SCREEN_WIDTH + 0 - btnFinishAction.getWidth() - 2 * MARGINX);
            else
                btnFinishAction.setX(MARGINX + 0);

            btnFinishAction.setY(SCREEN_HEIGHT - CARD_HEIGHT - MARGINX);
            btnFinishAction.setName("autoButton");

            btnFinishAction.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    sndClickButton.play();
                    // Clicks while the game is paused still play the sound but do not finish the
                    // player's action.
                    if (!gameLogic.isPaused()) playerLogic.finishPlayerAction();
                }
            });

            btnFinishAction.setVisible(false);
            stageMain.addActor(btnFinishAction);
        }
    }

    void setBtnFinishActionEnabled(boolean isEnabled) {
        if (btnFinishAction != null) MyUI.showActorEnabled(isEnabled, btnFinishAction);
    }

    /**
     * Greys out (0.5 tint, 0.7 alpha) and blocks touches on the save-exit and my-tricks buttons,
     * or restores them. If it is called before createTableStat has built them, the null buttons
     * throw, and the exception is only logged.
     */
    void setButtonsEnabled(boolean isEnable) {
        try {
            TextButton[] btn = new TextButton[]{btnSaveExit, btnMyTricks};

            for (TextButton b : btn) {
                b.setDisabled(!isEnable);
                b.setTouchable(isEnable ? Touchable.enabled : Touchable.disabled);

                if (isEnable) b.setColor(1f, 1f, 1f, 1f);
                else b.setColor(0.5f, 0.5f, 0.5f, 0.7f);
            }
        } catch (Exception e) {
            debug.write("setButtonsEnabled(), Exception:%s", e.toString());
        }
    }

    /**
     * Each SoundArray gets the current sound setting at creation. A change to that setting after
     * the screen is built does not reach these instances.
     */
    private void createSounds() {
        sndClickButton = new SoundArray(game.stg.isSound, new String[]{"click_button"});
        sndVictory = new SoundArray(game.stg.isSound, new String[]{"victory"});
        sndLose = new SoundArray(game.stg.isSound, new String[]{"lose"});

        sndClickButton.setDebug(DEBUG);
        sndVictory.setDebug(DEBUG);
        sndLose.setDebug(DEBUG);
    }

    /**
     * Runs only when the platform hook andrImpl is present. It queues the chosen cards, shirt and
     * table, the game type and the language, each both as a plain event and as an event whose name
     * carries the value.
     */
    private void sendFirebaseAnalytics(GameType gameType) {
        // collecting user information for FireBase
        if (game.andrImpl != null) {
            String[] settingsStr = {
                    "cards:" + Settings.CARDS[game.stg.cardsIndex],
                    "shirt:" + Settings.SHIRTS[game.stg.shirtsIndex],
                    "table:" + Settings.TABLES[game.stg.tablesIndex],
            };
            for (String s : settingsStr) game.andrImpl.sendEventQueue("A_settings", s);
            game.andrImpl.sendEventQueue("A_game_type", gameType.toString());
            game.andrImpl.sendEventQueue("A_language", game.stg.getLanguageName());
            game.andrImpl.sendEventQueue("A_game_type_" + gameType.toString(), gameType.toString());
            game.andrImpl.sendEventQueue("A_language_" + game.stg.getLanguageName(), game.stg.getLanguageName());
        }
    }

    /**
     * Full-screen shaded table. A 70%-wide centre column holds the player headers above a
     * vertically scrolling standings list, and a right column holds my-tricks, resume and
     * save-exit. tblHeaders and tblStandings start empty and are filled by addHeaderTblStandings
     * and addRowTblStandings.
     */
    private void createTableStat() {
        tblHeaders = new Table();
        tblStandings = new Table();

        Table tblRight = new Table();
        Table tblStat = new Table();
        scrollStandings = new ScrollPane(tblStat, skinFile);
        scrollStandings.setFadeScrollBars(true);
        // Forces the vertical scroll bar on and the horizontal one off, so the standings scroll
        // only up and down.
        scrollStandings.setForceScroll(false, true);

        tableStat = GameUI.createTable("shadow", 0.8f, skinMain);
        tableStat.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);

        btnMyTricks = GameUI.createTextButton("btnMyTricks", skinFile);
        btnMyTricks.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                // Fills the tricks view with the current sort choice before showing it, so the
                // checkbox state and the list agree when the view opens.
                gameLogic.showMyTricks(chbSortTricks.isChecked());
                MyUI.showActor(true, tableTricks, tableStat);
            }
        });

        btnResume = GameUI.createTextButton("btnResume", skinFile);
        btnResume.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                hideStat();
            }
        });

        btnSaveExit = GameUI.createTextButton("btnSaveExit", skinFile);
        btnSaveExit.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();

                // The save and exit run inside a Stage action, so they happen on the next act()
                // rather than inside the click handler. If saveGame returns false, nothing else
                // happens and the statistics table stays open.
                stageMain.addAction(Actions.sequence(new Action() {
                    @Override
                    public boolean act(float ft) {
                        if (gameLogic.saveGame()) {
                            if (game.andrImpl != null)
                                game.andrImpl.sendEventQueue("A_action", "Single:btnSaveExit");
                            hideBanner();
                            showInterstitial();
                            // Disposes this screen's sounds, skins, game logic and Stage after the
                            // main menu has been recreated in showInterstitial.
                            dispose();
                        }
                        return true;
                    }
                }, new Action() {
                    @Override
                    public boolean act(float ft) {
                        return true;
                    }
                }));
            }
        });

        tblRight.add(btnMyTricks).pad(20);
        tblRight.row();
        tblRight.add(btnResume).pad(20);
        tblRight.row();
        tblRight.add(btnSaveExit).pad(20);

        tblStat.add(tblStandings).pad(5).align(Align.top);
        
        Table tblCenter = new Table();
        tblCenter.add(tblHeaders).padTop(2f).align(Align.top);
        tblCenter.row();
        tblCenter.add(scrollStandings).padLeft(10).padBottom(PAD_BOTTOM_ADS).align(Align.top);
        tableStat.add(tblCenter).width(SCREEN_WIDTH * 0.7f).padTop(5).align(Align.top);
        tableStat.add(tblRight).padBottom(PAD_BOTTOM_ADS).align(Align.right);

        MyUI.setTableParams(tableStat, false, false);
        stageMain.addActor(tableStat);
        // Hides the statistics table along with the pause and finish buttons. Those buttons become
        // visible later through hideLoading.
        MyUI.showActor(false, tableStat, btnPause, btnFinishAction);
    }

    private void prepareAds() {
        prepareBanner();
        prepareInterstitial();
    }

    /**
     * Ad helpers do nothing without the platform hook or when the no-ads subscription has been
     * bought.
     */
    private void prepareBanner() {
        if (game.andrImpl != null) {
            if (!game.andrImpl.isNoAdsSubPurchased()) {
                game.andrImpl.prepareBanner();
            }
        }
    }

    private void prepareInterstitial() {
        if (game.andrImpl != null) {
            if (!game.andrImpl.isNoAdsSubPurchased()) {
                game.andrImpl.prepareInterstitial();
            }
        }
    }

    private void showBanner() {
        debug.write("showBanner()");
        if (game.andrImpl != null) {
            if (!game.andrImpl.isNoAdsSubPurchased()) {
                game.andrImpl.showBanner();
            }
        }
    }

    private void hideBanner() {
        debug.write("hideBanner()");
        if (game.andrImpl != null) {
            if (!game.andrImpl.isNoAdsSubPurchased()) {
                game.andrImpl.hideBanner();
            }
        }
    }

    /**
     * With ads, it shows the interstitial and only recreates the main menu without showing it
     * here. Without the platform hook or with the no-ads subscription, it recreates and shows the
     * main menu at once.
     */
    private void showInterstitial() {
        debug.write("showInterstitial()");
        if (game.andrImpl != null) {
            if (!game.andrImpl.isNoAdsSubPurchased()) {
                game.andrImpl.showInterstitial();
                game.recreateMainMenu();
            } else {
                game.recreateMainMenu();
                game.showMainMenu();
            }
        } else {
            game.recreateMainMenu();
            game.showMainMenu();
        }
    }

    // табло: таблица игроков
    void addHeaderTblStandings() {
        int gamersSize = gameLogic.getGamersSize();

        // игроки
        Label lbName[] = new Label[gamersSize];
        lbInfoBolts = new Label[gamersSize];
        lbInfoDistrib = new Label[gamersSize];
        lbInfoCasks = new Label[gamersSize];

        // кол.пенальти
        Label lbTitleBolt[] = new Label[gamersSize];
        Label lbTitleDistrib[] = new Label[gamersSize];
        Label lbTitleCask[] = new Label[gamersSize];

        // информация (изображения)
        Image icoBolt[] = new Image[gamersSize];
        Image icoDistrib[] = new Image[gamersSize];
        Image icoCask[] = new Image[gamersSize];

        // One Image supplies the background drawable shared by every header cell.
        Image fillHeader = new Image(skinFile, "fill_info");

        Table tblBolt[] = new Table[gamersSize];
        Table tblDistrib[] = new Table[gamersSize];
        Table tblCask[] = new Table[gamersSize];

        for (int i = 0; i < gamersSize; i++) {
            String level = "";

            // лейбл: имя игрока
            lbName[i] = GameUI.createLabel("lbStandingsNames", skinFile, "header");
            lbName[i].setAlignment(Align.center);
            // Computer gamers get their level appended, translated from the key "strGamerLevel"
            // plus the level's enum name. Human names are shown as they are.
            if (gameLogic.getGamer(i).isComputer())
                level = " (" + GameUI.getTranslate("strGamerLevel" + gameLogic.getGamer(i).getGamerLevel().toString()) + ")";
            lbName[i].setText(gameLogic.getGamer(i).getName() + level);

            tblBolt[i] = new Table(skinFile);
            tblDistrib[i] = new Table(skinFile);
            tblCask[i] = new Table(skinFile);

            tblBolt[i].setBackground(fillHeader.getDrawable());
            tblDistrib[i].setBackground(fillHeader.getDrawable());
            tblCask[i].setBackground(fillHeader.getDrawable());

            lbTitleBolt[i] = GameUI.createLabel("lbStandingsBolts", skinFile);
            lbTitleDistrib[i] = GameUI.createLabel("lbStandingsDistrib", skinFile);
            lbTitleCask[i] = GameUI.createLabel("lbStandingsCasks", skinFile);

            lbInfoBolts[i] = GameUI.createLabel("lbStandingsInfo", skinFile);
            lbInfoDistrib[i] = GameUI.createLabel("lbStandingsInfo", skinFile);
            lbInfoCasks[i] = GameUI.createLabel("lbStandingsInfo", skinFile);

            lbInfoBolts[i].setText("0");
            lbInfoDistrib[i].setText("0");
            lbInfoCasks[i].setText("0");

            icoBolt[i] = new Image(skinFile, "bolt");
            icoBolt[i].setScaling(Scaling.fit);
            icoDistrib[i] = new Image(skinFile, "distrib2");
            icoDistrib[i].setScaling(Scaling.fit);
            icoCask[i] = new Image(skinFile, "cask");
            icoCask[i].setScaling(Scaling.fit);

            tblBolt[i].add(icoBolt[i]).height(70f).width(120f).pad(3);
            tblBolt[i].add(lbTitleBolt[i]).pad(5f);
            tblBolt[i].add(lbInfoBolts[i]).expand().align(Align.right).pad(3);
            tblDistrib[i].add(icoDistrib[i]).height(70f).width(100f).pad(3);
            tblDistrib[i].add(lbTitleDistrib[i]).pad(5f);
            tblDistrib[i].add(lbInfoDistrib[i]).expand().align(Align.right).pad(3);
            tblCask[i].add(icoCask[i]).height(70f).width(120f).pad(3);
            tblCask[i].add(lbTitleCask[i]).pad(5f);
            tblCask[i].add(lbInfoCasks[i]).expand().align(Align.right).pad(3);

            tblBolt[i].align(Align.left);
            tblDistrib[i].align(Align.left);
            tblCask[i].align(Align.left);

            tblBolt[i].setDebug(DEBUGTBL);
            tblDistrib[i].setDebug(DEBUGTBL);
            tblCask[i].setDebug(DEBUGTBL);
        }

        // Each row loop adds one 330-wide cell per gamer and row() closes the line, so cell i of
        // every row lines up under gamer i's name.
        for (int i = 0; i < gamersSize; i++) {
            tblHeaders.add(lbName[i]).width(330f).pad(3f);
        }
        tblHeaders.row();
        for (int i = 0; i < gamersSize; i++) {
            tblHeaders.add(tblBolt[i]).width(330f).pad(3f);
        }
        tblHeaders.row();
        for (int i = 0; i < gamersSize; i++) {
            tblHeaders.add(tblDistrib[i]).width(330f).pad(3);
        }
        tblHeaders.row();
        for (int i = 0; i < gamersSize; i++) {
            tblHeaders.add(tblCask[i]).width(330f).pad(3);
        }

        tblHeaders.setDebug(DEBUGTBL);
        tblStandings.setDebug(DEBUGTBL);
    }

    void clearTblStandings(){
        tblStandings.clearChildren();
    }

    // табло: строка с результатами
    void addRowTblStandings(HistoryDeal historyDeal, boolean showTotalTbl) {
        int gamersSize = gameLogic.getGamersSize();
        Label lbInfoScoreTbl[] = new Label[gamersSize];
        tblStandings.row();

        String style = "totaldeal";
        Image fillStanding = null;

        for (int i = 0; i < gamersSize; i++) {
            if (showTotalTbl) {
                style = "totaldeal";
                if (historyDeal.isContain(i, Values.GOLDEN)) {
                    fillStanding = new Image(skinFile, "fill_gold_total");
                    style += "_gold";

                } else if (historyDeal.isContain(i, Values.DARKDEAL)) {
                    fillStanding = new Image(skinFile, "fill_dark_total");

                } else
                    fillStanding = new Image(skinFile, "fill_total");

                Table tblCell = new Table();
                tblCell.setBackground(fillStanding.getDrawable());
                tblCell.setDebug(DEBUGTBL);

                // Every icon image is created for each cell, but only those whose HistoryDeal flag
                // is set are added, in the fixed order below.
                Image imgPenaltyGame = MyUI.createImageFit(skinFile, "penalty_3_bolts_game");
                Image imgPenaltyRow = MyUI.createImageFit(skinFile, "penalty_3_bolts_row");
                Image imgCask = MyUI.createImageFit(skinFile, "cask");
                Image imgTipper = MyUI.createImageFit(skinFile, "tipper");
                Image imgPenaltyCasks = MyUI.createImageFit(skinFile, "penalty_3_casks");
                Image imgVictoryRow = MyUI.createImageFit(skinFile, "victory_row");
                Image imgThrow = MyUI.createImageFit(skinFile, "throw_from_cask");
                Image imgThrowPenalty = MyUI.createImageFit(skinFile, "throw_from_cask_penalty");

                if (historyDeal.isContain(i, Values.THROW_FROM_CASK)) tblCell.add(imgThrow).align(Align.right);

                if (historyDeal.isContain(i, Values.THROW_FROM_CASK_PENALTY))
                    tblCell.add(imgThrowPenalty).align(Align.right);

                if (historyDeal.isContain(i, Values.PENALTY_3_BOLTS_ROW))
                    tblCell.add(imgPenaltyRow).align(Align.right);

                if (historyDeal.isContain(i, Values.PENALTY_3_BOLTS_GAME))
                    tblCell.add(imgPenaltyGame).align(Align.right);

                // Both reset-to-zero results (reaching 555 or −555) share the same icon.
                if (historyDeal.isContain(i, Values.RESET_ZERO_REACH_MINUS_555) ||
                        historyDeal.isContain(i, Values.RESET_ZERO_REACH_555))
                    tblCell.add(imgTipper).align(Align.right);

                if (historyDeal.isContain(i, Values.RESET_ZERO_AFTER_3_CASKS))
                    tblCell.add(imgPenaltyCasks).align(Align.right);

                if (historyDeal.isContain(i, Values.CASK))
                    tblCell.add(imgCask).align(Align.right);

                if (historyDeal.isContain(i, Values.VICTORY))
                    tblCell.add(imgVictoryRow).align(Align.right);

                // вывожу количество очков
                lbInfoScoreTbl[i] = GameUI.createLabel("lbStandingsRowTotal", skinFile, style);
                // The running total is shown with no sign prefix, unlike the per-deal score below.
                lbInfoScoreTbl[i].setText(historyDeal.points[i]);
                tblCell.add(lbInfoScoreTbl[i]).pad(3);
                tblCell.align(Align.right);

                tblStandings.add(tblCell).pad(1f).width(330f).height(70f);

            } else {
                style = "totaldeal";

                if (historyDeal.isContain(i, Values.GOLDEN)) {
                    fillStanding = new Image(skinFile, "fill_gold_deal");
                    style += "_gold";

                } else if (historyDeal.isContain(i, Values.DARKDEAL)) {
                    fillStanding = new Image(skinFile, "fill_dark_deal");

                } else
                    fillStanding = new Image(skinFile, "fill_deal");

                Table tblCell = new Table(skinFile);
                tblCell.setBackground(fillStanding.getDrawable());
                tblCell.setDebug(DEBUGTBL);

                Image imgBolt = MyUI.createImageFit(skinFile, "bolt");
                Image imgBolt2 = MyUI.createImageFit(skinFile, "boltdouble");
                Image imgHide = MyUI.createImageFit(skinFile, "hidden");
                Image imgDistrib = MyUI.createImageFit(skinFile, "distrib2");
                Image imgOwnGame = MyUI.createImageFit(skinFile, "owngame");

                lbInfoScoreTbl[i] = GameUI.createLabel("lbStandingsRowDeal", skinFile, style);

                // A per-deal score of 0 stays an empty label. Positive values get a "+", so 120
                // shows "+120", while −60 shows "-60" from String.valueOf.
                String points = "";

                // своя игра
                if (historyDeal.isContain(i, Values.OWNGAME)) tblCell.add(imgOwnGame).align(Align.right);

                // спрятанные карты
                if (historyDeal.isContain(i, Values.HIDDENCARDS)) tblCell.add(imgHide).align(Align.right);

                // раздача
                if (historyDeal.isContain(i, Values.DISTRIBUTE)) tblCell.add(imgDistrib).align(Align.right);

                // болты: один или два
                if (historyDeal.getCount(i, Values.BOLT) == 1)
                    tblCell.add(imgBolt).align(Align.right);
                else if (historyDeal.getCount(i, Values.BOLT) == 2)
                    tblCell.add(imgBolt2).align(Align.right);

                // вывожу количество очков
                if (historyDeal.points[i] > 0)
                    points = "+" + historyDeal.points[i];
                else if (historyDeal.points[i] < 0)
                    points = String.valueOf(historyDeal.points[i]);

                lbInfoScoreTbl[i].setText(points);
                tblCell.add(lbInfoScoreTbl[i]).pad(3);

                tblCell.align(Align.right);

                tblStandings.add(tblCell).pad(3f).padTop(13f).width(330f).height(50f);
            }
        }
        // Scrolling to y = 0, the bottom of the content in scene2d coordinates, brings the newest
        // row, added last, into view.
        scrollStandings.scrollTo(0, 0, scrollStandings.getMaxWidth(), scrollStandings.getMaxHeight());
    }

    // табло: информация об игроке
    void updateGamerInfo(int gid, int bolts, int distribs, int casks) {
        lbInfoBolts[gid].setText(bolts);
        lbInfoDistrib[gid].setText(distribs);
        lbInfoCasks[gid].setText(casks);
    }

    // открываю табло
    void showStat() {
        debug.write("showStat(), btnPause clicked...");
        gameLogic.setPaused(true);
        MyUI.showActor(true, tableStat, btnPause, btnFinishAction, tableBidding, tableFinalOrder);
        showBanner();
    }

    // закрываю табло
    void hideStat() {
        debug.write("hideStat()");
        hideBanner();
        gameLogic.setPaused(false);
        MyUI.showActor(false, tableStat, btnPause, btnFinishAction, tableBidding, tableFinalOrder);
    }

    /**
     * Sits right of two card widths plus INTERFACE_OFFSET_X, one card height above the bottom and
     * two cards tall. Its width leaves room for a third card and both margins. Rows use a
     * five-column grid: −10, −5, value, +5, +10, then pass and bid buttons spanning two columns
     * each.
     */
    private void createTableBidding() {
        tableBidding = GameUI.createTable("shadow", 0.8f, skinMain);
        tableBidding.setBounds(CARD_WIDTH + CARD_WIDTH + INTERFACE_OFFSET_X,
                CARD_HEIGHT,
                SCREEN_WIDTH - MARGINX * 2 - CARD_WIDTH - CARD_WIDTH - CARD_WIDTH - INTERFACE_OFFSET_X,
                CARD_HEIGHT * 2);

        // создаю кнопки
        TextButton btnPass = GameUI.createTextButton("btnPassBidding", skinFile);
        btnPass.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                playerLogic.playerBiddingPass();
                hideTableBidding();
            }
        });

        TextButton btnNewPoints = GameUI.createTextButton("btnOrderBidding", skinFile);
        btnNewPoints.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                // The label text is the only store of the bid being built, so each button parses
                // it back. It must hold an integer, as set by showTableBidding and the step
                // buttons.
                int newPoints = Integer.parseInt(lbPointsBidding.getText().toString());
                playerLogic.playerBiddingNewPoints(newPoints);
                hideTableBidding();
            }
        });

        TextButton btnMinus10 = GameUI.createTextButton("btnMinus10", skinFile, "small");
        btnMinus10.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                int newPoints = Integer.parseInt(lbPointsBidding.getText().toString());
                // GameLogic computes the stepped value from the parsed one, and the label shows
                // whatever it returns.
                lbPointsBidding.setText(gameLogic.decPointsBidding(newPoints, GameLogic.STEP_POINTS_BIDDING10));
            }
        });

        TextButton btnMinus5 = GameUI.createTextButton("btnMinus5", skinFile, "small");
        btnMinus5.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                int newPoints = Integer.parseInt(lbPointsBidding.getText().toString());
                lbPointsBidding.setText(gameLogic.decPointsBidding(newPoints, GameLogic.STEP_POINTS_BIDDING5));
            }
        });

        TextButton btnPlus5 = GameUI.createTextButton("btnPlus5", skinFile, "small");
        btnPlus5.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                int newPoints = Integer.parseInt(lbPointsBidding.getText().toString());
                lbPointsBidding.setText(gameLogic.incPointsBidding(newPoints, GameLogic.STEP_POINTS_BIDDING5));
            }
        });

        TextButton btnPlus10 = GameUI.createTextButton("btnPlus10", skinFile, "small");
        btnPlus10.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                int newPoints = Integer.parseInt(lbPointsBidding.getText().toString());
                lbPointsBidding.setText(gameLogic.incPointsBidding(newPoints, GameLogic.STEP_POINTS_BIDDING10));
            }
        });

        lbPointsBidding = GameUI.createLabel("lbPointsBidding", skinFile);
        lbPointsBidding.setAlignment(Align.center);
        Label lbCaption = GameUI.createLabel("lbBidding", skinFile);

        tableBidding.add(lbCaption).colspan(5).align(Align.center).padBottom(30f);
        tableBidding.row();
        tableBidding.add(btnMinus10).align(Align.left).pad(10);
        tableBidding.add(btnMinus5).align(Align.left).pad(10);
        tableBidding.add(lbPointsBidding).width(200).align(Align.center);
        tableBidding.add(btnPlus5).align(Align.right).pad(10);
        tableBidding.add(btnPlus10).align(Align.right).pad(10);

        tableBidding.row();
        tableBidding.add(btnPass).colspan(2).padTop(30f).align(Align.left);
        tableBidding.add().align(Align.center).padTop(30f);
        tableBidding.add(btnNewPoints).colspan(2).padTop(30f).align(Align.right);

        MyUI.setTableParams(tableBidding, false, false);
        stageMain.addActor(tableBidding);
    }

    /**
     * Same place and size as the bidding table. Step buttons update both pointsFinalOrder and the
     * label, while the play button reads the label. The three action buttons sit in a nested table
     * spanning all five columns.
     */
    private void createTableFinalOrder() {
        tableFinalOrder = GameUI.createTable("shadow", 0.8f, skinMain);
        tableFinalOrder.setBounds(CARD_WIDTH + CARD_WIDTH + INTERFACE_OFFSET_X,
                CARD_HEIGHT,
                SCREEN_WIDTH - MARGINX * 2 - CARD_WIDTH - CARD_WIDTH - CARD_WIDTH - INTERFACE_OFFSET_X,
                CARD_HEIGHT * 2);

        // создаю кнопки
        btnDistribute = GameUI.createTextButton("btnDistribute", skinFile);
        btnDistribute.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                // Opens the confirmation as the player's own request (both flags true), so both
                // the resume and the distribute buttons show.
                showTableConfirmDistrib("strMessageDistribute", true, true);
            }
        });

        TextButton btnAutoCalc = GameUI.createTextButton("btnAutoCalc", skinFile);
        btnAutoCalc.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                // Lets the computer logic propose a final order and shows it. The proposal becomes
                // the value used by the step buttons and by play.
                pointsFinalOrder = gameLogic.computerLogic.autoCalcFinalOrder();
                lbPointsFinalOrder.setText(pointsFinalOrder);
            }
        });

        TextButton btnPlayDeal = GameUI.createTextButton("btnPlayDeal", skinFile);
        btnPlayDeal.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                int newPoints = Integer.parseInt(lbPointsFinalOrder.getText().toString());
                playerLogic.playerFinalOrderNewPoints(newPoints);
                hideTableFinalOrder();
            }
        });

        TextButton btnMinus10 = GameUI.createTextButton("btnMinus10", skinFile, "small");
        btnMinus10.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                int newPoints = Integer.parseInt(lbPointsFinalOrder.getText().toString());
                pointsFinalOrder = gameLogic.decPointsFinalOrder(newPoints, GameLogic.STEP_POINTS_BIDDING10);
                lbPointsFinalOrder.setText(pointsFinalOrder);
            }
        });

        TextButton btnMinus5 = GameUI.createTextButton("btnMinus5", skinFile, "small");
        btnMinus5.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                int newPoints = Integer.parseInt(lbPointsFinalOrder.getText().toString());
                pointsFinalOrder = gameLogic.decPointsFinalOrder(newPoints, GameLogic.STEP_POINTS_BIDDING5);
                lbPointsFinalOrder.setText(pointsFinalOrder);
            }
        });

        TextButton btnPlus5 = GameUI.createTextButton("btnPlus5", skinFile, "small");
        btnPlus5.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                int newPoints = Integer.parseInt(lbPointsFinalOrder.getText().toString());
                pointsFinalOrder = gameLogic.incPointsFinalOrder(newPoints, GameLogic.STEP_POINTS_BIDDING5);
                lbPointsFinalOrder.setText(pointsFinalOrder);
            }
        });

        TextButton btnPlus10 = GameUI.createTextButton("btnPlus10", skinFile, "small");
        btnPlus10.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                int newPoints = Integer.parseInt(lbPointsFinalOrder.getText().toString());
                pointsFinalOrder = gameLogic.incPointsFinalOrder(newPoints, GameLogic.STEP_POINTS_BIDDING10);
                lbPointsFinalOrder.setText(pointsFinalOrder);
            }
        });

        lbPointsFinalOrder = GameUI.createLabel("lbPointsFinalOrder", skinFile);
        lbPointsFinalOrder.setAlignment(Align.center);
        Label lbCaption = GameUI.createLabel("lbFinalOrder", skinFile);

        Table tblBtn = new Table();
        tblBtn.add(btnDistribute).align(Align.left).pad(50f);
        tblBtn.add(btnAutoCalc).align(Align.center).pad(50f);
        tblBtn.add(btnPlayDeal).align(Align.right).pad(50f);

        tableFinalOrder.add(lbCaption).colspan(5).align(Align.center).padBottom(30f);
        tableFinalOrder.row();
        tableFinalOrder.add(btnMinus10).align(Align.left).pad(10);
        tableFinalOrder.add(btnMinus5).align(Align.left).pad(10);
        tableFinalOrder.add(lbPointsFinalOrder).width(200).align(Align.center);
        tableFinalOrder.add(btnPlus5).align(Align.right).pad(10);
        tableFinalOrder.add(btnPlus10).align(Align.right).pad(10);

        tableFinalOrder.row();
        tableFinalOrder.add(tblBtn).colspan(5).align(Align.center).padTop(30f);

        MyUI.setTableParams(tableFinalOrder, false, false);
        stageMain.addActor(tableFinalOrder);
    }

    /**
     * Same area as the bidding table. It offers to play the round out or to take all remaining
     * tricks, with a markup message built in showTableAllMine.
     */
    private void createTableAllMine() {
        tableAllMine = GameUI.createTable("shadow", 0.8f, skinMain);
        tableAllMine.setBounds(CARD_WIDTH + CARD_WIDTH + INTERFACE_OFFSET_X,
                CARD_HEIGHT,
                SCREEN_WIDTH - MARGINX * 2 - CARD_WIDTH - CARD_WIDTH - CARD_WIDTH - INTERFACE_OFFSET_X,
                CARD_HEIGHT * 2);

        // создаю кнопки
        TextButton btnPlayRound = GameUI.createTextButton("btnPlayRound", skinFile);
        btnPlayRound.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                gameLogic.beginRound();
                hideTableAllMine();
            }
        });

        TextButton btnTakeAllMine = GameUI.createTextButton("btnTakeAllMine", skinFile);
        btnTakeAllMine.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                playerLogic.playerAllMine();
                hideTableAllMine();
            }
        });

        Label lbCaptionAllMine = GameUI.createLabel("lbCaptionAllMine", skinFile);
        lbMessageAllMine = GameUI.createLabelMarkup("lbMessageAllMine", skinFile);

        tableAllMine.add(lbCaptionAllMine).colspan(3).align(Align.center).padBottom(40f);
        tableAllMine.row();
        tableAllMine.add(lbMessageAllMine).colspan(3).align(Align.center);
        tableAllMine.row();
        tableAllMine.add(btnPlayRound).align(Align.left).padTop(40f);
        tableAllMine.add().align(Align.center).padTop(40f);
        tableAllMine.add(btnTakeAllMine).align(Align.right).padTop(40f);

        MyUI.setTableParams(tableAllMine, false, false);
        stageMain.addActor(tableAllMine);
    }

    /**
     * Covers the canvas except a 2 × MARGINX inset (about 41 units) on every side.
     */
    private void createTableVictory() {
        tableVictory = GameUI.createTable("shadow", 0.8f, skinMain);
        tableVictory.setBounds(MARGINX * 2,
                MARGINX * 2,
                SCREEN_WIDTH - MARGINX * 2 - MARGINX * 2,
                SCREEN_HEIGHT - MARGINX * 2 - MARGINX * 2);

        // создаю кнопки
        imgVictory = new Image(skinFile, "victory");

        TextButton btnNewGame = GameUI.createTextButton("btnNewGame", skinFile);
        btnNewGame.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                // Passes false to beginNewGame, while the first game in beginNewGame passes true.
                gameLogic.beginNewGame(false);
                hideTableVictory();
            }
        });

        TextButton btnQuit = GameUI.createTextButton("btnQuit", skinFile);
        btnQuit.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                // Runs on the next Stage act. The autosave is deleted before leaving, so a
                // finished game cannot be continued, then the flow matches save-exit without
                // saving.
                stageMain.addAction(Actions.sequence(new Action() {
                    @Override
                    public boolean act(float ft) {
                        gameLogic.deleteAutoSave();

                        hideBanner();
                        showInterstitial();
                        dispose();
                        return true;
                    }
                }, new Action() {
                    @Override
                    public boolean act(float ft) {
                        return true;
                    }
                }));
            }
        });

        lbMessageVictory = GameUI.createLabel("lbMessageVictory", skinFile);
        Table tblImgVictory = new Table();
        tblImgVictory.add(imgVictory).align(Align.left);
        tblImgVictory.add(lbMessageVictory).padRight(20f).align(Align.center);

        tableVictory.add(tblImgVictory).colspan(2).align(Align.center);
        tableVictory.row();
        tableVictory.add(btnQuit).padRight(300f).padTop(120f).align(Align.left);
        tableVictory.add(btnNewGame).padLeft(300f).padTop(120f).align(Align.right);

        MyUI.setTableParams(tableVictory, false, false);
        stageMain.addActor(tableVictory);
    }

    /**
     * Stage actions still pending are cleared through GameLogic first. On a loss the image's
     * drawable is set to null, so only the lose message and sound remain.
     */
    void showTableVictory(boolean isPlayerVictory) {
        gameLogic.stageMainClearActions();
        if (isPlayerVictory) {
            imgVictory.setDrawable(skinFile.get("victory", Image.class).getDrawable());
            lbMessageVictory.setText(GameUI.getTranslate("lbMessageVictory"));
            sndVictory.play();
        } else {
            imgVictory.setDrawable(null);
            lbMessageVictory.setText(GameUI.getTranslate("lbMessageLose"));
            sndLose.play();
        }
        MyUI.showActor(true, tableVictory, btnFinishAction, btnPause);
    }

    void hideTableVictory() {
        MyUI.showActor(false, tableVictory, btnFinishAction, btnPause);
    }

    /**
     * Spans from just past one card width to the right margin, at 1.7 card heights. Either button
     * sets the current gamer's dark-deal flag before GameLogic continues the deal with
     * middleNewDeal.
     */
    private void createTableDarkDeal() {
        tableDarkDeal = GameUI.createTable("shadow", 0.8f, skinMain);
        tableDarkDeal.setBounds(CARD_WIDTH + MARGINX + INTERFACE_OFFSET_X,
                CARD_HEIGHT * 1.7f,
                SCREEN_WIDTH - MARGINX * 2 - CARD_WIDTH - MARGINX - INTERFACE_OFFSET_X,
                CARD_HEIGHT * 1.7f);

        // создаю кнопки
        TextButton btnLightDeal = GameUI.createTextButton("btnLightDeal", skinFile);
        btnLightDeal.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                gameLogic.getCurrentGamer().setDarkDeal(false);
                gameLogic.middleNewDeal();
                hideTableDarkDeal();
            }
        });

        TextButton btnDarkDeal = GameUI.createTextButton("btnDarkDeal", skinFile);
        btnDarkDeal.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                gameLogic.getCurrentGamer().setDarkDeal(true);
                gameLogic.middleNewDeal();
                hideTableDarkDeal();
            }
        });

        Label lbMessageDarkDeal = GameUI.createLabel("lbMessageDarkDeal", skinFile);
        tableDarkDeal.add(lbMessageDarkDeal).colspan(3).align(Align.center);
        tableDarkDeal.row();

        tableDarkDeal.add(btnLightDeal).padTop(40f).align(Align.left);
        tableDarkDeal.add().align(Align.center).padTop(40f);
        tableDarkDeal.add(btnDarkDeal).padTop(40f).align(Align.right);

        MyUI.setTableParams(tableDarkDeal, false, false);
        stageMain.addActor(tableDarkDeal);
    }

    void showTableDarkDeal() {
        MyUI.showActor(true, tableDarkDeal, btnFinishAction, btnPause);
    }

    private void hideTableDarkDeal() {
        MyUI.showActor(false, tableDarkDeal, btnFinishAction, btnPause);
    }

    /**
     * Shown only when the computer logic reports that all remaining tricks can be taken and the
     * current gamer is the human player. Player moves and finishing are disabled first. The
     * estimated score is green when it reaches the bid, for example 135 against 120, and
     * red-orange otherwise. Returns whether the table was shown.
     */
    boolean showTableAllMine() {
        int score = gameLogic.computerLogic.autoCalcAllMine();
        int points = gameLogic.currentPointsBidding();
        String color;

        if (gameLogic.computerLogic.isAllMineTricks() && gameLogic.getCurrentGamer().isPlayer()) {
            gameLogic.setPlayerFinishEnabled(false);
            gameLogic.setPlayerMoveEnabled(false);

            if (score >= points) color = COLOR_POINTS;
            else color = COLOR_BIDDING;
            lbMessageAllMine.setText(String.format("[#%s]%s[#%s]%s", COLOR_MESSAGE, GameUI.getTranslate("lbMessageAllMine"), color, score));
            MyUI.showActor(true, tableAllMine, btnFinishAction, btnPause);
            return true;
        }
        return false;
    }

    private void hideTableAllMine() {
        MyUI.showActor(false, tableAllMine, btnFinishAction, btnPause);
    }

    /**
     * Records TBL_PLAYER_Y, which createTableConfirmDistrib reads afterwards. Resume continues
     * after the contracts, while reshuffle asks the player logic to redeal.
     */
    private void createTableReshuffle() {
        tableReshuffle = GameUI.createTable("shadow", 0.8f, skinMain);
        TBL_PLAYER_Y = CARD_HEIGHT * 1.7f;
        tableReshuffle.setBounds(
                CARD_WIDTH + MARGINX + INTERFACE_OFFSET_X,
                TBL_PLAYER_Y,
                SCREEN_WIDTH - MARGINX * 2 - CARD_WIDTH - MARGINX - INTERFACE_OFFSET_X,
                CARD_HEIGHT * 1.7f);

        btnResumeTblReshuffle = GameUI.createTextButton("btnResume", skinFile);
        btnResumeTblReshuffle.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                gameLogic.continueAfterContracts();
                hideTableReshuffle();
            }
        });

        btnReshuffleTblReshuffle = GameUI.createTextButton("btnReshuffle", skinFile);
        btnReshuffleTblReshuffle.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                playerLogic.playerReshuffle();
                hideTableReshuffle();
            }
        });

        lbMessageReshuffle = GameUI.createLabel("lbMessageReshuffle", skinFile);
        tableReshuffle.add(lbMessageReshuffle).colspan(3).align(Align.center);
        tableReshuffle.row();

        tableReshuffle.add(btnResumeTblReshuffle).padTop(40f).align(Align.left);
        tableReshuffle.add().align(Align.center).padTop(40f);
        tableReshuffle.add(btnReshuffleTblReshuffle).padTop(40f).align(Align.right);

        MyUI.setTableParams(tableReshuffle, false, false);
        stageMain.addActor(tableReshuffle);
    }

    /**
     * Placed at TBL_PLAYER_Y, which createTableReshuffle must already have set. Resume only closes
     * this table and returns to the final-order table, while distribute commits.
     */
    private void createTableConfirmDistrib() {
        tableConfirmDistrib = GameUI.createTable("shadow", 0.8f, skinMain);
        tableConfirmDistrib.setBounds(CARD_WIDTH + MARGINX + INTERFACE_OFFSET_X,
                TBL_PLAYER_Y,
                SCREEN_WIDTH - MARGINX * 2 - CARD_WIDTH - MARGINX - INTERFACE_OFFSET_X,
                CARD_HEIGHT * 1.7f);

        btnResumeConfirmDistrib = GameUI.createTextButton("btnResume", skinFile);
        btnResumeConfirmDistrib.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                hideTableConfirmDistrib();
            }
        });

        btnDistribConfirmDistrib = GameUI.createTextButton("btnDistribute", skinFile);
        btnDistribConfirmDistrib.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                // Both tables are hidden before distributing, so the final-order table is not left
                // open over the result.
                hideTableConfirmDistrib();
                hideTableFinalOrder();
                playerLogic.playerFinalOrderDistribute();
            }
        });

        lbMessageDistribute = GameUI.createLabel("lbMessageDistribute", skinFile);
        tableConfirmDistrib.add(lbMessageDistribute).colspan(3).align(Align.center);
        tableConfirmDistrib.row();

        tableConfirmDistrib.add(btnResumeConfirmDistrib).padTop(40f).align(Align.left);
        tableConfirmDistrib.add().padTop(40f).align(Align.center);
        tableConfirmDistrib.add(btnDistribConfirmDistrib).padTop(40f).align(Align.right);

        MyUI.setTableParams(tableConfirmDistrib, false, false);
        stageMain.addActor(tableConfirmDistrib);
    }

    /**
     * Scrolling list of the player's taken tricks, filled by GameLogic through
     * getTblCardsMyTricks. The back button returns to the statistics table, and the checkbox
     * re-sorts the list in place.
     */
    private void createTableTricks() {
        tableTricks = GameUI.createTable("shadow", 0.8f, skinMain);

        tblCardsMyTricks = new Table();
        ScrollPane scrollPane = new ScrollPane(tblCardsMyTricks, skinFile);
        scrollPane.setFadeScrollBars(true);

        tableTricks.setBounds(CARD_WIDTH * 1f,
                CARD_HEIGHT * 0.5f,
                SCREEN_WIDTH - CARD_WIDTH * 1f - CARD_WIDTH * 1f,
                CARD_HEIGHT * 2.5f);

        ImageButton btnBack = new ImageButton(skinFile, "back");
        btnBack.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                gameLogic.hideMyTricks();
                MyUI.showActor(false, tableTricks, tableStat);
            }
        });

        chbSortTricks = GameUI.createCheckBox("chbSortTricks", skinFile);
        chbSortTricks.setChecked(false);
        chbSortTricks.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                gameLogic.sortMyTricks(chbSortTricks.isChecked());
            }
        });

        tableTricks.add(scrollPane).colspan(2).minWidth(SCREEN_WIDTH * 0.5f).align(Align.center);
        tableTricks.row();
        tableTricks.add(chbSortTricks).align(Align.left).padTop(100f);
        tableTricks.add(btnBack).align(Align.right).padTop(100f);

        MyUI.setTableParams(tableTricks, false, false);
        stageMain.addActor(tableTricks);
    }

    Table getTblCardsMyTricks() {
        return tblCardsMyTricks;
    }

    /**
     * Disables player moves and finishing, then takes one of two paths. For the player's own
     * request it uses TBL_PLAYER_Y with both buttons. For a computer's request it uses
     * TBL_COMPUTER_Y, reveals that gamer's cards, prefixes the gamer's name and hides resume. The
     * player then gets the reshuffle button only when in the deal; otherwise the reshuffle is
     * triggered at once and the message is shown anyway.
     */
    void showTableReshuffle(String str, boolean isFromPlayer, boolean isPlayerInDeal) {
        debug.write("showTableReshuffle(), str:%s, fromPlayer:%s, playerInDeal:%s", str, isFromPlayer, isPlayerInDeal);

        String s = "";
        gameLogic.setPlayerFinishEnabled(false);
        gameLogic.setPlayerMoveEnabled(false);

        if (isFromPlayer) {
            debug.write("   showTableReshuffle(), TBL_PLAYER_Y:%s", TBL_PLAYER_Y);
            tableReshuffle.setY(TBL_PLAYER_Y);
            btnResumeTblReshuffle.setVisible(true);
            btnReshuffleTblReshuffle.setVisible(true);
        }

        if (!isFromPlayer) {
            tableReshuffle.setY(TBL_COMPUTER_Y);
            gameLogic.showCurrentGamerCards();
            s = gameLogic.getCurrentGamer().getName() + ":\n";
            btnResumeTblReshuffle.setVisible(false);

            if (isPlayerInDeal) {
                btnReshuffleTblReshuffle.setVisible(true);
            } else {
                btnReshuffleTblReshuffle.setVisible(false);
                playerLogic.playerReshuffle();
            }
        }

        lbMessageReshuffle.setText(s + GameUI.getTranslate(str));
        MyUI.showActor(true, tableReshuffle, btnPause, btnFinishAction);
    }

    void hideTableReshuffle() {
        MyUI.showActor(false, tableReshuffle, btnPause, btnFinishAction);
    }

    /**
     * Same branching as showTableReshuffle but for distributing the deal. When the player is not
     * in the deal, the computer's distribution is applied immediately and the table only reports
     * it.
     */
    void showTableConfirmDistrib(String str, boolean isFromPlayer, boolean isPlayerInDeal) {
        debug.write("showTableConfirmDistrib(), str:%s, fromPlayer:%s, playerInDeal:%s", str, isFromPlayer, isPlayerInDeal);

        String s = "";
        gameLogic.setPlayerFinishEnabled(false);
        gameLogic.setPlayerMoveEnabled(false);

        if (isFromPlayer) {
            tableConfirmDistrib.setY(TBL_PLAYER_Y);
            btnResumeConfirmDistrib.setVisible(true);
            btnDistribConfirmDistrib.setVisible(true);
        }

        if (!isFromPlayer) {
            tableConfirmDistrib.setY(TBL_COMPUTER_Y);
            gameLogic.showCurrentGamerCards();
            s = gameLogic.getCurrentGamer().getName() + ":\n";
            btnResumeConfirmDistrib.setVisible(false);

            if (isPlayerInDeal) {
                btnDistribConfirmDistrib.setVisible(true);
            } else {
                btnDistribConfirmDistrib.setVisible(false);
                playerLogic.playerFinalOrderDistribute();
            }
        }

        lbMessageDistribute.setText(s + GameUI.getTranslate(str));
        MyUI.showActor(true, tableConfirmDistrib, tableFinalOrder, btnPause, btnFinishAction);
    }

    void hideTableConfirmDistrib() {
        MyUI.showActor(false, tableConfirmDistrib, tableFinalOrder, btnPause, btnFinishAction);
    }

    // открытие торга
    void showTableBidding() {
        lbPointsBidding.setText(gameLogic.nextPointsBidding());
        MyUI.showActor(true, tableBidding, btnFinishAction);
    }

    // закрытие торга
    private void hideTableBidding() {
        MyUI.showActor(false, tableBidding, btnFinishAction);
    }

    // открытие экрана назначения игры
    void showTableFinalOrder() {
        if (pointsFinalOrder == 0) pointsFinalOrder = gameLogic.currentPointsBidding();
        lbPointsFinalOrder.setText(pointsFinalOrder);

        // управление распределением игры
        MyUI.showActorEnabled(gameLogic.isCanDistributeDeal(), btnDistribute);
        MyUI.showActor(true, tableFinalOrder, btnFinishAction);
    }

    //закрытие экрана назначения игры
    private void hideTableFinalOrder() {
        MyUI.showActor(false, tableFinalOrder, btnFinishAction);
    }

    /**
     * The image starts with the spades drawable only so it has a size, then the drawable is
     * cleared. biasX is 4 × MARGINX (about 82) for left buttons or no flag, and 6 × MARGINX (about
     * 123) for left-margin or right. The owner label sits 30 units below the image and is as wide
     * as it.
     */
    private void createTrump() {
        imgTrumpSuit = new Image(skinFile, "spades");
        float biasX = MARGINX * 4;
        if (game.stg.isInterfaceButtonsLeft)
            biasX = MARGINX * 4;
        else if (game.stg.isInterfaceButtonsLeftMargin)
            biasX = MARGINX * 6;
        else if (game.stg.isInterfaceButtonsRight)
            biasX = MARGINX * 6;

        float biasY = SCREEN_HEIGHT / 2f - imgTrumpSuit.getHeight() / 2;

        imgTrumpSuit.setPosition(biasX, biasY);
        imgTrumpSuit.setVisible(false);
        imgTrumpSuit.setName("imgTrumpSuit");
        imgTrumpSuit.toFront();
        imgTrumpSuit.setDrawable(null);

        // имя игрока, который назначил козырь
        lbTrumpOwner = GameUI.createLabel("lbTrumpOwner", skinFile);
        lbTrumpOwner.setBounds(biasX, biasY - 30f, imgTrumpSuit.getWidth(), lbTrumpOwner.getHeight() + 30f);
        lbTrumpOwner.setAlignment(Align.center);
        lbTrumpOwner.setVisible(false);
        lbTrumpOwner.setName("lbTrumpOwner");
        lbTrumpOwner.setDebug(DEBUGTBL);

        stageMain.addActor(imgTrumpSuit);
        stageMain.addActor(lbTrumpOwner);

        MyUI.showActor(false, imgTrumpSuit);
        MyUI.showActor(false, lbTrumpOwner);
    }

    /**
     * Horizontal placement follows the same layout flags as the finish-action button, and the
     * button sits MARGINX below the top edge. Its name "pauseButton" makes touchDown leave it to
     * the Stage.
     */
    private void createButtonPause() {
        btnPause = new ImageButton(skinFile, "pause");

        if (game.stg.isInterfaceButtonsLeft)
            btnPause.setX(MARGINX + 0);
        else if (game.stg.isInterfaceButtonsLeftMargin)
            btnPause.setX(CARD_WIDTH + 0 - btnPause.getWidth());
        else if (game.stg.isInterfaceButtonsRight)
            btnPause.setX(SCREEN_WIDTH + 0 - btnPause.getWidth() - 2 * MARGINX);
        else
            btnPause.setX(MARGINX + 0);

        btnPause.setY(SCREEN_HEIGHT - btnPause.getHeight() - MARGINX);
        btnPause.setName("pauseButton");

        btnPause.setVisible(false);

        btnPause.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                showStat();
            }
        });

        stageMain.addActor(btnPause);
    }

    /**
     * Named "table" so touchDown ignores touches on the background.
     */
    private void createTableBackground() {
        Table tableBackground = GameUI.createTableBackground("tables/" + Settings.TABLES[game.stg.tablesIndex], skinMain);
        tableBackground.setName("table");
        MyUI.setTableParams(tableBackground, true, false);
        stageMain.addActor(tableBackground);
    }

    /**
     * Handles only the first pointer. Stage.hit is called with touchable false, so actors are
     * found even when their touchable flag is off, and the actor's name decides the outcome.
     * Touches on the zones record the start and return false so the gesture detector still sees
     * them. Touches on a card record it and return true, ending the multiplexer chain.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        if (pointer >= 1)
            return false;

        Vector2 stageCoordinate = stageMain.screenToStageCoordinates(new Vector2(x, y));
        Actor hitActor = stageMain.hit(stageCoordinate.x, stageCoordinate.y, false);
        debug.write("touchDown(), hitActor:%s", debug.toStringWithoutCRLF(hitActor));
        if (hitActor == null) return false;

        // беру имя актера + проверяю
        String hit = hitActor.getName();
        if (hit == null) return false;
        // событие pause
        if (hit.equals("pauseButton")) return false;
        // таблица
        if (hit.equals("table")) return false;
        this.debug.write("touchDown(), hit:%s", hit);
        // тапанул по центральной зоне стола
        if (hit.equals("tableTouch")) {
            this.debug.write("tableTouch touchDown");
            lastTouch = stageCoordinate.cpy();
            oldHitCard = "";
            lastActor = "tableTouch";
            return false;
        }
        // тапанул по рабочей зоне игрока
        if (hit.equals("tablePlayerTouch")) {
            this.debug.write("tablePlayerTouch touchDown");
            lastTouch = stageCoordinate.cpy();
            oldHitCard = "";
            lastActor = "tablePlayerTouch";
            return false;
        }
        // карта на игровом поле
        if (gameLogic.findCardGameTable(hit) != -1) {
            this.debug.write("touchDown(), findCardGameTable...");
            lastTouch = stageCoordinate.cpy();
            oldHitCard = hit;
            cardFrom = CardFrom.TABLE;
            return true;
        }
        // Cleared before the player-card check, so a touch that matches neither kind of card
        // leaves nothing for touchUp.
        lastTouch = null;
        // карта игрока
        if (gameLogic.findCardCurrentGamer(hit) != -1) {
            this.debug.write("touchDown(), findCardCurrentGamer...");
            lastTouch = stageCoordinate.cpy();
            oldHitCard = hit;
            cardFrom = CardFrom.PLAYER;
            return true;
        }
        lastTouch = null;
        return false;
    }

    /**
     * A release on the same named actor that was pressed counts as a tap on that card. Otherwise a
     * drag counts when x grew by more than y and more than DISTANCE, in stage units with y
     * pointing up. With DISTANCE 100, moving from (300, 200) to (450, 220) gives diff (150, 20)
     * and finishes the player's action.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // minimum DISTANCE fling.
        // HORIZONTAL: x > y, VERTICAL: y > x
        final float DISTANCE = CARD_WIDTH * CARD_WIDTH_PRECISION;

        // работаем только с первым пальцем
        if (pointer >= 1) return false;
        // если промазал :)
        if (lastTouch == null) return false;
        if (oldHitCard == null) return false;

        String newHitCard;
        Vector2 stageCoordinate = stageMain.screenToStageCoordinates(new Vector2(x, y));
        Vector2 diff = stageCoordinate.cpy().sub(lastTouch);
        // Cleared here so one press is used by at most one release.
        lastTouch = null;
        if (diff == null) return false;

        // актер, на котором был touchUp
        Actor hitActor = stageMain.hit(stageCoordinate.x, stageCoordinate.y, false);
        if (hitActor == null) return false;

        // беру имя актера + проверяю
        newHitCard = hitActor.getName();
        debug.write("touchUp(), newHitCard:%s", newHitCard);
        if (newHitCard == null) return false;

        // клик одновыменных карт
        if (!oldHitCard.isEmpty() && !newHitCard.isEmpty() && oldHitCard.equals(newHitCard))
            return ctrlPlayerMoveCard();

        if (diff.x > diff.y && diff.x > DISTANCE) {
            playerLogic.finishPlayerAction();
            return true;
        }
        return false;
    }

    /**
     * Returns true without moving when player moves are disabled, so the tap is still consumed. An
     * empty card name returns false.
     */
    private boolean ctrlPlayerMoveCard() {
        debug.write("ctrlPlayerMoveCard()");
        if (!gameLogic.isPlayerMoveEnabled()) return true;
        debug.write("   ctrlPlayerMoveCard(), игрок ходит картой...");

        if (oldHitCard.isEmpty()) return false;

        playerLogic.playerMoveCard(oldHitCard, cardFrom == CardFrom.PLAYER);
        return true;
    }

    /**
     * Rounds to a multiple of 5 through integer division: remainders 0–2 round down and 3–4 round
     * up, so 12 → 10, 13 → 15 and 18 → 20. Division truncates toward zero for negatives, so −4 → 0
     * and −8 → −5.
     */
    static int roundPoints(int p) {
        return ((p + 2) / 5) * 5;
    }

    /**
     * Gesture taps are only logged; card taps are handled in touchUp.
     */
    @Override
    public boolean tap(float x, float y, int count, int button) {
        if (count > 1) {
            debug.write("tap, count>1");
        }
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        debug.write("longPress");
        return false;
    }

    /**
     * Clears the colour buffer, then advances Stage actions by delta before drawing, so queued
     * actions such as the deferred save-exit run here.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (stageMain != null) {
            stageMain.act(delta);
            stageMain.draw();
        }
    }

    @Override
    public void show() {
        debug.write("show()");
    }

    @Override
    public void hide() {
        debug.write("hide()");
    }

    @Override
    public void pause() {
        debug.write("pause()");
    }

    @Override
    public void resume() {
        debug.write("resume()");
    }

    /**
     * stageMain was built on viewportMain, so both calls update the same viewport. The second
     * passes centerCamera false.
     */
    @Override
    public void resize(int width, int height) {
        viewportMain.update(width, height);
        stageMain.getViewport().update(width, height, false);
    }

    /**
     * Each released resource is set to null so a repeated call skips it. GameLogic is disposed
     * before the skins it may draw from, and the Stage is disposed last and kept referenced.
     */
    @Override
    public void dispose() {
        if (sndClickButton != null) {
            sndClickButton.dispose();
            sndClickButton = null;
        }
        if (sndVictory != null) {
            sndVictory.dispose();
            sndVictory = null;
        }
        if (sndLose != null) {
            sndLose.dispose();
            sndLose = null;
        }
        if (batchFPS != null) {
            batchFPS.dispose();
            batchFPS = null;
        }
        if (fontFPS != null) {
            fontFPS.dispose();
            fontFPS = null;
        }
        if (gameLogic != null) {
            gameLogic.dispose();
            gameLogic = null;
        }
        if (skinMain != null) {
            skinMain.dispose();
            skinMain = null;
        }
        if (skinFile != null) {
            skinFile.dispose();
            skinFile = null;
        }
        if (stageMain != null) stageMain.dispose();
    }

    /**
     * Gesture callbacks return false so they never claim an event.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        debug.write("touchDown, gesture");
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }

    /**
     * Returns true for every key, so once the Stage has passed on a key, this processor consumes
     * it and the gesture detector never receives key events.
     */
    @Override
    public boolean keyDown(int keycode) {
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Where the tapped card was found in touchDown. PLAYER makes playerMoveCard receive true.
     */
    private enum CardFrom {PLAYER, TABLE}
}
