/* Stand-in for OkGo's Converter: turns an OkHttp response into the callback's type. */
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
