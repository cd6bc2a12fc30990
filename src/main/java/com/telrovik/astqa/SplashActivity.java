/*
 * Holds the app until the first download has filled the question table. If QaTable already has
 * enough rows it opens MainActivity at once. Otherwise, when online, it starts DataFetcherService
 * and checks the table once after 22 seconds, opening MainActivity on success or stopping the
 * service and showing a retry button on failure. Offline, the retry button appears straight away,
 * and tryToDownLoadAgain runs the whole check again.
 */
package com.telrovik.astqa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrovik.astqa.database.table.QaTable;
import com.telrovik.astqa.toolbox.MainHandler;
import com.telrovik.astqa.toolbox.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    Button retryButton;
    ProgressBar progressBar;
    TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_splash);

        infoText = findViewById(R.id.tvInfo);

        retryButton = findViewById(R.id.bDownloadAgain);
        // Starts in the loading state: retry hidden and progress bar shown.
        retryButton.setVisibility(View.GONE);

        progressBar = findViewById(R.id.indeterminateBar);
        progressBar.setVisibility(View.VISIBLE);

        if (QaTable.Queries.hasEnoughRows()){
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }else {
            checkConnectionAndLoad();
        }
    }

    private void checkConnectionAndLoad(){
        if (NetworkUtils.isConnected()){
            infoText.setText(getString(R.string.info));
            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            startService(new Intent(SplashActivity.this, DataFetcherService.class));

            // The table is checked only once, after 22000 ms, so a download that finishes early
            // still waits the full time.
            final int connectionTimeout = 22000;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The one task of this timer: its thread ends after this run.
                    timer.cancel();
                    // This runs on the timer's thread. startActivity and finish are called
                    // directly from there, while the view changes below are posted to the main
                    // thread because views must only be changed on the UI thread.
                    if (QaTable.Queries.hasEnoughRows()) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                    else{
                        // Stops the sync that was started for this attempt before the retry option
                        // appears.
                        stopService(new Intent(SplashActivity.this, DataFetcherService.class));
                        MainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                infoText.setText(getString(R.string.connectionProblemInfo));
                                retryButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                }
            }, connectionTimeout);

        }else {
            infoText.setText(getString(R.string.internetInfo));
            // Offline: no service starts, and retry lets the user check the connection again.
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each call repeats the connection check, and when online it starts the service again and
     * schedules a new 22-second timer.
     */
    public void tryToDownLoadAgain(View view) {
        checkConnectionAndLoad();
    }
}
