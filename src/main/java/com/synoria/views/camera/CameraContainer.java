/*
 * Holds one CameraView that is created with the container and stretched to fill it, and passes the
 * preview-size listener, the angle and release calls through to it.
 */
package com.synoria.views.camera;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The AR camera layer the screens put under the map: holds a CameraView filling it.
 */
public class CameraContainer extends FrameLayout {
    private final CameraView cameraView;

    public CameraContainer(Context context) {
        super(context);
        // Built in the constructor, so getCameraView never returns null.
        cameraView = new CameraView(context);
        addView(cameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPreviewSizeListener(CameraView.PreviewSizeListener listener) {
        cameraView.setPreviewSizeListener(listener);
    }

    public void setAngle(int angle) {
        cameraView.setAngle(angle);
    }

    public CameraView getCameraView() {
        return cameraView;
    }

    public void releaseCamera() {
        cameraView.releaseCamera();
    }
}
