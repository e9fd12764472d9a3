/*
 * Feeds ParseUI text in two formats: Settings lines and SavedGame blocks. The tests check the
 * string, int and boolean readers on that text, including what each does when a name is absent or
 * its value is malformed.
 */
package vlad.games.vlibs.myui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Texts below are in the writers' formats: Settings/Contracts one "name:[value]" per line,
 * SavedGame "name:[value]; " blocks followed by the nested gamers block.
 */
public class ParseUITest {
    private static final String SETTINGS = "cardsIndex:[3]\nshirtsIndex:[10]\nisSound:[false]\n"
            + "isInterfaceButtonsLeft:[false]\nisInterfaceButtonsLeftMargin:[true]\nanimationSpeed:[12]\n";
    /**
     * tableCards keeps colons inside its brackets and putdownCards is empty; the tests below read
     * both cases.
     */
    private static final String SAVED = "gameType:[THOUSAND3]; gamePhase:[BIDDING]; goldenRing:[true]; distribIndex:[2]; "
            + "currentIndex:[1]; tableCards:[s9:0,ha:2]; hiddenCards:[sk,sq,cj]; putdownCards:[]; gamers:{\n"
            + "[Ivan,0,PLAYER,true,120,0,0,OWNGAME]:[s9,sa]:[]\n[Bot1,1,EASY,false,0,0,1,]:[hk]:[dq,d9]};";

    @Test public void readsSettingsLines() {
        assertEquals(3, ParseUI.parseBlockInt(SETTINGS, "cardsIndex"));
        assertEquals(12, ParseUI.parseBlockInt(SETTINGS, "animationSpeed"));
        assertFalse(ParseUI.parseBlockBoolean(SETTINGS, "isSound"));
        assertFalse(ParseUI.parseBlockBoolean(SETTINGS, "isInterfaceButtonsLeft"));
        assertTrue(ParseUI.parseBlockBoolean(SETTINGS, "isInterfaceButtonsLeftMargin"));
    }

    @Test public void readsSavedGameBlocks() {
        assertEquals("THOUSAND3", ParseUI.matchParseBlock(SAVED, "gameType"));
        assertEquals("s9:0,ha:2", ParseUI.matchParseBlock(SAVED, "tableCards"));
        assertEquals("sk,sq,cj", ParseUI.matchParseBlock(SAVED, "hiddenCards"));
        // An empty value and a name absent from the text both give the empty string.
        assertEquals("", ParseUI.matchParseBlock(SAVED, "putdownCards"));
        assertEquals("", ParseUI.matchParseBlock(SAVED, "ownerTrumpIndex"));
        assertEquals(1, ParseUI.parseBlockInt(SAVED, "currentIndex"));
        assertTrue(ParseUI.parseBlockBoolean(SAVED, "goldenRing"));
    }

    @Test(expected = NumberFormatException.class) public void missingIntThrows() {
        // An absent name makes the int reader throw NumberFormatException instead of returning a
        // default.
        ParseUI.parseBlockInt(SETTINGS, "fontColorsIndex");
    }

    @Test(expected = IllegalArgumentException.class) public void missingBooleanThrows() {
        // An absent name throws here, unlike Boolean.parseBoolean, which would return false.
        ParseUI.parseBlockBoolean(SETTINGS, "isAutoEndMove");
    }

    @Test public void fallbackOnlyForMissingOrBadValue() {
        // The default is used when the name is absent or its value is neither true nor false ("1"
        // gives the default, true), while a present false stays false.
        assertTrue(ParseUI.parseBlockBoolean(SETTINGS, "isAutoEndMove", true));
        assertTrue(ParseUI.parseBlockBoolean("isAutoEndMove:[1]\n", "isAutoEndMove", true));
        assertFalse(ParseUI.parseBlockBoolean(SETTINGS, "isSound", true));
    }
}
