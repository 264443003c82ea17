/*
 * Shows a vertical, scrollable list of floor rows with a highlight drawable painted behind the
 * selected row. A tap selects a row through its click listener, while a press on the highlighted
 * row followed by a drag moves the highlight with the finger: onTouchEvent stores the finger
 * position, onDraw clamps it, recomputes currentPosition and recolours rows, and lifting the
 * finger reports the floor chosen by the last draw. Both paths report through
 * OnFloorClickListener, and setItems, the click listener, touch handling and onDraw all read or
 * write currentPosition.
 */
package com.synoria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.jnibean.IndoorMapFloorBean;
import com.synoria.mapnavi.R;

import java.math.BigDecimal;
import java.util.List;

public class IndoorRoomSelectView extends ScrollView {
	private OnFloorClickListener listener;
	private Context mContext;
	private LinearLayout mLinearLayout;
	/**
	 * Centre of the dragged highlight in content coordinates, that is touch y plus scrollY.
	 */
	private float offset;		// 表示滑块滑动的坐标
	/**
	 * True only while a press that began on the selected row is in progress; onDraw uses it to
	 * choose between drag drawing and the plain highlight.
	 */
	private boolean bTouchSelectedItem;
	private int count;
	private List<IndoorMapFloorBean> items;
	private Drawable selectDrawable;
	private LayoutInflater mInflater;
	private int defaultColor;
	private int currentColor;
	private int currentPosition;		// default position 0
	public IndoorRoomSelectView(Context context) {
		super(context);
		initView(context);
	}
	public IndoorRoomSelectView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public IndoorRoomSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public void refreshUI()
	{
	}
	private void initView(Context context) {
		mContext = context;
		this.setVerticalScrollBarEnabled(false);
		selectDrawable = mContext.getResources().getDrawable(R.drawable.bg_round_corner_gray_layer_selected);
		defaultColor = context.getResources().getColor(R.color.title_text_day);
		currentColor = mContext.getResources().getColor(R.color.blue_day);
		mInflater = LayoutInflater.from(context);
		mLinearLayout = new LinearLayout(context);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		this.addView(mLinearLayout);
	}
	/**
	 * 
	 * @param items
	 * @param currentPosition		index of the selected floor; a floor numbered 999 shows the hide icon instead of its name
	 */
	public void setItems(List<IndoorMapFloorBean> items, int currentPosition)	//外部传来的数据
	{
		this.items = items;
		this.currentPosition = currentPosition;
		// A null list keeps the rows already shown, while items and currentPosition still take the
		// new values.
		if(items == null){
			return;
		}
		mLinearLayout.removeAllViews();
		for(int i = 0; i < items.size(); i++){
			final IndoorMapFloorBean bean = items.get(i);
			View view = mInflater.inflate(R.layout.view_indoor_room_select, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_floor_name);
			ImageView tv_icon = (ImageView) view.findViewById(R.id.iv_hide_floor);
			if(bean.nFloorNumber == 999)
			{
				tv_icon.setVisibility(View.VISIBLE);
				tv_name.setVisibility(View.GONE);
			}
			else{
				tv_name.setText(bean.strFloorName);
			}
			if (currentPosition == i) {
				tv_name.setTextColor(currentColor);
			} else {
				tv_name.setTextColor(defaultColor);
				view.setBackgroundDrawable(null);
			}
			// The index stored as tag lets the shared click code find which row was tapped.
			view.setTag(i);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reports the new floor first, then resets the old row's colour and icon; the
					// new row is recoloured by onDraw after invalidate.
					int postion = (Integer)v.getTag();
					if(listener != null){
						listener.onClick(items.get(postion), postion);
					}
					View oldChild = mLinearLayout.getChildAt(IndoorRoomSelectView.this.currentPosition);
					((TextView) oldChild.findViewById(R.id.tv_floor_name)).setTextColor(defaultColor);
					((ImageView) oldChild.findViewById(R.id.iv_hide_floor)).setImageResource(R.drawable.icon_hide_indoor_map_off);
					IndoorRoomSelectView.this.currentPosition = postion;
					invalidate();
				}
			});
			mLinearLayout.addView(view);
			count = mLinearLayout.getChildCount();
		}
	}
	
	private void flushTextColor() {
	}
	
	public void setOnFloorClickListener(OnFloorClickListener listener){
		this.listener = listener;
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	// Returning true for a press on the selected row keeps the down event from ScrollView,
        	// so no scroll starts.
        	bTouchSelectedItem = isTouchSelectedItem(ev.getY());
        	if(bTouchSelectedItem)
        		return true;
            break;
        case MotionEvent.ACTION_MOVE:
        	
        	if(bTouchSelectedItem){
        		// Adding scrollY puts the touch in the same content frame as the row tops that
        		// onDraw uses.
        		offset = ev.getY() + getScrollY();
            	invalidate();	
        	}
            break;
        case MotionEvent.ACTION_UP:
        	
        	if(bTouchSelectedItem){
        		invalidate();
        		// currentPosition here is the value computed by the last onDraw during the drag.
        		if(listener != null && items != null)
        			listener.onClick(items.get(currentPosition), currentPosition);	 
        	}
        	bTouchSelectedItem = false;
            break;
        case MotionEvent.ACTION_CANCEL:
        	bTouchSelectedItem = false;
            break;
        default:
            break;
        }
		return super.onTouchEvent(ev);
	}
	private boolean isTouchSelectedItem(float y)
	{
		View view = mLinearLayout.getChildAt(currentPosition);
		if (view == null)
			return false;
	    // Strict comparisons exclude the row's exact edges. Example: row top 100, height 50,
	    // scrollY 30 and touch y 80 give 110, which lies inside.
	    if( y +getScrollY() > view.getTop()	&& y + getScrollY() < view.getTop() + view.getMeasuredHeight())
	    	return true;
	    return false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mLinearLayout == null || mLinearLayout.getChildCount() <= 0 || selectDrawable == null)
			return;
		View child = mLinearLayout.getChildAt(currentPosition);
		if(child == null)
			return;

		if (bTouchSelectedItem) {
	        // Keeps the highlight inside the list: with 60px rows in a 300px list, offset stays
	        // between 30 and 270.
	        if(offset + child.getMeasuredHeight()/2 > mLinearLayout.getMeasuredHeight())
	        		offset = mLinearLayout.getMeasuredHeight() - child.getMeasuredHeight()/2;
	        if(offset < child.getMeasuredHeight()/2)
	        	offset = child.getMeasuredHeight()/2;
	        View currentView = mLinearLayout.getChildAt(currentPosition);
	        ((TextView)currentView.findViewById(R.id.tv_floor_name)).setTextColor((int)defaultColor);
	        ((ImageView)currentView.findViewById(R.id.iv_hide_floor)).setImageResource(R.drawable.icon_hide_indoor_map_off);
			selectDrawable.setBounds(0, (int)(offset - child.getMeasuredHeight()/2), getWidth(), (int)(offset + child.getMeasuredHeight()/2));
			
			// Treats every row as the selected row's height and rounds half up. Example: height
			// 60, offset 130 gives (130 - 30) / 60 = 1.67, so row 2; offset 120 gives 1.5, also
			// row 2. The lines below clamp the result to valid indices.
			currentPosition = new BigDecimal((offset - child.getMeasuredHeight()/2)/child.getMeasuredHeight()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			currentPosition = currentPosition<0?0:currentPosition;
			currentPosition = currentPosition>=mLinearLayout.getChildCount()?mLinearLayout.getChildCount()-1:currentPosition;
			View currentTouchView = mLinearLayout.getChildAt(currentPosition);
			((TextView)currentTouchView.findViewById(R.id.tv_floor_name)).setTextColor(currentColor);
			((ImageView)currentTouchView.findViewById(R.id.iv_hide_floor)).setImageResource(R.drawable.icon_hide_indoor_map_on);
		} else {
			((TextView)child.findViewById(R.id.tv_floor_name)).setTextColor(currentColor);
			((ImageView)child.findViewById(R.id.iv_hide_floor)).setImageResource(R.drawable.icon_hide_indoor_map_on);
			selectDrawable.setBounds(0,child.getTop(), getWidth(), child.getTop() + child.getMeasuredHeight());
		}
		selectDrawable.draw(canvas);
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		 // Intercepting the down event on the selected row keeps the rows' click listeners from
		 // taking a drag that starts there.
		 if(ev.getAction()==MotionEvent.ACTION_DOWN){   
			 bTouchSelectedItem = isTouchSelectedItem(ev.getY());
	        	if(bTouchSelectedItem)
	        		return true;
	       }   
		return super.onInterceptTouchEvent(ev);
	}

	
	/**
	 * Receives the chosen floor bean and its index, both on a tap and when a drag ends.
	 */
	public static interface OnFloorClickListener{
		public void onClick(IndoorMapFloorBean item, int index);
	}

}
