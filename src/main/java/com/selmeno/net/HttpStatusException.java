/*
 * Checked exception that can carry an HTTP status code alongside a message or cause.
 */
package com.selmeno.net;

public class HttpStatusException extends Exception {
    /**
     * Stays -1 when a constructor without a statusCode argument is used, so callers can tell that
     * no code was given.
     */
    private int statusCode = -1;

    public HttpStatusException(Exception exception) {
        super(exception);
    }

    public HttpStatusException(String detailMessage) {
        super(detailMessage);
    }

    public HttpStatusException(String detailMessage, int statusCode) {
        super(detailMessage);
        this.statusCode = statusCode;
    }

    public HttpStatusException(String detailMessage, Exception exception) {
        super(detailMessage, exception);
    }

    public HttpStatusException(String detailMessage, Exception exception,
                               int statusCode) {
        super(detailMessage, exception);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
