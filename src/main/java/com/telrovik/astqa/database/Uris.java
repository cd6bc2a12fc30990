/*
 * Fixed content Uris used as the values in ContentNotifier's key map.
 */
package com.telrovik.astqa.database;

import android.net.Uri;

public class Uris {
    public static final Uri noticesUri = Uri.parse("sqlite://app.example/notices");
    public static final Uri membersUri = Uri.parse("sqlite://app.example/members");
}
