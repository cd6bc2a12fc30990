package com.telrovik.astqa;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader of one cursor, read by loadCursor in the background once the loader is started.
 */
public abstract class BaseCursorLoader extends AsyncTaskLoader<Cursor> {
    public BaseCursorLoader(Context context) {
        super(context);
    }

    public abstract Cursor loadCursor();

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
