/*
 * Each report method tags the event with its kind and funnels into record, which logs it and
 * appends a copy to a bounded list that any other code may read.
 */
package app.reward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the app's analytics events: logs each one and keeps the last ones in memory.
 */
public class TrackingSdk {
    private static final int MAX_EVENTS = 100;
    /** Recorded events, oldest first. */
    public static final List<Event> events = new ArrayList<>();

    public static void report(String event, Map<String, String> params) {
        record("report", event, params);
    }

    public static void reportLocal(String event, Map<String, String> params) {
        record("local", event, params);
    }

    public static void reportCustom(String event, Map<String, String> params) {
        record("custom", event, params);
    }

    private static void record(String kind, String name, Map<String, String> params) {
        // The params are copied into a new map, and null becomes an empty one, so later changes to
        // the caller's map do not alter the stored event.
        Event e = new Event(kind, name, params == null ? new HashMap<String, String>() : new HashMap<>(params));
        Logger.log("TrackingSdk", kind + " " + name + " " + e.params);
        // The list is public, so readers should hold the same lock; once a 101st event is added,
        // the one at index 0 is dropped, keeping at most 100.
        synchronized (events) {
            events.add(e);
            if (events.size() > MAX_EVENTS) {
                events.remove(0);
            }
        }
    }

    public static class Event {
        public final String kind;
        public final String name;
        public final Map<String, String> params;

        Event(String kind, String name, Map<String, String> params) {
            this.kind = kind;
            this.name = name;
            this.params = params;
        }
    }
}
