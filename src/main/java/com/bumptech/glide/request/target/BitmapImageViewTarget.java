package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A {@link com.bumptech.glide.request.target.ImageViewTarget} subclass for loading {@link android.graphics.Bitmap}s into
 * {@link android.widget.ImageView}s.
 */
public final class BitmapImageViewTarget extends ImageViewTarget<Bitmap> {
    public BitmapImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected final void setResource(Bitmap resource) {
        // A Bitmap never implements Animatable, so a resource set here is never started or
        // stopped.
        view.setImageBitmap(resource);
    }
}
