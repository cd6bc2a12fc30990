/*
 * Holds a tag and a severity level for log output, both fixed at construction.
 */
package com.telrovik.astqa.database;

class LogEntry {
    private String tag;
    private LogEntry.LogLevel level;


    LogEntry(String tag, LogEntry.LogLevel level) {
        this.tag = tag;
        this.level = level;
    }

    enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }
}
