/*
 * Turns an OkHttp response into its raw body bytes, and returns null when the response has no body
 * at all.
 */
package com.dorlanor.utils;

import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ByteConvert implements Converter<byte[]> {

    @Override
    public byte[] convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null)
            return null;
        return body.bytes();
    }
}
