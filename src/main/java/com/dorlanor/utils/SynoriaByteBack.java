/*
 * Base OkGo callback that reads the whole response body into bytes via ByteConvert and then closes
 * the response; subclasses supply onSuccess and onError.
 */
package com.dorlanor.utils;

import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;

public abstract class SynoriaByteBack extends AbsCallback<byte[]> {
    private ByteConvert convert = new ByteConvert();

    @Override
    public byte[] convertResponse(Response response) throws Throwable {
        byte[] bytes = convert.convertResponse(response);
        response.close();
        return bytes;
    }
}
