/*
 * Builds and runs the main menu of a card game as one libGDX scene2d Stage. The stage holds a base
 * table with the title and menu buttons, plus overlay panels: game setup, settings, card
 * selection, parameters, contracts, help, more, statistics, reset confirmation, rate prompt and
 * autosave prompt. The constructor only stores the game, so create() must run before the screen is
 * rendered or resized. Buttons reveal a panel with MyUI.showActor, and the panel's back or OK
 * button hides it again, so panels open over uiTable or over one another. The settings and
 * contracts panels copy their widget states into game.stg and game.ctc and save them on OK, and
 * the player names live in a local text file. Starting, continuing or loading a game, switching
 * language, reloading after a look change and quitting all release this screen's sound, skins and
 * stage through dispose().
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MatrixButtons;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.SoundArray;

/**
 * The screen owns no game data of its own. It reads and writes the settings (game.stg), contracts
 * (game.ctc) and statistics (game.stat) held by the shared game object, and hands control to
 * PlayCards or to a rebuilt menu through that same object.
 */
class MainMenuScreen implements Screen {
    /**
     * Tag given to DebugGdx so that this screen's debug lines can be told apart from those of
     * other classes.
     */
    private static final String TAG = "__DEBUG__ MainMenuScreen";
    private final DebugGdx debug = new DebugGdx(false, TAG);

    /**
     * These are the animation-speed slider's bounds and step. With a minimum of 2 and a step of 1,
     * every slider value is a whole number from 2 to 12, so the (int) cast in the settings OK
     * handler drops nothing.
     */
    private static final float SLIDER_MIN = 2;
    private static final float SLIDER_MAX = 12;
    private static final float SLIDER_STEP = 1;
    /**
     * Local-storage file holding the four gamer names, one per line. saveGamerNames writes it and
     * loadGamerNames reads it back.
     */
    private static final String NAMESCFG = "names.txt";
    /**
     * Sizes the bot arrays (text fields, labels and level boxes). Index 2 is the extra bot that
     * plays only when the four-player box is checked.
     */
    private static final int MAX_BOTS = 3;
    /**
     * Maximum characters accepted in each name field, applied to the player field and to every bot
     * field.
     */
    private static final int NAME_MAX_LENGTH = 8;

    /**
     * Chooses which folder and file naming setMatrixDrawable uses to build a preview image for a
     * selection-matrix button.
     */
    private enum TypeDrawable {CARDS, SHIRTS, TABLES, SKINS, FONTCOLORS}

    private Viewport viewportMain;
    private Stage uiStage;
    /**
     * Shared game object, reached for settings (stg), contracts (ctc), statistics (stat),
     * language, version, screen switching and the optional Android bridge (andrImpl).
     */
    private final ThousandGame game;
    /**
     * Base menu table with the title and main buttons. Most panels are shown over it and hidden
     * back to it.
     */
    private Table uiTable;
    private Table tableSingle;
    private Table tableParams;
    private Table tableSelectCards;
    private Table tableSettings;
    private Table tableHelp;
    private Table tableMore;
    private Table tableStat;
    private Table tableResetStat;
    private Table tableRateApp;
    private Table tableSavedAuto;
    private Table tableContracts;
    /**
     * Statistics grid inside tableStat. addStatHeaderTbl fills it, and the reset handler clears it
     * and fills it again.
     */
    private Table tblStatContent;

    private Label[] lbStatTotal;
    private Label[] lbStatVictory;
    private Label[] lbStatDefeat;
    private Label[] lbStatNewbie;
    private Label[] lbStatProf;
    private Label[] lbStatMaster;

    private Slider slAnimationSpeed;
    private CheckBox chbSound;
    private CheckBox chbUnavailCards;
    private CheckBox chbUnavailCardsComputer;
    private CheckBox chbVisibleCompsCards;
    private CheckBox chbAutoEndMove;
    private CheckBox chbVisibleFinishActionBtn;
    private CheckBox chbInterfaceButtonsLeft;
    private CheckBox chbInterfaceButtonsLeftMargin;
    private CheckBox chbInterfaceButtonsRight;
    private TextButton btnContinueGame;
    private MatrixButtons mtxCards;
    private MatrixButtons mtxShirts;
    private MatrixButtons mtxTables;
    private MatrixButtons mtxSkins;
    private MatrixButtons mtxFontColors;
    /**
     * One level box per bot. The selected index is used directly as a Gamers.GamerLevel ordinal,
     * both when presets set it and when startGame reads it.
     */
    private SelectBox<String> []sbLevelBots;

    private Skin skin;//for standard actors
    private Skin skinFile;//custom for controls
    /**
     * When checked, startGame launches a four-player THOUSAND4 game with three bots; when
     * unchecked, it launches THOUSAND3 with only the first two bots.
     */
    private CheckBox chbThousand4;
    private TextField tfPlayer;
    private TextField []tfBots;
    private SoundArray sndClickButton;
    /**
     * The table, skin and font-color indices captured when Settings is opened. The settings OK
     * handler compares them with the current values to decide whether the menu must be rebuilt.
     */
    private int oldTableIndex;
    private int oldSkinIndex;
    private int oldFontColorIndex;

    /**
     * Each contract checkbox mirrors one boolean field of game.ctc with the same name.
     * createContracts loads them and its OK handler writes them all back before saving.
     */
    private CheckBox chbRoundPointsOnYourOwnGame;
    private CheckBox chbThrowFromCaskIfOtherPlayerGetOnIt;
    private CheckBox chbPlayersCannotGetOnTheCaskSimultaneously;
    private CheckBox chbPlayersShouldTakeMoreThan1000ToWin;
    private CheckBox chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask;
    private CheckBox chbMaxPenaltyConsider;
    private CheckBox chbPenaltyFor3BoltsInRow;
    private CheckBox chbPenaltyFor3BoltsInGame;
    private CheckBox chbBoltOnYourOwnGameWillBeAvoided;
    private CheckBox chbBoltOnCaskWillBeAvoided;
    private CheckBox chbBoltEqualsTwoBoltsDuringGoldenDeal;
    private CheckBox chbBoltEqualsTwoBoltsDuringDarkDeal;
    private CheckBox chbResetToZeroOnReaching555;
    private CheckBox chbResetToZeroOnReachingMinus555;
    private CheckBox chbResetToZeroAfter3Casks;
    private CheckBox chbReshuffleIf2NinesInTheHiddenCards;
    private CheckBox chbReshuffleIfHiddenCardsIsLessThan5;
    private CheckBox chbReshuffleIf4NinesAfterDeal;
    private CheckBox chbReshuffleIf4NinesOnHand;
    private CheckBox chbReshuffleIfOnHandsLessThan14;
    private CheckBox chbDistributePointsBy60ForOnePlayer;
    private CheckBox chbPenaltyOnlyAfter3Distribution;
    private CheckBox chbPenaltyEvery3Distribution;
    private CheckBox chbNoPenaltyEvery3Distribution;
    private CheckBox chbCannotDistributeOnGolden;
    private CheckBox chbCannotDistributeOnCask;
    private CheckBox chbGoldenRing;
    private CheckBox chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain;
    private CheckBox chbYouCanIncreaseOrderDuringGoldenDeal;
    private CheckBox chbAllowHiddenGame;
    private CheckBox chbBiddingRestrictMarriages;
    private CheckBox chbBiddingOver120WithoutMarriage;
    private CheckBox chbAceMarriage;
    private CheckBox chbYouCanSetTrumpsFromTheFirstMove;
    private CheckBox chbYouCannotPlayForeignTrumps;
    private CheckBox chbAddMarriageCostInHiddenCards;

    /**
     * Only stores the game. Every other field stays null until create() runs, and resize would
     * fail before then because it uses viewportMain without a check.
     */
    MainMenuScreen(ThousandGame game) {
        this.game= game;
    }

    /**
     * Builds the whole screen. The order matters: createMain sets btnContinueGame, which
     * setBtnContinueGameEnabled needs. createSingle loads the names that createStat copies into
     * its header. The rate and autosave panels must exist before showRateApp and showSavedAuto try
     * to show them.
     */
    void create() {
        // FitViewport keeps the fixed SCREEN_WIDTH by SCREEN_HEIGHT world at its aspect ratio and
        // letterboxes it into the window. All panel widths below are fractions of that world
        // width.
        viewportMain =new FitViewport(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);
        uiStage=new Stage(viewportMain);

        // Empty skin, passed where a Skin is needed for plain images and backgrounds. It is
        // separate from skinFile, which holds the styled controls.
        skin = new Skin();
        // The control skin file is chosen by game.stg.skinsIndex. Changing that index takes effect
        // only when the menu is rebuilt, which is why the settings OK handler reloads the menu.
        skinFile=new Skin(Gdx.files.internal("skins/"+Settings.SKINS_JSON[game.stg.skinsIndex]));
        // Overwrites the skin's font_color entry in place with the color chosen by
        // game.stg.fontColorsIndex. This runs before any widget is created from skinFile.
        skinFile.get("font_color", Color.class).set(new Color(MyUI.hexColor(Settings.FONTCOLORS[game.stg.fontColorsIndex])));
        // Linear filtering on the default font texture smooths glyphs when the viewport scales the
        // fixed-size world up or down.
        skinFile.get("default-font",BitmapFont.class).getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Sounds come first, so the click handlers that the panel builders attach can play the
        // click sound.
        createSounds();
        //create tables
        createMain();
        createSettings();
        createSelectCards();
        createParams();
        createMore();
        createContracts();
        // Loads the gamer names into the text fields. It has to run before createStat, whose
        // header row copies those fields' current text.
        createSingle();
        createHelp();
        createRateApp();
        createSavedAuto();
        createStat();
        createResetStat();

        // Starts the Android store query early, if a bridge exists, so subscription details may be
        // ready when the More panel is opened.
        queryBilling();
        // Greys out Continue unless both the saved game and its history are present.
        setBtnContinueGameEnabled();

        // Both prompts are decided only after all panels exist. The autosave prompt is checked
        // second and is passed the rate panel as well.
        showRateApp();
        showSavedAuto();

        // Routes touches and keys to the stage. Without this, none of the panel buttons would
        // react.
        Gdx.input.setInputProcessor(uiStage);
        // Catching BACK keeps the platform from acting on the back key itself, so the key event
        // reaches the application instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);//for catch back button
    }

