package com.telrovik.astqa;

import android.os.Looper;

import com.telrovik.astqa.api.ApiClient;
import com.telrovik.astqa.database.DatabaseManager;
import com.telrovik.astqa.database.table.QaTable;
import com.telrovik.astqa.events.EventDispatcher;
import com.telrovik.astqa.toolbox.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric makes a new App for each test but keeps the app's static singletons within the JVM;
 * they are reset after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String[] CATEGORIES = {"Travel", "Health", "", "ab"};

    @Before
    public void online() {
        Device.wifi(true);
    }

    @After
    public void newProcess() {
        ApiClient.stop();
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EventDispatcher.class, "listeners", new ArrayList<>());
        ReflectionHelpers.setStaticField(AppLogger.class, "builder", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "selectedPosition", 0);
    }

    /**
     * Rows 1 to count, their categories taken in turn from CATEGORIES.
     */
    static void seed(int count) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int id = 1; id <= count; id++)
            rows.put(row(id, "<b>Question " + id + "</b>", "Answer <i>" + id + "</i>", CATEGORIES[id % CATEGORIES.length]));
        QaTable.QaImporter.importJson(rows);
    }

    static JSONObject row(int id, String question, String answer, String category) throws JSONException {
        return new JSONObject().put("id", id).put("question", question).put("answer", answer).put("category", category);
    }

    /**
     * Runs the main looper, as Android would, until done holds; fails after 20 seconds.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
