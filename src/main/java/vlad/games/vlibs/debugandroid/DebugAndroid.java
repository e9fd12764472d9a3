package vlad.games.vlibs.debugandroid;

import android.util.Log;

import java.util.List;

/**
 * Debug output to the Android log under one tag; writes nothing when debugging is off.
 */
public class DebugAndroid {
    private final boolean isDebug;
    private final String tag;

    public DebugAndroid(boolean isDebug, String tag) {
        this.isDebug= isDebug;
        this.tag= tag;
    }

    public void write(String format, Object... args) {
        if(isDebug)
            Log.d(tag, String.format(format, args));
    }

    //список в строку, по элементу в строке
    public String toString(List<?> list) {
        if(list==null) return "null";
        StringBuilder sb= new StringBuilder("size:" + list.size());
        for(Object item: list)
            sb.append("\n   ").append(item);
        return sb.toString();
    }
}
