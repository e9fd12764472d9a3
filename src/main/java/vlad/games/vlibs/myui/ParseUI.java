package vlad.games.vlibs.myui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads back "name:[value]" blocks of the local text files (settings, contracts, saved games).
 */
public class ParseUI {
    private static final String TAG = "__DEBUG__ ParseUI";
    private static DebugGdx debug = new DebugGdx(false, TAG);

    public static void setDebug(boolean isDebug) {
        debug = new DebugGdx(isDebug, TAG);
    }

    /**
     * The trimmed value of the first "regExp:[value]" block, or "" when there is none.
     */
    public static String matchParseBlock(String text, String regExp) {
        Matcher m = Pattern.compile(regExp + ":\\[(.*?)\\]").matcher(text);
        if (m.find()) return m.group(1).trim();
        debug.write("matchParseBlock(), no block:%s", regExp);
        return "";
    }

    /**
     * A missing or non-numeric value throws NumberFormatException.
     */
    public static int parseBlockInt(String text, String name) {
        return Integer.parseInt(matchParseBlock(text, name));
    }

    /**
     * Only "true" or "false"; anything else, a missing block too, throws IllegalArgumentException.
     */
    public static boolean parseBlockBoolean(String text, String name) {
        String value = matchParseBlock(text, name);
        if (value.equals("true")) return true;
        if (value.equals("false")) return false;
        throw new IllegalArgumentException(name + ":[" + value + "]");
    }

    /**
     * As above, with fallback in place of the exception (keys added after files were written).
     */
    public static boolean parseBlockBoolean(String text, String name, boolean fallback) {
        try {
            return parseBlockBoolean(text, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
