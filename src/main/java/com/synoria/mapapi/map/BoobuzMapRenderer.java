/*
 * GLSurfaceView renderer that forwards surface setup and frame drawing to native CTopWnd and keeps
 * static flags read by other code. onSurfaceChanged sets up graphics at the view's vertical offset
 * and marks the surface as changed. The next onDrawFrame then posts a runnable to BoobuzMap that
 * runs Apply and updateMap three times. Whenever the native frame reports it is unfinished, the
 * renderer requests another Java update.
 */
package com.synoria.mapapi.map;

import android.graphics.Point;
import android.opengl.GLSurfaceView;

import com.synoria.CTopWnd;
import com.synoria.utils.Debuglog;
import com.synoria.views.CusGLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BoobuzMapRenderer implements GLSurfaceView.Renderer{
	private final static String tag = "BoobuzMapRenderer";
	/**
	 * When true, the next frame calls RenderFrame(false). It is reset to true after every frame,
	 * so a false value set elsewhere affects only one frame.
	 */
	public static boolean isSystem = true;
	public static boolean isCorrect = false;
	public static boolean isDrawNoFinished = false;
	private final CusGLSurfaceView glSurfaceView;
	public static boolean bRendering = false;
	
	boolean isSurfaceChanged = false;
	
	public BoobuzMapRenderer(CusGLSurfaceView glSurfaceView) {
		this.glSurfaceView = glSurfaceView;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Debuglog.i("CusGLSurfaceView111", "onSurfaceCreated");
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Point point = getGlxy();
		CTopWnd.SetupGraphics(point.x, point.y, width, height);
		Debuglog.i("CusGLSurfaceView111", "onSurfaceChanged");
		isSurfaceChanged = true;
		isSystem = true;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// True only while RenderFrame runs on the GL thread.
		isCorrect = true;
			if(isSystem) {
				isDrawNoFinished = CTopWnd.RenderFrame(false);
			}else {
				isDrawNoFinished = CTopWnd.RenderFrame(true);
			}
			
		isCorrect = false;
		isSystem = true;
		// Cleared before posting, so each surface change schedules the refresh runnable once.
		if (isSurfaceChanged) {
			isSurfaceChanged = false;
			BoobuzMap.postMapRunnable(new Runnable() {
				@Override
				public void run() {
					CTopWnd.Apply();
					BoobuzMap.updateMap();
					CTopWnd.Apply();
					BoobuzMap.updateMap();
					CTopWnd.Apply();
					BoobuzMap.updateMap();
				}
			});

			

		}

		if (isDrawNoFinished) {
			BoobuzMap.requestJavaUpdate();
		}
		bRendering = false;
	}
	
	/**
	 * x is always 0; y is the view's top offset within its parent, truncated to an int.
	 */
	private Point getGlxy() {
		return new Point(0, (int) glSurfaceView.getY());
	}
	
}
