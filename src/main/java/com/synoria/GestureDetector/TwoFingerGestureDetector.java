/*
 * Adds two-pointer geometry to the inherited gesture base. It keeps the vector from pointer 0 to
 * pointer 1 for both the stored reference event and the incoming event. It also tests whether
 * either pointer sits within the system edge slop of the display. Subclasses implement the start
 * and end handlers and call these helpers from them.
 */
package com.synoria.GestureDetector;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {
	
    
    protected float currVectorX, currVectorY;
    protected float prevVectorX, prevVectorY;
    /**
     * System edge slop in pixels, read once in the constructor.
     */
    private final float edgeSlop;
	/**
	 * Private and only ever assigned -1 in this class.
	 */
	private float lastFocusX;
    private float lastFocusY;
    private float maxX;
    private float maxY;    
    public TwoFingerGestureDetector(Context context) {
        super(context);

        ViewConfiguration config = ViewConfiguration.get(context);
        edgeSlop = config.getScaledEdgeSlop();
    }
    @Override
    protected final void updateVectors(MotionEvent event) {
        // Previous
        super.updateVectors(event);
        // The inherited update runs first, and then currEvent is read, so both it and event need
        // at least two pointers.
        MotionEvent curEvent=currEvent;

            lastFocusX = -1;
            lastFocusY = -1;
        float px0 = curEvent.getX(0);
        float py0 = curEvent.getY(0);
        float px1 = curEvent.getX(1);
        float py1 = curEvent.getY(1);
        final float pvx = px1 - px0;
        final float pvy = py1 - py0;
        prevVectorX = pvx;
        prevVectorY=pvy;
        // Current
        float cx0 = event.getX(0);
        float cy0 = event.getY(0);
        float cx1 = event.getX(1);
        float cy1 = event.getY(1);
        final float cvx = cx1 - cx0;
        final float cvy = cy1 - cy0;
        currVectorX = cvx;
        currVectorY = cvy;
    }
    
    // true if the first or the second pointer lies within the edge slop of the screen
    protected final boolean isEdgeTouch(MotionEvent event){ 
   	 DisplayMetrics metrics =  mContext.getResources().getDisplayMetrics();        
        // Recomputed on every call from the current display size; a pointer past width or height
        // minus the slop counts as at the edge.
        maxX = metrics.widthPixels - edgeSlop;
        maxY = metrics.heightPixels - edgeSlop;

        float x0 = event.getRawX();
        float y0 = event.getRawY();

        // the second pointer stays at 0 when there is only one pointer
        float x1 = 0;
        float y1 = 0;
        
        // Pointer 1 comes only in view coordinates, so pointer 0's view-to-screen offset is
        // applied: getX() 50 and getRawX() 150 give -100, so getX(1) 200 becomes 300.
        float edgeXOffset = event.getX() - event.getRawX();
        float edgeYOffset = event.getY() - event.getRawY();
     
          if (1 < event.getPointerCount()) {
              x1 = event.getX(1) - edgeXOffset;
          }


          if (1 < event.getPointerCount()) {
              y1 = event.getY(1) - edgeYOffset;
          }

         
          boolean p0Edge = false, p1Edge = false;          
          if (x0 < edgeSlop || y0 < edgeSlop || x0 > maxX || y0 > maxY) {
              p0Edge = true;
          }

          // With a single pointer, x1 and y1 are 0, which is below any positive slop, so such an
          // event reports an edge touch.
          if (x1 < edgeSlop || y1 < edgeSlop || x1 > maxX || y1 > maxY) {
              p1Edge = true;
          }
          // Taken together, these checks return true when either pointer is at an edge.
          if (p0Edge && p1Edge) {
              return true;
          }

          if (p0Edge) {
        	  return true;
          }  

          if (p1Edge) {
        	  return true;
          } 
        	  return false;   
    }

   
    @Override
    protected abstract void handleStartEvent(int action, MotionEvent event);

   
    @Override
    protected abstract void handleEndEvent(int action, MotionEvent event);

}
