/*
 * Static listener list that passes each event to the listeners synchronously, on the calling
 * thread, in registration order.
 */
package com.telrovik.astqa.events;

import java.util.ArrayList;

/**
 * Keeps each registered listener once, until it is unregistered.
 */
public class EventDispatcher {
    private static ArrayList<EventListener> listeners = new ArrayList<>();

    public static void dispatch(EventType event) {
        for (EventListener listener : listeners) {
            // A null passed to register is stored once and skipped here.
            if (listener != null)
                listener.onEvent(event);
        }
    }

    public static void register(EventListener listener) {
        // contains uses equals, so registering an equal listener again adds nothing.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void unregister(EventListener listener) {
        listeners.remove(listener);
    }
}
