package com.telrovik.astqa.toolbox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telrovik.astqa.R;

public class ShareUtils {
    /**
     * Opens this app's page in the store.
     */
    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /**
     * Opens a text/plain share chooser; the menu shares the app with it, the screens a question.
     */
    public static void shareApp(Activity activity, String subject, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_using)));
    }
}
