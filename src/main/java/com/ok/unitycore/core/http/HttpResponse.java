/*
 * Holds the status code of one response, such as 503.
 */
package com.ok.unitycore.core.http;

public class HttpResponse {
    private final int mStatusCode;

    public HttpResponse(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
