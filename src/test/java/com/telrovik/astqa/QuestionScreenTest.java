package com.telrovik.astqa;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrovik.astqa.toolbox.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionScreenTest extends AppTest {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void questionScreenShowsSharesAndCloses() throws Exception {
        seed(5);
        Prefs.putInt(PrefKeys.fontSizeKey, 22);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QAViewActivity.class).putExtra("KEY_QID", "5");
        QAViewActivity screen = Robolectric.buildActivity(QAViewActivity.class, intent).setup().get();
        assertEquals("Question 5", text(screen, R.id.tvQuestion));
        assertEquals("Answer 5", text(screen, R.id.tvAnswer));
        assertEquals("Health", text(screen, R.id.tvCategory));
        assertEquals(22f, ((TextView) screen.findViewById(R.id.tvAnswer)).getTextSize(), 0.01f);

        screen.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Question 5\n\nAnswer 5\n\n" + screen.getString(R.string.invaitation),
                share.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.ivClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void questionScreenWithoutAnIdCloses() {
        assertTrue(Robolectric.buildActivity(QAViewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void settingsStoreTheFontSizeWithAPreview() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppCompatSeekBar seekBar = settings.findViewById(R.id.sbFontSize);
        assertEquals(2, seekBar.getProgress());

        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 6, true);
        assertEquals(18, Prefs.getInt(PrefKeys.fontSizeKey, 14));
        assertEquals(18f, ((TextView) settings.findViewById(R.id.tvQuestion)).getTextSize(), 0.01f);
        assertEquals(6, Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .<AppCompatSeekBar>findViewById(R.id.sbFontSize).getProgress());

        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void staticScreensShowTheirText() {
        Class<?>[] screens = {AboutActivity.class, AboutQAActivity.class, HelpActivity.class};
        int[] texts = {R.string.aboutText, R.string.aboutQaText, R.string.helpText};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            ViewGroup content = screen.findViewById(android.R.id.content);
            assertEquals(screen.getString(texts[i]), ((TextView) content.getChildAt(0)).getText().toString());
        }
    }
}
