package com.telrovik.astqa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone gives and Robolectric's defaults lack: networks that name their type.
 */
final class Device {
    /**
     * A WIFI network, connected or not, and a MOBILE network that is not.
     */
    static void wifi(boolean connected) {
        network(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
    }

    private static void network(int type, String typeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
    }
}
