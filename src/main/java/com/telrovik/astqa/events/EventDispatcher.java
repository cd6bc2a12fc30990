package com.telrovik.astqa.events;

import java.util.ArrayList;

/**
 * Keeps every registered listener for the life of the process; there is no way to remove one.
 */
public class EventDispatcher {
    private static ArrayList<EventListener> listeners = new ArrayList<>();

    public static void dispatch(EventType event) {
        // Listeners run synchronously on the caller's thread, in registration order. Null entries
        // are skipped.
        for (EventListener listener : listeners) {
            if (listener != null)
                listener.onEvent(event);
        }
    }

    public static void register(EventListener listener) {
        listeners.add(listener);
    }
}
