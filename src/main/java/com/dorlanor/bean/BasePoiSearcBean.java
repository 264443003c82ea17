package com.dorlanor.bean;

/**
 * The envelope of the online map service's JSON replies: whether the request succeeded and its
 * payload, whose type depends on the request.
 */
public class BasePoiSearcBean<T> {
    private boolean success;
    private T obj;

    public boolean isSuccess() {
        return success;
    }

    public T getObj() {
        return obj;
    }
}
