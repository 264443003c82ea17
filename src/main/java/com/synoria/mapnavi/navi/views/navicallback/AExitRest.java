/*
 * Abstract LinearLayout base whose subclasses display a GuidanceInfoBean through fillInfo.
 */
package com.synoria.mapnavi.navi.views.navicallback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.synoria.bean.GuidanceInfoBean;

public abstract class AExitRest extends LinearLayout{
    public AExitRest(Context context) {
        super(context);
    }

    /**
     * This constructor lets layout XML inflate subclasses.
     */
    public AExitRest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public abstract void fillInfo(GuidanceInfoBean info);
}
