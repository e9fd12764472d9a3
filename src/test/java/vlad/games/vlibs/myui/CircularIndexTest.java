package vlad.games.vlibs.myui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Settings' rate-app counter: min 0, max 3, stopped at -1, incremented once per start.
 */
public class CircularIndexTest {
    @Test public void maxEveryThirdStartAndWraps() {
        CircularIndex rate = new CircularIndex(0, 3, -1);
        rate.initMin();
        StringBuilder shown = new StringBuilder();
        for (int start = 1; start <= 9; start++) {
            rate.inc();
            if (rate.isMax()) shown.append(start).append(' ');
        }
        assertEquals("3 6 9 ", shown.toString());
    }

    @Test public void stopHolds() {
        CircularIndex rate = new CircularIndex(0, 3, -1);
        rate.set(2);
        rate.stop();
        rate.inc();
        assertTrue(rate.isStop());
        assertFalse(rate.isMax());
        assertEquals(-1, rate.get());
    }
}
