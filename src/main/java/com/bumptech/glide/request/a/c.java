package com.bumptech.glide.request.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A {@link com.bumptech.glide.request.a.d} subclass for loading {@link android.graphics.drawable.Drawable}s into
 * {@link android.widget.ImageView}s.
 */
public final class c extends d<Drawable> {
    public c(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected final void a(Drawable resource) {
        // A Drawable that implements Animatable is started by the base class right after this
        // call.
        a_4.setImageDrawable(resource);
    }
}
