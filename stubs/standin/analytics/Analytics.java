// Stand-in for an analytics service (none can be had here): records the events it is given.
package standin.analytics;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    private final List<String> events = new ArrayList<>();

    /** Records the event as "name:value". */
    public void logEvent(String name, String value) {
        events.add(name + ":" + value);
    }

    public List<String> getEvents() {
        return events;
    }
}
