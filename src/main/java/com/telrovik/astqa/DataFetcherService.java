/*
 * Downloads question-and-answer records from the API page by page in a background intent and
 * imports each page into the local table. onHandleIntent picks the starting offset: 0 for a full
 * sync requested through the KEY_FULL_SYNC extra, otherwise the value from
 * QaTable.Queries.getMaxId. fetchData asks for one page, and each successful non-empty page
 * without a status field calls fetchData for the next offset and then imports the current page.
 * Paging stops on an empty array, a status object, an error or a parse failure.
 */
package com.telrovik.astqa;

import android.app.IntentService;
import android.content.Intent;

import com.telrovik.astqa.api.ApiClient;
import com.telrovik.astqa.api.ResultCallback;
import com.telrovik.astqa.database.table.QaTable;
import com.telrovik.astqa.logging.TagLogger;
import com.telrovik.astqa.toolbox.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataFetcherService extends IntentService{
    private final static TagLogger logger = new TagLogger("apiData");

    public DataFetcherService() {
        super("DataFetcherService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;

        // A missing extra and a false extra both mean an incremental sync.
        boolean fullSync = false;
        if (intent.hasExtra("KEY_FULL_SYNC"))
            fullSync = intent.getBooleanExtra("KEY_FULL_SYNC", false);

        // An incremental sync uses the largest stored id as the page offset; a full sync starts at
        // 0 and fetches every page again.
        int skip = fullSync? 0 : QaTable.Queries.getMaxId();
        final int limitPerPage = 30;

        fetchData(skip, limitPerPage);
    }

    /**
     * Each call asks for limit records starting at skip, and each page of data leads to a call
     * with skip + limit, so offsets run 0, 30, 60 and so on with the limit of 30.
     */
    private void fetchData(final int skip, final int limit) {
        logger.logInfo("loadData skip = "+skip + " limit = "+ limit);
        ApiClient.getInstance().fetchPage(skip, limit, new ResultCallback() {
            @Override
            public void onError(Exception e) {
                // Errors are only logged, and this chain of pages ends here with no retry.
                logger.logError(e);
            }

            @Override
            public void onSuccess(String data) {
                logger.logInfo("onSuccess dataLength = " + data.length());
                JSONArray array = null;
                JSONObject obj = null;
                try {
                    array = new JSONArray(data);
                    logger.logInfo("onSuccess data.startsWith [ where array length = " + array.length());
                    if (array.length() != 0){
                        obj = array.getJSONObject(0);

                        // A first element with a status field is a server reply rather than a
                        // record; only status 401 shows a toast, and any other status ends paging
                        // silently.
                        if (obj.has("status")){
                            if ("401".equalsIgnoreCase(obj.getString("status"))){
                                if (obj.has("message"))
                                    AppLogger.showToast(obj.getString("message"));
                                else
                                    AppLogger.showToast("error code 401");
                            }
                        }else {
                            // The next page is requested before this page is imported.
                            fetchData(skip + limit, limit);
                            QaTable.QaImporter.importJson(array);
                        }
                    }else
                        return;
                } catch (Exception e){
                    // A JSON parse failure or an import exception ends paging for this chain.
                    e.printStackTrace();
                }
            }
        });
    }
}
