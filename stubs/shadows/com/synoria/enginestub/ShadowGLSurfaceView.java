/*
 * The renderer's stand-in for android.opengl.GLSurfaceView: a Robolectric shadow that starts no GL
 * thread and has no surface. It keeps the renderer the view is given, and each requestRender runs
 * one frame of it on the calling thread (onSurfaceCreated and onSurfaceChanged at the view's size
 * before the first one), so code that waits for a frame to finish goes on. It draws nothing.
 */
package com.synoria.enginestub;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
    @RealObject private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private boolean surfaceReady;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected synchronized void requestRender() {
        if (renderer == null) {
            return;
        }
        if (!surfaceReady) {
            surfaceReady = true;
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        }
        renderer.onDrawFrame(null);
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }
}
