/*
 * Turns raw Android touch events into map pan, zoom, rotate, tilt, fling, tap and long-press
 * actions, mostly as Runnables that call the static CTopWnd methods and notify BoobuzMap
 * listeners. onTouchEvent tracks pointer down and up and runs the two-finger classifier
 * judgeGesture. The nested GestureListener and RotateListener handle single-finger and rotation
 * callbacks, but only when the caller also feeds events to the public detectors. Nearly every
 * posted Runnable is recorded in the static mRunnList, and removeFromHandle is called before new
 * work is posted so that stale queued steps are dropped. The static mode and isStarted fields
 * carry the gesture state between touch events and the posted Runnables.
 */
package com.synoria.GestureDetector;

import android.app.Activity;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;
import com.common.jnibean.SearchResultItem;
import com.synoria.CTopWnd;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapapi.map.OnMapClickResultCallback;
import com.synoria.utils.Constant;
import com.synoria.utils.Debuglog;
import com.synoria.utils.MathLib;
import com.synoria.utils.Tools;
import com.synoria.views.MapView;

import java.util.ArrayList;
import java.util.List;

public class GestureUtil {

    private Activity mContext;
    public static final int DRAG = 2;
    public static final int ZOOM = 3;
    public static final int PANN = 4;
    public static final int ROTATE = 5;
    private static final int NONE = 0;
    private static final int TWO_POINTER = 1;
    /* 当前手势状态 */
    public static int mode = NONE;
    /**
     * Positions of the first and second pointer at ACTION_POINTER_DOWN; judgeGesture measures each
     * finger's movement from here, so dx and dy are totals since the second finger went down, not
     * per-move steps.
     */
    PointF point1 = new PointF();
    PointF point2 = new PointF();
    /**
     * True from ACTION_DOWN until a second pointer goes down or the gesture ends; it makes MOVE
     * events skip judgeGesture and is the gate for scroll and long press.
     */
    public boolean isSinglePointer = false;
    /**
     * Created on the first event of a gesture and released at UP or CANCEL; getScrollVelocityX and
     * getScrollVelocityY read it.
     */
    private VelocityTracker mVelocityTracker;
    public GestureDetector mGestureDetector;
    public RotateGestureDetector mRotateDetector;
    public ScaleGestureDetector mScaleGestureDetector;
    /* 手势触屏1x2按下两指时的初始距离 */
    private float oldDist;
    /* 手势触屏1x2按下两指时的初始方位角 */
    private float oldDegree;
    /* 手势操作时判断横向滑动和竖向滑动的阈值 */
    private static final int PAN_Y_MIN = 3;
    /**
     * When false, the two-finger classifier never enters PANN or ROTATE, so only zoom can be
     * chosen.
     */
    private boolean isRotateorPann = true;
    /**
     * Shared by all instances and guarded by the synchronized static helpers; it holds the posted
     * Runnables that removeFromHandle may still cancel.
     */
    public static List<Runnable> mRunnList = new ArrayList<Runnable>();
    /**
     * Set to true only inside the start Runnables for panning and zooming, so later MOVE events
     * send pan or zoom steps only after that start call has run.
     */
    public static boolean isStarted = false;
    /**
     * Time of the second finger's press; stopMap uses it as the duration when it derives the zoom
     * speed.
     */
    private long twoDownTime;
    /**
     * 1 when the finger spacing grew compared with the reference distance, otherwise 0; it picks
     * which level limit applies and which way the end-of-zoom animation goes.
     */
    private int scaleType;
    private BoobuzMap boobuzMap;
    /**
     * Finger spacing at the last handled zoom step; each ZOOM move compares the new spacing
     * against it to set scaleType.
     */
    private  float scaleLenStart;
    /**
     * Set by onDoubleTap and cleared when the doubleClick Runnable runs; while set, onDown sends
     * no OnClick.
     */
    private boolean isDoubleClick;
    /**
     * Pixel change in finger spacing that counts as one full unit of zoom evidence in
     * judgeGesture; for example, a change of 48 px gives 0.1.
     */
    private int ZOOM_LIMIT = 480; //Gestrue:判断手势操作为缩放的缩放力度临界值
    /**
     * Screen DPI divided by 96, worked out lazily and never below 1; it scales down the zoom
     * evidence on dense screens.
     */
    private float mDpi = 0;
    /**
     * Smallest zoom or rotate evidence needed before judgeGesture commits to a mode; below it, the
     * two-finger state stays unchanged.
     */
    private static final float VALID_MIN = 0.03f;
    /**
     * Degrees of angle change that count as one full unit of rotate evidence; for example, a
     * change of 9 degrees gives 0.05.
     */
    private static final int ROTATE_LIMIT = 180; //Gestrue:判断手势操作为旋转的临界值-180(固定)
    /**
     * Compared against fling velocities after px2Dp converts them, so the threshold is in dp per
     * second rather than raw pixels.
     */
    public static final int GESTURE_MIN_VELOCITY_VALUE = 200; //Gesture:判断手势操作为一次Fliiing的手势力度临界值
    /**
     * Takes the map from the view and builds the rotate and tap/scroll detectors; the
     * ScaleGestureDetector field is not created here.
     */
    public GestureUtil(Activity context, MapView m) {

        mContext = context;
        boobuzMap = m.getMap();
        mRotateDetector = new RotateGestureDetector(mContext, new RotateListener());
        mGestureDetector = new GestureDetector(mContext, new GestureListener());
    }

