/*
 * Abstract base for a LinearLayout junction panel. Subclasses must return the SvgView and
 * SvgFourDimView they display, while the GPS signal, alpha, lane, guidance-info and click-callback
 * setters are no-op hooks a subclass may override.
 */
package com.synoria.mapnavi.navi.views.navicallback;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.synoria.bean.GuidanceInfoBean;
import com.synoria.mapnavi.navi.IClickCallback;
import com.synoria.mapnavi.navi.views.SvgFourDimView;
import com.synoria.mapnavi.navi.views.SvgView;

public abstract class AJunction extends LinearLayout {
    public AJunction(Context context) {
        super(context);
    }

    public AJunction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, so callers can invoke it on any subclass whether or not that subclass
     * shows a GPS indicator.
     */
    public void setGpsSignalDisplay(boolean isStrong) {

    }

    public void setAlphaAllView(@FloatRange(from = 0.0, to = 1.0) float f){

    }

    public abstract SvgView getSvgView();

    public abstract SvgFourDimView getSvgFourDimView();

    public void addLaneToView(View view){

    }


    public void setGuidanceInfo(GuidanceInfoBean guidanceInfo){

    }

    public void setClickCallback(IClickCallback callback){}
}
