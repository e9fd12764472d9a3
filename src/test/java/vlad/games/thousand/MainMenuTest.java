/*
 * Tests of the main menu drive the running game through GameHarness and Menus. Each test clicks
 * menu buttons by their translation keys, then checks the current screen, its widgets, and the
 * text files the game writes in the working folder. To check what is kept, a test calls
 * GameHarness.start() again and reads the new screen's fields, so every test depends on the files
 * left by its own earlier steps. The key test does not run the game: it scans the main sources
 * with regular expressions and looks every key up in languages.json.
 */
package vlad.games.thousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MatrixButtons;
import vlad.games.vlibs.myui.MyUI;

/** The desktop game's menu jobs, started as the desktop start does. */
public class MainMenuTest {

    /**
     * Runs before each test, so every test begins with no local files, and counters kept in files,
     * such as the starts counted for the rate prompt, begin from zero.
     */
    @Before public void firstStart() {
        GameHarness.clearLocalFiles();
        GameHarness.start();
    }

    /**
     * Runs once after all tests, although the tests call start() many times in between.
     */
    @AfterClass public static void stop() {
        GameHarness.stop();
    }

    @Test public void startShowsMainMenu() {
        assertTrue(GameHarness.game.getScreen() instanceof MainMenuScreen);
        for (String key : new String[] {"btnSingleGame", "btnContinue", "btnLanguage", "btnHelp",
                "btnSettings", "btnContracts", "btnQuit"})
            assertNotNull(key, GameHarness.button(key));
    }

    @Test public void languageSwitchesLabelsAndIsKeptAcrossRestart() {
        // Choosing a language puts up a new screen instance, so the wait below compares object
        // identity with the English screen.
        Object english = GameHarness.game.getScreen();
        assertEquals(text("english", "btnSingleGame"), GameHarness.button("btnSingleGame").getText().toString());
        GameHarness.click("btnLanguage");
        assertTrue(GameHarness.waitFor(() -> GameHarness.game.getScreen() != english, 10));
        assertEquals(text("russian", "btnSingleGame"), GameHarness.button("btnSingleGame").getText().toString());
        // The choice is written as a key:[value] line, the same form as the other settings files.
        assertEquals("isEnglish:[false]", Menus.read("lang.txt").trim());

        GameHarness.start();
        assertEquals("rus/", GameHarness.game.getLanguage());
        assertEquals(text("russian", "btnSingleGame"), GameHarness.button("btnSingleGame").getText().toString());
    }

