package com.telrovik.astqa;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not part of the test run (README: mvn test -Dtest=AppLauncher). Robolectric
 * creates the manifest's application; this class starts the launcher activity, then each activity
 * and service that the app starts, as Android would, and prints each screen's visible texts as
 * they appear, until nothing new has happened for a few seconds after the main screen shows (or
 * for 30 seconds before it, as when the API can't be reached).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private final Map<String, String> printed = new HashMap<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication android = shadowOf(app);
        Device.wifi(true);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        int toastsSeen = 0;
        int serviceStarts = 0;
        long lastChange = System.currentTimeMillis();
        // Before the main screen, quiet lasts out the splash's 22 s wait; after it, a few seconds.
        while (System.currentTimeMillis() - lastChange < (screen.get() instanceof MainActivity ? 4000 : 30000)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean changed = false;
            for (Intent intent; (intent = android.getNextStartedService()) != null; changed = true) {
                System.out.println("[service " + intent.getComponent().getShortClassName() + "]");
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class), intent)
                        .create().startCommand(0, ++serviceStarts);
            }
            for (Intent intent; (intent = android.getNextStartedActivity()) != null; changed = true) {
                screen.pause().stop();
                if (screen.get().isFinishing())
                    screen.destroy();
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            }
            changed |= print(screen.get().getClass().getSimpleName(), screen.get().getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing())
                changed |= print("dialog", dialog.getWindow().getDecorView());
            List<Toast> toasts = android.getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++, changed = true)
                System.out.println("[toast] " + ((TextView) toasts.get(toastsSeen).getView().findViewById(R.id.text)).getText());
            if (changed)
                lastChange = System.currentTimeMillis();
            Thread.sleep(50);
        }
    }

    /**
     * Prints the screen's texts when they differ from what was printed for it last.
     */
    private boolean print(String screen, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        if (texts.toString().equals(printed.put(screen, texts.toString())))
            return false;
        System.out.println("== " + screen + "\n" + texts);
        return true;
    }

    private void collect(View view, StringBuilder texts) {
        if (view instanceof ListView) {
            ListAdapter entries = ((ListView) view).getAdapter();
            for (int i = 0; entries != null && i < entries.getCount(); i++)
                texts.append("  [drawer] ").append(entries.getItem(i)).append('\n');
        } else if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                texts.append("  ").append(((TextView) view).getText()).append('\n');
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
