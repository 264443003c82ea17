/*
 * A RelativeLayout panel whose height the user drags between a collapsed height
 * (defaultShowHeight, in dp) and a full height (showMaxHeight, in px), and which then animates to
 * one end. The view registers itself as its own touch listener, and onInterceptTouchEvent takes
 * mostly vertical drags away from its children. During a drag, checkSlideState picks one slide
 * state per gesture and the height follows the finger. On ACTION_UP, that state plus the distance
 * and velocity of the drag choose scrollToTop or scrollToBottom. Each scroll runs an AsyncTask
 * that steps the height every 10 ms and reports the end result to the UpAndDownListener.
 */
package com.synoria.mapnavi.navi.views;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.synoria.utils.LogUtil;
import com.synoria.utils.MapUtils;

public class UpAndDownRelativeLayout extends RelativeLayout implements View.OnTouchListener {

	/**
	 * onOpen fires when an animation toward full height ends, and onClose fires when one toward
	 * collapsed ends; onClose also fires on any drag move made while the height is at or below the
	 * collapsed height. onAssignHeight receives the final height reached by scrollToMid.
	 */
	public interface UpAndDownListener {
		public void onOpen(); 

		public void onClose();

		public void onAssignHeight(int height);
	}
	
	/**
	 * Holds the position last requested, not the one reached; the scroll methods set it before
	 * their animation starts. MID makes onInterceptTouchEvent test the direction of every move,
	 * not only moves past the threshold.
	 */
	public enum Status{
		TOP,
		MID,
		BOTTOM
	}


	/**
	 * Kept in pixels and written straight into the layout height, while defaultShowHeight is in dp
	 * and goes through dpToPx each time it is used.
	 */
	private int showMaxHeight;
	private int midHeight;

	
	private UpAndDownListener upAndDownListener;
	/**
	 * In dp; the vertical distance a child-bound drag must pass before interception is considered.
	 */
	private int moveMinValue = 20;
	private int defaultShowHeight = 115;
	private boolean isSupportAssignHeight = false;
	private boolean isFullVisible = false;
	/**
	 * While false, the next onMeasure applies the starting height; isOnce(false, ...) therefore
	 * re-runs that setup on the next measure.
	 */
	private boolean once = false;
	private boolean isShowMid = false;

	int counter = 0;

	
	private Context mContext;

	private LayoutParams contentLayoutParams;

	private Status status = Status.BOTTOM;

	/**
	 * SHOWING is a downward drag that starts at full height; HIDEING is an upward drag and
	 * HIDEING_2 a downward drag, both starting from below full height.
	 */
	public static final int SHOWING = 1;
	public static final int HIDEING = 3;
	public static final int HIDEING_2 = 4;
	public static final int DO_NOTHING = 0;
	public static final int SNAP_VELOCITY = 200;
	/**
	 * The variable indicating slide state
	 */
	private int slideState;

	private float xDown;
	private float yDown;
	private float xMove;
	private float yMove;
	private float yUp;


	public void setListener(UpAndDownListener upAndDownListener) {
		this.upAndDownListener = upAndDownListener;
	}
		
	public void setDefaultShowHeight(int defaultShowHeight){
		this.defaultShowHeight = defaultShowHeight;
	}
	public int getDefaultShowHeight(){
		return defaultShowHeight;
	}
	
	public void isOnce(boolean once,boolean isFullVisible){
		this.once = once;
		this.isFullVisible = isFullVisible;
	}
	public void setIsSupportAssignHeight(boolean isSupportAssignHeight){
		this.isSupportAssignHeight = isSupportAssignHeight;
	}
	public boolean isSupportAssignHeight(){
		return isSupportAssignHeight;
	}
	public void setMaxHeight(int maxheight) {
		this.showMaxHeight = maxheight;
	}
	public int getShowMaxH() {
		return showMaxHeight;
	}
	public boolean isShowMid(){
		return isShowMid;
	}
	public void setMidHeight(int midHeight){
		this.midHeight = midHeight;
	}
	public int getMidHeight(){
		return midHeight;
	}

