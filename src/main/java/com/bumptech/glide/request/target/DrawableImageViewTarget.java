package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A {@link com.bumptech.glide.request.target.ImageViewTarget} subclass for loading {@link android.graphics.drawable.Drawable}s into
 * {@link android.widget.ImageView}s.
 */
public final class DrawableImageViewTarget extends ImageViewTarget<Drawable> {
    public DrawableImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected final void setResource(Drawable resource) {
        // A Drawable that implements Animatable is started by the base class right after this
        // call.
        view.setImageDrawable(resource);
    }
}