    /**
     *
     * @param isRotate false表示不识别双指倾斜和旋转手势
     */
    public void setIsRotatePann(boolean isRotate) {
        this.isRotateorPann = isRotate;
    }

    /**
     * Receives rotation callbacks from RotateGestureDetector and turns them into live angle
     * changes plus a short closing animation.
     */
    private class RotateListener implements RotateGestureDetector.OnRotateGestureListener {

        /**
         * Applies one small rotation step in any mode except ZOOM and PANN, and only for a
         * non-sloppy gesture whose delta is below 6 in magnitude. The Runnable adds the delta to
         * the current angle, reapplies and redraws the map, and then updates the compass; earlier
         * queued steps are cancelled first so only the newest step is pending.
         */
        @Override
        public boolean onRotate(final RotateGestureDetector detector) {
            if (boobuzMap.getMapUiSetting().isRotateGesturesEnabled()) {
                if (mode!=ZOOM&& mode != PANN && !detector.isEdgeTouch(detector.currEvent)
                        && detector.isInProgress()&&Math.abs(detector.getRotationAngle())<6) {

                    removeFromHandle();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            CTopWnd.SetAngle((float) (CTopWnd.GetAngle() + detector.getRotationAngle()));
                            CTopWnd.Apply();
                            com.synoria.mapapi.map.BoobuzMap.updateMap();
                            if (boobuzMap.getOnMapRotateListener() != null) {
                                boobuzMap.getOnMapRotateListener().onMapRotating();
                            }
                            boobuzMap.onCameraChange();
                            boobuzMap.rotateMapChangeCompassAngle();
                        }
                    };
                    addRunnable(r);
                    com.synoria.mapapi.map.BoobuzMap.postMapRunnable(r);
                }
            }
            return true;
        }

        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        /**
         * Runs only when the gesture was classified as ROTATE and the last delta is below 10 in
         * magnitude. Doubling that delta gives a momentum turn: a delta of 0.3 animates a further
         * 0.6 at the current center and level. A doubled value beyond plus or minus 2π is replaced
         * by a full turn in the same direction.
         */
        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
            if (boobuzMap.getMapUiSetting().isRotateGesturesEnabled()) {
                if (mode == ROTATE) {
                    if (Math.abs(detector.getRotationAngle()) < 10) {
                        removeFromHandle();
                        double d = detector.getRotationAngle() * 2 ;
                        final double disangleXY;
                        if(d>2*Math.PI||d<-2*Math.PI)
                            disangleXY = d > 0 ? Math.PI*2 : -Math.PI*2;
                        else
                            disangleXY = d;
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                MPoint ptCenterPos = CTopWnd.GetPosition();
                                float angle = (float) (CTopWnd.GetAngle() + disangleXY);
                                CTopWnd.ChangeMapZoomAndRotaionAnimation(ptCenterPos.x, ptCenterPos.y,
                                        angle, CTopWnd.GetLevel(),4);
                                boobuzMap.rotateMapChangeCompassAngle();
                                boobuzMap.onCameraChange();
                            }
                        };
                        addRunnable(r);
                        com.synoria.mapapi.map.BoobuzMap.postMapRunnable(r);
                    }
                }
            }

        }
    }

    /**
     * Velocity is computed in pixels per 10 ms and capped at 10, then made absolute and truncated,
     * so the result is an int from 0 to 10.
     */
    private int getScrollVelocityY() {
        /* 计算运动速度,参数表示要计算的速度。数值越小，两次运动之间ACTION_dow事件发生的时间偏差越小，速度越快*/
        mVelocityTracker.computeCurrentVelocity(10, 10);
        /* 获得运动速度*/
        return (int) Math.abs(mVelocityTracker.getYVelocity());
    }

    private int getScrollVelocityX() {
        /* 计算运动速度,参数表示要计算的速度。数值越小，两次运动之间ACTION_dow事件发生的时间偏差越小，速度越快*/
        mVelocityTracker.computeCurrentVelocity(10, 10);
        /* 获得运动速度*/
        return (int) Math.abs(mVelocityTracker.getXVelocity());
    }

    /**
     * Obtains the tracker lazily on the first event after a recycle, then adds each event so later
     * velocity reads cover the whole gesture.
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            /* 获取VelocityTracker实例*/
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Must follow a createVelocityTracker call, because it releases the tracker and clears the
     * field, and the next event then obtains a fresh one.
     */
    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * Entry point for every touch event; it always returns true so the view keeps receiving the
     * rest of the gesture, and it reports the resulting mode to the touch listener after each
     * event.
     */
    public boolean onTouchEvent(final MotionEvent event) {

        createVelocityTracker(event);
        Runnable r = null;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A new gesture resets the mode, drops queued steps from the previous gesture, and
            // sends the press position in screen coordinates to CTopWnd.OnClick.
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                removeFromHandle();
                CTopWnd.OnClick((int) event.getRawX(), (int) event.getRawY());
                isSinglePointer = true;
                break;
            // Recording the start positions, spacing, angle and time gives judgeGesture and
            // stopMap fixed references for this two-finger gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                isSinglePointer = false;
                removeFromHandle();
                point1.set(event.getX(0), event.getY(0));
                point2.set(event.getX(1), event.getY(1));
                mode = TWO_POINTER;
                twoDownTime = System.currentTimeMillis();
                oldDist = spacing(event);
                oldDegree = getDegrees(event);
                break;
            // Only two-finger movement is classified here; one-finger dragging is driven by
            // GestureListener.onScroll.
            case MotionEvent.ACTION_MOVE:
                if (!isSinglePointer)
                    judgeGesture(event);
                break;
            // ACTION_POINTER_UP still carries both pointers, so stopMap can measure the final
            // spacing before one finger is gone.
            case MotionEvent.ACTION_POINTER_UP:
                stopMap(event);
                break;
            // A finished one-finger drag queues the scroll end at the front of the queue and does
            // not record it in mRunnList, so a later removeFromHandle cannot cancel it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSinglePointer = false;
                if (mode == DRAG) {
                    if (boobuzMap.getMapUiSetting().isScrollGesturesEnabled()) {
                        r = new Runnable() {

                            @Override
                            public void run() {
                                CTopWnd.OnMapEndScroll((int) event.getRawX(), (int) event.getRawY(), 0);
                                boobuzMap.onCameraCenterChange();
                            }
                        };
                        com.synoria.mapapi.map.BoobuzMap.postMapRunnableAtFront(r);
                    }
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }

        if(boobuzMap.getOnMapTouchListener() != null)
            boobuzMap.getOnMapTouchListener().onTouch(event, mode);
        return true;

    }

    /**
     * Classifies a two-finger move, then sends the matching update. In NONE or TWO_POINTER it
     * checks for a vertical pan first, then weighs zoom against rotate. In PANN or ZOOM it sends
     * incremental steps once isStarted is true. Any exception from reading pointer data is caught
     * and printed, so the event is just skipped.
     */
    private void judgeGesture(MotionEvent event) {
        Runnable r = null;
        // Computed once per instance; for example, a 480 dpi screen gives 5, and a 72 dpi screen
        // gives 0.75, which is raised to 1.
        if (mDpi < 1.0) {
            mDpi = Tools.getScreenDPI(mContext) / 96f;

            if (mDpi < 1.0) {
                mDpi = 1f;
            }
        }

        try {
            // Offsets are truncated to whole pixels and are totals since ACTION_POINTER_DOWN,
            // because point1 and point2 are not updated after that.
            final int dx0 = (int) (event.getX(0) - point1.x);
            final int dy0 = (int) (event.getY(0) - point1.y);
            int dx1 = (int) (event.getX(1) - point2.x);
            int dy1 = (int) (event.getY(1) - point2.y);

            /*是否能判断为拖曳手势*/
            if (mode == PANN) {
                // Each tilt step passes only the first finger's total vertical offset, and earlier
                // queued steps are cancelled before the new one is posted.
                if (boobuzMap.getMapUiSetting().isTiltGesturesEnabled()) {
                    if (isStarted) {
                        removeFromHandle();
                        r = new Runnable() {
                            @Override
                            public void run() {
                                CTopWnd.OnMapPan((int) (dy0));
                            }
                        };
                        addRunnable(r);
                        com.synoria.mapapi.map.BoobuzMap.postMapRunnable(r);
                    }
                }
            }
            /*是否能判断为旋转手势*/
            else if (mode == ROTATE) {

            }
            /*是否能判断为缩放手势*/
            else if (mode == ZOOM) {
                // Zoom steps wait until the OnMapStartZooming Runnable has set isStarted, so no
                // step can reach CTopWnd before the start call.
                if (boobuzMap.getMapUiSetting().isZoomGesturesEnabled() && isStarted) {
                    final float newDist = spacing(event);
                    // Compares against the previous step's spacing rather than the initial one;
                    // for example, 210 px after 200 px gives scaleType 1.
                    scaleType = newDist / scaleLenStart > 1 ? 1 : 0;
                    scaleLenStart = newDist;

                    removeFromHandle();
                    // The level is truncated to an int. For spreading (type 1) steps stop once it
                    // is at or below the minimum level, and for pinching (type 0) once it is at or
                    // above the maximum. Queued steps are already cancelled and the reference
                    // spacing already updated when this returns.
                    int currlevel = (int) CTopWnd.GetLevel();
                    if(scaleType == 1){
                        if(currlevel<=boobuzMap.getBoobuzMinLevel())
                            return;
                    } else{
                        if(currlevel>=boobuzMap.getBoobuzMaxLevel())
                            return;
                    }

                    scaleLenStart = newDist;
                    r = new Runnable() {
                        @Override
                        public void run() {
                            CTopWnd.OnMapZoom((float) newDist);
                            if (boobuzMap.getOnMapZoomListener() != null) {
                                boobuzMap.getOnMapZoomListener().onMapZooming();
                                boobuzMap.onCameraChange();
                                Debuglog.i("currLevel", "currlevel=" + CTopWnd.GetLevel());
                            }
                        }
                    };
                    addRunnable(r);
                    com.synoria.mapapi.map.BoobuzMap.postMapRunnable(r);
                }
            } else/*判断手势*/ {
                // A pan needs both fingers moving more vertically than horizontally, in the same
                // vertical direction (the product of the two dy values is positive), and each by
                // more than 3 px; for example, dy0=10, dx0=2, dy1=8, dx1=1 qualifies.
                if (Math.abs(dy0) > Math.abs(dx0) && Math.abs(dy1) > Math.abs(dx1)
                        && (dy0 * dy1 > 0) && Math.abs(dy0) > PAN_Y_MIN
                        && Math.abs(dy1) > PAN_Y_MIN) {
                    // The mode becomes PANN even when tilt gestures are disabled, which keeps the
                    // gesture from being reclassified as zoom or rotate; only the start call
                    // depends on the setting.
                    if (isRotateorPann) {
                        /*判断是否为拖动手势*/
                        mode = PANN;
                        if (boobuzMap.getMapUiSetting().isTiltGesturesEnabled()) {
                            removeFromHandle();
                            Runnable rStart = new Runnable() {
                                @Override
                                public void run() {
                                    CTopWnd.OnMapStartPanning();
                                    isStarted = true;
                                }
                            };
                            addRunnable(rStart);
                            com.synoria.mapapi.map.BoobuzMap.postMapRunnable(rStart);
                        }
                    }
                } else {
                    // Zoom evidence is the spacing change over 480 px and rotate evidence is the
                    // angle change over 180 degrees. For example, 30 px and 3 degrees give 0.0625
                    // and about 0.0167.
                    float newDist = spacing(event) - oldDist;
                    float valid1 = 0;
                    float valid2 = 0;
                    if (newDist != 0) {
                        valid1 = Math.abs(newDist / ZOOM_LIMIT);
                    }
                    // Truncating to whole degrees makes any angle change under 1 degree count as
                    // no rotation at all.
                    int newDegree = (int) (getDegrees(event) - oldDegree);

                    if (Math.abs(newDegree) > 0)
                    {
                        valid2 = Math.abs(newDegree / (float) ROTATE_LIMIT);
                    }

                    float max = Math.max(valid1, valid2);
                    // Only zoom evidence is divided by the DPI factor. In the example, the larger
                    // value 0.0625 passes the 0.03 gate; with mDpi 1 zoom wins (0.0625 > 0.0167),
                    // but with mDpi 5 it becomes 0.0125 and rotation is chosen instead.
                    float fValid1 = valid1 / mDpi;

                    if (max > VALID_MIN) {
                        if (fValid1 > valid2) {
                            mode = ZOOM;

                            // The zoom reference starts at the current spacing, and the direction
                            // is taken relative to the initial spacing from ACTION_POINTER_DOWN.
                            scaleLenStart = spacing(event);
                            scaleType = scaleLenStart / oldDist > 1 ? 1 : 0;

                            // The same integer level limits apply as for zoom steps, but returning
                            // here leaves mode as ZOOM without posting the start Runnable, so
                            // isStarted stays unset and no zoom steps follow.
                            int currlevel = (int) CTopWnd.GetLevel();

                            if(scaleType == 1){
                                if(currlevel<=boobuzMap.getBoobuzMinLevel())
                                    return;
                            } else{
                                if(currlevel>=boobuzMap.getBoobuzMaxLevel())
                                    return;
                            }
                            // The start Runnable passes the initial spacing, so later OnMapZoom
                            // calls are relative to the distance at which the fingers first went
                            // down.
                            removeFromHandle();
                            Runnable rStart = new Runnable() {
                                @Override
                                public void run() {
                                    CTopWnd.OnMapStartZooming(oldDist);
                                    isStarted = true;
                                }
                            };
                            addRunnable(rStart);
                            com.synoria.mapapi.map.BoobuzMap.postMapRunnable(rStart);
                        } else {
                            /*是否能判断为旋转手势*/
                            if (isRotateorPann)
                                mode = ROTATE;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the straight-line pixel distance between the first two pointers, or 0 when getX(1)
     * or getY(1) throws IllegalArgumentException for an event without a second pointer.
     */
    private float spacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            return 0.0f;
        }
    }

    /**
     * @param event
     * @return 计算两点连线与X正半轴夹角
     */
    private float getDegrees(MotionEvent event) {
        // Math.atan2 gives the angle of the line from the second pointer to the first, from -180
        // to 180 degrees, with screen y pointing downward.
        try {
            double delta_x = event.getX(0) - event.getX(1);
            double delta_y = event.getY(0) - event.getY(1);
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        } catch (IllegalArgumentException e) {
            return 0.0f;
        }
    }

    /**
     * Same angle as getDegrees but in radians, from -π to π, and it returns 0 after printing any
     * exception.
     */
    private float getRadian(MotionEvent event) {
        try {
            double delta_x = event.getX(0) - event.getX(1);
            double delta_y = event.getY(0) - event.getY(1);

            return (float) Math.atan2(delta_y, delta_x);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    /**
     * Ends the two-finger gesture that was classified, when the first finger of a pair lifts. Zoom
     * ends with an animated glide, while pan and rotate queue their end calls at the front. Mode
     * itself is not reset here; the next ACTION_DOWN does that.
     */
    private void stopMap(final MotionEvent event) {

        // Milliseconds since the second finger went down; it becomes the divisor for the zoom
        // speed.
        long tapTime = System.currentTimeMillis() - twoDownTime;

        switch (mode) {

            // At the level limit for the current direction this clears isStarted and returns
            // before the glide.
            case ZOOM:
                if (boobuzMap.getMapUiSetting().isZoomGesturesEnabled()) {
                    float currLevel = CTopWnd.GetLevel();
                    if (scaleType == 1 ) {

                        if(currLevel > boobuzMap.getBoobuzMinLevel()) {

                        }else {
                            isStarted = false;
                            return;
                        }

                    } else {
                        if(currLevel < boobuzMap.getBoobuzMaxLevel()) {

                        }else {
                            isStarted = false;
                            return;
                        }
                    }
                    removeFromHandle();
                    CTopWnd.OnClick((int) event.getRawX(), (int) event.getRawY());
                    // Speed is the absolute spacing change from the initial distance divided by
                    // the duration, in px per ms; for example, spreading by 300 px over 600 ms
                    // gives 0.5.
                    scaleAnimation(Math.abs((float) ((spacing(event) - oldDist) / tapTime)), scaleType);
                }
                isStarted = false;
                break;
            case PANN:
                if (boobuzMap.getMapUiSetting().isTiltGesturesEnabled()) {
                    removeFromHandle();
                    Runnable r = new Runnable() {

                        @Override
                        public void run() {

                            CTopWnd.OnMapEndPanning();
                            if(boobuzMap.getOnMapPanListener()!=null)
                                boobuzMap.getOnMapPanListener().onMapPanEnd();
                        }
                    };
                    addRunnable(r);
                    // Posting at the front lets the pan end run before any remaining queued tilt
                    // steps. It is also recorded, so a later removeFromHandle can still cancel it.
                    com.synoria.mapapi.map.BoobuzMap.postMapRunnableAtFront(r);
                    isStarted = false;
                }
                break;
            case ROTATE:
                removeFromHandle();
                if (boobuzMap.getMapUiSetting().isRotateGesturesEnabled()) {
                    final Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            CTopWnd.OnMapEndRotating();
                        }
                    };
                    addRunnable(r);
                    com.synoria.mapapi.map.BoobuzMap.postMapRunnableAtFront(r);
                }
                isStarted = false;
                break;
        }
    }

    /**
     * Gives a pinch a follow-through: a speed that rounds up to n pixels per ms moves the level by
     * n × 0.5 in the pinch direction. The change happens only when horizontal finger velocity
     * exceeds 1 px per 10 ms. In every case OnMapEndZoom and onCameraChange run, even when no
     * level change is made.
     */
    private void scaleAnimation(final float speed, final int orientation) {

        // Velocity is read on the calling thread before posting, because the tracker may be
        // recycled by the time the Runnable runs.
        final int velocityX = getScrollVelocityX();
        removeFromHandle();
        BoobuzMap.postMapRunnable(new Runnable() {
            @Override
            public void run() {
                // The angle is read when the outer Runnable runs and then reused, so the glide
                // keeps the map's rotation unchanged.
                final float faAngle = CTopWnd.GetAngle();

                if (orientation == 1) {
                    // For example, speed 0.5 rounds up to 1 and gives 0.5; with level 12 the
                    // target is 11.5, which is used only if it stays at least 1.
                    final float levelTotal = (float) (Math.ceil(speed) * 0.5);
                    Runnable r = new Runnable() {

                        @Override
                        public void run() {

                            float range = CTopWnd.GetLevel() - levelTotal;

                            MPoint ptCenterPos = CTopWnd.GetPosition();

                            if (range >= 1 && velocityX > 1) {
                                CTopWnd.ChangeMapAnimation(ptCenterPos.x, ptCenterPos.y,
                                        faAngle, range, 4);
                            }
                            CTopWnd.OnMapEndZoom();
                            boobuzMap.onCameraChange();
                        }
                    };

                    addRunnable(r);
                    com.synoria.mapapi.map.BoobuzMap.postMapRunnable(r);

                } else if (orientation == 0) {
                    // The opposite direction adds the same amount and is applied only if the
                    // result does not exceed 27.
                    final float levelTotal = (float) (Math.ceil(speed) * 0.5);
                    Runnable r = new Runnable() {

                        @Override
                        public void run() {

                            float range = CTopWnd.GetLevel() + levelTotal;

                            if (range <= 27.0f && velocityX > 1) {
                                MPoint ptCenterPos = CTopWnd.GetPosition();
                                CTopWnd.ChangeMapAnimation(ptCenterPos.x, ptCenterPos.y,
                                        faAngle, range, 4);
                            }

                            CTopWnd.OnMapEndZoom();
                            boobuzMap.onCameraChange();
                        }
                    };

                    addRunnable(r);
                    com.synoria.mapapi.map.BoobuzMap.postMapRunnable(r);
                }
            }
        });
    }

    /**
     * Handles one-finger callbacks from GestureDetector: press, drag, fling, long press, single
     * tap and double tap.
     */
    private class GestureListener extends
            GestureDetector.SimpleOnGestureListener {

        /**
         * Time of the last one-finger press; each scroll step sends the elapsed time since then.
         */
        private long mClickTime;
        /**
         * False until the first scroll event of a press; the first scroll only starts the scroll
         * and later ones move the map.
         */
        private boolean isStartScroll;

        public GestureListener() {
        }

        /**
         * Returning false leaves the event unclaimed by onDown; the OnClick here uses view
         * coordinates, unlike the raw coordinates used in onTouchEvent.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            BoobuzMap.setMapPosType(Constant.map_pos_custom);
            if (e.getPointerCount() == 1) {
                isStartScroll = false;
                mClickTime = System.currentTimeMillis();
                // GestureDetector calls onDoubleTap before onDown on the second press, so this
                // flag stops that press from sending another click.
                if (!isDoubleClick) {
                    removeFromHandle();
                    CTopWnd.OnClick((int) e.getX(), (int) e.getY());
                } else {
                    // Only that press is skipped, even if the double-tap step was cancelled.
                    isDoubleClick = false;
                }
            }
            return false;
        }

        /**
         * Drags the map only while a single pointer is down, and switches the mode to DRAG even
         * when scrolling is disabled, so ACTION_UP and onFling treat the gesture as a drag.
         */
        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                                float distanceX, float distanceY) {
            if (isSinglePointer) {
                mode = DRAG;
                if (boobuzMap.getMapUiSetting().isScrollGesturesEnabled()) {
                    // GestureDetector can pass a null first event; such a scroll is consumed
                    // without moving the map.
                    if (e1 == null || e2 == null)
                        return true;
                    removeFromHandle();

                    // The start call is made directly instead of being queued, so it comes before
                    // the queued scroll steps; nothing is sent for the first scroll event beyond
                    // that start.
                    if (!isStartScroll) {
                        CTopWnd.OnMapStartScroll((int) e2.getRawX(), (int) e2.getRawY());
                        isStartScroll = true;


                    } else {
                        final long timeDis = System.currentTimeMillis() - mClickTime;

                        Runnable r = new Runnable() {

                            @Override
                            public void run() {
                                CTopWnd.OnMapScroll(e2.getRawX(), e2.getRawY(), (int) timeDis);
                                if (boobuzMap.getOnMapScrollListener() != null) {
                                    boobuzMap.getOnMapScrollListener().onMapScrolling();
                                }
                                boobuzMap.onCameraChange();
                                boobuzMap.loadFloorInfo();
                            }
                        };
                        addRunnable(r);
                        com.synoria.mapapi.map.BoobuzMap.postMapRunnable(r);
                    }
                }
            }
            return true;
        }

        /**
         * Posts a lookup of map items under the raw press position and reports the first one,
         * either as a user-defined marker by its id or as a point converted from Mercator to
         * latitude and longitude. The listener receives longitude before latitude. An empty result
         * sends nothing.
         */
        @Override
        public void onLongPress(final MotionEvent e) {
            if (isSinglePointer) {
                removeFromHandle();
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        /*地图上点击标志物处理*/
                        SearchResultItem[] items = CTopWnd.SelectMapStreetPoint((int) e.getRawX(), (int) e.getRawY(), false);

                        if (boobuzMap != null && boobuzMap.getOnMapLongClickListener() != null) {
                            if (items.length > 0) {
                                if(items[0].m_poitype == Constant.POITYPE_USERDEFINE){
                                    boobuzMap.getOnMapLongClickListener().onLongMarked((int) (items[0].m_poiId));
                                }else{
                                    LatLngPoint ptCenter = MathLib.Mercat2LatLon(items[0].m_fx,items[0].m_fy);
                                    boobuzMap.getOnMapLongClickListener().onMapLongClick(ptCenter.getLongitude(), ptCenter.getLatitude());
                                }

                            }
                        }
                    }
                };
                addRunnable(r);
                com.synoria.mapapi.map.BoobuzMap.postMapRunnable(r);
            }
        }

        /**
         * Treats a fast one-finger drag as a fling. At least one axis must exceed 200 dp per
         * second, and on at least one axis the displacement must have the same sign as the
         * velocity. The map center then animates by half the velocity, so a velocity of 1000 px
         * per second moves 500 px on screen.
         */
        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                               final float velocityX, final float velocityY) {
            if ((Math.abs(Tools.px2Dp(mContext, velocityX)) > GESTURE_MIN_VELOCITY_VALUE
                    || Math.abs(Tools.px2Dp(mContext, velocityY)) > GESTURE_MIN_VELOCITY_VALUE)
                    && ((e2.getX() - e1.getX()) * velocityX > 0
                    || (e2.getY() - e1.getY()) * velocityY > 0)) {
                if (mode == DRAG) {
                    if (boobuzMap.getMapUiSetting().isScrollGesturesEnabled()) {
                        // A fling without a previous scroll step still gets a start call so it is
                        // paired with the OnMapEndScroll queued below.
                        if (!isStartScroll) {
                            CTopWnd.OnMapStartScroll((int) e2.getRawX(), (int) e2.getRawY());
                            isStartScroll = true;
                        }
                        removeFromHandle();
                        Runnable r = new Runnable() {

                            @Override
                            public void run() {
                                float disScrX = velocityX * 0.5f;
                                float disScrY = velocityY * 0.5f;
                                float fRotateOFfsetevx = disScrX;
                                float fRotateOffsetevy = disScrY;
                                MPoint ptCurMap = CTopWnd.GetPosition();
                                MPoint ptCurScr = CTopWnd.MecatToScreen(ptCurMap.x, ptCurMap.y);
                                float x = ptCurScr.x + fRotateOFfsetevx;
                                float y = ptCurScr.y + fRotateOffsetevy;
                                // The screen offset is turned into a map offset from the current
                                // center, and this offset is added to the center in map units.
                                MPoint ptNewCenMap = CTopWnd.GetMapOffsetByScreenPoint((int) ptCurScr.x, (int) ptCurScr.y, (int) x, (int) y);
                                float cenOffx = ptNewCenMap.x;
                                float cenOffy = ptNewCenMap.y;

                                CTopWnd.ChangeMapAnimation(ptCurMap.x + cenOffx, ptCurMap.y + cenOffy, CTopWnd.GetAngle(), CTopWnd.GetLevel(), 4);

                                CTopWnd.OnMapEndScroll((int) e2.getRawX(), (int) e2.getRawY(), 0);
                                boobuzMap.loadFloorInfo();
                            }
                        };
                        addRunnable(r);
                        com.synoria.mapapi.map.BoobuzMap.postMapRunnable(r);
                    }
                }
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * Posts the same item lookup as a long press, but with view coordinates, for a tap that
         * GestureDetector has confirmed is not part of a double tap. A listener that also
         * implements OnMapClickResultCallback receives the first raw item as well. Returning false
         * leaves the event unclaimed.
         */
        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            removeFromHandle();
            Runnable r = new Runnable() {

                @Override
                public void run() {

                    if (boobuzMap == null)
                        return;

                    SearchResultItem[] items = CTopWnd.SelectMapStreetPoint((int) e.getX(), (int) e.getY(), false);
                    if (boobuzMap.getOnMapClickListener() != null && items.length > 0) {
                        if(items[0].m_poitype == Constant.POITYPE_USERDEFINE){
                            boobuzMap.getOnMapClickListener().onClickMarker((int) items[0].m_poiId);
                        }else{
                            LatLngPoint ptCenter = MathLib.Mercat2LatLon(items[0].m_fx,items[0].m_fy);
                            boobuzMap.getOnMapClickListener().onMapClick(ptCenter.getLongitude(), ptCenter.getLatitude());
                        }
                        if (boobuzMap.getOnMapClickListener() instanceof OnMapClickResultCallback) {
                            ((OnMapClickResultCallback) boobuzMap.getOnMapClickListener()).callbackResult(items[0]);
                        }
                    }
                }
            };
            addRunnable(r);
            com.synoria.mapapi.map.BoobuzMap.postMapRunnable(r);
            return false;
        }

        /**
         * Cancels queued steps and posts the double-tap level change; the default handler result
         * is returned.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            isDoubleClick = true;
            removeFromHandle();
            doubleClick();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

    }

    /**
     * Every posted Runnable that should be cancellable is added here; entries stay in the list
     * even after they run, until the next removeFromHandle.
     */
    public synchronized static void addRunnable(Runnable r){
        mRunnList.add(r);
    }

    /**
     * Removes one recorded Runnable; any exception from the removal is swallowed.
     */
    public synchronized static void removeRunnable(Runnable r){
        try {
            mRunnList.remove(r);
        } catch (Exception e) {
        }
    }

    /**
     * Asks BoobuzMap to drop every recorded Runnable, then empties the list, so only steps posted
     * after this call can still run. Removing a step that has already run has no effect on the
     * map.
     */
    public synchronized static void removeFromHandle(){
        for (Runnable r: mRunnList) {
            com.synoria.mapapi.map.BoobuzMap.removeMapRunnable(r);
        }
        mRunnList.clear();
    }
    /**
     * Animates the level down by 2 at the same center and angle, with 1 as the lowest result. For
     * example, level 5 becomes 3, and level 2 would give 0, so it is set to 1. Clearing
     * isDoubleClick in the Runnable lets later presses send clicks again.
     */
    public void doubleClick(){
        Runnable r = new Runnable() {

            @Override
            public void run() {

                float range = CTopWnd.GetLevel() - 2;
                float fAngle = CTopWnd.GetAngle();
                if(range < 1 )
                    range = 1;
                MPoint ptCenterPos = CTopWnd.GetPosition();
                CTopWnd.ChangeMapAnimation(ptCenterPos.x, ptCenterPos.y,
                        fAngle, range,4);
                isDoubleClick = false;
                if (boobuzMap!= null){
                    if (boobuzMap.getOnMapDoubleClickListener()!=null)
                        boobuzMap.getOnMapDoubleClickListener().onMapDoubleClick();
                    boobuzMap.onCameraChange();
                }
            }
        };
        addRunnable(r);
        BoobuzMap.postMapRunnable(r);
    }
}
