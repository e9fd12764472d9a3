package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;

import java.util.Arrays;
import java.util.List;

/**
 * Debug log of one class, written under its tag only while debugging is on. With isFile the lines
 * also go to one local log file shared by all tags (the file the debug mail sends).
 */
public class DebugGdx {
    private static final String FILENAME = "debug_log.txt";
    private final boolean isDebug, isFile;
    private final String tag;

    public DebugGdx(boolean isDebug, String tag) {
        this(isDebug, tag, false);
    }

    public DebugGdx(boolean isDebug, String tag, boolean isFile) {
        this.isDebug = isDebug;
        this.tag = tag;
        this.isFile = isFile;
    }

    /**
     * String.format of format and args, logged only when debugging is on.
     */
    public void write(String format, Object... args) {
        if (!isDebug) return;
        String msg = String.format(format, args);
        Gdx.app.log(tag, msg);
        if (isFile) Gdx.files.local(FILENAME).writeString(tag + ": " + msg + "\n", true);
    }

    /**
     * Name of the log file in local storage, whatever this logger's own flags.
     */
    public String getFilename() {
        return FILENAME;
    }

    /**
     * Empties the log file, only for a logger that writes it.
     */
    public void clearFile() {
        if (isDebug && isFile) Gdx.files.local(FILENAME).writeString("", false);
    }

    public String toString(List<?> list) {
        return String.valueOf(list);
    }

    public String toString(Object[] array) {
        return Arrays.toString(array);
    }

    /**
     * Actors such as groups print one line per child; this joins them into one line.
     */
    public String toStringWithoutCRLF(Object obj) {
        return String.valueOf(obj).replaceAll("[\r\n]+", " ");
    }
}
