/*
 * Sets up process-wide helpers when the application starts and stops the API client when it
 * terminates.
 */
package com.telrovik.astqa.toolbox;

import android.app.Application;

import com.telrovik.astqa.api.ApiClient;
import com.telrovik.astqa.database.DatabaseManager;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Filled first so that helpers such as NetworkUtils can read the application context from
        // it.
        ContextHolder.getInstance().init(this);

        // init database manager
        DatabaseManager.init(this);

        AppInitializer.init(this);

        // initiating logger
        AppLogger.getBuilder(this)
                .setLevel(AppLogger.LogLevel.INFO)
                .setTag("iftaLog").build();

        // initiating api client
        ApiClient.init("http://qa-service.example/qa/api.php");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        ApiClient.stop();
    }

}
