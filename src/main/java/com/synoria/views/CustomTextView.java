/*
 * Shrinks the single-line text size until the text fits the view's width. Size and text changes
 * call adjustTvTextSize, which measures with a copy of the paint starting at maxTextSize and steps
 * down 1px at a time until the text fits or minTextSize is reached. The setters only store new
 * limits; refresh applies them.
 */
package com.synoria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.synoria.mapnavi.R;
import com.synoria.utils.Tools;

/**
 * 动态设置TextView文字大小
 **/
public class CustomTextView extends TextView {

	/**
	 * 最大宽度
	 */
	private float maxWidth;
	/**
	 * 最大高度
	 */
	private float maxHeight;
	/**
	 * 设置的最大文字大小
	 */
	private float maxTextSize ;
	/**
	 * 设置的最小文字大小
	 */
	private float minTextSize ;

	
	/**
	 * 重写onSizeChanged方法
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		/**
		 * 更新maxWidth和maxHeight值
		 */
		maxWidth = w;
		maxHeight = h;
		/**
		 * 调用调整文字大小的方法
		 */
		adjustTvTextSize();
	}

	public CustomTextView(Context context) {
		this(context, null);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		/**
		 * 初始化参数的方法
		 */
		init(context, attrs);
	}

	/**
	 * 初始化属性的方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public void init(Context context, AttributeSet attrs) {
		setMaxLines(1);
		/**
		 * 得到AttributeSet属性集合
		 */
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AutoAlignTextView);
		/**
		 * 设置maxTextSize,和maxTextSize初始值
		 */
		maxTextSize = typedArray.getDimension(
				R.styleable.AutoAlignTextView_maxTextSize, 16);
		// The defaults 16 and 4 are raw pixel values, since getDimension returns pixels.
		minTextSize = typedArray.getDimension(
				R.styleable.AutoAlignTextView_minTextSize, 4);
		typedArray.recycle();

	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		/**
		 * 调用调整文字大小的方法
		 */
		adjustTvTextSize();

	}

	/**
	 * 调整字体大小的方法
	 */
	private void adjustTvTextSize() {
		// 获得显示文本
		String tvString = getText().toString();
		
		// Before the first onSizeChanged maxWidth is 0, so a call made while the super constructor
		// sets up text returns at the check below.
		int targetWidth = (int) (maxWidth - getPaddingLeft() - getPaddingRight() - Tools.dp2Px(getContext(), 2f));
		
		if(targetWidth <= 0)
			return;
		
		// 利用TextView的一个拷贝做测试，以防干扰真正的TextView
		TextPaint testPaint = new TextPaint(getPaint());
		
		float textSize = maxTextSize;
		
		testPaint.setTextSize(textSize);
		
		// Example: maxTextSize 16, minTextSize 4, and text too wide for a 100px target at 16px:
		// sizes drop to 15, 14 and so on until it fits or 4 is reached. A non-integer start that
		// steps below the minimum, e.g. 16.5 down to 3.5, is raised to it.
		while (testPaint.measureText(tvString) > targetWidth && textSize > minTextSize)
		{
			
			textSize -= 1f;
			testPaint.setTextSize(textSize);
			
		}
		textSize = Math.max(textSize, minTextSize);
		
		// Applied in pixels to match the pixel values read through getDimension.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	
    public CustomTextView setMaxTextSize(float maxTextSize)
    {
    	this.maxTextSize = maxTextSize;
    	return this;
    }
    public CustomTextView setMinTextSize(float minTextSize)
    {
    	this.minTextSize = minTextSize;
    	return this;
    }
    
    public void refresh()
    {
    	adjustTvTextSize();
    }
}
