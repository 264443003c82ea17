package com.dorlanor.net;

import java.io.IOException;

import okhttp3boobuz.aa;
import okhttp3boobuz.ab;

/**
 * Converts a response into its raw body bytes.
 */
public final class BytesConverter implements com.lzyboobuz.okgo.c.a<byte[]> {
    @Override
    public byte[] a(aa response) throws IOException {
        return readBody(response);
    }

    public static byte[] readBody(aa response) throws IOException {
        ab body = response.g;
        // A null body yields null rather than an exception.
        if (body == null) return null;
        return body.e();
    }
}
