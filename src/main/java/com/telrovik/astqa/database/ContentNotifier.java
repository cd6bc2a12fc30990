/*
 * Maps each UriKey to a fixed content Uri from Uris and takes the ContentResolver from
 * DatabaseManager. init has to run after DatabaseManager has stored its resolver, which the
 * DatabaseManager constructor does before calling init.
 */
package com.telrovik.astqa.database;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.HashMap;

class ContentNotifier {

    private static ContentResolver resolver;

    private static LogEntry logger;
    /**
     * Sized to the number of UriKey values, so it holds one entry per key.
     */
    private static HashMap<UriKey, Uri> uriMap = new HashMap<>(UriKey.values().length);

    static void init() {
        resolver = DatabaseManager.getContentResolver();
        uriMap.put(UriKey.NOTICE, Uris.noticesUri);
        uriMap.put(UriKey.MEMBER, Uris.membersUri);
        logger = new LogEntry("XDatabaseLog XUriChangeNotifier", LogEntry.LogLevel.INFO);
    }

    enum UriKey {
        NOTICE,
        MEMBER
    }

}
