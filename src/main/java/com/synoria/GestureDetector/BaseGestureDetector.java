package com.synoria.GestureDetector;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of the two-finger detectors: routes each touch event to handleStartEvent until a gesture
 * is in progress and to handleEndEvent while it is, and keeps the event the current step is
 * measured from, with the finger span and time since it.
 */
public abstract class BaseGestureDetector {
    protected final Context mContext;
    protected boolean gestureInProgress;
    protected MotionEvent currEvent;
    protected float currLen, prevLen;
    protected long timeDelta;

    public BaseGestureDetector(Context context) {
        mContext = context;
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (!gestureInProgress) {
            handleStartEvent(action, event);
        } else {
            handleEndEvent(action, event);
        }
        return true;
    }

    protected abstract void handleStartEvent(int action, MotionEvent event);

    protected abstract void handleEndEvent(int action, MotionEvent event);

    /** The span between the first two fingers of the stored event and of the incoming one. */
    protected void updateVectors(MotionEvent event) {
        prevLen = span(currEvent);
        currLen = span(event);
        timeDelta = event.getEventTime() - currEvent.getEventTime();
    }

    private static float span(MotionEvent e) {
        return e.getPointerCount() < 2 ? 0 : (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    protected void reset() {
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        gestureInProgress = false;
    }

    public boolean isInProgress() {
        return gestureInProgress;
    }
}
