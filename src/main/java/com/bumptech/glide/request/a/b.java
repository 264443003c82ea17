package com.bumptech.glide.request.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A {@link com.bumptech.glide.request.a.d} subclass for loading {@link android.graphics.Bitmap}s into
 * {@link android.widget.ImageView}s.
 */
public final class b extends d<Bitmap> {
    public b(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected final void a(Bitmap resource) {
        // A Bitmap never implements Animatable, so a resource set here is never started or
        // stopped.
        a_4.setImageBitmap(resource);
    }
}
