/*
 * Events sent through EventDispatcher; NewDataInserted follows each bulk insert.
 */
package com.telrovik.astqa.events;

public enum EventType {
    NewDataInserted,
}
