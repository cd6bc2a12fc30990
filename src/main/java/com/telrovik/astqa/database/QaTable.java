/*
 * Defines QA_TABLE and runs all reads and bulk writes on it, using database handles copied from
 * DatabaseManager by bindDatabases. Queries return cursors or single numbers, and the bulk insert
 * writes a JSON array in one transaction and then tells EventDispatcher listeners that new data
 * arrived. bindDatabases must run before any query or insert.
 */
package com.telrovik.astqa.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telrovik.astqa.events.EventDispatcher;
import com.telrovik.astqa.events.EventType;

import org.json.JSONArray;
import org.json.JSONObject;

class QaTable {

    private static SQLiteDatabase readDb;
    private static SQLiteDatabase writeDb;

    static void bindDatabases() {
        readDb = DatabaseManager.getReadDatabase();
        writeDb = DatabaseManager.getWriteDatabase();
    }

    static void createTable(SQLiteDatabase db) {
        // qaId is an integer primary key, so an insert with an existing id can replace that row.
        // Category may be null, while question and answer may not.
        String sql = "CREATE TABLE IF NOT EXISTS QA_TABLE(qaId integer primary key," +
                "question text not null," +
                "answer text not null," +
                "category text default null)";
        db.execSQL(sql);
    }

    static class QaQueries {


        public static Cursor getCategories() {
            // The first argument asks for distinct values, so each category appears once, null
            // included.
            return readDb.query(true, "QA_TABLE", new String[]
                    {"category"}, null, null, null, null, null, null);
        }

        public static Cursor getById(String id) {
            return readDb.query("QA_TABLE", null, "qaId=?", new String[]{id}, null, null, null);
        }

        /**
         * Picks the filter from the category and whether text is empty. "all" with empty text
         * returns every row. "uncategorised" matches category equal to an empty string, not null.
         * Any other value matches that exact category. For example, text "cat" and category "Pets"
         * bind %cat%, %cat% and Pets. Characters % and _ in text act as LIKE wildcards.
         */
        public static Cursor search(String text, String category) {
            String whereClause = "";
            // bound as arguments, not concatenated into the SQL
            String[] args = null;
            String like = "%" + text + "%";
            if ("all".equalsIgnoreCase(category)) {
                if (!TextUtils.isEmpty(text)) {
                    whereClause = " WHERE question like ? OR answer like ?";
                    args = new String[]{like, like};
                }

            } else if ("uncategorised".equalsIgnoreCase(category)) {

                if (TextUtils.isEmpty(text))
                    whereClause = " WHERE category=''";
                else {
                    whereClause = " WHERE ( question like ? OR answer like ? ) AND category=''";
                    args = new String[]{like, like};
                }

            } else {
                if (!TextUtils.isEmpty(text)) {
                    whereClause = " WHERE ( question like ? OR answer like ? ) AND category=?";
                    args = new String[]{like, like, String.valueOf(category)};
                } else {
                    whereClause = " WHERE category=?";
                    args = new String[]{String.valueOf(category)};
                }
            }
            // Selects no answer column, so callers need getById for that. The newest ids come
            // first.
            String sql = "SELECT qaId,question,category FROM QA_TABLE" + whereClause + " ORDER BY qaId DESC";
            return readDb.rawQuery(sql, args);
        }

        public static int getMaxId() {
            int mx = 0;
            Cursor c = readDb.rawQuery("SELECT MAX(qaId) as maxId FROM QA_TABLE", null);
            // mx stays 0 when no row can be read.
            if (c != null && c.moveToFirst()) {
                mx = c.getInt(c.getColumnIndex("maxId"));
                c.close();
            }
            return mx;
        }

        public static boolean hasEnoughRows() {
            int cnt = 0;
            Cursor c = readDb.rawQuery("SELECT COUNT(*) as data_count FROM QA_TABLE", null);
            if (c != null && c.moveToFirst()) {
                cnt = c.getInt(c.getColumnIndex("data_count"));
                c.close();
            }
            // Strictly more than 100 rows: 100 gives false and 101 gives true.
            return cnt > 100;
        }
    }

    static class QaBulkInsert {
        public static void insertAll(JSONArray jsonArray) {
            writeDb.beginTransaction();
            Exception err = null;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ContentValues cv = new ContentValues();
                    // The id goes in as text; SQLite's integer affinity stores numeric text as an
                    // integer key.
                    cv.put("qaId", object.getString("id"));
                    cv.put("question", object.getString("question"));
                    cv.put("answer", object.getString("answer"));
                    cv.put("category", object.getString("category"));
                    // An element with an existing id replaces the stored row instead of failing.
                    writeDb.insertWithOnConflict("QA_TABLE", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                }
            } catch (Exception e) {
                err = e;
                e.printStackTrace();
            }
            // Without the success mark, endTransaction rolls back every row from this call,
            // including elements written before the failure.
            if (err == null)
                writeDb.setTransactionSuccessful();
            writeDb.endTransaction();
            // The event fires whether or not the transaction committed.
            EventDispatcher.dispatch(EventType.NewDataInserted);
        }
    }
}
