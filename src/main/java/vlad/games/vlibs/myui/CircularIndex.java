package vlad.games.vlibs.myui;

/**
 * A counter stepping from min + 1 up to max and round again, until stopped at stopValue (which
 * lies outside min..max).
 */
public class CircularIndex {
    private final int min, max, stopValue;
    private int value;

    public CircularIndex(int min, int max, int stopValue) {
        this.min = min;
        this.max = max;
        this.stopValue = stopValue;
        value = min;
    }

    public void set(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void initMin() {
        value = min;
    }

    /**
     * After max it wraps to min and steps on, so max comes every (max - min) steps. A stopped
     * counter stays stopped.
     */
    public void inc() {
        if (isStop()) return;
        if (value >= max) value = min;
        value++;
    }

    public void stop() {
        value = stopValue;
    }

    public boolean isStop() {
        return value == stopValue;
    }

    public boolean isMax() {
        return value == max;
    }

    @Override public String toString() {
        return String.format("%s (min:%s, max:%s, stop:%s)", value, min, max, stopValue);
    }
}
