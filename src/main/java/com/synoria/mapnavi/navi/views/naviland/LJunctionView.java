/*
 * Builds a junction panel from the l_junction_view layout and ties together a guidance info view,
 * two SVG views and the container layout that holds them. Guidance data and GPS state are passed
 * on to the embedded PGuidanceInfoView. Lane views are appended to the container, and
 * setAlphaAllView fades them with the other container children. Clicks on either SVG view reach a
 * single listener, which reports the clicked view's id to whatever IClickCallback was last set.
 */
package com.synoria.mapnavi.navi.views.naviland;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.synoria.bean.GuidanceInfoBean;
import com.synoria.mapnavi.R;
import com.synoria.mapnavi.navi.IClickCallback;
import com.synoria.mapnavi.navi.views.SvgFourDimView;
import com.synoria.mapnavi.navi.views.SvgView;
import com.synoria.mapnavi.navi.views.navicallback.AJunction;
import com.synoria.mapnavi.navi.views.naviportrait.PGuidanceInfoView;

public class LJunctionView extends AJunction implements View.OnClickListener {
    private Context context;
    private PGuidanceInfoView guidanceInfoView;
    private SvgFourDimView l_svgFourDimView;
    private SvgView l_svgView;
    private IClickCallback clickCallback;
    private RelativeLayout l_junction_view_layout;

    public LJunctionView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LJunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // The inflated root is not attached by inflate(), so addView makes it this view's child.
        // The findViewById calls on contentView below then search that subtree.
        View contentView = LayoutInflater.from(context).inflate(R.layout.l_junction_view, this, false);
        addView(contentView);

        l_junction_view_layout = contentView.findViewById(R.id.l_junction_view_layout);
        guidanceInfoView = contentView.findViewById(R.id.l_pguidanceInfoView);
        l_svgFourDimView = contentView.findViewById(R.id.l_svgFourDimView);
        l_svgView = contentView.findViewById(R.id.l_svgView);
        // Both SVG views share this listener, so callbacks tell them apart only by the id passed
        // to onClick.
        l_svgFourDimView.setOnClickListener(this);
        l_svgView.setOnClickListener(this);
    }

    @Override
    public void setAlphaAllView(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        // Only direct children of the container are faded, including lane views added later by
        // addLaneToView. The two SVG views are skipped and keep their own alpha.
        int childCount = l_junction_view_layout.getChildCount();
        for(int i=0; i<childCount; i++) {
            View childAt = l_junction_view_layout.getChildAt(i);
            if(childAt.getId() == R.id.l_svgFourDimView || childAt.getId() == R.id.l_svgView) {
                continue;
            }
            childAt.setAlpha(alpha);
        }
    }

    @Override
    public void setGuidanceInfo(GuidanceInfoBean guidanceInfoBean) {
        // When nDisplayType is 0 the guidance view is neither hidden nor refilled, so it keeps
        // whatever it last showed. A null bean throws here.
        if(guidanceInfoBean.nDisplayType != 0) {
            guidanceInfoView.setVisibility(VISIBLE);
            guidanceInfoView.fillGuidanceInfo(guidanceInfoBean);
        }
    }

    @Override
    public void setGpsSignalDisplay(boolean isSignalStrength) {
        guidanceInfoView.setGpsSignalDisplay(isSignalStrength);
    }

    @Override
    public void addLaneToView(View view) {
        l_junction_view_layout.addView(view);
    }

    @Override
    public SvgFourDimView getSvgFourDimView() {
        return l_svgFourDimView;
    }

    @Override
    public SvgView getSvgView() {
        return l_svgView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setClickCallback, or after it was set to null, are dropped.
        if(clickCallback != null) {
            clickCallback.onClick(v.getId());
        }
    }

    @Override
    public void setClickCallback(IClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
