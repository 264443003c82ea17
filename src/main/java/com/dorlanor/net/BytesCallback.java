/*
 * OkGo callback base whose conversion step reads the whole response body into a byte array, or
 * null when there is no body, and then closes the response.
 */
package com.dorlanor.net;

import java.io.IOException;

import okhttp3.Response;

public abstract class BytesCallback extends com.lzy.okgo.callback.AbsCallback<byte[]> {
    private BytesConverter converter;

    public BytesCallback() {
        converter = new BytesConverter();
    }

    @Override
    public final byte[] convertResponse(Response response) throws IOException {
        byte[] result = BytesConverter.readBody(response);
        response.close();
        return result;
    }
}
