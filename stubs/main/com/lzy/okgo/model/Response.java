/* Stand-in for OkGo's Response: the converted body, or the exception, with the raw response's code and message. */
package com.lzy.okgo.model;

/**
 * Unlike OkGo's Response, message() here falls back to the exception's message when there is no
 * raw response; OkGo gives null.
 */
public final class Response<T> {
    private final okhttp3.Response raw;
    private final T body;
    private final Throwable exception;

    private Response(okhttp3.Response raw, T body, Throwable exception) {
        this.raw = raw;
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(okhttp3.Response raw, T body) {
        return new Response<>(raw, body, null);
    }

    public static <T> Response<T> error(okhttp3.Response raw, Throwable exception) {
        return new Response<>(raw, null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public int code() {
        return raw == null ? -1 : raw.code();
    }

    public String message() {
        return raw == null ? (exception == null ? null : exception.getMessage()) : raw.message();
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
