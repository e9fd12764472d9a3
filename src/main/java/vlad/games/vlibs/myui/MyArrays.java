package vlad.games.vlibs.myui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyArrays {
    /**
     * A new, growable list of the array's elements, in order.
     */
    public static <T> List<T> asList(T[] array) {
        List<T> list = new ArrayList<>(array.length);
        Collections.addAll(list, array);
        return list;
    }
}