	public UpAndDownRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public UpAndDownRelativeLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!once) {
			// The first measure comes before the first layout has cached the params.
			contentLayoutParams = (LayoutParams) getLayoutParams();
			if (contentLayoutParams != null) {
				// showMaxHeight is applied as pixels, and defaultShowHeight is converted from dp.
				if (isFullVisible) {
					contentLayoutParams.height = showMaxHeight;
				} else {
					contentLayoutParams.height = MapUtils.dpToPx(mContext, defaultShowHeight);
				}
				setLayoutParams(contentLayoutParams);
			}
			if (upAndDownListener!=null) {
				if (isFullVisible) {
					status = Status.TOP;
					upAndDownListener.onOpen();
				}
				else {
					upAndDownListener.onClose();
				}
			}
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The cast requires the parent to supply RelativeLayout.LayoutParams; the cached object is
		// what onTouch and the tasks change.
		contentLayoutParams = (LayoutParams) getLayoutParams();
		super.onLayout(changed, l, t, r, b);
	}

	private int touchSlop;

	/**
	 * Screen Heigh
	 */
	private int screenHeigh;

	private VelocityTracker mVelocityTracker;

	private void init() {
		// Used for the quarter-screen drag threshold in shouldScrollToContentFromUpMenu.
		screenHeigh = MapUtils.getScreenHeight(mContext);

		setOnTouchListener(this);
		touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
	}

	private boolean isSlide = true;
	/**
	 * With false, onTouch ignores events and scrollToTop and scrollToMid return early, but
	 * scrollToBottom, showView and hideView still animate.
	 */
	public void isSlide(boolean isSlide){
		this.isSlide = isSlide;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!isSlide)
			return false;
		// Every event is added, so the velocity read at ACTION_UP covers the whole gesture; the
		// tracker is recycled there.
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			yDown = event.getRawY();
			downY = event.getRawY();
			slideState = DO_NOTHING;
			break;
		case MotionEvent.ACTION_MOVE:

			// onInterceptTouchEvent zeroes these on ACTION_DOWN. If the gesture began on a child,
			// onTouch sees no down event, so the first move only sets the anchor.
			if ((xDown == 0 && yDown == 0)) {
				xDown = event.getRawX();
				yDown = event.getRawY();
				downY = event.getRawY();
				break;
			}
			xMove = event.getRawX();
			yMove = event.getRawY();
			final float distanceX = xMove - xDown;
			final float distanceY = yMove - yDown;

			// MATCH_PARENT is a negative constant, so it is replaced with the real height before
			// any arithmetic.
			if (contentLayoutParams.height == LayoutParams.MATCH_PARENT) {
				contentLayoutParams.height = showMaxHeight;
			}
			int height = contentLayoutParams.height;
			if (height <= MapUtils.dpToPx(mContext, defaultShowHeight) && upAndDownListener != null) {
				status = Status.BOTTOM;
				upAndDownListener.onClose();
			}
			// A negative distanceY means the finger moved up, which grows the panel; further
			// growth is refused at full height, and shrinking is refused at collapsed height.
			if (height >= showMaxHeight && distanceY < 0) {
				break;
			}
			if (height <= MapUtils.dpToPx(mContext, defaultShowHeight) && distanceY > 0) {
				break;
			}

			checkSlideState(distanceX, distanceY);
			switch (slideState) {
				case DO_NOTHING:
					break;
				case HIDEING:
				case HIDEING_2:
					// yDown is reset after each step, so each move adds only its own delta: height
					// 400 px with a 30 px upward move gives distanceY -30 and a height of 430.
					contentLayoutParams.height = (int) (contentLayoutParams.height - distanceY);
					setLayoutParams(contentLayoutParams);
					yDown = event.getRawY();
					break;
				case SHOWING:
					// yDown is not reset here, so the height is measured from full by the total
					// drag: full 1200 px with a 100 px downward drag gives 1100.
					contentLayoutParams.height = (int) (showMaxHeight - distanceY);
					setLayoutParams(contentLayoutParams);
					break;
				default:
					break;
			}
			return true;
		case MotionEvent.ACTION_UP:
			yUp = event.getRawY();
			// Only gestures in which checkSlideState started a slide settle; isSliding is cleared
			// only when a scroll task finishes.
			if (isSliding) {
				LogUtil.log("upandDown","slidestate=="+slideState);
				switch (slideState) {
					case HIDEING:
						// From an upward drag the panel opens if the finger ended above its down
						// point and either moved more than a quarter of the screen height or left
						// faster than 200 px/s; on a 1920 px screen that distance is 480 px.
						if (shouldScrollToContentFromUpMenu()) {
							scrollToTop();
						} else {
							scrollToBottom();
						}
						break;
					case SHOWING:
					case HIDEING_2:
						// The panel closes if the finger ended more than 8 px below its down
						// point, and otherwise returns to full height.
						if (shouldScrollToUpMenu()) {
							scrollToBottom();
						} else {
							scrollToTop();
						}
						break;
					default:
						break;
				}
			}
			recycleVelocityTracker();

			break;
		}
		return true;
	}
	
	
    /**
     * Measured in view-local coordinates (getX/getY), apart from the raw screen coordinates that
     * onTouch uses.
     */
    float xDown1 = 0;
    float yDown1 = 0;
	boolean bScrollUpDown = false;
	@Override  
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
		float dx = 0;
		float dy = 0;
		switch( ev.getAction() ) 
		{ 
			case MotionEvent.ACTION_DOWN: 
				isScrolling = false;
				xDown = 0;
				yDown = 0;
                xDown1 = ev.getX();
		        yDown1 = ev.getY();
		        bScrollUpDown = false;
				break;
			case MotionEvent.ACTION_MOVE:
			    dx = ev.getX()-xDown1; 
	            dy = ev.getY()-yDown1;
	            // Intercept only mostly vertical drags past the threshold, or any drag while at the middle position
	            if (Math.abs((int)dy)>MapUtils.dpToPx(mContext, moveMinValue) || status==Status.MID){
	                // True when the vertical movement exceeds the horizontal. Once set, it stays
	                // set until the next ACTION_DOWN, because moves that fail the outer test leave
	                // it unchanged.
	                bScrollUpDown = (Math.abs(dx*1000.0f)<Math.abs(dy*1000.0f))?true:false;
	            }
	            return bScrollUpDown;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	
}

	/**
	 * Only grows the height by the step until it reaches scrollHeight. From 300 px with step 300
	 * and target 800, it publishes 600, then 900 clamps to 800, which is set and passed to
	 * onAssignHeight. A start above the target snaps to it on the first step.
	 */
	public class ScrollMidTask extends AsyncTask<Integer, Integer, Integer> {
		private int scrollHeight;

		public ScrollMidTask(int scrollHeight) {
			this.scrollHeight = scrollHeight;
		}

		@Override
		protected Integer doInBackground(Integer... speed) {
			isShowMid = true;
			int topMargin;

			contentLayoutParams = (LayoutParams) getLayoutParams();
			topMargin = contentLayoutParams.height;
			// MATCH_PARENT is read as full height only while the panel is marked fully visible.
			if (topMargin == LayoutParams.MATCH_PARENT && isFullVisible) {
				topMargin = showMaxHeight;
			}

			isFullVisible = false;
			while (true) {
				topMargin = topMargin + speed[0];
				if (topMargin >= scrollHeight) {
					topMargin = scrollHeight;

						break;
					
				}

				publishProgress(topMargin);
				sleep(10);
			}
			// Clearing these lets the next gesture choose a new slide state.
			slideState = DO_NOTHING;
			isSliding = false;
			return topMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			contentLayoutParams.height = topMargin[0];
			setLayoutParams(contentLayoutParams);

			// Clears the pressed and focus states on every frame of the animation.
			unFocusBindView();
		}

		@Override
		protected void onPostExecute(Integer topMargin) {
			contentLayoutParams.height = topMargin;
			setLayoutParams(contentLayoutParams);

			if (upAndDownListener != null) {
				upAndDownListener.onAssignHeight(topMargin);
			}
		}

	}

	/**
	 * The sign of the step sets the direction, and the height is clamped to full or collapsed.
	 * With collapsed 230 px, full 1200 px and step +300, it publishes 530, 830 and 1130, then
	 * clamps 1430 to 1200. A negative step from 230 clamps at once and publishes nothing.
	 */
	class UpMenuScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			isShowMid = false;
			int topMargin;

			contentLayoutParams = (LayoutParams) getLayoutParams();
			topMargin = contentLayoutParams.height;

			while (true) {
				topMargin += speed[0];
				if (topMargin >= showMaxHeight) {
					topMargin = showMaxHeight;
					break;
				}
				if (topMargin <= MapUtils.dpToPx(mContext, defaultShowHeight)) {
					topMargin = MapUtils.dpToPx(mContext, defaultShowHeight);
					break;
					
				}

				isScrolling = true;
				publishProgress(topMargin);

				sleep(10);
			}
			// Visibility is decided by the step's sign rather than the final height, and
			// onPostExecute reports onOpen or onClose from it.
			if (speed[0]>0){
				isFullVisible = true;
				isScrolling = false;
			}else {
				isFullVisible = false;
			}
			slideState = DO_NOTHING;
			isSliding = false;
		

			return topMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {

			contentLayoutParams.height = topMargin[0];
			setLayoutParams(contentLayoutParams);

			unFocusBindView();
		}

		@Override
		protected void onPostExecute(Integer topMargin) {
			contentLayoutParams.height = topMargin;
			setLayoutParams(contentLayoutParams);

			if (upAndDownListener!=null) {
				if (isFullVisible)
					upAndDownListener.onOpen();
				else
					upAndDownListener.onClose();
			}
		}
	}
	
	/**
	 * status is updated even when sliding is disabled and no animation runs.
	 */
	public void scrollToTop() {
		status = Status.TOP;
		if (!isSlide)
			return;
		new UpMenuScrollTask().execute(300);
	}

	public void scrollToBottom() {
		status = Status.BOTTOM;
		new UpMenuScrollTask().execute(-300);
	}

	public void scrollToMid(int scrollHeight1) {
		status = Status.MID;
		if (!isSlide)
			return;
		new ScrollMidTask(scrollHeight1).execute(300);
	}
	

	private boolean isScrolling = false;
	

	public float downY;


	/**
	 * The isSliding guard lets only the first qualifying move of a gesture set the state. From
	 * full height, the drag must go downward past the slop with little horizontal movement.
	 * Otherwise any vertical move past the slop qualifies, and its direction picks HIDEING or
	 * HIDEING_2.
	 */
	private void checkSlideState(final float distanceX, final float distanceY) {
		if (isFullVisible) {
			if (!isSliding && Math.abs(distanceY) >= touchSlop && distanceY > 0 && Math.abs(distanceX) < touchSlop) {
				isSliding = true;
				slideState = SHOWING;

				// A rule value of 0 removes top alignment, so the panel is held by the parent's
				// bottom edge while its height changes.
				contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				setLayoutParams(contentLayoutParams);
			}
		} else {
			if (!isSliding && Math.abs(distanceY) >= touchSlop && distanceY < 0) {
				isSliding = true;
				slideState = HIDEING;
				return;
			}
			if (!isSliding && Math.abs(distanceY) >= touchSlop && distanceY > 0) {
				isSliding = true;
				slideState = HIDEING_2;
				return;
			}
		}
	}
	
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * True when the finger finished more than 8 px lower than where it went down.
	 */
	private boolean shouldScrollToUpMenu() {
		final float offset = yUp - downY;
		return offset > 8;
	}

	private boolean shouldScrollToContentFromUpMenu() {
		final float offset = downY - yUp;
		// Positive only when the finger ended above its down point; the velocity below is
		// unsigned, so this supplies the direction.
		final int sign = yUp - downY < 0 ? 1 : -1;
		return ((offset > screenHeigh / 4 || getScrollVelocity() > 200) && sign > 0);
	}

	private int getScrollVelocity() {
		// Units of 1000 give pixels per second.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getYVelocity();
		return Math.abs(velocity);
	}

	public boolean isShow() {
		return isFullVisible;
	}

	/**
	 * Same targets as scrollToTop and scrollToBottom, but at 50 px per step, and not gated by
	 * isSlide.
	 */
	public void showView() {
		status = Status.TOP;
		new UpMenuScrollTask().execute(50);
	}

	public void hideView() {
		status = Status.BOTTOM;
		new UpMenuScrollTask().execute(-50);
	}

	public void toggle() {
		// isFullVisible changes only when an animation finishes, so a toggle during an animation
		// picks from the previous end state.
		if (isFullVisible) {
			scrollToBottom();
		} else {
			scrollToTop();
		}
	}

	private boolean isSliding;

	private void unFocusBindView() {
		setPressed(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	private void sleep(long millis) {
		try {
			// An interrupt is printed and the animation loop continues.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	
	/**
	 * This can differ from isShow() while an animation is running, because status is set when a
	 * scroll is requested.
	 */
	public final Status getStatus() {
		return status;
	}
	
}
