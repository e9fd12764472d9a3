/*
 * Holds the player's preferences, the language choice and a rate-the-app counter, and keeps each
 * in its own small local text file of "name:[value]" blocks. The preferences are indices into the
 * static asset-name tables, toggles and an animation speed. The constructor only sets defaults,
 * and init() must run before the values are used. init() loads the rate counter, then the language
 * flag, then the preferences, then the strings for the chosen language from languages.json into a
 * map handed to GameUI, and finally advances and saves the counter. Any failure to read a file
 * falls back to defaults instead of being passed to the caller.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

import vlad.games.vlibs.myui.CircularIndex;
import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.ParseUI;

class Settings
{
    private final DebugGdx debug = new DebugGdx(false, TAG, true);
    /**
     * Folder prefixes selected by cardsIndex; loadSettings checks the stored index against this
     * array's length.
     */
    final static String[] CARDS = {"classic/", "luboch/", "seasons/", "atlasmy/", "russtyle/", "atlas/"};
    final static String[] SHIRTS = {"shirt_01.png", "shirt_02.png", "shirt_lub_01.png", "shirt_lub_02.png", "shirt_seasons_01.png",
            "shirt_paleh_01.png", "shirt_rus_01.png", "shirt_rus_02.png", "shirt_rus_03.png", "shirt_rus_04.png", "shirt_atlas_01.png"};
    final static String[] TABLES = {"table_01.jpg", "table_02.jpg", "table_03.jpg", "table_04.jpg", "table_05.jpg", "table_06.jpg",
            "table_07.jpg", "table_08.jpg", "table_09.jpg", "table_10.jpg"};
    final static String[] SKINS = {"skin_01.png", "skin_02.png", "skin_03.png", "skin_04.png", "skin_05.png", "skin_06.png", "skin_07.png", "skin_08.png"};
    /**
     * Paired by position with SKINS; both hold eight entries, and loadSettings checks skinsIndex
     * only against SKINS, so the two arrays must keep the same length.
     */
    final static String[] SKINS_JSON = {"uiskin.json", "uiskin2.json", "uiskin3.json", "uiskin4.json", "uiskin5.json", "uiskin6.json", "uiskin7.json", "uiskin8.json"};
    final static String[] FONTCOLORS = {"00c7e3", "83d5e1", "ff1c00", "ffa398", "00cb38", "6cce87", "ff52d3", "ffb1eb", "ff4748", "2467d4",
                                        "87a5d6", "ffd700", "fffe96", "ffffff", "dddddd", "bbbbbb"};
    final static String            SAMPLE_CARD = "hq.png";
    /**
     * Settings, language flag and rate counter are stored in three separate local files, so each
     * can be rewritten without the others.
     */
    private final static String     FILECFG = "settings.txt";
    private final static String     LANGCFG = "lang.txt";
    final static String             URI_APP_ANDR_EN = "https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER&hl=en";
    final static String             URI_APP_ANDR_RU = "https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER&hl=ru";
    final static String             URI_APP_IOS_EN = "https://apps.apple.com/app/idAPP_ID_PLACEHOLDER";
    final static String             URI_APP_IOS_RU = "https://apps.apple.com/ru/app/idAPP_ID_PLACEHOLDER";
    private final static String     RATECFG = "rateapp.txt";
    private final ThousandGame game;

    /**
     * Indices into CARDS, SHIRTS, TABLES, SKINS and FONTCOLORS respectively; setDefaults puts all
     * of them at 0.
     */
    int              cardsIndex, shirtsIndex, tablesIndex, skinsIndex, fontColorsIndex;
    int              animationSpeed;
    boolean          isSound, isEnglish, isUnavailCards, isUnavailCardsComputer, isVisibleCompsCards, isAutoEndMove, isVisibleFinishActionBtn;
    boolean          isInterfaceButtonsLeft, isInterfaceButtonsLeftMargin, isInterfaceButtonsRight;
    private HashMap<String, String> language;
    private final static String TAG = "__DEBUG__ Settings";
    private final static int RATE_INIT = 0;
    private final static int RATE_NOTSHOW = -1;
    private final static int RATE_SHOW = 3;
    /**
     * Built from RATE_INIT, RATE_SHOW and RATE_NOTSHOW; loadRateApp overwrites it from
     * rateapp.txt, and notShowRateApp calls stop() on it.
     */
    CircularIndex    rateApp = new CircularIndex(RATE_INIT, RATE_SHOW, RATE_NOTSHOW);

    /**
     * Only defaults are set here, so the fields hold usable values before init() touches any file.
     */
    Settings(ThousandGame game) { this.game = game; setDefaults(); }

    void init()
    {
        isEnglish = true;
        loadRateApp();
        loadLanguage();
        loadSettings();
        // Must follow loadLanguage, because isEnglish chooses which section of languages.json is
        // read.
        loadLanguageContent();
        // Runs on every init() call, so the stored counter moves once per launch and is saved at
        // once.
        incrementRateApp();
    }


    /**
     * Also used by loadSettings to recover from a bad file; it leaves isEnglish and rateApp alone,
     * since those live in their own files.
     */
    private void setDefaults()
    {
        cardsIndex = 0;
        shirtsIndex = 0;
        tablesIndex = 0;
        skinsIndex = 0;
        fontColorsIndex = 0;
        isSound = true;
        isUnavailCards = true;
        isUnavailCardsComputer = true;
        isVisibleCompsCards = true;
        isAutoEndMove = true;
        isVisibleFinishActionBtn = true;
        isInterfaceButtonsLeft = true;
        isInterfaceButtonsLeftMargin = false;
        isInterfaceButtonsRight = false;
        animationSpeed = GameLogic.INIT_SPEED;
    }


    /**
     * Overwrites settings.txt (append is false) and does not write the language flag, which
     * saveLanguage keeps in lang.txt.
     */
    void saveSettings()
    {
        FileHandle file = Gdx.files.local(FILECFG);
        file.writeString(getSettingsString(), false);
    }


    /**
     * Writes one "name:[value]" line per field, for example "cardsIndex:[2]", and the keys must
     * match the names loadSettings parses.
     */
    String getSettingsString()
    {
        String str = String.format("cardsIndex:[%s]\nshirtsIndex:[%s]\ntablesIndex:[%s]\nskinsIndex:[%s]\nfontColorsIndex:[%s]\nisSound:[%s]\nisUnavailCards:[%s]\nisUnavailCardsComputer:[%s]\n" +
                                   "isVisibleCompsCards:[%s]\nisAutoEndMove:[%s]\nisVisibleFinishActionBtn:[%s]\nisInterfaceButtonsLeft:[%s]\nisInterfaceButtonsLeftMargin:[%s]\n" +
                                   "isInterfaceButtonsRight:[%s]\nanimationSpeed:[%s]\n",
                                   cardsIndex, shirtsIndex, tablesIndex, skinsIndex, fontColorsIndex,
                                   isSound, isUnavailCards, isUnavailCardsComputer, isVisibleCompsCards, isAutoEndMove, isVisibleFinishActionBtn,
                                   isInterfaceButtonsLeft, isInterfaceButtonsLeftMargin, isInterfaceButtonsRight, animationSpeed);
        return str;
    }
    
	
	private void loadSettings()
	{
        // Any exception, whether a missing file, an unparsable value or an out-of-range index,
        // ends in setDefaults for every field.
        try
        {
        	FileHandle file = Gdx.files.local(FILECFG);
            String sets = file.readString();
		 	cardsIndex = ParseUI.parseBlockInt(sets, "cardsIndex");
            shirtsIndex = ParseUI.parseBlockInt(sets, "shirtsIndex");
            tablesIndex = ParseUI.parseBlockInt(sets, "tablesIndex");
            skinsIndex = ParseUI.parseBlockInt(sets, "skinsIndex");
            fontColorsIndex = ParseUI.parseBlockInt(sets, "fontColorsIndex");
            isSound = ParseUI.parseBlockBoolean(sets, "isSound");
            isUnavailCards = ParseUI.parseBlockBoolean(sets, "isUnavailCards");
            isUnavailCardsComputer = ParseUI.parseBlockBoolean(sets, "isUnavailCardsComputer");
            // Unlike the fields above, these flags pass the value set by setDefaults as a third
            // argument to the parser.
            isVisibleCompsCards = ParseUI.parseBlockBoolean(sets, "isVisibleCompsCards", isVisibleCompsCards);
            isAutoEndMove = ParseUI.parseBlockBoolean(sets, "isAutoEndMove", isAutoEndMove);
            isVisibleFinishActionBtn = ParseUI.parseBlockBoolean(sets, "isVisibleFinishActionBtn", isVisibleFinishActionBtn);
            isInterfaceButtonsLeft = ParseUI.parseBlockBoolean(sets, "isInterfaceButtonsLeft", isInterfaceButtonsLeft);
            isInterfaceButtonsLeftMargin = ParseUI.parseBlockBoolean(sets, "isInterfaceButtonsLeftMargin", isInterfaceButtonsLeftMargin);
            isInterfaceButtonsRight = ParseUI.parseBlockBoolean(sets, "isInterfaceButtonsRight", isInterfaceButtonsRight);
            animationSpeed = ParseUI.parseBlockInt(sets, "animationSpeed");
            // A stored 0 is replaced by GameLogic.INIT_SPEED, so a zero speed never reaches the
            // game.
            if (animationSpeed == 0) animationSpeed = GameLogic.INIT_SPEED;
            String CARD = CARDS[cardsIndex];    // out-of-range indices throw and reset to defaults
            // One bad index resets every field, including flags already parsed; for example,
            // cardsIndex 6 against the six-entry CARDS throws and all preferences return to
            // defaults.
            String SHIRT = SHIRTS[shirtsIndex];
            String TABLE = TABLES[tablesIndex];
            String SKIN = SKINS[skinsIndex];
            String COLOR = FONTCOLORS[fontColorsIndex];
        }
        catch (Exception e) { setDefaults(); }
	}


    /**
     * Folder prefix for language-specific assets, chosen only by isEnglish.
     */
    String getLanguage()
    {
        return (isEnglish) ? "eng/" : "rus/";
    }


    String getLanguageName()
    {
        return (isEnglish) ? "EN" : "RU";
    }


    /**
     * The fallback value found in the catch branch is not written back; lang.txt is only created
     * when saveLanguage runs.
     */
    private void loadLanguage()
    {
        try
        {
        	FileHandle file = Gdx.files.local(LANGCFG);
            String sets = file.readString();
            isEnglish = ParseUI.parseBlockBoolean(sets, "isEnglish");
        }
        catch (Exception e)
        {
            // Without a platform implementation, English is used.
            if (game.andrImpl != null) isEnglish = game.andrImpl.isEnglish(); else isEnglish = true;
            debug.write("   loadLanguage(), Exception:%s, isEnglish:%s", e.toString(), isEnglish);
        }
    }


    private void saveLanguage()
    {
        FileHandle file = Gdx.files.local(LANGCFG);
        String str = String.format("isEnglish:[%s]\n", isEnglish);
        file.writeString(str, false);
    }


    /**
     * Does not flip isEnglish itself, so the caller must set the flag first; then the flag is
     * saved and the string map is rebuilt.
     */
    void changeLanguage()
    {
        saveLanguage();
        loadLanguageContent();
    }


    /**
     * Builds a fresh map on each call from the internal languages.json, walking the children of
     * the "english" or "russian" object.
     */
    private void loadLanguageContent()
    {
        JsonValue curData;
        String languageName;
        String[] arr;
        language = new HashMap<>();
        JsonReader json = new JsonReader();
        JsonValue jsonData = json.parse(Gdx.files.internal("languages.json"));
        languageName = (isEnglish) ? "english" : "russian";
        curData = jsonData.get(languageName) .child;
        while (curData != null)
        {
            // An array entry carries text and a font scale; for example, key ["Play","1.2"] stores
            // key→Play and key_scale→1.2, so every array needs at least two elements.
            if (curData.isArray())
            {
                arr = curData.asStringArray();
                language.put(curData.name, arr[0]);
                language.put(curData.name + "_scale", arr[1]);	// add scale of font
                // Both branches step to the next sibling, so the loop ends after the last child of
                // the language object.
                curData = curData.next();
            }
            else
            {
                language.put(curData.name, curData.asString());
                curData = curData.next;
            }
        }
        // GameUI receives the new map, so later text lookups use the current language.
        GameUI.setLanguageHashMap(language);
    }


    /**
     * On failure the counter is reset with initMin and saved at once, so the next launch finds a
     * readable file.
     */
    private void loadRateApp()
    {
        try
        {
        	FileHandle file = Gdx.files.local(RATECFG);
            String sets = file.readString();
            rateApp.set(ParseUI.parseBlockInt(sets, "rateApp"));
            debug.write("loadRateApp(), rateApp:%s", rateApp.toString());
        }
        catch (Exception e)
        {
            rateApp.initMin();
            saveRateApp();
            debug.write("   loadRateApp(), Exception:%s, rateApp:%s", e.toString(), rateApp.toString());
        }
    }


    private void saveRateApp()
    {
        FileHandle file = Gdx.files.local(RATECFG);
        String str = String.format("rateApp:[%s]\n", rateApp.get());
        file.writeString(str, false);
    }


    private void incrementRateApp()
    {
        rateApp.inc();
        saveRateApp();
    }


    /**
     * Saving right after stop() makes the player's refusal persist across launches.
     */
    void notShowRateApp()
    {
        rateApp.stop();
        saveRateApp();
    }


    /**
     * Picks the store page by platform and language; other platforms get only a bare scheme
     * prefix.
     */
    String getUriApp()
    {
        if (GameUI.isAndroidApp())   { if (isEnglish) return URI_APP_ANDR_EN; else return URI_APP_ANDR_RU; }
        else    if (GameUI.isIosApp())   { if (isEnglish) return URI_APP_IOS_EN; else return URI_APP_IOS_RU; }
        else return "https://";
    }


    /**
     * Returns a key into the language map, not the text; platforms other than Android and iOS
     * reuse the Android key.
     */
    String getRateMessage()
    {
        if (GameUI.isAndroidApp())       return "lbRateMessageAndr";
        else if (GameUI.isIosApp())    return "lbRateMessageIos";
        else return "lbRateMessageAndr";
    }
}
