package com.synoria.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Utils {
    /**
     * Writes the picture to path as PNG, recycling the bitmap afterwards when asked; false if it cannot be written.
     */
    public static boolean composPic(Context context, Bitmap bitmap, String path, boolean recycle) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (recycle) bitmap.recycle();
        }
    }
}
