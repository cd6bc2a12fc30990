package com.telrovik.astqa;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrovik.astqa.api.ApiClient;
import com.telrovik.astqa.database.table.QaTable;
import com.telrovik.astqa.toolbox.Prefs;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import qaapi.QaApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndSyncTest extends AppTest {
    private static final int ITEMS = 105;
    private QaApiStub api;

    @After
    public void stopApi() {
        if (api != null)
            api.stop();
    }

    private void startApi(String userAndPassword) throws Exception {
        api = new QaApiStub("stubs/qa-api/qa-items.tsv", 0, userAndPassword);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
    }

    private static void sync(boolean full) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataFetcherService.class);
        if (full)
            intent.putExtra("KEY_FULL_SYNC", true);
        Robolectric.buildService(DataFetcherService.class, intent).create().startCommand(0, 1);
    }

    private static int rows() {
        return QaTable.Queries.search("", "All").getCount();
    }

    private static String question(int id) {
        Cursor cursor = QaTable.Queries.getById(String.valueOf(id));
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex("question"));
    }

    @Test
    public void startUpCreatesTheTableAndReadiesPrefsAndApiClient() {
        assertEquals(0, QaTable.Queries.getMaxId());
        assertEquals(14, Prefs.getInt(PrefKeys.fontSizeKey, 14));
        Prefs.putInt(PrefKeys.fontSizeKey, 20);
        assertEquals(20, Prefs.getInt(PrefKeys.fontSizeKey, 14));
        assertNotNull(ApiClient.getInstance());
    }

    @Test
    public void splashOpensMainOnlyWithMoreThanHundredRows() throws Exception {
        seed(100);
        assertFalse(QaTable.Queries.hasEnoughRows());
        seed(101);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOfflineOffersRetryThatDownloadsOnceOnline() {
        Device.wifi(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView info = splash.findViewById(R.id.tvInfo);
        Button retry = splash.findViewById(R.id.bDownloadAgain);
        assertEquals(splash.getString(R.string.internetInfo), info.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertNull(shadowOf(splash).getNextStartedService());

        Device.wifi(true);
        retry.performClick();
        assertEquals(splash.getString(R.string.info), info.getText().toString());
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(DataFetcherService.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void incrementalSyncAsksFromTheHighestStoredIdForEveryPage() throws Exception {
        startApi("API_USER:API_PASSWORD");
        QaTable.QaImporter.importJson(new JSONArray().put(row(3, "kept", "kept", "Travel")));
        sync(false);
        idleUntil(() -> rows() == ITEMS - 2);
        assertEquals("kept", question(3));
        assertEquals(ITEMS, QaTable.Queries.getMaxId());
    }

    @Test
    public void fullSyncFetchesAgainFromTheStart() throws Exception {
        startApi("API_USER:API_PASSWORD");
        QaTable.QaImporter.importJson(new JSONArray().put(row(3, "old", "old", "Travel")));
        sync(true);
        idleUntil(() -> rows() == ITEMS && !question(3).equals("old"));
        assertTrue(question(3).startsWith("What can I take"));
    }

    @Test
    public void unauthorisedReplyIsToastedAndNothingImported() throws Exception {
        startApi("someone:else");
        sync(true);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows());
    }

    @Test
    public void tokenRefreshIsLogged() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertEquals("Refreshed token received: true", ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
