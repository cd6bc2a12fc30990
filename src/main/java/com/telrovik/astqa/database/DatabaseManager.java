/*
 * Sets up the single database connection pair and hands out the pieces other classes in the
 * package need. The constructor opens read and write databases through DatabaseHelper and then
 * initializes ContentNotifier and QaTable. Those two read the stored resolver and databases, so
 * they come after those fields are set. The nested Tables classes form the public entry point and
 * forward each call to the package-private QaTable.
 */
package com.telrovik.astqa.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;

public class DatabaseManager {

    private Context appContext;
    private DatabaseHelper helper;
    private static SQLiteDatabase readDb;
    private static SQLiteDatabase writeDb;
    private static ContentResolver resolver;
    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        // Only the application context is kept, so no shorter-lived context stays referenced here.
        appContext = context.getApplicationContext();
        String DB_NAME = "app.db";
        int DB_VERSION = 1;
        helper = new DatabaseHelper(context, DB_NAME, DB_VERSION);
        resolver = context.getContentResolver();
        readDb = helper.getReadableDatabase();
        writeDb = helper.getWritableDatabase();
        ContentNotifier.init();
        // QaTable copies the database references here, so they must be assigned first, as they are
        // above.
        QaTable.bindDatabases();
    }

    static ContentResolver getContentResolver() {
        return resolver;
    }

    /**
     * Only the first call builds the manager; a later call with a different context changes
     * nothing.
     */
    public static void init(Context context) {
        if (instance == null)
            instance = new DatabaseManager(context);
    }

    static SQLiteDatabase getReadDatabase() {
        return readDb;
    }

    static SQLiteDatabase getWriteDatabase() {
        return writeDb;
    }


    public static class Tables {

        public static void createQaTable(SQLiteDatabase db) {
            QaTable.createTable(db);
        }


        public static class Queries {

            public static Cursor getById(String id) {
                return QaTable.QaQueries.getById(id);
            }

            public static Cursor getCategories() {
                return QaTable.QaQueries.getCategories();
            }

            public static Cursor search(String text, String category) {
                return QaTable.QaQueries.search(text, category);
            }

            public static int getMaxId() {
                return QaTable.QaQueries.getMaxId();
            }

            public static boolean hasEnoughRows() {
                return QaTable.QaQueries.hasEnoughRows();
            }
        }


        public static class QaImporter {

            /**
             * Writes every element of the array in one transaction and then fires NewDataInserted.
             */
            public static void importJson(JSONArray array) {
                QaTable.QaBulkInsert.insertAll(array);
            }

        }
    }

}
