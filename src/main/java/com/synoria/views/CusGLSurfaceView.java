/*
 * Hosts an OpenGL ES 2.0 map surface: it requests a translucent RGBA surface, installs a context
 * factory that keeps one EGL context across surface recreation, picks an EGL config by exact
 * colour match, and hands frames to a BoobuzMapRenderer in render-when-dirty mode. Touches go to
 * the gesture detectors of a GestureUtil when one exists. init runs from each constructor because
 * GLSurfaceView accepts the chooser, factory and renderer only before setRenderer starts the GL
 * thread.
 */
package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.synoria.CTopWnd;
import com.synoria.GestureDetector.GestureUtil;
import com.synoria.mapapi.map.BoobuzMapDelegate;
import com.synoria.mapapi.map.BoobuzMapRenderer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class CusGLSurfaceView extends GLSurfaceView implements OnTouchListener
{

	private String TAG = "CusGLSurfaceView111";
	GestureUtil gestureUtil;
	public BoobuzMapRenderer m_renderer;
    /**
     * Shared by every context request of this view: createContext returns it while it is non-null
     * and destroyContext clears it, so a surface recreated without destroyContext reuses the same
     * context.
     */
    private EGLContext eglContext = null;
	private CusGLSurfaceView surfaceView;
	private MapView mMapview;
	/**
	 * The context must be an Activity, because GestureUtil is built from a cast that throws
	 * otherwise.
	 */
	public CusGLSurfaceView(Context context, MapView mapView)
    {
		super(context);
		if(context == null)
			throw new RuntimeException("when you create an mapview, the context can not be null");
		surfaceView = this;
		mMapview = mapView;
		gestureUtil = new GestureUtil((Activity) context, mapView);
		
		this.setEGLContextClientVersion(2);

		Log.i("Tag", "CusGLSurfaceView");
		isViewReCreate = true;
		// Always asks for a translucent surface with at least 8 depth and 8 stencil bits, which
		// makes ConfigChooser look for exactly 8 bits per colour channel.
		init(true,8,8);
		this.setOnTouchListener(this);
	}
	/**
	 * Constructor used when the view is inflated from a layout file.
	 * @param context
	 * @param attrs
	 */
	public CusGLSurfaceView(Context context,AttributeSet attrs)
	{
		// Inflation from a layout leaves gestureUtil and mMapview null, so onTouch consumes events
		// without gesture handling and getMapView returns null.
		super(context,attrs);
		if(context == null)
			throw new RuntimeException("when you create an mapview, the context can not be null");
		surfaceView = this;
		this.setEGLContextClientVersion(2);				
		Log.i("Tag", "CusGLSurfaceView");
		isViewReCreate = true;
		init(true,8,8);
		this.setOnTouchListener(this);		
	}
	public boolean isPause;    
	public boolean isViewReCreate;
	public void onPause()
	{

		super.onPause();
		Log.i(TAG, "onPause");
		// Sets the renderer's isSystem flag; onResume does not reset it.
		m_renderer.isSystem = true;
		isPause = true;
	}
	public void onResume()
	{
		super.onResume();
		Log.i(TAG, "onResume");
		isPause = false;
	}
	
	/**
	 * Returns (0, this view's current Y in its parent, truncated to int).
	 */
	public Point getGlxy()
	{	    
	    Point p = new Point();
	    int screenHeight = (int) getY();
	    p.set(0,screenHeight);
	    return p;
	}
	private void init(boolean translucent, int depth, int stencil)
	{
		/* By default, GLSurfaceView() creates a RGB_565 opaque surface.
		 * If we want a translucent one, we should change the surface's
		 * format here, using PixelFormat.TRANSLUCENT for GL Surfaces
		 * is interpreted as any 32-bit surface with alpha by SurfaceFlinger.
		 */
		if (translucent) {
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}


		/* Setup the context factory for 2.0 rendering.
		 * See ContextFactory class definition below
		 */
		setEGLContextFactory(new ContextFactory());

		/* We need to choose an EGLConfig that matches the format of
		 * our surface exactly. This is going to be done in our
		 * custom config chooser. See ConfigChooser class definition
		 * below.
		 */
		setEGLConfigChooser( translucent ?
			new ConfigChooser(8, 8, 8, 8, depth, stencil) :
			new ConfigChooser(5, 6, 5, 0, depth, stencil) );

		setDebugFlags(GLSurfaceView.DEBUG_LOG_GL_CALLS);

		/* Set the renderer responsible for frame rendering */
	    m_renderer = new BoobuzMapRenderer(surfaceView);
		// setRenderer starts the GL thread, so the factory and chooser must already be set, and it
		// may be called only once per view.
		this.setRenderer(m_renderer);

		/* set the render mode to call renderer when there are
		 * changes only.
		 */
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

	}

	private class ContextFactory implements GLSurfaceView.EGLContextFactory {
        private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
			if (eglContext==null) {
				checkEglError("Before eglCreateContext", egl);
				int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
				eglContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
				checkEglError("After eglCreateContext", egl);
			}
	        return eglContext;
        }

        /**
         * The native release runs while the context still exists, and clearing the cached field
         * lets the next createContext build a new context.
         */
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			
			CTopWnd.releaseOpenGL();
        	egl.eglDestroyContext(display, context);
			eglContext = null;

        }
    }

	

	/**
	 * Reads and discards EGL errors until eglGetError reports EGL_SUCCESS, leaving the error state
	 * clear; nothing is logged or thrown.
	 */
	private void checkEglError(String prompt, EGL10 egl) {
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {

        }
    }

	/**
	 * Picks a config in two stages: eglChooseConfig narrows the list to ES 2 configs with at least
	 * 4 bits per colour channel, then the second chooseConfig keeps the first one whose depth and
	 * stencil meet the minimums and whose red, green, blue and alpha sizes equal the requested
	 * ones.
	 */
	private class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

		public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
			mRedSize = r;
			mGreenSize = g;
			mBlueSize = b;
			mAlphaSize = a;
			mDepthSize = depth;
			mStencilSize	= stencil;
		}

		/* This EGL config specification is used to specify 2.0 rendering.
		 * We use a minimum size of 4 bits for red/green/blue, but will
		 * perform actual matching in chooseConfig() below.
		 */
		private int EGL_OPENGL_ES2_BIT = 4;
		private int[] s_configAttribs2 =
		{
			EGL10.EGL_RED_SIZE, 4,
			EGL10.EGL_GREEN_SIZE, 4,
			EGL10.EGL_BLUE_SIZE, 4,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
			EGL10.EGL_NONE
		};

		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

			/* Get the number of minimally matching EGL configurations
			 */
			int[] num_config = new int[1];
			// The first call passes a null array only to learn how many configs match; the second
			// call fills an array of that size.
			egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);

			int numConfigs = num_config[0];

			if (numConfigs <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}

			/* Allocate then read the array of minimally matching EGL configs
			 */
			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);

			/* Now return the "best" one
			 */
			return chooseConfig(egl, display, configs);
		}

		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
				EGLConfig[] configs) {
			// Example with the values init passes (8,8,8,8,8,8): a config with depth 24, stencil 8
			// and RGBA 8888 is returned, one with stencil 0 is skipped, and an RGB 565 one fails
			// the exact match; if none qualifies, null goes back to GLSurfaceView.
			for(EGLConfig config : configs) {
				int d = findConfigAttrib(egl, display, config,
						EGL10.EGL_DEPTH_SIZE, 0);
				int s = findConfigAttrib(egl, display, config,
						EGL10.EGL_STENCIL_SIZE, 0);

				// We need at least mDepthSize and mStencilSize bits
				if (d < mDepthSize || s < mStencilSize)
					continue;

				// We want an *exact* match for red/green/blue/alpha
				int r = findConfigAttrib(egl, display, config,
						EGL10.EGL_RED_SIZE, 0);
				int g = findConfigAttrib(egl, display, config,
							EGL10.EGL_GREEN_SIZE, 0);
				int b = findConfigAttrib(egl, display, config,
							EGL10.EGL_BLUE_SIZE, 0);
				int a = findConfigAttrib(egl, display, config,
						EGL10.EGL_ALPHA_SIZE, 0);

				if (r == mRedSize && g == mGreenSize && b == mBlueSize && a == mAlphaSize)
					return config;
			}
			return null;
		}

		private int findConfigAttrib(EGL10 egl, EGLDisplay display,
				EGLConfig config, int attribute, int defaultValue) {

			// mValue is a one-element out-parameter reused across calls; a failed query yields
			// defaultValue, 0 at every call site, so it counts as zero bits.
			if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
				return mValue[0];
			}
			return defaultValue;
		}

		private int[] mValue = new int[1];
		protected int mRedSize;
		protected int mGreenSize;
		protected int mBlueSize;
		protected int mAlphaSize;
		protected int mDepthSize;
		protected int mStencilSize;
	}

	/**
	 * Passes every event to GestureUtil and then to its rotate and gesture detectors in that
	 * order, and always returns true so this view consumes the whole gesture.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (gestureUtil!=null) 
		{
			gestureUtil.onTouchEvent(event);
			gestureUtil.mRotateDetector.onTouchEvent(event);
			gestureUtil.mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
	public MapView getMapView()
	{
		return mMapview;
	}
	public void setMapDelegate(BoobuzMapDelegate boobuzMapDelegate) {
		
		
	}
}
