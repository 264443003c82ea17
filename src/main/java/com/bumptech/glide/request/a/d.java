package com.bumptech.glide.request.a;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An {@link i} that displays a
 * {@link android.graphics.drawable.Drawable} in a {@link android.widget.ImageView}
 *
 * @param <Z> The type of resource that will be placed in an {@link android.widget.ImageView}
 */
public abstract class d<Z> extends i<ImageView, Z> {

    // The currently shown resource, if it can be animated.
    private Animatable b;

    public d(ImageView view) {
        super(view);
    }

    // Shows a placeholder or error drawable in the view.
    private void a(Drawable current) {
        ((ImageView) a_4).setImageDrawable(current);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Passing null empties the view and drops the tracked animatable before the placeholder is
        // shown.
        b(null);
        a(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable error) {
        super.onLoadFailed(error);
        b(null);
        a(error);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // Stops the animation before its reference is dropped; once b is replaced, this target can
        // no longer stop it.
        if (b != null) {
            b.stop();
        }
        b(null);
        a(placeholder);
    }

    @Override
    public void onResourceReady(Z resource,
                                com.bumptech.glide.request.b.b<? super Z> transition) {
        // The transition is ignored; the resource goes into the view at once.
        b(resource);
    }

    @Override
    public void onStart() {
        // b is null unless the last resource shown was Animatable, so plain images need no
        // lifecycle handling.
        if (b != null) {
            b.start();
        }
    }

    @Override
    public void onStop() {
        if (b != null) {
            b.stop();
        }
    }

    // Sets the resource on the view and starts it if it is animatable.
    private void b(Z resource) {
        // Order matters: the resource is already in the view when its animation starts.
        a(resource);
        c(resource);
    }

    /**
     * Replaces the tracked animatable without stopping the previous one; callers stop it first
     * where needed.
     */
    private void c(Z resource) {
        if (resource instanceof Animatable) {
            b = (Animatable) resource;
            b.start();
        } else {
            b = null;
        }
    }

    // Puts the given resource into the view.
    protected abstract void a(Z resource);
}
