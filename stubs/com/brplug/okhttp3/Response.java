/*
 * Stand-in for the SDK maker's repackaged okhttp Response, which is not published: a thin wrapper
 * over okhttp3's Response with the members the SDK calls.
 */
package com.brplug.okhttp3;

import okhttp3.ResponseBody;

public class Response {
    private final okhttp3.Response response;

    public Response(okhttp3.Response response) {
        this.response = response;
    }

    public ResponseBody body() {
        return response.body();
    }

    public void close() {
        response.close();
    }
}
