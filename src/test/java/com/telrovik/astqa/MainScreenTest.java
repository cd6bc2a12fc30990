package com.telrovik.astqa;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.telrovik.astqa.database.table.QaTable;
import com.telrovik.astqa.events.EventDispatcher;
import com.telrovik.astqa.toolbox.Prefs;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;
    private ListView drawer;
    private DrawerLayout drawerLayout;

    private void showMain() throws Exception {
        seed(101);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(main).getNextStartedService();
        list = main.findViewById(R.id.rvQA);
        drawer = main.findViewById(R.id.lvNavBar);
        drawerLayout = main.findViewById(R.id.drawer_layout);
        idleUntil(() -> shown(0, R.id.tvQuestion) != null && drawer.getAdapter() != null);
    }

    private String shown(int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private void choose(String entry, String category) throws Exception {
        int position = 0;
        while (!drawer.getAdapter().getItem(position).equals(entry))
            position++;
        drawer.performItemClick(null, position, position);
        idleUntil(() -> category.equals(shown(0, R.id.tvCategory)));
    }

    /**
     * Runs the drawer's slide, as drawing frames would, until it is open or closed.
     */
    private void settleDrawer(boolean open) throws Exception {
        idleUntil(() -> {
            drawerLayout.computeScroll();
            return drawerLayout.isDrawerOpen(Gravity.START) == open;
        });
    }

    @Test
    public void listShowsAllNewestFirstRenderedAtTheSetFontSize() throws Exception {
        Prefs.putInt(PrefKeys.fontSizeKey, 20);
        showMain();
        assertEquals(101, list.getAdapter().getItemCount());
        assertEquals("Question 101", shown(0, R.id.tvQuestion));
        assertEquals("Health", shown(0, R.id.tvCategory));
        assertEquals("Question 100", shown(1, R.id.tvQuestion));
        TextView question = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvQuestion);
        assertEquals(20f, question.getTextSize(), 0.01f);
    }

    @Test
    public void drawerListsCategoriesAndATapShowsOnlyThatCategory() throws Exception {
        showMain();
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            entries.add(drawer.getAdapter().getItem(i));
        assertEquals(Arrays.asList("All", "Health", "Travel", "Uncategorised"), entries);

        drawerLayout.openDrawer(Gravity.START);
        settleDrawer(true);
        choose("Uncategorised", "");
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("Question 98", shown(0, R.id.tvQuestion));
        settleDrawer(false);
        choose("Travel", "Travel");
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("Question 100", shown(0, R.id.tvQuestion));
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() throws Exception {
        showMain();
        drawerLayout.openDrawer(Gravity.START);
        settleDrawer(true);
        main.onBackPressed();
        settleDrawer(false);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newDataReloadsTheChosenCategory() throws Exception {
        showMain();
        choose("Travel", "Travel");
        QaTable.QaImporter.importJson(new JSONArray()
                .put(row(500, "New travel question", "a", "Travel"))
                .put(row(501, "New health question", "a", "Health")));
        idleUntil(() -> list.getAdapter().getItemCount() == 26);
        assertEquals("New travel question", shown(0, R.id.tvQuestion));
    }

    @Test
    public void afterARecreateNewDataReloadsTheShownCategoryInTheLiveScreenOnly() throws Exception {
        showMain();
        choose("Uncategorised", "");
        controller.pause().resume();
        controller.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.rvQA);
        QaTable.QaImporter.importJson(new JSONArray().put(row(500, "New question", "a", "")));
        idleUntil(() -> "New question".equals(shown(0, R.id.tvQuestion)));
        assertEquals(102, list.getAdapter().getItemCount());
        assertEquals(Collections.singletonList(main), ReflectionHelpers.getStaticField(EventDispatcher.class, "listeners"));
    }

    @Test
    public void cardOpensItsQuestionAndSharesItsText() throws Exception {
        showMain();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(QAViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("KEY_QID"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvShare).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Question 101\n\nAnswer 101\n\n" + main.getString(R.string.invaitation),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updateDatabaseAsksBeforeAFullSyncAndNeedsANetwork() throws Exception {
        showMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.actionUpdateDatabase));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedService());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.actionUpdateDatabase));
        Dialog second = ShadowDialog.getLatestDialog();
        ((AlertDialog) second).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !second.isShowing());
        assertTrue(shadowOf(main).getNextStartedService().getBooleanExtra("KEY_FULL_SYNC", false));
        assertEquals(main.getString(R.string.syncNotice), ShadowToast.getTextOfLatestToast());

        Device.wifi(false);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.actionUpdateDatabase));
        assertEquals(main.getString(R.string.networkNeeded), ShadowToast.getTextOfLatestToast());
        assertEquals(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuOpensEachScreenTheStorePageAndTheShareChooser() throws Exception {
        showMain();
        int[] items = {R.id.actionSettings, R.id.actionAbout, R.id.actionAboutQA, R.id.actionHelp};
        Class<?>[] screens = {SettingsActivity.class, AboutActivity.class, AboutQAActivity.class, HelpActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.onOptionsItemSelected(new RoboMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.onOptionsItemSelected(new RoboMenuItem(R.id.actionRateUs));
        assertEquals("market://details?id=com.telrovik.astqa", shadowOf(main).getNextStartedActivity().getDataString());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.actionShareApp));
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.invaitation), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
