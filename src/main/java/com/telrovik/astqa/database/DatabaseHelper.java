/*
 * Opens the SQLite database and brings its schema to the requested version one step at a time.
 * onCreate on a fresh database and onUpgrade both go through migrate, which runs the step for each
 * version in turn and records that version before the next step starts.
 */
package com.telrovik.astqa.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private String TAG = "DataBaseOpenHelper";
    private int version;

    public DatabaseHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, null, dbVersion);
        this.version = dbVersion;
        // Kept in a field so getDatabaseName can return the name passed in.
        this.name = dbName;
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate: newVersion: " + version);
        // A new database reports version 0, so the full chain of steps runs from 0 up to the
        // target version.
        if (db.getVersion() == 0) {
            onUpgrade(db, 0, version);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade oldVersion: " + oldVersion + " newVersion: " + newVersion);
        if (newVersion <= oldVersion) return;
        // Each step moves exactly one version. For example, old 1 and new 3 run migrate(db, 2) and
        // then migrate(db, 3).
        while (oldVersion < newVersion) {
            oldVersion++;
            migrate(db, oldVersion);
        }
    }

    @Override
    public String getDatabaseName() {
        return name;
    }

    /**
     * Versions without a case still get their number written by setVersion; with DatabaseManager
     * asking for version 1, only createSchema runs.
     */
    private void migrate(SQLiteDatabase db, int toVersion) {
        switch (toVersion) {
            case 1: {
                createSchema(db);
                break;
            }
            case 2: {
                upgradeToV2(db);
                break;
            }
            case 3: {
                upgradeToV3(db);
                break;
            }

        }
        //set the version after migration done
        db.setVersion(toVersion);
    }

    private void createSchema(SQLiteDatabase db) {
        Log.i(TAG, "migrating to version 1");
        DatabaseManager.Tables.createQaTable(db);

    }

    private void upgradeToV2(SQLiteDatabase db) {

    }

    private void upgradeToV3(SQLiteDatabase db) {

    }

    private String name;

}
