/*
 * Posts paging requests as form parameters to one base URL through a Volley RequestQueue backed by
 * a 5 MB disk cache in the app cache directory, and passes the raw response body or the error to a
 * ResultCallback. The queue and base URL are static, so each call to init replaces both, along
 * with the instance that getInstance returns. stop halts whichever queue was started last.
 * fetchPage only works after init, since it adds to that queue.
 */
package com.telrovik.astqa.api;

import android.util.Base64;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.telrovik.astqa.logging.TagLogger;
import com.telrovik.astqa.toolbox.ContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * init must run before getInstance, or getInstance returns null. ContextHolder must already hold
 * a context, because the cache directory comes from it.
 */
public class ApiClient {
    /**
     * Tag for the log lines fetchPage writes before each request.
     */
    private static final TagLogger log = new TagLogger("ApiLog");

    private static RequestQueue queue;
    private static String baseUrl = "";
    private static ApiClient instance = null;

    private ApiClient(String url) {
        // Stored statically, so a later init changes the URL used by every fetchPage call.
        baseUrl = url;
        //cache size 5MB
        Cache cache = new DiskBasedCache(ContextHolder.getInstance().getContext().getCacheDir(), 5 * 1024 * 1024);

        // Set up the network to use HttpURLConnection as the http client.
        Network network = new BasicNetwork(new HurlStack());

        // Instantiate the RequestQueue with the cache and network.
        queue = new RequestQueue(cache, network);

        // Start the queue
        queue.start();
    }

    public static ApiClient getInstance() {
        return instance;
    }

    public static void init(String url) {
        instance = new ApiClient(url);
    }

    public static void stop() {
        if (queue != null)
            queue.stop();
    }

    /**
     * Builds one POST request per call and returns at once; the outcome comes later through
     * callback.onSuccess with the body text or callback.onError with the VolleyError.
     */
    public void fetchPage(final int skip, final int limit, final ResultCallback callback) {
        log.logInfo("posting at " + baseUrl);
        log.logInfo("posting skip = " + skip + " : limit = " + limit);

        // The URL is trimmed so stray leading or trailing whitespace from init does not end up in
        // the request.
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl.trim(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String basicAuth = "API_USER:API_PASSWORD";
                // NO_WRAP keeps the Base64 output on one line, so no line break ends up inside the
                // header value.
                String base64 = Base64.encodeToString(basicAuth.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as a form-encoded POST body; for example skip 40 and limit 20
                // send skip=40 and limit=20.
                Map<String, String> params = new HashMap<>();
                params.put("limit", String.format("%s", limit));
                params.put("skip", String.format("%s", skip));
                return params;
            }
        };

        // Set the retry policy, then add the request to the RequestQueue.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With a 20 second timeout, 2 retries and the default backoff multiplier of 1, Volley
        // makes up to three attempts, doubling the timeout each retry: 20, 40, then 80 seconds.
        queue.add(request);
    }
}
