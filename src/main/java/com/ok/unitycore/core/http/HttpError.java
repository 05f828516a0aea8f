package com.ok.unitycore.core.http;

/**
 * A failed request: either the exception that stopped it, or a description with an error code.
 */
public class HttpError {
    /**
     * Each constructor fills only its own fields: an exception error has a null description and
     * code 0, a described one has a null exception.
     */
    private Exception mException;
    private String mDescription;
    private int mCode;

    public HttpError(Exception exception) {
        mException = exception;
    }

    public HttpError(String description, int code) {
        mDescription = description;
        mCode = code;
    }

    public Exception getException() {
        return mException;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getCode() {
        return mCode;
    }
}