    /** Every key the code reads (a literal, or a literal prefix plus its values) is in both languages. */
    @Test public void everyLabelKeyIsTranslatedInBothLanguages() throws IOException {
        TreeSet<String> keys = new TreeSet<>();
        Pattern key = Pattern.compile("\"((btn|lb|chb|str|sb|tf)[A-Za-z0-9_]*)\"\\s*(\\+?)");
        // Each message = "X" in the sources is looked up as the key strBot_X.
        Pattern message = Pattern.compile("message = \"(\\w+)\"");
        // Sources are found from the basedir property, or from two folders up when the property is
        // unset.
        try (Stream<Path> files = Files.walk(new File(System.getProperty("basedir", "../.."), "src/main/java").toPath())) {
            // The cast to Iterable lets the stream's iterator drive a for-each loop while
            // try-with-resources still closes the walk.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                String source = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                for (Matcher m = key.matcher(source); m.find(); ) if (m.group(3).isEmpty()) keys.add(m.group(1));
                for (Matcher m = message.matcher(source); m.find(); ) keys.add("strBot_" + m.group(1));
            }
        }
        // Keys built from a prefix are added by hand, one for each enum value.
        for (Gamers.GamerLevel level : Gamers.GamerLevel.values()) keys.add("strGamerLevel" + level);
        // Guards against a scan that finds nothing, such as one run from a wrong basedir, which
        // would pass the check below with no keys.
        assertTrue(keys.size() > 100);
        for (String language : new String[] {"english", "russian"})
            for (String k : keys) assertNotNull(language + " " + k, languages().get(language).get(k));
    }

    /** One blank name gives every gamer the default name; names given are kept for the next start. */
    @Test public void blankNamesFallBackToDefaultsAndNamesAreKept() {
        // The third name is blank, so names.txt below holds all four defaults, even for the names
        // that were typed.
        startSingle("Vlad", "Masha", " ", "Kolya");
        assertEquals("Player\nBot 1\nBot 2\nBot 3\n", Menus.read("names.txt"));
        GameHarness.start();
        // This time every name is given, so the next start fills the fields with these four names.
        startSingle("Vlad", "Masha", "Petya", "Kolya");
        GameHarness.start();
        TextField player = Menus.part("tfPlayer");
        TextField[] bots = Menus.part("tfBots");
        // The fields are read together on the render thread through call.
        assertEquals("Vlad Masha Petya Kolya", GameHarness.call(() -> player.getText() + " " + bots[0].getText()
                + " " + bots[1].getText() + " " + bots[2].getText()));
    }

    @Test public void helpShowsTheHelpTextWithTheVersion() {
        GameHarness.click("btnHelp");
        assertTrue(Menus.shown("tableHelp"));
        assertTrue(GameHarness.shows(GameUI.getTranslate("lbHelpTitle") + " " + BuildConfig.VERSION_NAME));
        String[] lines = GameUI.getTranslate("lbHelp").split("\n");
        assertTrue(GameHarness.shows(lines[0]) && GameHarness.shows(lines[lines.length - 1]));
    }

    @Test public void settingsAreSavedAndReadBackOnRestart() {
        Object menu = GameHarness.game.getScreen();
        GameHarness.click("btnSettings");
        Menus.click("tableSettings", "btnParams");
        GameHarness.click(Menus.find(Menus.part("tableParams"), CheckBox.class, "chbSound"));
        Slider speed = Menus.part("slAnimationSpeed");
        // The slider value is set on the render thread, not on the test's thread.
        GameHarness.run(() -> speed.setValue(9));
        Menus.click("tableParams", "btnOK");
        Menus.click("tableSettings", "btnOK");
        // parameters alone keep this menu
        assertFalse(GameHarness.waitFor(() -> GameHarness.game.getScreen() != menu, 1));
        assertTrue(Menus.read("settings.txt").contains("isSound:[false]"));

        GameHarness.click("btnSettings");
        select("mtxTables", 2);
        select("mtxSkins", 3);
        select("mtxFontColors", 4);
        Menus.click("tableSettings", "btnCards");
        select("mtxCards", 1);
        select("mtxShirts", 5);
        Menus.click("tableSelectCards", "btnOK");
        Menus.click("tableSettings", "btnOK");
        // a new table, skin or font colour rebuilds the menu with them
        assertTrue(GameHarness.waitFor(() -> GameHarness.game.getScreen() != menu, 10));
        assertTrue(Menus.<Skin>part("skin").has("tables/" + Settings.TABLES[2], Texture.class));
        // The font colour is built from the hex string at the chosen index.
        assertEquals(new Color(MyUI.hexColor(Settings.FONTCOLORS[4])), Menus.<Skin>part("skinFile").get("font_color", Color.class));

        GameHarness.start();
        Settings stg = GameHarness.game.stg;
        assertEquals("2 3 4 1 5 false 9", stg.tablesIndex + " " + stg.skinsIndex + " " + stg.fontColorsIndex + " "
                + stg.cardsIndex + " " + stg.shirtsIndex + " " + stg.isSound + " " + stg.animationSpeed);
        assertEquals(9, Menus.<Slider>part("slAnimationSpeed").getValue(), 0);
    }

    /** An index out of range drops the whole file; keys newer than the file take their defaults. */
    @Test public void unreadableSettingsFallBackToDefaults() {
        // The file has no isVisibleCompsCards key.
        String old = "cardsIndex:[2]\nshirtsIndex:[1]\ntablesIndex:[3]\nskinsIndex:[1]\nfontColorsIndex:[1]\n"
                + "isSound:[false]\nisUnavailCards:[false]\nisUnavailCardsComputer:[false]\nanimationSpeed:[0]\n";
        Menus.write("settings.txt", old);
        GameHarness.start();
        Settings stg = GameHarness.game.stg;
        // tablesIndex and isSound are read from the file. isVisibleCompsCards, absent from the
        // file, and animationSpeed come back as true and 5.
        assertEquals("3 false true 5", stg.tablesIndex + " " + stg.isSound + " " + stg.isVisibleCompsCards + " " + stg.animationSpeed);

        // With tablesIndex at 10 out of range, the cardsIndex of 2 and the isSound of false, which
        // are both in range, are lost as well, which shows the whole file is dropped.
        Menus.write("settings.txt", old.replace("tablesIndex:[3]", "tablesIndex:[10]"));
        GameHarness.start();
        stg = GameHarness.game.stg;
        assertEquals("0 0 true", stg.tablesIndex + " " + stg.cardsIndex + " " + stg.isSound);
    }

    @Test public void contractsAreSavedReadBackAndFollowed() {
        GameHarness.click("btnContracts");
        Table contracts = Menus.part("tableContracts");
        GameHarness.click(Menus.find(contracts, CheckBox.class, "chbGoldenRing"));
        GameHarness.click(Menus.find(contracts, CheckBox.class, "chbReshuffleIf4NinesAfterDeal"));
        Menus.click("tableContracts", "btnOK");
        assertFalse(Menus.shown("tableContracts"));
        String saved = Menus.read("contracts.txt");
        assertTrue(saved.contains("goldenRing:[true]") && saved.contains("reshuffleIf4NinesAfterDeal:[false]"));

        GameHarness.start();
        assertTrue(Menus.<CheckBox>part("chbGoldenRing").isChecked());
        assertFalse(Menus.<CheckBox>part("chbReshuffleIf4NinesAfterDeal").isChecked());
        // the first ring of the game is golden
        Menus.startSingleToAutoSave();
        assertTrue(Menus.read(Menus.SAVED_AUTO).contains("goldenRing:[true]"));
    }

    /** The prompt comes on every third start until "don't show again" is left checked. */
    @Test public void rateAppPromptEveryThirdStart() {
        // Counting from the cleared files, the first and second starts show no prompt and the
        // third does.
        assertFalse(Menus.shown("tableRateApp"));
        GameHarness.start();
        assertFalse(Menus.shown("tableRateApp"));
        GameHarness.start();
        assertTrue(Menus.shown("tableRateApp"));
        Table rate = Menus.part("tableRateApp");
        GameHarness.click(Menus.find(rate, CheckBox.class, "chbNotShow"));
        // null matches any text, so this clicks the first shown ImageButton in the prompt table.
        GameHarness.click(Menus.find(rate, ImageButton.class, null));
        assertFalse(Menus.shown("tableRateApp"));
        // Three more starts cover a whole cycle of three, so a prompt that was still due would
        // show.
        for (int i = 0; i < 3; i++) {
            GameHarness.start();
            assertFalse(Menus.shown("tableRateApp"));
        }
    }

    @Test public void moreRatesTheApp() {
        // A Mockito mock takes the place of Gdx.net, so openURI is recorded instead of opening
        // anything.
        Net net = mock(Net.class);
        Gdx.net = net;
        // The first shown ImageButton in uiTable brings up tableMore, whose button is clicked
        // next.
        GameHarness.click(Menus.find(Menus.part("uiTable"), ImageButton.class, null));
        Menus.click("tableMore", "btnRateApp");
        verify(net).openURI(GameHarness.game.stg.getUriApp());
    }

    @Test public void quitEndsTheApplication() throws Exception {
        // HeadlessApplication keeps its loop thread in a private field, which is read by
        // reflection so the test can wait on it.
        Field field = HeadlessApplication.class.getDeclaredField("mainLoopThread");
        field.setAccessible(true);
        Thread loop = (Thread) field.get(Gdx.app);
        GameHarness.click("btnQuit");
        // Waits at most ten seconds. The test fails only if the loop thread is still alive after
        // that.
        loop.join(10_000);
        assertFalse(loop.isAlive());
    }

    /** Types the names into the Single game overlay and starts the game. */
    private static void startSingle(String player, String... bots) {
        GameHarness.click("btnSingleGame");
        TextField playerField = Menus.part("tfPlayer");
        TextField[] botFields = Menus.part("tfBots");
        // All fields are set in one run on the render thread. bots must not be longer than
        // botFields.
        GameHarness.run(() -> {
            playerField.setText(player);
            for (int i = 0; i < bots.length; i++) botFields[i].setText(bots[i]);
        });
        GameHarness.click("btnStartSingle");
        assertTrue(GameHarness.game.getScreen() instanceof PlayCards);
    }

    /** Clicks the picture at index in the matrix (a table, skin, colour, deck or back). */
    private static void select(String matrix, int index) {
        // The pictures are the children of the matrix's scroll-pane actor, in the order that index
        // counts.
        Group grid = (Group) Menus.<MatrixButtons>part(matrix).getScrollPane().getActor();
        GameHarness.click(grid.getChildren().get(index));
    }

    private static JsonValue languages() {
        // Parses languages.json again from the classpath on each call.
        return new JsonReader().parse(MainMenuTest.class.getResourceAsStream("/languages.json"));
    }

    private static String text(String language, String key) {
        JsonValue value = languages().get(language).get(key);
        // A key may map to an array, in which case its first element is the label text.
        return value.isArray() ? value.getString(0) : value.asString();
    }
}
