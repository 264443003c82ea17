/*
 * OkGo converter that returns the full response body as bytes. Its static readBody is shared with
 * BytesCallback and returns null when the response has no body.
 */
package com.dorlanor.net;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class BytesConverter implements com.lzy.okgo.convert.Converter<byte[]> {
    @Override
    public byte[] convertResponse(Response response) throws IOException {
        return readBody(response);
    }

    public static byte[] readBody(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) return null;
        return body.bytes();
    }
}
