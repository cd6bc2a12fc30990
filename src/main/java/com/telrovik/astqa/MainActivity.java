/*
 * Lists questions for the selected category in a RecyclerView and fills the navigation drawer with
 * categories, both read from QaTable through two cursor loaders told apart by LOAD_CATEGORIES and
 * LOAD_CATEGORY_QA. onCreate sets up the toolbar, drawer and list, starts the question loader for
 * "All" and starts an incremental DataFetcherService sync. Picking a drawer entry or receiving any
 * dispatched event restarts the question loader with the current category. onLoadFinished routes
 * each cursor by loader id, either into the category list or into QaAdapter, whose rows open
 * QAViewActivity or share a question. The font size read in onResume is applied when rows bind.
 */
package com.telrovik.astqa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrovik.astqa.database.table.QaTable;
import com.telrovik.astqa.events.EventDispatcher;
import com.telrovik.astqa.events.EventListener;
import com.telrovik.astqa.events.EventType;
import com.telrovik.astqa.model.QaItem;
import com.telrovik.astqa.toolbox.AppLogger;
import com.telrovik.astqa.toolbox.NetworkUtils;
import com.telrovik.astqa.toolbox.Prefs;
import com.telrovik.astqa.toolbox.ShareUtils;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, EventListener {
    /**
     * Loader ids; onCreateLoader and onLoadFinished both switch on these to tell the two loaders
     * apart.
     */
    private final static int LOAD_CATEGORY_QA = 2017;
    private final static int LOAD_CATEGORIES = 1837;
    /**
     * Static, so the last tapped drawer position outlives this activity instance.
     */
    private static int selectedPosition;
    Context context;
    Toolbar toolbar;
    ArrayList<String> categories;
    RecyclerView recyclerView;
    ListView categoryList;
    ArrayAdapter<String> categoryAdapter = null;
    QaAdapter qaAdapter = null;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Category whose questions are shown; it starts as "All", the first entry of the drawer list.
     */
    String category = "All";
    /**
     * Set from preferences in onResume and applied to each question row at bind time.
     */
    int fontSize;
    /**
     * Search text that each question query receives together with the category.
     */
    String searchQuery = "";

    /**
     * On API 24 and later it uses the overload that takes FROM_HTML_MODE_LEGACY; older versions
     * only have the single-argument form, and both turn HTML markup into styled text.
     */
    public static Spanned toSpanned(String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
        }
        else
            return Html.fromHtml(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // With too few rows the splash screen takes over to download data; finish only marks this
        // activity to close, so the setup below still runs in this case.
        if (!QaTable.Queries.hasEnoughRows()){
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }

        context = this;
        categories = new ArrayList<>();

        // The toolbar must exist first because setupDrawer passes the toolbar field to the drawer
        // toggle.
        setupToolbar();
        setupDrawer();

        recyclerView = findViewById(R.id.rvQA);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        qaAdapter = new QaAdapter();
        recyclerView.setAdapter(qaAdapter);

        Bundle qaBundle = new Bundle();
        qaBundle.putString("KEY_LOAD_CATEGORY_QA", category);
        // initLoader reuses an existing loader with this id, for example after a rotation, instead
        // of querying again.
        getSupportLoaderManager().initLoader(LOAD_CATEGORY_QA, qaBundle, this);

        // No KEY_FULL_SYNC extra is set, so each creation of this screen triggers an incremental
        // sync.
        startService(new Intent(this, DataFetcherService.class));
    }

    private void setupDrawer() {
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle =
                new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                        R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Brings the toolbar's drawer icon in line with the drawer's current open or closed state.
        drawerToggle.syncState();

        categoryList = findViewById(R.id.lvNavBar);

        // Passes no args, because the LOAD_CATEGORIES case in onCreateLoader does not read them.
        getSupportLoaderManager().initLoader(LOAD_CATEGORIES, null, this);

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle qaBundle = new Bundle();
                selectedPosition = position;
                // The position indexes the same categories list the adapter shows, so index 0 is
                // "All" and the last index is "Uncategorised".
                category = categories.get(selectedPosition);
                qaBundle.putString("KEY_LOAD_CATEGORY_QA", category);
                // restartLoader is needed here, because initLoader would keep the running loader
                // and its old category.
                getSupportLoaderManager().restartLoader(LOAD_CATEGORY_QA, qaBundle, MainActivity.this);
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    /**
     * Only offers a sync when a network connection exists; offline it only shows a toast.
     */
    private void syncOrPromptUpdate() {
        if (NetworkUtils.isConnected())
            showSyncDialog();
        else
            AppLogger.showToast(getString(R.string.networkNeeded));
    }

    private void showSyncDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.syncWithServer));
        builder.setMessage(getString(R.string.syncInfo));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent syncIntent = new Intent(MainActivity.this, DataFetcherService.class);
                // A full sync restarts paging at offset 0, so every page is downloaded again.
                syncIntent.putExtra("KEY_FULL_SYNC", true);
                startService(syncIntent);
                AppLogger.showToast(getString(R.string.syncNotice));
            }
        });
        // The negative button has no action of its own; the dialog simply closes.
        builder.setNegativeButton(getString(R.string.notNow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Both loaders are BaseCursorLoader subclasses whose loadInBackground delegates to loadCursor.
     * An SQLException is printed and yields a null cursor, which onLoadFinished handles.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id){
            case LOAD_CATEGORIES:{
                return new BaseCursorLoader(context) {
                    @Override
                    public Cursor loadInBackground() {
                        return loadCursor();
                    }

                    @Override
                    public Cursor loadCursor() {
                        Cursor categoryCursor = null;
                        try {
                            categoryCursor = QaTable.Queries.getCategories();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        return categoryCursor;
                    }
                };
            }
            case LOAD_CATEGORY_QA:{
                final String categoryName = args.getString("KEY_LOAD_CATEGORY_QA");
                // Without a category in the args no loader is created, and null is returned.
                if (categoryName == null)
                    return null;
                else return new BaseCursorLoader(context) {
                    @Override
                    public Cursor loadInBackground() {
                        return loadCursor();
                    }

                    @Override
                    public Cursor loadCursor() {
                        Cursor qaCursor = null;
                        try {
                            // categoryName is fixed when the loader is created, while searchQuery
                            // is read each time the loader queries.
                            qaCursor = QaTable.Queries.search(searchQuery, categoryName);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        return qaCursor;
                    }
                };
            }

            default:
                return null;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int id = loader.getId();
        switch (id){
            case LOAD_CATEGORIES:{
                if (cursor == null)
                    return;

                // Rebuilds the list with "All" first, then each cursor name that is non-blank and
                // at least 3 characters long, then "Uncategorised" last. For example, the rows
                // "Fiqh", "  " and "AB" give All, Fiqh, Uncategorised. The length test runs on the
                // untrimmed name, so " a " passes.
                categories.clear();
                categories.add("All");
                if(cursor.moveToFirst()){
                    do {
                        String categoryName = cursor.getString(cursor.getColumnIndex("category"));
                        if (categoryName != null && !categoryName.trim().equals("") && categoryName.length()>=3)
                            categories.add(categoryName);
                    }while (cursor.moveToNext());
                }
                categories.add("Uncategorised");

                // The adapter wraps the categories list itself, so it is only created on the first
                // load and later loads refill that same list.
                if (categoryAdapter == null){
                    categoryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, categories);
                    categoryList.setAdapter(categoryAdapter);
                }
                break;
            }

            case LOAD_CATEGORY_QA:{
                // Loader results that arrive before the adapter exists are dropped.
                if (qaAdapter == null)
                    return;
                // The adapter keeps this cursor and redraws every row from it.
                qaAdapter.swapCursor(cursor);
                break;
            }
            default: break;
        }
    }

    /**
     * Any event type reloads questions for the category on screen.
     */
    @Override
    public void onEvent(EventType type) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_LOAD_CATEGORY_QA", category);
        getSupportLoaderManager().restartLoader(LOAD_CATEGORY_QA, bundle, this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START))
        {
            drawerLayout.closeDrawer(Gravity.START);
        }
        else super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Every item, known or not, returns true. The share case has no break and falls into
        // default, which only breaks.
        switch (item.getItemId()){
            case R.id.actionSettings:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.actionAbout:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);

                break;
            case R.id.actionAboutQA:
                intent = new Intent(this, AboutQAActivity.class);
                startActivity(intent);
                break;
            case R.id.actionHelp:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.actionUpdateDatabase:
                syncOrPromptUpdate();
                break;
            case R.id.actionRateUs:
                ShareUtils.rateApp(this);
                break;
            case R.id.actionShareApp:
                ShareUtils.shareApp(this, getString(R.string.assunahTrusstMoto), getString(R.string.invaitation));
            default:break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is added in onResume and only removed here.
        EventDispatcher.unregister(this);
    }

    /**
     * RecyclerView adapter backed directly by a cursor. It reports 0 rows while the cursor is
     * null, and each row reads its data by moving the cursor to the row's position.
     */
    class QaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Cursor cursor = null;

        class QaViewHolder extends RecyclerView.ViewHolder {
            TextView categoryText, questionText, shareText;

            private QaViewHolder(View itemView) {
                super(itemView);
                categoryText = itemView.findViewById(R.id.tvCategory);
                questionText = itemView.findViewById(R.id.tvQuestion);
                shareText = itemView.findViewById(R.id.tvShare);
            }

            /**
             * Moves the shared cursor to this holder's adapter position and builds a QaItem from
             * that row. The click listeners capture that item, so each holder's listeners are
             * replaced on every bind.
             */
            void bind(){
                if (cursor == null)
                    return;

                try{
                    int position = getAdapterPosition();
                    cursor.moveToPosition(position);
                    final QaItem item = new QaItem(cursor);

                    questionText.setText(toSpanned(item.getQuestion()));
                    // Uses the font size read in onResume, so after a change in settings the rows
                    // bound next show the new size.
                    questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

                    categoryText.setText(item.getCategory());
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, QAViewActivity.class);
                            // QAViewActivity reads this id from the KEY_QID extra and finishes if
                            // it is empty.
                            intent.putExtra("KEY_QID", item.getQaId());
                            startActivity(intent);
                        }
                    });

                    shareText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reloads the row by id when the share button is clicked and closes
                            // the cursor on every path, including when no row is found.
                            Cursor cursor = QaTable.Queries.getById(item.getQaId());
                            if (cursor == null || !cursor.moveToFirst()) {
                                if (cursor != null)
                                    cursor.close();
                                return;
                            }
                            QaItem item = new QaItem(cursor);
                            cursor.close();

                            String text = "";
                            // Concatenating a Spanned into a String drops its styling, so the
                            // shared text is plain.
                            text += toSpanned(item.getQuestion()) + "\n\n";
                            text += toSpanned(item.getAnswer()) + "\n\n";
                            text += getString(R.string.invaitation);

                            ShareUtils.shareApp(MainActivity.this, getString(R.string.assunahTrusstMoto), text);
                        }
                    });

                } catch(SQLException e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            if (cursor == null)
                return 0;
            else
                return cursor.getCount();
        }

        /**
         * Does not close the cursor it replaces; it only swaps the reference and redraws all rows.
         */
        protected void swapCursor(Cursor cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            QaViewHolder thisHolder = (QaViewHolder)holder;
            thisHolder.bind();
        }

        @Override
        public int getItemViewType(int position) {
            // There is a single row type; onCreateViewHolder only inflates a holder for this value
            // and returns null for any other.
            return 5000;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType){
                case 5000:
                    View view = LayoutInflater.from(context).inflate(R.layout.main_card, parent, false);
                    return new QaViewHolder(view);

            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventDispatcher.register(this);
        // Reread on every resume so that a size chosen in SettingsActivity appears on return;
        // notifyDataSetChanged rebinds the visible rows with it.
        fontSize = Prefs.getInt(PrefKeys.fontSizeKey, 14);
        if (qaAdapter != null)
            qaAdapter.notifyDataSetChanged();
    }
}
