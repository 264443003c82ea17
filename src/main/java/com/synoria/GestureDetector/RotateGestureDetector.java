/*
 * Detects a two-finger rotation from the vector between the first two pointers and reports it to
 * an OnRotateGestureListener. When the second finger goes down, tracking starts unless a pointer
 * lies within the edge slop; if one does, the start is deferred and re-checked on each move.
 * During the gesture, moves call onRotate, and pointer up or cancel calls onRotateEnd and resets.
 */
package com.synoria.GestureDetector;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends TwoFingerGestureDetector {

	/**
	 * True while the start is deferred because a pointer lies in the edge slop; while true,
	 * pointer up or cancel skips onRotateEnd.
	 */
	private boolean rotating;
    private final OnRotateGestureListener listener;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Listener for rotation gestures. onRotate is called while the two
     * fingers move; returning true makes the current event the reference
     * for the next rotation step. onRotateEnd is called when the gesture ends.
     */
    public static interface OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector);

        public void onRotateEnd(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements
            OnRotateGestureListener {

        /**
         * Does nothing until a subclass overrides either method. Returning false means the
         * reference event is never replaced.
         */
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    @Override
    protected final void handleStartEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                reset();
                // The copied event becomes the reference that updateVectors reads for the previous
                // vector.
                currEvent = MotionEvent.obtain(event);
                timeDelta = 0;
                updateVectors(event);
                rotating = isEdgeTouch(event);
                if(!rotating)
                	gestureInProgress = true;
                break;
            case MotionEvent.ACTION_MOVE:
            	// Only a deferred start is re-checked; the first move with both pointers clear of
            	// the edge begins the gesture.
            	if(rotating){
	            	rotating = isEdgeTouch(event);
	            	if(!rotating)
	            		gestureInProgress = true;
            	}
                break;
        }
     }

    @Override
    protected final void handleEndEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
            	if(!rotating)
            		listener.onRotateEnd(this);
                updateVectors(event);
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
            	if(!rotating)
            		listener.onRotateEnd(this);
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                updateVectors(event);

                // Moves whose length ratio is 0.67 or less skip onRotate; currLen 60 against
                // prevLen 100 gives 0.6, so no callback.
                if (currLen / prevLen > .67f) {
                    boolean updatePrevious = listener.onRotate(this);
                    if (updatePrevious) {
                        // The held copy is recycled before it is replaced, and later angles are
                        // then measured from this event.
                        currEvent.recycle();
                        currEvent = MotionEvent.obtain(event);
                    }
                }
                break;
        }
    }

    @Override
    protected final void reset() {
        super.reset();
        rotating = false;
    }

    /**
     * Reference angle minus current angle in radians, not wrapped: reference (1,0) and current
     * (0,1) give 0 - π/2 = -π/2.
     */
    public final double getRotationAngle(){
    	return Math.atan2(prevVectorY, prevVectorX) - Math.atan2(currVectorY, currVectorX); 
    }


}
