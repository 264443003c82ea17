package com.bumptech.glide.request.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A {@link ViewTarget} that displays a
 * {@link android.graphics.drawable.Drawable} in a {@link android.widget.ImageView}
 *
 * @param <Z> The type of resource that will be placed in an {@link android.widget.ImageView}
 */
public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> {

    // The currently shown resource, if it can be animated.
    private Animatable animatable;

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    // Shows a placeholder or error drawable in the view.
    private void setDrawable(Drawable current) {
        view.setImageDrawable(current);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Passing null empties the view and drops the tracked animatable before the placeholder is
        // shown.
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable error) {
        super.onLoadFailed(error);
        setResourceInternal(null);
        setDrawable(error);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // Stops the animation before its reference is dropped; once animatable is replaced, this target can
        // no longer stop it.
        if (animatable != null) {
            animatable.stop();
        }
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Z resource,
                                com.bumptech.glide.request.transition.Transition<? super Z> transition) {
        // The transition is ignored; the resource goes into the view at once.
        setResourceInternal(resource);
    }

    @Override
    public void onStart() {
        // animatable is null unless the last resource shown was Animatable, so plain images need no
        // lifecycle handling.
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    // Sets the resource on the view and starts it if it is animatable.
    private void setResourceInternal(Z resource) {
        // Order matters: the resource is already in the view when its animation starts.
        setResource(resource);
        maybeUpdateAnimatable(resource);
    }

    /**
     * Replaces the tracked animatable without stopping the previous one; callers stop it first
     * where needed.
     */
    private void maybeUpdateAnimatable(Z resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

    // Puts the given resource into the view.
    protected abstract void setResource(Z resource);
}