    /**
     * Continue is enabled only when existsSavedGame finds both saved files. The local storage path
     * is logged to help trace where those files are looked for.
     */
    private void setBtnContinueGameEnabled() {
        boolean enabled=existsSavedGame();
        debug.write("setBtnContinueGameEnabled(), enable:%s, pathLocal:%s",enabled,Gdx.files.getLocalStoragePath());
        MyUI.showActorEnabled(enabled, btnContinueGame);
    }

    /**
     * Both the saved game and its move history must exist. If either check fails, continuing is
     * not offered.
     */
    private boolean existsSavedGame() {
        return SavedGame.checkSavedGame()&&HistoryGame.checkSavedHistory();
    }

    /**
     * Same pairing as existsSavedGame, but for the automatic save. It decides whether
     * showSavedAuto opens the load prompt.
     */
    private boolean existsSavedGameAuto() {
        return SavedGame.checkSavedGameAuto()&& HistoryGame.checkSavedHistoryAuto();
    }

    /**
     * A single click sound, enabled or muted by the current isSound setting. The settings OK
     * handler later updates it through setSound.
     */
    private void createSounds() {
        sndClickButton=new SoundArray(game.stg.isSound, new String[] {"click_button"});
        sndClickButton.setDebug(false);
    }
    /**
     * The null test matters because dispose() sets sndClickButton to null, and some handlers play
     * the sound and then dispose, or could fire after a dispose.
     */
    private void clickButtonSound() {
        if (sndClickButton!=null) sndClickButton.play();
    }

