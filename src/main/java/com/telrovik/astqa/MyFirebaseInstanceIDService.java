package com.telrovik.astqa;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Logs token refreshes only; the token itself is neither stored nor sent anywhere here.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Notes in the log that the instance ID token was refreshed, without exposing the token.
     */
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i("MyFirebaseIIDService", "Refreshed token received: " + (refreshedToken != null));
    }
}
