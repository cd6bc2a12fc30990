/*
 * Callback that EventDispatcher invokes once for each dispatched event.
 */
package com.telrovik.astqa.events;

public interface EventListener {
    void onEvent(EventType event);
}
