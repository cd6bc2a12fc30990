/*
 * Receives the result of an asynchronous fetch: the response text on success, or the exception on
 * failure.
 */
package com.telrovik.astqa.api;

public interface ResultCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
