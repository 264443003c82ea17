package com.synoria.views.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the back camera's preview for AR mode. The camera opens when the view is attached,
 * reports its preview size, and previews on the surface once it exists; it is released when the
 * view is detached or releaseCamera is called.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PreviewSizeListener {
        void previewSize(float width, float height);
    }

    private Camera camera;
    private int angle = 90;
    private PreviewSizeListener previewSizeListener;

    public CameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setPreviewSizeListener(PreviewSizeListener listener) {
        this.previewSizeListener = listener;
    }

    /** The display orientation in degrees: 90 in portrait, 0 or 180 in landscape. */
    public void setAngle(int angle) {
        this.angle = angle;
        if (camera != null) {
            camera.setDisplayOrientation(angle);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera != null) {
                camera.setDisplayOrientation(angle);
                Camera.Size size = camera.getParameters().getPreviewSize();
                if (previewSizeListener != null && size != null) {
                    previewSizeListener.previewSize(size.width, size.height);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseCamera();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
