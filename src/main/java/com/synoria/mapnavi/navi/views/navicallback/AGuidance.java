/*
 * Abstract RelativeLayout base for guidance views: subclasses must display a GuidanceInfoBean and
 * toggle GPS-signal display, and may override the continue-navigation and click-callback hooks.
 */
package com.synoria.mapnavi.navi.views.navicallback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.synoria.bean.GuidanceInfoBean;
import com.synoria.mapnavi.navi.IClickCallback;

public abstract class AGuidance extends RelativeLayout{
    public AGuidance(Context context) {
        super(context);
    }

    public AGuidance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public abstract void fillInfo(GuidanceInfoBean info);
    /**
     * These two hooks do nothing by default, so subclasses override only what they need.
     */
    public void setContinueNaviShow(boolean isShow){}
    public void setClickCallback(IClickCallback clickCallback){}
    public abstract void setGpsSignalDisplay(boolean display);

}