    /**
     * Lays out the base menu. The title stack sits on the left, and a 4-row by 2-column grid of
     * buttons sits beside it. Each button either reveals an overlay panel or leaves this screen
     * after dispose().
     */
    private void createMain() {
        // The background comes from the table image picked by game.stg.tablesIndex. That is why a
        // changed table index requires rebuilding the menu.
        uiTable= GameUI.createTableBackground("tables/"+Settings.TABLES[game.stg.tablesIndex],skin);
        uiTable.setFillParent(true);
        Image imgTitle1=MyUI.createImage(game.getLanguage(),"thousand1.png", skin);
        Image imgTitle2=MyUI.createImage(game.getLanguage(),"thousand2.png", skin);
        // The second title image is laid over the first in the Stack and tinted with the skin's
        // title_color. The null check skips the tint when that image could not be created.
        if (imgTitle2!=null) imgTitle2.setColor(skinFile.getColor("title_color"));
        Stack stTitle=new Stack();
        stTitle.add(imgTitle1); stTitle.add(imgTitle2);
        TextButton btnSingleGame=GameUI.createTextButton("btnSingleGame",skinFile);
        btnSingleGame.addListener(new ClickListener(){
            // Opens the game setup panel over the base menu. Its back button hides it again.
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                MyUI.showActor(true, tableSingle, uiTable);
            }
        });
        btnContinueGame=GameUI.createTextButton("btnContinue",skinFile);
        btnContinueGame.addListener(new ClickListener(){
            // Continues the saved game. The screen's resources are released before the new
            // PlayCards screen is set, and the null level and name arrays tell PlayCards to take
            // them from the save, not from this menu.
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                dispose();
                game.setScreen(new PlayCards(game, GameLogic.GameType.CONTINUE, null, null));
            }
        });
        TextButton btnLanguage=GameUI.createTextButton("btnLanguage",skinFile);
        btnLanguage.addListener(new ClickListener(){
            // Switches language by flipping isEnglish and applying it. A fresh main menu is then
            // built and shown, because every label here was translated when it was created.
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                dispose();
                game.stg.isEnglish=!game.stg.isEnglish;
                game.stg.changeLanguage();
                game.recreateMainMenu();
                game.showMainMenu();
            }
        });
        TextButton btnHelp=GameUI.createTextButton("btnHelp",skinFile);
        btnHelp.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                MyUI.showActor(true, tableHelp, uiTable);
            }
        });
        TextButton btnSettings=GameUI.createTextButton("btnSettings",skinFile);
        btnSettings.addListener(new ClickListener(){
            // Captures the look indices before the panel opens. Selecting in the matrices writes
            // game.stg at once, so these copies are the only record of the values in use when the
            // panel was opened.
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                oldTableIndex=game.stg.tablesIndex;
                oldSkinIndex=game.stg.skinsIndex;
                oldFontColorIndex=game.stg.fontColorsIndex;
                debug.write("btnSettings clicked, mtxFontColors.getImgSelectVector():%s,%s",mtxFontColors.getSelectPosition().x,mtxFontColors.getSelectPosition().y);
                MyUI.showActor(true, tableSettings, uiTable);
                // Brings each matrix's selected button into view. This pairs with scrollToBegin in
                // the OK handler, which resets the scroll when the panel closes.
                mtxTables.scrollToSelected();
                mtxSkins.scrollToSelected();
                mtxFontColors.scrollToSelected();
            }
        });
        TextButton btnContracts=GameUI.createTextButton("btnContracts",skinFile);
        btnContracts.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                MyUI.showActor(true, tableContracts, uiTable);
            }
        });
        // The dots button uses the skin's "dots" image style and opens the More panel with the
        // rating and statistics entries.
        ImageButton btnMore=new ImageButton(skinFile,"dots");
        btnMore.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                MyUI.showActor(true, tableMore, uiTable);
            }
        });
        TextButton btnQuit=GameUI.createTextButton("btnQuit",skinFile);
        btnQuit.addListener(new ClickListener(){
            // Disposes the screen and asks libGDX to exit. On Android, the bridge is also told to
            // quit the app when andrImpl is present; on other platforms andrImpl is null and that
            // step is skipped.
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                dispose();
                Gdx.app.exit();
                if (game.andrImpl!=null) game.andrImpl.quitApp();
            }
        });
        // Two buttons per row, each padded by 10: new game and continue, language and help,
        // settings and contracts, then more and quit.
        Table tbMenus=new Table();
        tbMenus.add(btnSingleGame).pad(10);
        tbMenus.add(btnContinueGame).pad(10);
        tbMenus.row();
        tbMenus.add(btnLanguage).pad(10);
        tbMenus.add(btnHelp).pad(10);
        tbMenus.row();
        tbMenus.add(btnSettings).pad(10);
        tbMenus.add(btnContracts).pad(10);
        tbMenus.row();
        tbMenus.add(btnMore).pad(10);
        tbMenus.add(btnQuit).pad(10);
        // Title and button grid share one row of uiTable, title on the left and menus to its
        // right.
        uiTable.add(stTitle).align(Align.left).padBottom(10);
        uiTable.add(tbMenus).pad(10);
        MyUI.setTableParams(uiTable,true,false);
        uiStage.addActor(uiTable);
    }
    /**
     * Builds the setup panel for a single game against bots: a name field for the player, and for
     * each bot a label, level box and name field. Preset buttons set all levels at once, and Start
     * launches the game.
     */
    private void createSingle() {
        tableSingle=GameUI.createTable("shadow",0.9f,skin);
        tableSingle.setFillParent(true);
        Table tblSingle=new Table();
        Label lbTitleSingle=GameUI.createLabel("lbTitleSingle", skinFile);

        // All three bot rows are built even for three-player games. The four-player checkbox only
        // hides or shows the third row.
        tfBots=new TextField[MAX_BOTS];
        Label []lbBots=new Label[MAX_BOTS];
        sbLevelBots=new SelectBox[MAX_BOTS];
        Label lbGamerName=GameUI.createLabel("lbGamerName",skinFile);
        Label lbPlayer=GameUI.createLabel("sbGamerPlayer",skinFile);
        tfPlayer=GameUI.createTextField("tfGamerName",skinFile);
        // Each name is limited to NAME_MAX_LENGTH characters and filtered for forbidden
        // characters. On-screen entry goes through a native dialog whose title adds the field's
        // role to the prompt.
        tfPlayer.setMaxLength(NAME_MAX_LENGTH);
        setTextFieldFilter(tfPlayer);
        setOnscreenKeyboard(tfPlayer,GameUI.getTranslate("strEnterName")+GameUI.getTranslate("sbGamerPlayer"));
        for (int i=0;i<MAX_BOTS;i++) {
            String strBot=GameUI.getTranslate("sbGamerComputer")+(i+1);
            lbBots[i]=GameUI.createLabel("sbGamerComputer",skinFile);
            lbBots[i].setText(strBot);
            // The items are added in the order easy, hard, master. The selected index is treated
            // as the Gamers.GamerLevel ordinal, so this order has to match the enum's constant
            // order for those levels.
            sbLevelBots[i]=GameUI.createSelectBox(skinFile, "sbBotEasy", "sbBotHard", "sbBotMaster");
            // The dropdown list can show up to three entries, which is enough for the three levels
            // without scrolling.
            sbLevelBots[i].setMaxListCount(MAX_BOTS);
            tfBots[i]=GameUI.createTextField("tfGamerName",skinFile);
            tfBots[i].setMaxLength(NAME_MAX_LENGTH);
            setTextFieldFilter(tfBots[i]);
            setOnscreenKeyboard(tfBots[i],GameUI.getTranslate("strEnterName")+strBot);
        }
        // Names are loaded only after every text field exists, because loadGamerNames and its
        // fallback write into tfPlayer and all of tfBots.
        loadGamerNames();
        chbThousand4=GameUI.createCheckBox("chbThousand4",skinFile);
        // The panel opens in four-player mode with the third bot row visible. Unchecking hides
        // that row.
        chbThousand4.setChecked(true);
        chbThousand4.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                // Reads the checked state at click time and applies it to all three widgets of the
                // third bot row, so the row appears or disappears as a whole.
                sbLevelBots[2].setVisible(chbThousand4.isChecked());lbBots[2].setVisible(chbThousand4.isChecked());tfBots[2].setVisible(chbThousand4.isChecked());
            }
        });

        TextButton btnEasy=GameUI.createTextButton("btnEasy",skinFile,"small");
        TextButton btnMedium=GameUI.createTextButton("btnMedium",skinFile,"small");
        TextButton btnHard=GameUI.createTextButton("btnHard",skinFile,"small");
        TextButton btnHardest=GameUI.createTextButton("btnHardest",skinFile,"small");
        TextButton btnMaster=GameUI.createTextButton("btnMaster",skinFile,"small");
        btnEasy.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                // Preset Easy: every bot, including the hidden third one, is set to EASY.
                for (int i=0;i<sbLevelBots.length;i++) sbLevelBots[i].setSelectedIndex(Gamers.GamerLevel.EASY.ordinal());
            }
        });
        btnMedium.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                // Preset Medium: all bots are set to EASY first, then the first bot alone is
                // raised to HARD. Result: HARD, EASY, EASY.
                for (int i=0;i<sbLevelBots.length;i++) sbLevelBots[i].setSelectedIndex(Gamers.GamerLevel.EASY.ordinal());
                sbLevelBots[0].setSelectedIndex(Gamers.GamerLevel.HARD.ordinal());
            }
        });
        btnHard.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                // Preset Hard: every bot is set to HARD.
                for (int i=0;i<sbLevelBots.length;i++) sbLevelBots[i].setSelectedIndex(Gamers.GamerLevel.HARD.ordinal());
            }
        });
        btnHardest.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                // Preset Hardest: all bots are set to HARD, then the first is raised to MASTER.
                // Result: MASTER, HARD, HARD.
                for (int i=0;i<sbLevelBots.length;i++) sbLevelBots[i].setSelectedIndex(Gamers.GamerLevel.HARD.ordinal());
                sbLevelBots[0].setSelectedIndex(Gamers.GamerLevel.MASTER.ordinal());
            }
        });
        btnMaster.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                // Preset Master: every bot is set to MASTER.
                for (int i=0;i<sbLevelBots.length;i++) sbLevelBots[i].setSelectedIndex(Gamers.GamerLevel.MASTER.ordinal());
            }
        });
        TextButton btnStartSingle=GameUI.createTextButton("btnStartSingle",skinFile,"small");
        btnStartSingle.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                // startGame saves the names, disposes this screen and switches to PlayCards, so
                // nothing on this panel is touched by the menu after this call.
                startGame();
            }
        });
        ImageButton btnBack=new ImageButton(skinFile,"back");
        btnBack.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event,float x, float y) {
                clickButtonSound();
                MyUI.showActor(false, tableSingle, uiTable);
            }
        });

        // The five preset buttons are laid out in one row, in increasing difficulty from left to
        // right.
        Table tbLeft=new Table();
        tbLeft.add(btnEasy).pad(10).align(Align.left);
        tbLeft.add(btnMedium).pad(10).align(Align.left);
        tbLeft.add(btnHard).pad(10).align(Align.left);
        tbLeft.add(btnHardest).pad(10).align(Align.left);
        tbLeft.add(btnMaster).pad(10).align(Align.left);
        // The player row has no level box. An empty cell with the same right padding keeps the
        // name label and field aligned with the bot rows' columns.
        tblSingle.add(lbPlayer).pad(10).align(Align.left);
        tblSingle.add().pad(10).padRight(30).align(Align.left);
        tblSingle.add(lbGamerName).pad(10).align(Align.left);
        tblSingle.add(tfPlayer).pad(10).width(600).align(Align.left);
        tblSingle.row();
        // Each bot row fills four columns: label, level box, an empty cell under the player's name
        // label, and a 600-wide name field.
        for (int i=0;i<MAX_BOTS;i++) {
            tblSingle.add(lbBots[i]).pad(10).align(Align.left);
            tblSingle.add(sbLevelBots[i]).pad(10).padRight(30).align(Align.left);
            tblSingle.add();
            tblSingle.add(tfBots[i]).width(600).pad(10).align(Align.left);
            tblSingle.row();
        }

        // tableSingle is two columns wide. Full-width rows span both columns, and the last row
        // puts Back on the left and Start on the right.
        tableSingle.add(lbTitleSingle).pad(10).padBottom(30).align(Align.center).colspan(2);
        tableSingle.row();
        tableSingle.add(chbThousand4).align(Align.left).colspan(2);
        tableSingle.row();
        tableSingle.add(tbLeft).padTop(30).align(Align.center).colspan(2);
        tableSingle.row();
        tableSingle.add(tblSingle).width(1400).pad(10).padTop(30).align(Align.center).colspan(2);
        tableSingle.row();
        tableSingle.add(btnBack).pad(10).padTop(30).align(Align.left).colspan(1);
        tableSingle.add(btnStartSingle).pad(10).padTop(30).align(Align.right).colspan(1);

        MyUI.setTableParams(tableSingle,false,false);
        uiStage.addActor(tableSingle);
    }
    private void setTextFieldFilter(final TextField tf) {
        tf.setTextFieldFilter(new TextField.TextFieldFilter() {
            // A typed character is accepted only when it does not match
            // GameLogic.GAMER_NAMES_PATTERN on its own, so the pattern lists the characters to
            // reject.
            @Override public boolean acceptChar(TextField textField, char c) {
                return !Character.toString(c).matches(GameLogic.GAMER_NAMES_PATTERN);
            }
        });
    }
    /**
     * Replaces the usual on-screen keyboard with libGDX's native text-input dialog. The `visible`
     * flag is ignored, and every request opens the dialog.
     */
    private void setOnscreenKeyboard(final TextField tf, final String title) {
        tf.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
            @Override
            public void show(boolean visible) {
                // The dialog is titled with the given prompt, prefilled with the field's current
                // text, and given an empty hint.
                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String text) {
                        // The confirmed dialog text replaces the whole field content. Cancelling
                        // leaves the field unchanged and only logs the event.
                        tf.setText(text);
                    }
                    @Override
                    public void canceled() {
                        debug.write("createSingle(), canceled");
                    }
                }, title, tf.getText(), "");
            }
        });
    }

    /**
     * Saves the names first, then disposes this screen, then builds the game screen from the setup
     * widgets. Level boxes are mapped to GamerLevel by index, and names are passed player first,
     * then bots in row order.
     */
    private void startGame() {
        saveGamerNames();
        dispose();
        // Four-player mode passes all three bot levels and four names, for example levels {MASTER,
        // HARD, HARD} after the Hardest preset.
        if (chbThousand4.isChecked()) {
            game.setScreen(new PlayCards(game, GameLogic.GameType.THOUSAND4,
                    new Gamers.GamerLevel[]{Gamers.GamerLevel.values()[sbLevelBots[0].getSelectedIndex()],
                            Gamers.GamerLevel.values()[sbLevelBots[1].getSelectedIndex()],
                            Gamers.GamerLevel.values()[sbLevelBots[2].getSelectedIndex()]},
                    new String[]{tfPlayer.getText(),tfBots[0].getText(),tfBots[1].getText(),tfBots[2].getText()}));
        } else {
            // Three-player mode passes only the first two bot levels and three names. Whatever the
            // hidden third row holds is ignored.
            game.setScreen(new PlayCards(game, GameLogic.GameType.THOUSAND3,
                    new Gamers.GamerLevel[]{Gamers.GamerLevel.values()[sbLevelBots[0].getSelectedIndex()],
                            Gamers.GamerLevel.values()[sbLevelBots[1].getSelectedIndex()]},
                    new String[]{tfPlayer.getText(),tfBots[0].getText(),tfBots[1].getText()}));
        }
    }

    /**
     * If any of the four trimmed names is empty, including the third bot's when it is hidden, all
     * four are reset to their translated defaults first. Then the file is overwritten (append
     * false) with four lines and a trailing newline; fields A, B, C, D produce "A\nB\nC\nD\n".
     */
    private void saveGamerNames() {
        FileHandle file= Gdx.files.local(NAMESCFG);
        if (tfPlayer.getText().trim().isEmpty()||tfBots[0].getText().trim().isEmpty()||tfBots[1].getText().trim().isEmpty()||tfBots[2].getText().trim().isEmpty()) {
            setDefaultGamerNames();
        }
        // one name per line: player first, then bots
        file.writeString(String.format("%s\n%s\n%s\n%s\n",tfPlayer.getText(),tfBots[0].getText(),tfBots[1].getText(),tfBots[2].getText()),false);
    }
    /**
     * Reads the names file back into the fields. Any exception, such as a missing file on first
     * run, falls back to the translated defaults.
     */
    private void loadGamerNames() {
        debug.write("loadGamerNames()");
        try {
            FileHandle file = Gdx.files.local(NAMESCFG);
            String str = file.readString();
            // Trimming the whole text first drops the trailing newline written by saveGamerNames.
            // "A\nB\nC\nD\n" therefore splits into exactly four elements, with no empty fifth one.
            String []texts=str.trim().split("\n");
            tfPlayer.setText(texts[0].trim());
            // Line i after the first goes to bot field i-1. A file with fewer lines leaves the
            // remaining bot fields as they were. A file with more than four lines overruns tfBots,
            // and the catch below then resets all names.
            for (int i=1;i<texts.length;i++) {
                tfBots[i-1].setText(texts[i].trim());
            }
        } catch (Exception e) {
            debug.write("loadGamerNames(), Exception:%s",e.toString());
            setDefaultGamerNames();
        }
    }
    /**
     * Bot names are the translated computer label followed by the seat number 1, 2 or 3, and the
     * player gets the translated player label. Both saveGamerNames and loadGamerNames fall back to
     * this.
     */
    private void setDefaultGamerNames() {
        debug.write("setDefaultGamerNames()");
        for (int i=0;i<MAX_BOTS;i++) {
            String strBot=GameUI.getTranslate("sbGamerComputer")+(i+1);
            tfBots[i].setText(strBot);
        }
        tfPlayer.setText(GameUI.getTranslate("sbGamerPlayer"));
    }

    /**
     * Builds the help panel. A title carries the version when one is known, and a scroll pane
     * holds one label per line of the translated help text.
     */
    private void createHelp() {
        Table tbHelp=new Table();
        tableHelp=GameUI.createTable("shadow",0.9f,skin);
        ScrollPane scrHelp=new ScrollPane(tbHelp,skinFile);
        scrHelp.setFadeScrollBars(true);
        Label lbHelpTitle=GameUI.createLabel("lbHelpTitle",skinFile);
        // getVersion may be null, in which case the title keeps its translated text alone.
        if (game.getVersion()!=null) lbHelpTitle.setText(lbHelpTitle.getText()+" "+game.getVersion());
        ImageButton btnBack=new ImageButton(skinFile,"back");
        btnBack.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(false, tableHelp, uiTable);
            }
        });
        // The help text comes from one translation entry. Its font scale is looked up separately
        // so long help can be shrunk to fit.
        String str =GameUI.getTranslate("lbHelp");
        float scale=GameUI.getScale("lbHelp");
        // The regex "\\n" matches a real line-feed character, so the translation must contain
        // actual line breaks. Each piece becomes its own left-aligned label row.
        String []texts=str.split("\\n");
        debug.write("createHelp(), lines.length:%s",texts.length);
        for (String strLine:texts) {
            Label lbLine=new Label(strLine,skinFile);
            lbLine.setFontScale(scale);
            tbHelp.add(lbLine).align(Align.left);
            tbHelp.row();
        }
        tableHelp.add(lbHelpTitle).pad(10).align(Align.center);
        tableHelp.row();
        // The scroll pane takes 95% of the fixed world width, so a long help text scrolls instead
        // of stretching the panel.
        tableHelp.add(scrHelp).width(PlayCards.SCREEN_WIDTH*0.95f).align(Align.left);
        tableHelp.row();
        tableHelp.add(btnBack).pad(10).padBottom(50).align(Align.center);
        MyUI.setTableParams(tableHelp,false,false);
        uiStage.addActor(tableHelp);
    }

    /**
     * Builds the More panel: subscription buttons on Android, a rate-the-app entry and a
     * statistics entry, plus a back button to the base menu.
     */
    private void createMore() {
        tableMore =GameUI.createTable("shadow",0.9f,skin);
        Label lbManageSubs=GameUI.createLabel("lbSubs",skinFile);
        Label lbRateApp=GameUI.createLabel("lbRateApp",skinFile);
        Label lbStat=GameUI.createLabel("lbStat",skinFile);
        TextButton btnStat=GameUI.createTextButton("btnStat",skinFile);
        btnStat.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Statistics open over the More panel, and their back button returns to it.
                MyUI.showActor(true,tableStat,tableMore);
            }
        });
        TextButton btnRateApp=GameUI.createTextButton("btnRateApp",skinFile);
        btnRateApp.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                // Opens the app's store page, whose URI comes from the settings object, through
                // libGDX's network module.
                Gdx.net.openURI(game.stg.getUriApp());
            }
        });
        TextButton btnSendDebugEmail =GameUI.createTextButton("btnSendDebugEmail",skinFile);
        btnSendDebugEmail.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                debug.write("btnSendDebugEmail -> click, getLocalStoragePath:%s",Gdx.files.getLocalStoragePath());
                debug.write("btnSendDebugEmail -> click, getExternalStoragePath:%s",Gdx.files.getExternalStoragePath());
                if (game.andrImpl!=null) game.andrImpl.sendDebugEmail(debug.getFilename());
            }
        });
        TextButton btn_thousand_subs_month_noads=GameUI.createTextButton("btn_thousand_subs_month_noads",skinFile);
        TextButton btn_thousand_subs_3months_noads=GameUI.createTextButton("btn_thousand_subs_3months_noads",skinFile);
        TextButton btn_thousand_subs_6months_noads=GameUI.createTextButton("btn_thousand_subs_6months_noads",skinFile);
        // Each subscription button hands a fixed product id to the Android bridge. Without a
        // bridge, a click only plays the sound.
        btn_thousand_subs_month_noads.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                if (game.andrImpl!= null) game.andrImpl.buySubscription("thousand_subs_month_noads");
            }
        });
        btn_thousand_subs_3months_noads.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                if (game.andrImpl!= null) game.andrImpl.buySubscription("thousand_subs_3months_noads");
            }
        });
        btn_thousand_subs_6months_noads.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                if (game.andrImpl!= null) game.andrImpl.buySubscription("thousand_subs_6months_noads");
            }
        });
        ImageButton btnBack=new ImageButton(skinFile,"back");
        btnBack.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(false, tableMore, uiTable);
            }
        });
        Table tbRateStat=new Table();//rateStat
        Table tbRateApp=new Table();
        Table tbDebugSubs=new Table();
        // The subscription heading and its three buttons are placed only when GameUI reports an
        // Android app. Elsewhere the subscriptions table holds just an empty row.
        if (GameUI.isAndroidApp()) {
            tbDebugSubs.add(lbManageSubs).pad(10).colspan(3).align(Align.center);
            tbDebugSubs.row();
            tbDebugSubs.add(btn_thousand_subs_month_noads).pad(10).align(Align.left);
            tbDebugSubs.add(btn_thousand_subs_3months_noads).pad(10).align(Align.left);
            tbDebugSubs.add(btn_thousand_subs_6months_noads).pad(10).align(Align.left);
        } else {
            tbDebugSubs.row();
        }
        tbRateApp.add(lbRateApp).pad(10).align(Align.center);
        tbRateApp.row();
        tbRateApp.add(btnRateApp).pad(10).align(Align.center);
        tbRateStat.add(lbStat).pad(10).align(Align.center);
        tbRateStat.row();
        tbRateStat.add(btnStat).pad(10).align(Align.center);
        // Layout: subscriptions across both columns, then rate on the left and statistics on the
        // right, and the back button centered below.
        tableMore.add(tbDebugSubs).align(Align.center).colspan(2);
        tableMore.row();
        tableMore.add(tbRateApp).pad(50).align(Align.left);
        tableMore.add(tbRateStat).pad(50).align(Align.right);
        tableMore.row();
        tableMore.add(btnBack).pad(10).padTop(30).align(Align.center).colspan(2);
        MyUI.setTableParams(tableMore,false,false);
        uiStage.addActor(tableMore);
    }
    /**
     * Builds the statistics panel: a title, the results grid filled by addStatHeaderTbl, a back
     * button to the More panel and a button opening the reset confirmation.
     */
    private void createStat() {
        tableStat=GameUI.createTable("shadow",0.9f,skin);
        Label lbStat=GameUI.createLabel("lbStat",skinFile);
        TextButton btnResetStat=GameUI.createTextButton("btnResetStat",skinFile,"small");
        btnResetStat.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                MyUI.showActor(true, tableResetStat, tableStat);
            }
        });
        ImageButton btnBack=new ImageButton(skinFile,"back");
        btnBack.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(false, tableStat, tableMore);
            }
        });
        tblStatContent=new Table();
        // The grid's header shows the names currently in the setup fields, so createSingle must
        // have run first.
        addStatHeaderTbl();

        tableStat.add(lbStat).pad(20).align(Align.center).colspan(2);
        tableStat.row();
        // The grid spans both columns above the back and reset row.
        tableStat.add(tblStatContent).pad(20).align(Align.right).colspan(2);
        tableStat.row();
        tableStat.add(btnBack).pad(10).pad(20).align(Align.left);
        tableStat.add(btnResetStat).pad(10).pad(20).align(Align.right);
        MyUI.setTableParams(tableStat,false,false);
        uiStage.addActor(tableStat);
    }
    /**
     * Fills tblStatContent. The first row holds an empty corner cell and a name per column. Six
     * rows follow, each with a translated caption (total, victories, defeats, then one per bot
     * level) and one value per gamer read from game.stat.
     */
    private void addStatHeaderTbl() {
        // Header labels are sized by Statistic.MAX_GAMERS but filled from strHeaderTbl's four
        // names. MAX_GAMERS must not exceed four, or the fill loop runs past that array.
        Label []lbTblNames=new Label[Statistic.MAX_GAMERS];
        Label []lbTblItems=new Label[6];
        // Column order is player, then bots 1 to 3, matching the order of the four names written
        // to the names file.
        String []strHeaderTbl= new String[]{tfPlayer.getText(), tfBots[0].getText(),tfBots[1].getText(),tfBots[2].getText()};
        String []strItemsTbl= new String[]{"strStatTotal","strStatVictory","strStatDefeat","strStatNewbie","strStatProf","strStatMaster"};
        Label [][]lbValuesTbl=new Label[][]{lbStatTotal, lbStatVictory, lbStatDefeat, lbStatNewbie, lbStatProf, lbStatMaster};
        // Each game.stat array is read at indexes 0 to 3, one per column, so each must hold at
        // least four entries.
        int [][]intValuesTbl=new int [][]{game.stat.totalGames, game.stat.victory, game.stat.defeat,
                game.stat.newbie, game.stat.prof, game.stat.master};
        //header table
        for (int i=0;i<lbTblNames.length;i++) {
            lbTblNames[i]=GameUI.createLabel("lbStatTblNames",skinFile,"stat_header");
            lbTblNames[i].setAlignment(Align.center);
            lbTblNames[i].setText(strHeaderTbl[i]);
        }
        for (int i=0;i<lbTblItems.length;i++) {
            lbTblItems[i]=GameUI.createLabel("lbStatTblItems",skinFile,"stat_item");
            lbTblItems[i].setAlignment(Align.left);
            lbTblItems[i].setText(GameUI.getTranslate(strItemsTbl[i]));
        }
        // Builds six rows of value labels, one per statistic, each with a label per name column.
        for (int ii=0;ii<lbValuesTbl.length;ii++) {
            lbValuesTbl[ii]=new Label[strHeaderTbl.length];
            for (int i=0;i<lbValuesTbl[ii].length;i++) {
                lbValuesTbl[ii][i]=GameUI.createLabel("lbStatTblValues",skinFile,"stat_value");
                lbValuesTbl[ii][i].setAlignment(Align.center);
                // A stored -1 is shown as "-" instead of a number. For example, a victory array
                // {5, -1, 2, 0} shows 5, -, 2, 0 across the columns.
                if (intValuesTbl[ii][i] ==-1) lbValuesTbl[ii][i].setText("-");
                else lbValuesTbl[ii][i].setText(intValuesTbl[ii][i]);
            }
        }
        // The empty first cell sits above the caption column, so the names line up over their
        // value columns.
        tblStatContent.add();
        for (int i=0;i<lbTblNames.length;i++) tblStatContent.add(lbTblNames[i]).width(350).pad(3);
        tblStatContent.row();
        for (int i=0;i<lbTblItems.length;i++) {
            // Captions are 370 wide and values 350 wide, and every data row is 110 high. Each row
            // ends with row() so the next statistic starts a new line.
            tblStatContent.add(lbTblItems[i]).width(370).height(110).pad(3);
            for (int j=0;j<lbValuesTbl[i].length;j++) tblStatContent.add(lbValuesTbl[i][j]).width(350).height(110).pad(3);
            tblStatContent.row();
        }
        tblStatContent.setDebug(false);
    }
    /**
     * Builds the reset confirmation shown over the statistics panel. Confirming clears the stored
     * statistics and rebuilds the grid; back just closes the prompt.
     */
    private void createResetStat() {
        tableResetStat=GameUI.createTable("shadow",0.9f,skin);
        Label lbResetStat=GameUI.createLabel("lbResetStat",skinFile);
        TextButton btnResetStat=GameUI.createTextButton("btnResetStat",skinFile,"small");
        btnResetStat.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                // Clears the stored statistics first, so the grid rebuilt below reads the new
                // values.
                game.stat.resetStat();
                // The old cells must be removed before rebuilding. addStatHeaderTbl only appends,
                // so skipping this would stack a second grid under the first.
                tblStatContent.clearChildren();
                addStatHeaderTbl();
                MyUI.showActor(false, tableResetStat, tableStat);
            }
        });
        ImageButton btnBack=new ImageButton(skinFile,"back");
        btnBack.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(false, tableResetStat, tableStat);
            }
        });
        tableResetStat.add(lbResetStat).pad(50).align(Align.center).colspan(2);
        tableResetStat.row();
        tableResetStat.add(btnBack).pad(10).padTop(30).align(Align.left);
        tableResetStat.add(btnResetStat).pad(10).padTop(30).align(Align.right);
        MyUI.setTableParams(tableResetStat,false,false);
        uiStage.addActor(tableResetStat);
    }

    /**
     * The rate prompt is skipped entirely once the rate state reports stop. Otherwise it opens
     * over the menu only when that state reports its maximum.
     */
    private void showRateApp() {
        debug.write("showRateApp(), rateApp:%s",game.stg.rateApp.toString());
        if (game.stg.rateApp.isStop()) return;
        if (game.stg.rateApp.isMax()) MyUI.showActor(true, tableRateApp, uiTable);
    }
    /**
     * Builds the rate prompt: a message chosen by the settings, a do-not-show checkbox, a rate
     * button and a back button.
     */
    private void createRateApp() {
        tableRateApp=GameUI.createTable("shadow",0.9f,skin);
        // The message key comes from game.stg.getRateMessage(), so the text can vary with the rate
        // state instead of being fixed.
        Label lbRateApp=GameUI.createLabel(game.stg.getRateMessage(),skinFile);
        CheckBox chbNotShow=GameUI.createCheckBox("chbNotShow",skinFile);
        TextButton btnRateApp=GameUI.createTextButton("btnRateApp",skinFile);
        btnRateApp.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                // Opening the store page does not close the prompt. Only the back button hides it.
                Gdx.net.openURI(game.stg.getUriApp());
            }
        });
        ImageButton btnBack=new ImageButton(skinFile,"back");
        btnBack.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // The do-not-show choice is recorded only when the prompt is closed with back.
                // Ticking the box alone changes no setting.
                if (chbNotShow.isChecked()) game.stg.notShowRateApp();
                MyUI.showActor(false, tableRateApp, uiTable);
            }
        });
        tableRateApp.add(lbRateApp).pad(20).align(Align.center);
        tableRateApp.row();
        tableRateApp.add(chbNotShow).pad(20).align(Align.center);
        tableRateApp.row();
        tableRateApp.add(btnRateApp).pad(20).align(Align.center);
        tableRateApp.row();
        tableRateApp.add(btnBack).pad(20).padTop(30).align(Align.right);
        MyUI.setTableParams(tableRateApp,false,false);
        uiStage.addActor(tableRateApp);
    }

    /**
     * Builds and shows a fresh main menu through the game, then releases this screen's resources.
     * It is used when a look change needs new skins and backgrounds.
     */
    private void reloadMainMenu() {
        game.recreateMainMenu();
        game.showMainMenu();
        dispose();
    }

    /**
     * Called during create(), after showRateApp. It offers to resume the automatic save only when
     * both its game and history files exist.
     */
    private void showSavedAuto() {
        debug.write("showSavedAuto()");
        // The rate panel is passed along with the base menu, because both prompts can be requested
        // in the same create() run.
        if (existsSavedGameAuto()) MyUI.showActor(true,tableSavedAuto,uiTable,tableRateApp);
    }
    /**
     * Builds the autosave prompt: a load button that leaves for the game screen, and a back button
     * that closes the prompt.
     */
    private void createSavedAuto() {
        tableSavedAuto=GameUI.createTable("shadow",0.9f,skin);
        Label lbLoadAuto= GameUI.createLabel("lbLoadAuto",skinFile);
        TextButton btnLoadAuto=GameUI.createTextButton("btnLoadAuto",skinFile);
        btnLoadAuto.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                // Like Continue, but with CONTINUE_AUTO, so PlayCards restores the automatic save.
                // The screen is disposed before the switch.
                dispose();
                game.setScreen(new PlayCards(game, GameLogic.GameType.CONTINUE_AUTO, null, null));
            }
        });
        ImageButton btnBack=new ImageButton(skinFile,"back");
        btnBack.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(false, tableSavedAuto, uiTable, tableRateApp);
            }
        });
        tableSavedAuto.add(lbLoadAuto).pad(20).align(Align.center);
        tableSavedAuto.row();
        tableSavedAuto.add(btnLoadAuto).pad(20).align(Align.center);
        tableSavedAuto.row();
        tableSavedAuto.add(btnBack).pad(20).padTop(30).align(Align.right);
        MyUI.setTableParams(tableSavedAuto,false,false);
        uiStage.addActor(tableSavedAuto);
    }

    /**
     * Gives the matrix's current button its preview image. The button is the one at
     * getCurrentIndexBtn, and each matrix's foreach call in the builders applies this to its
     * buttons. The button's style is replaced by one holding only imageUp.
     */
    private void setMatrixDrawable(MatrixButtons matrix,TypeDrawable type) {
        Image image=null;
        // The current button's index also indexes the matching Settings name array, so matrix size
        // and array length must agree; the builders create each matrix with that array's length.
        int selectedIndex=matrix.getCurrentIndexBtn();
        switch (type) {
            case CARDS:
                String path="cards/"+Settings.CARDS[selectedIndex]+Settings.SAMPLE_CARD;
                // A card set may lack a plain sample image. Then the language code is inserted
                // between the set name and the sample file name, giving a language-specific
                // preview.
                if (!Gdx.files.internal(path).exists()) path="cards/"+Settings.CARDS[selectedIndex]+game.getLanguage()+Settings.SAMPLE_CARD;
                image=MyUI.createImage(path,skin);
                break;
            case SHIRTS:
                image=MyUI.createImage("shirts/"+Settings.SHIRTS[selectedIndex],skin);
                break;
            case TABLES:
                image=MyUI.createImage("tables_mini/"+Settings.TABLES[selectedIndex],skin);
                break;
            case SKINS:
                image=MyUI.createImage("skins_mini/"+Settings.SKINS[selectedIndex],skin);
                break;
            case FONTCOLORS:
                image=MyUI.createImage("fontcolor.png",skin);
                break;
        }
        Drawable drawable=image.getDrawable();
        // A new style containing only the preview image replaces the button's style.
        ImageButton.ImageButtonStyle style=new ImageButton.ImageButtonStyle();
        style.imageUp=drawable;
        matrix.getCurrentBtn().setStyle(style);
        // All font-color buttons share one image. Each is tinted with its own color from
        // Settings.FONTCOLORS, so the swatch shows that color.
        if (type==TypeDrawable.FONTCOLORS) matrix.getCurrentBtn().getImage().setColor(new Color(MyUI.hexColor(Settings.FONTCOLORS[selectedIndex])));
    }
    /**
     * Builds the settings panel with three single-choice matrices (table background, skin, font
     * color), a Parameters and a Cards button opening sub-panels, and an OK button that saves and,
     * when the look changed, rebuilds the menu.
     */
    private void createSettings() {
        // Writes the chosen table index into game.stg as soon as a button is picked. The OK
        // handler later notices the change against oldTableIndex.
        Runnable actionTables=()-> {
                clickButtonSound();
                game.stg.tablesIndex=mtxTables.getSelectedIndex();
        };
        // The action reads the mtxTables field when it runs, not a captured value. That works
        // because selections happen only after this assignment; running the action during the
        // constructor would find the field still null.
        mtxTables=new MatrixButtons(skinFile,"select_table","blank",Settings.TABLES.length,1,-1,5, actionTables);
        // Gives every table button its miniature preview, once the matrix exists.
        mtxTables.foreach(()-> setMatrixDrawable(mtxTables,TypeDrawable.TABLES));

        Runnable actionSkins=()-> {
            clickButtonSound();
            game.stg.skinsIndex=mtxSkins.getSelectedIndex();
        };
        mtxSkins=new MatrixButtons(skinFile,"select_table","blank",Settings.SKINS.length,1,-1,5, actionSkins);
        mtxSkins.foreach(()-> setMatrixDrawable(mtxSkins,TypeDrawable.SKINS));

        Runnable actionFontColors=()-> {
            clickButtonSound();
            game.stg.fontColorsIndex=mtxFontColors.getSelectedIndex();
        };
        mtxFontColors=new MatrixButtons(skinFile,"select_table","blank",Settings.FONTCOLORS.length,2,-1,5, actionFontColors);
        mtxFontColors.foreach(()-> setMatrixDrawable(mtxFontColors,TypeDrawable.FONTCOLORS));

        // Selections start from the saved indices, so each matrix opens with the current table,
        // skin and font color marked.
        mtxTables.setSelectedIndex(game.stg.tablesIndex);
        mtxSkins.setSelectedIndex(game.stg.skinsIndex);
        mtxFontColors.setSelectedIndex(game.stg.fontColorsIndex);

        mtxTables.getScrollPane().setFadeScrollBars(true);
        mtxSkins.getScrollPane().setFadeScrollBars(true);
        mtxFontColors.getScrollPane().setFadeScrollBars(true);
        TextButton btnOK=GameUI.createTextButton("btnOK",skinFile,"small");
        btnOK.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                // Copies the nine parameter checkboxes and the slider into game.stg before saving.
                // Until this OK is pressed, changes made in the Parameters sub-panel live only in
                // its widgets.
                game.stg.isSound=chbSound.isChecked();
                game.stg.isUnavailCards=chbUnavailCards.isChecked();
                game.stg.isUnavailCardsComputer=chbUnavailCardsComputer.isChecked();
                game.stg.isVisibleCompsCards=chbVisibleCompsCards.isChecked();
                game.stg.isAutoEndMove=chbAutoEndMove.isChecked();
                game.stg.isVisibleFinishActionBtn=chbVisibleFinishActionBtn.isChecked();
                game.stg.isInterfaceButtonsLeft=chbInterfaceButtonsLeft.isChecked();
                game.stg.isInterfaceButtonsLeftMargin=chbInterfaceButtonsLeftMargin.isChecked();
                game.stg.isInterfaceButtonsRight=chbInterfaceButtonsRight.isChecked();
                // The slider holds whole numbers from 2 to 12 (see SLIDER_MIN), so the cast keeps
                // the exact value.
                game.stg.animationSpeed=(int)slAnimationSpeed.getValue();
                game.stg.saveSettings();
                // Applies the new sound choice to the existing click sound at once, without
                // recreating it.
                sndClickButton.setSound(game.stg.isSound);
                MyUI.showActor(false, tableSettings, uiTable);
                // Resetting the scroll on close pairs with scrollToSelected when Settings is
                // opened again.
                mtxTables.scrollToBegin();
                mtxSkins.scrollToBegin();
                mtxFontColors.scrollToBegin();
                // For example, opening with table 0 and picking table 2 makes game.stg.tablesIndex
                // 2, which differs from oldTableIndex 0 and triggers a rebuild. Picking and then
                // reselecting the original leaves all three equal, and no rebuild happens.
                if (oldTableIndex!=game.stg.tablesIndex||oldSkinIndex!=game.stg.skinsIndex||oldFontColorIndex!=game.stg.fontColorsIndex) {
                    reloadMainMenu();//Table, Skin or font color change and reload MainMenu
                }
            }
        });
        TextButton btnParams=GameUI.createTextButton("btnParams",skinFile,"small");
        btnParams.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                MyUI.showActor(true, tableParams, tableSettings);
            }
        });
        // Brings the selected card face and back into view before the card panel is shown over
        // settings.
        TextButton btnCards=GameUI.createTextButton("btnCards",skinFile,"small");
        btnCards.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                mtxShirts.scrollToSelected();
                mtxCards.scrollToSelected();
                MyUI.showActor(true, tableSelectCards, tableSettings);
            }
        });
        Table tbLeft=new Table();
        tbLeft.add(btnParams).pad(5).align(Align.left);
        tbLeft.add(btnCards).pad(5).align(Align.left);
        Table tbRight=new Table();
        tbRight.add(btnOK).pad(5).align(Align.right);
        tableSettings=GameUI.createTable("shadow",0.9f,skin);
        // Each matrix spans both columns and is capped at 87% of the world width; a wider matrix
        // scrolls inside its pane.
        tableSettings.add(mtxTables.getScrollPane()).colspan(2).pad(5).maxWidth(PlayCards.SCREEN_WIDTH*0.87f).align(Align.left);
        tableSettings.row();
        tableSettings.add(mtxSkins.getScrollPane()).colspan(2).pad(5).maxWidth(PlayCards.SCREEN_WIDTH*0.87f).align(Align.left);
        tableSettings.row();
        tableSettings.add(mtxFontColors.getScrollPane()).colspan(2).pad(5).maxWidth(PlayCards.SCREEN_WIDTH*0.87f).align(Align.left);
        tableSettings.row();
        tableSettings.add(tbLeft).pad(5).align(Align.left);
        tableSettings.add(tbRight).pad(5).align(Align.right);
        MyUI.setTableParams(tableSettings,false,false);
        uiStage.addActor(tableSettings);
    }

    /**
     * Builds the card selection panel: a matrix of card faces and a matrix of card backs, both
     * writing their choice into game.stg at once, and an OK button that only closes the panel.
     */
    private void createSelectCards() {
        Runnable actionCards=()-> {
                clickButtonSound();
                // Takes effect immediately in game.stg. This panel calls no save itself; the
                // settings OK handler's saveSettings does that.
                game.stg.cardsIndex=mtxCards.getSelectedIndex();
        };
        mtxCards=new MatrixButtons(skinFile,"select_card","blank",Settings.CARDS.length,1,-1,5, actionCards);
        mtxCards.foreach(()-> setMatrixDrawable(mtxCards,TypeDrawable.CARDS));
        Runnable actionShirts=()-> {
            clickButtonSound();
            game.stg.shirtsIndex=mtxShirts.getSelectedIndex();
        };
        mtxShirts=new MatrixButtons(skinFile,"select_card","blank",Settings.SHIRTS.length,1,-1,5, actionShirts);
        mtxShirts.foreach(()-> setMatrixDrawable(mtxShirts,TypeDrawable.SHIRTS));
        // Selections start from the saved card and back indices, so the panel opens with the
        // current choices marked.
        mtxCards.setSelectedIndex(game.stg.cardsIndex);
        mtxShirts.setSelectedIndex(game.stg.shirtsIndex);
        mtxCards.getScrollPane().setFadeScrollBars(true);
        mtxShirts.getScrollPane().setFadeScrollBars(true);
        TextButton btnOK=GameUI.createTextButton("btnOK",skinFile,"small");
        // Resets both scroll positions and returns to the settings panel. No setting is read here,
        // because the matrices already wrote theirs.
        btnOK.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                mtxCards.scrollToBegin();
                mtxShirts.scrollToBegin();
                MyUI.showActor(false, tableSelectCards, tableSettings);
            }
        });
        tableSelectCards=GameUI.createTable("shadow",0.9f,skin);
        tableSelectCards.add(mtxCards.getScrollPane()).pad(5).maxWidth(PlayCards.SCREEN_WIDTH*0.87f).align(Align.left);
        tableSelectCards.row();
        tableSelectCards.add(mtxShirts.getScrollPane()).pad(5).maxWidth(PlayCards.SCREEN_WIDTH*0.87f).align(Align.left);
        tableSelectCards.row();
        tableSelectCards.add(btnOK).pad(5).align(Align.right);
        MyUI.setTableParams(tableSelectCards,false,false);
        uiStage.addActor(tableSelectCards);
    }
    /**
     * Builds the parameters panel: nine checkboxes in a scroll pane, an animation-speed slider and
     * an OK button. The widgets start from game.stg, and their values are copied back only by the
     * settings OK handler.
     */
    private void createParams() {
        tableParams=GameUI.createTable("shadow",0.9f,skin);
        Table tbParamsScr=new Table();
        ScrollPane scrParamsTable=new ScrollPane(tbParamsScr,skinFile);
        scrParamsTable.setFadeScrollBars(true);
        chbSound=GameUI.createCheckBox("chbSound",skinFile);
        chbSound.setChecked(game.stg.isSound);
        chbUnavailCards=GameUI.createCheckBox("chbUnavailCards",skinFile);
        chbUnavailCards.setChecked(game.stg.isUnavailCards);
        chbUnavailCardsComputer=GameUI.createCheckBox("chbUnavailCardsComputer",skinFile);
        chbUnavailCardsComputer.setChecked(game.stg.isUnavailCardsComputer);
        chbVisibleCompsCards=GameUI.createCheckBox("chbVisibleCompsCards",skinFile);
        chbVisibleCompsCards.setChecked(game.stg.isVisibleCompsCards);
        chbAutoEndMove=GameUI.createCheckBox("chbAutoEndMove",skinFile);
        chbAutoEndMove.setChecked(game.stg.isAutoEndMove);
        chbVisibleFinishActionBtn=GameUI.createCheckBox("chbVisibleFinishActionBtn",skinFile);
        chbVisibleFinishActionBtn.setChecked(game.stg.isVisibleFinishActionBtn);
        chbInterfaceButtonsLeft=GameUI.createCheckBox("chbInterfaceButtonsLeft",skinFile);
        chbInterfaceButtonsLeft.setChecked(game.stg.isInterfaceButtonsLeft);
        chbInterfaceButtonsLeftMargin=GameUI.createCheckBox("chbInterfaceButtonsLeftMargin",skinFile);
        chbInterfaceButtonsLeftMargin.setChecked(game.stg.isInterfaceButtonsLeftMargin);
        chbInterfaceButtonsRight=GameUI.createCheckBox("chbInterfaceButtonsRight",skinFile);
        chbInterfaceButtonsRight.setChecked(game.stg.isInterfaceButtonsRight);
        // The three interface-button layout choices act as a radio group: a minimum and maximum of
        // one checked means exactly one layout is chosen.
        ButtonGroup<CheckBox> btgrp=new ButtonGroup<>(chbInterfaceButtonsLeft,chbInterfaceButtonsLeftMargin,chbInterfaceButtonsRight);
        btgrp.setMaxCheckCount(1);btgrp.setMinCheckCount(1);
        Label lbAnimationSpeed=GameUI.createLabel("lbAnimationSpeed",skinFile);
        // Horizontal slider from 2 to 12 in steps of 1, starting at the saved animation speed.
        slAnimationSpeed=new Slider(SLIDER_MIN,SLIDER_MAX,SLIDER_STEP,false,skinFile);
        slAnimationSpeed.setValue(game.stg.animationSpeed);
        TextButton btnOK=GameUI.createTextButton("btnOK",skinFile,"small");
        // Only closes the panel back to settings. The checkbox and slider states stay in the
        // widgets until the settings OK handler reads them.
        btnOK.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                MyUI.showActor(false, tableParams, tableSettings);
            }
        });
        tbParamsScr.add(chbSound).pad(10).align(Align.left);
        tbParamsScr.row();
        tbParamsScr.add(chbInterfaceButtonsLeft).pad(10).align(Align.left);
        tbParamsScr.row();
        tbParamsScr.add(chbInterfaceButtonsLeftMargin).pad(10).align(Align.left);
        tbParamsScr.row();
        tbParamsScr.add(chbInterfaceButtonsRight).pad(10).align(Align.left);
        tbParamsScr.row();
        tbParamsScr.add(chbUnavailCards).pad(10).align(Align.left);
        tbParamsScr.row();
        tbParamsScr.add(chbUnavailCardsComputer).pad(10).align(Align.left);
        tbParamsScr.row();
        tbParamsScr.add(chbVisibleCompsCards).pad(10).align(Align.left);
        tbParamsScr.row();
        tbParamsScr.add(chbAutoEndMove).pad(10).align(Align.left);
        tbParamsScr.row();
        tbParamsScr.add(chbVisibleFinishActionBtn).pad(10).align(Align.left);
        tbParamsScr.align(Align.left);
        tableParams.add(scrParamsTable).width(PlayCards.SCREEN_WIDTH*0.85f).padTop(10).align(Align.left);
        tableParams.row();
        tableParams.add(lbAnimationSpeed).padTop(20).align(Align.left);
        tableParams.row();
        tableParams.add(slAnimationSpeed).fillX().padTop(10).padBottom(20).align(Align.left);
        tableParams.row();
        tableParams.add(btnOK).padTop(40).padBottom(40).align(Align.right);
        MyUI.setTableParams(tableParams,false,false);
        uiStage.addActor(tableParams);
    }

    /**
     * Builds the contracts panel: six titled sections of rule checkboxes, each loaded from the
     * game.ctc field of the same name, in a scroll pane. An OK button writes every box back to
     * game.ctc, saves, and returns to the menu.
     */
    private void createContracts() {
        tableContracts=GameUI.createTable("shadow",0.9f,skin);
        Table tbContractsScr=new Table();
        ScrollPane scrContractsTable=new ScrollPane(tbContractsScr,skinFile);
        scrContractsTable.setFadeScrollBars(true);
        Label lbRestrictions=GameUI.createLabel("lbRestrictions",skinFile);
        Label lbPenalties=GameUI.createLabel("lbPenalties",skinFile);
        Label lbReshuffle=GameUI.createLabel("lbReshuffle",skinFile);
        Label lbDistribution=GameUI.createLabel("lbDistribution",skinFile);
        Label lbHiddenGoldenGame=GameUI.createLabel("lbHiddenGoldenGame",skinFile);
        Label lbTrumps=GameUI.createLabel("lbTrumps",skinFile);
        // Each line creates one box and sets it from the matching game.ctc field, so the panel
        // opens showing the saved rules.
        chbRoundPointsOnYourOwnGame=GameUI.createCheckBox("chbRoundPointsOnYourOwnGame", skinFile);chbRoundPointsOnYourOwnGame.setChecked(game.ctc.roundPointsOnYourOwnGame);
        chbThrowFromCaskIfOtherPlayerGetOnIt =GameUI.createCheckBox("chbThrowFromCaskIfOtherPlayerGetOnIt", skinFile);chbThrowFromCaskIfOtherPlayerGetOnIt.setChecked(game.ctc.throwFromCaskIfOtherPlayerGetOnIt);
        chbPlayersCannotGetOnTheCaskSimultaneously=GameUI.createCheckBox("chbPlayersCannotGetOnTheCaskSimultaneously", skinFile);chbPlayersCannotGetOnTheCaskSimultaneously.setChecked(game.ctc.playersCannotGetOnTheCaskSimultaneously);
        chbPlayersShouldTakeMoreThan1000ToWin=GameUI.createCheckBox("chbPlayersShouldTakeMoreThan1000ToWin", skinFile);chbPlayersShouldTakeMoreThan1000ToWin.setChecked(game.ctc.playersShouldTakeMoreThan1000ToWin);
        chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask=GameUI.createCheckBox("chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask", skinFile);chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask.setChecked(game.ctc.playerTakeHiddenCardsOnTurnIfSeatOnCask);
        chbMaxPenaltyConsider=GameUI.createCheckBox("chbMaxPenaltyConsider", skinFile);chbMaxPenaltyConsider.setChecked(game.ctc.maxPenaltyConsider);
        chbPenaltyFor3BoltsInRow=GameUI.createCheckBox("chbPenaltyFor3BoltsInRow", skinFile);chbPenaltyFor3BoltsInRow.setChecked(game.ctc.penaltyFor3BoltsInRow);
        chbPenaltyFor3BoltsInGame=GameUI.createCheckBox("chbPenaltyFor3BoltsInGame", skinFile);chbPenaltyFor3BoltsInGame.setChecked(game.ctc.penaltyFor3BoltsInGame);
        chbBoltOnYourOwnGameWillBeAvoided=GameUI.createCheckBox("chbBoltOnYourOwnGameWillBeAvoided", skinFile);chbBoltOnYourOwnGameWillBeAvoided.setChecked(game.ctc.boltOnYourOwnGameWillBeAvoided);
        chbBoltOnCaskWillBeAvoided =GameUI.createCheckBox("chbBoltOnCaskWillBeAvoided", skinFile);chbBoltOnCaskWillBeAvoided.setChecked(game.ctc.boltOnCaskWillBeAvoided);
        chbBoltEqualsTwoBoltsDuringGoldenDeal=GameUI.createCheckBox("chbBoltEqualsTwoBoltsDuringGoldenDeal", skinFile);chbBoltEqualsTwoBoltsDuringGoldenDeal.setChecked(game.ctc.boltEqualsTwoBoltsDuringGoldenDeal);
        chbBoltEqualsTwoBoltsDuringDarkDeal=GameUI.createCheckBox("chbBoltEqualsTwoBoltsDuringDarkDeal", skinFile);chbBoltEqualsTwoBoltsDuringDarkDeal.setChecked(game.ctc.boltEqualsTwoBoltsDuringDarkDeal);
        chbResetToZeroOnReaching555=GameUI.createCheckBox("chbResetToZeroOnReaching555", skinFile);chbResetToZeroOnReaching555.setChecked(game.ctc.resetToZeroOnReaching555);
        chbResetToZeroOnReachingMinus555=GameUI.createCheckBox("chbResetToZeroOnReachingMinus555", skinFile);chbResetToZeroOnReachingMinus555.setChecked(game.ctc.resetToZeroOnReachingMinus555);
        chbResetToZeroAfter3Casks=GameUI.createCheckBox("chbResetToZeroAfter3Casks", skinFile);chbResetToZeroAfter3Casks.setChecked(game.ctc.resetToZeroAfter3Casks);
        chbReshuffleIf2NinesInTheHiddenCards=GameUI.createCheckBox("chbReshuffleIf2NinesInTheHiddenCards", skinFile);chbReshuffleIf2NinesInTheHiddenCards.setChecked(game.ctc.reshuffleIf2NinesInTheHiddenCards);
        chbReshuffleIfHiddenCardsIsLessThan5=GameUI.createCheckBox("chbReshuffleIfHiddenCardsIsLessThan5", skinFile);chbReshuffleIfHiddenCardsIsLessThan5.setChecked(game.ctc.reshuffleIfHiddenCardsIsLessThan5);
        chbReshuffleIf4NinesAfterDeal=GameUI.createCheckBox("chbReshuffleIf4NinesAfterDeal", skinFile);chbReshuffleIf4NinesAfterDeal.setChecked(game.ctc.reshuffleIf4NinesAfterDeal);
        chbReshuffleIf4NinesOnHand=GameUI.createCheckBox("chbReshuffleIf4NinesOnHand", skinFile);chbReshuffleIf4NinesOnHand.setChecked(game.ctc.reshuffleIf4NinesOnHand);
        chbReshuffleIfOnHandsLessThan14=GameUI.createCheckBox("chbReshuffleIfOnHandsLessThan14", skinFile);chbReshuffleIfOnHandsLessThan14.setChecked(game.ctc.reshuffleIfOnHandsLessThan14);
        chbDistributePointsBy60ForOnePlayer=GameUI.createCheckBox("chbDistributePointsBy60ForOnePlayer", skinFile);chbDistributePointsBy60ForOnePlayer.setChecked(game.ctc.distributePointsBy60ForOnePlayer);
        chbPenaltyOnlyAfter3Distribution=GameUI.createCheckBox("chbPenaltyOnlyAfter3Distribution", skinFile);chbPenaltyOnlyAfter3Distribution.setChecked(game.ctc.penaltyOnlyAfter3Distribution);
        chbPenaltyEvery3Distribution=GameUI.createCheckBox("chbPenaltyEvery3Distribution", skinFile);chbPenaltyEvery3Distribution.setChecked(game.ctc.penaltyEvery3Distribution);
        chbNoPenaltyEvery3Distribution=GameUI.createCheckBox("chbNoPenaltyEvery3Distribution", skinFile);chbNoPenaltyEvery3Distribution.setChecked(game.ctc.noPenaltyEvery3Distribution);
        chbCannotDistributeOnGolden=GameUI.createCheckBox("chbCannotDistributeOnGolden", skinFile);chbCannotDistributeOnGolden.setChecked(game.ctc.cannotDistributeOnGolden);
        chbCannotDistributeOnCask=GameUI.createCheckBox("chbCannotDistributeOnCask", skinFile);chbCannotDistributeOnCask.setChecked(game.ctc.cannotDistributeOnCask);
        chbGoldenRing=GameUI.createCheckBox("chbGoldenRing", skinFile);chbGoldenRing.setChecked(game.ctc.goldenRing);
        chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain=GameUI.createCheckBox("chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain", skinFile);chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain.setChecked(game.ctc.resetZeroWhenNobodyWinsGoldenDealAndBeginAgain);
        chbYouCanIncreaseOrderDuringGoldenDeal=GameUI.createCheckBox("chbYouCanIncreaseOrderDuringGoldenDeal", skinFile);chbYouCanIncreaseOrderDuringGoldenDeal.setChecked(game.ctc.youCanIncreaseOrderDuringGoldenDeal);
        chbAllowHiddenGame = GameUI.createCheckBox("chbAllowHiddenGame", skinFile);chbAllowHiddenGame.setChecked(game.ctc.allowHiddenGame);
        chbBiddingRestrictMarriages=GameUI.createCheckBox("chbBiddingRestrictMarriages", skinFile);chbBiddingRestrictMarriages.setChecked(game.ctc.biddingRestrictMarriages);
        chbBiddingOver120WithoutMarriage=GameUI.createCheckBox("chbBiddingOver120WithoutMarriage", skinFile);chbBiddingOver120WithoutMarriage.setChecked(game.ctc.biddingOver120WithoutMarriage);
        chbAceMarriage=GameUI.createCheckBox("chbAceMarriage", skinFile);chbAceMarriage.setChecked(game.ctc.aceMarriage);
        chbYouCanSetTrumpsFromTheFirstMove=GameUI.createCheckBox("chbYouCanSetTrumpsFromTheFirstMove", skinFile);chbYouCanSetTrumpsFromTheFirstMove.setChecked(game.ctc.youCanSetTrumpsFromTheFirstMove);
        chbYouCannotPlayForeignTrumps=GameUI.createCheckBox("chbYouCannotPlayForeignTrumps", skinFile);chbYouCannotPlayForeignTrumps.setChecked(game.ctc.youCannotPlayForeignTrumps);
        chbAddMarriageCostInHiddenCards =GameUI.createCheckBox("chbAddMarriageCostInHiddenCards", skinFile);chbAddMarriageCostInHiddenCards.setChecked(game.ctc.addMarriageCostInHiddenCards);
        // At most one of the three penalty-distribution rules may be on, and a minimum of zero
        // lets all three be off.
        ButtonGroup<CheckBox> btgrp1=new ButtonGroup<>(chbPenaltyOnlyAfter3Distribution,chbPenaltyEvery3Distribution,chbNoPenaltyEvery3Distribution);
        btgrp1.setMaxCheckCount(1);btgrp1.setMinCheckCount(0);
        // The two bidding rules exclude each other in the same way: one, or neither, may be
        // checked.
        ButtonGroup<CheckBox> btgrp2=new ButtonGroup<>(chbBiddingRestrictMarriages,chbBiddingOver120WithoutMarriage);
        btgrp2.setMaxCheckCount(1);btgrp2.setMinCheckCount(0);
        TextButton btnOK=GameUI.createTextButton("btnOK",skinFile,"small");
        // Writes all thirty-six boxes back to their game.ctc fields, then saves once. Cancelling
        // is not offered: the only way out of this panel is OK.
        btnOK.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event,float x, float y){
                clickButtonSound();
                game.ctc.roundPointsOnYourOwnGame=chbRoundPointsOnYourOwnGame.isChecked();
                game.ctc.throwFromCaskIfOtherPlayerGetOnIt=chbThrowFromCaskIfOtherPlayerGetOnIt.isChecked();
                game.ctc.playersCannotGetOnTheCaskSimultaneously=chbPlayersCannotGetOnTheCaskSimultaneously.isChecked();
                game.ctc.playersShouldTakeMoreThan1000ToWin=chbPlayersShouldTakeMoreThan1000ToWin.isChecked();
                game.ctc.playerTakeHiddenCardsOnTurnIfSeatOnCask=chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask.isChecked();
                game.ctc.maxPenaltyConsider=chbMaxPenaltyConsider.isChecked();
                game.ctc.penaltyFor3BoltsInRow=chbPenaltyFor3BoltsInRow.isChecked();
                game.ctc.penaltyFor3BoltsInGame=chbPenaltyFor3BoltsInGame.isChecked();
                game.ctc.boltOnYourOwnGameWillBeAvoided=chbBoltOnYourOwnGameWillBeAvoided.isChecked();
                game.ctc.boltOnCaskWillBeAvoided =chbBoltOnCaskWillBeAvoided.isChecked();
                game.ctc.boltEqualsTwoBoltsDuringGoldenDeal=chbBoltEqualsTwoBoltsDuringGoldenDeal.isChecked();
                game.ctc.boltEqualsTwoBoltsDuringDarkDeal=chbBoltEqualsTwoBoltsDuringDarkDeal.isChecked();
                game.ctc.resetToZeroOnReaching555=chbResetToZeroOnReaching555.isChecked();
                game.ctc.resetToZeroOnReachingMinus555=chbResetToZeroOnReachingMinus555.isChecked();
                game.ctc.resetToZeroAfter3Casks=chbResetToZeroAfter3Casks.isChecked();
                game.ctc.reshuffleIf2NinesInTheHiddenCards=chbReshuffleIf2NinesInTheHiddenCards.isChecked();
                game.ctc.reshuffleIfHiddenCardsIsLessThan5=chbReshuffleIfHiddenCardsIsLessThan5.isChecked();
                game.ctc.reshuffleIf4NinesAfterDeal=chbReshuffleIf4NinesAfterDeal.isChecked();
                game.ctc.reshuffleIf4NinesOnHand=chbReshuffleIf4NinesOnHand.isChecked();
                game.ctc.reshuffleIfOnHandsLessThan14=chbReshuffleIfOnHandsLessThan14.isChecked();
                game.ctc.distributePointsBy60ForOnePlayer=chbDistributePointsBy60ForOnePlayer.isChecked();
                game.ctc.penaltyOnlyAfter3Distribution=chbPenaltyOnlyAfter3Distribution.isChecked();
                game.ctc.penaltyEvery3Distribution=chbPenaltyEvery3Distribution.isChecked();
                game.ctc.noPenaltyEvery3Distribution=chbNoPenaltyEvery3Distribution.isChecked();
                game.ctc.cannotDistributeOnGolden=chbCannotDistributeOnGolden.isChecked();
                game.ctc.cannotDistributeOnCask=chbCannotDistributeOnCask.isChecked();
                game.ctc.goldenRing=chbGoldenRing.isChecked();
                game.ctc.resetZeroWhenNobodyWinsGoldenDealAndBeginAgain=chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain.isChecked();
                game.ctc.youCanIncreaseOrderDuringGoldenDeal=chbYouCanIncreaseOrderDuringGoldenDeal.isChecked();
                game.ctc.allowHiddenGame=chbAllowHiddenGame.isChecked();
                game.ctc.biddingRestrictMarriages=chbBiddingRestrictMarriages.isChecked();
                game.ctc.biddingOver120WithoutMarriage =chbBiddingOver120WithoutMarriage.isChecked();
                game.ctc.aceMarriage=chbAceMarriage.isChecked();
                game.ctc.youCanSetTrumpsFromTheFirstMove=chbYouCanSetTrumpsFromTheFirstMove.isChecked();
                game.ctc.youCannotPlayForeignTrumps=chbYouCannotPlayForeignTrumps.isChecked();
                game.ctc.addMarriageCostInHiddenCards=chbAddMarriageCostInHiddenCards.isChecked();
                // Saving after every field is assigned means the stored contracts reflect the
                // whole panel, never a partial update.
                game.ctc.saveContracts();
                MyUI.showActor(false, tableContracts, uiTable);
            }
        });
        // Sections in order: restrictions, penalties, reshuffle, distribution, hidden and golden
        // game, trumps. Each has a centered heading followed by left-aligned boxes.
        tbContractsScr.add(lbRestrictions).align(Align.center).pad(20);
        tbContractsScr.row();
        tbContractsScr.add(chbRoundPointsOnYourOwnGame).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbThrowFromCaskIfOtherPlayerGetOnIt).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbPlayersCannotGetOnTheCaskSimultaneously).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbPlayersShouldTakeMoreThan1000ToWin).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbPlayerTakeHiddenCardsOnTurnIfSeatOnCask).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(lbPenalties).align(Align.center).pad(20);
        tbContractsScr.row();
        tbContractsScr.add(chbMaxPenaltyConsider).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbPenaltyFor3BoltsInRow).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbPenaltyFor3BoltsInGame).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbBoltOnYourOwnGameWillBeAvoided).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbBoltOnCaskWillBeAvoided).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbBoltEqualsTwoBoltsDuringGoldenDeal).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbBoltEqualsTwoBoltsDuringDarkDeal).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbResetToZeroOnReaching555).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbResetToZeroOnReachingMinus555).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbResetToZeroAfter3Casks).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(lbReshuffle).align(Align.center).pad(20);
        tbContractsScr.row();
        tbContractsScr.add(chbReshuffleIf2NinesInTheHiddenCards).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbReshuffleIfHiddenCardsIsLessThan5).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbReshuffleIfOnHandsLessThan14).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbReshuffleIf4NinesAfterDeal).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbReshuffleIf4NinesOnHand).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(lbDistribution).align(Align.center).pad(20);
        tbContractsScr.row();
        tbContractsScr.add(chbDistributePointsBy60ForOnePlayer).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbPenaltyOnlyAfter3Distribution).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbPenaltyEvery3Distribution).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbNoPenaltyEvery3Distribution).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbCannotDistributeOnGolden).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbCannotDistributeOnCask).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(lbHiddenGoldenGame).align(Align.center).pad(20);
        tbContractsScr.row();
        tbContractsScr.add(chbGoldenRing).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbResetZeroWhenNobodyWinsGoldenDealAndBeginAgain).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbYouCanIncreaseOrderDuringGoldenDeal).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbAllowHiddenGame).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(lbTrumps).align(Align.center).pad(20);
        tbContractsScr.row();
        tbContractsScr.add(chbBiddingRestrictMarriages).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbBiddingOver120WithoutMarriage).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbAceMarriage).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbYouCanSetTrumpsFromTheFirstMove).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbYouCannotPlayForeignTrumps).pad(10).align(Align.left);
        tbContractsScr.row();
        tbContractsScr.add(chbAddMarriageCostInHiddenCards).pad(10).align(Align.left);
        tbContractsScr.align(Align.left);
        tableContracts.add(scrContractsTable).width(PlayCards.SCREEN_WIDTH*0.85f).padTop(10).align(Align.left);
        tableContracts.row();
        tableContracts.add(btnOK).padTop(40).padBottom(40).align(Align.right);
        MyUI.setTableParams(tableContracts,false,false);
        uiStage.addActor(tableContracts);
    }

    /**
     * The store-details query runs only when an Android bridge is present; other platforms skip
     * it.
     */
    private void queryBilling() {
        if (game.andrImpl!= null) {
            game.andrImpl.querySkuDetails();
        }
    }

    /**
     * Clears the color buffer, advances actions and then draws the stage each frame. The null test
     * covers frames after a click handler has called dispose(), which sets uiStage to null.
     */
    @Override public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (uiStage!=null) {
            uiStage.act(delta);
            uiStage.draw();
        }
    }

    /**
     * uiStage was built on viewportMain, so both calls update the same FitViewport to the new
     * window size. The second call passes centerCamera false.
     */
    @Override public void resize(int width, int height) {
        viewportMain.update(width,height);
        uiStage.getViewport().update(width,height,false);
    }

    /**
     * Left empty because the input processor and back-key capture are set once at the end of
     * create().
     */
    @Override public void show() {}

    @Override public void hide() {}

    @Override public void pause() {}

    @Override public void resume() {}

    /**
     * Releases the click sound, both skins and the stage, then nulls each field so a second call
     * does nothing. Several click handlers call it before switching screens, and clickButtonSound
     * and render already test these fields for null.
     */
    @Override public void dispose() {
        if (sndClickButton!=null) {sndClickButton.dispose();sndClickButton=null;}
        if (skin!=null) {skin.dispose();skin=null;}
        if (skinFile!=null) {skinFile.dispose();skinFile=null;}
        if (uiStage!=null) {uiStage.dispose();uiStage=null;}
    }
}
