/*
 * Reports whether any Wi-Fi or mobile network is currently connected, using the application
 * context from ContextHolder.
 */
package com.telrovik.astqa.toolbox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isConnected() {
        boolean wifi = false;
        boolean mobile = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) ContextHolder.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no connectivity service the result stays false.
        if (connectivityManager != null) {
            NetworkInfo[] net = connectivityManager.getAllNetworkInfo();

            // Type names are matched case-insensitively; one connected WIFI or MOBILE entry is
            // enough, and entries of any other type are ignored.
            for (NetworkInfo n : net) {
                if (n.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (n.isConnected()) {
                        wifi = true;
                    }
                }
                if (n.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (n.isConnected()) {
                        mobile = true;
                    }
                }
            }
        }
        return wifi || mobile;
    }
}
