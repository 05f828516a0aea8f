/*
 * Holds the URL, method name and body of one request, fixed at construction; the body array is
 * kept as passed and may be null, as for a GET.
 */
package com.ok.unitycore.core.http;

public class HttpRequest {
    private final String mURL;
    private final String mHttpMethod;
    private final byte[] mHttpBody;

    public HttpRequest(String url, String httpMethod, byte[] httpBody) {
        mURL = url;
        mHttpMethod = httpMethod;
        mHttpBody = httpBody;
    }

    public String getURL() {
        return mURL;
    }

    public String getHttpMethod() {
        return mHttpMethod;
    }

    public byte[] getHttpBody() {
        return mHttpBody;
    }
}
