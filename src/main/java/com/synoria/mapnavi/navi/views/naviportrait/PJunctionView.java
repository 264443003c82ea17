/*
 * Inflates the p_junction_view layout and exposes its two SVG views through getters. A click on
 * either view reports that view's id to whatever IClickCallback was last set; clicks before that
 * are dropped.
 */
package com.synoria.mapnavi.navi.views.naviportrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.synoria.mapnavi.R;
import com.synoria.mapnavi.navi.IClickCallback;
import com.synoria.mapnavi.navi.views.SvgFourDimView;
import com.synoria.mapnavi.navi.views.SvgView;
import com.synoria.mapnavi.navi.views.navicallback.AJunction;

public class PJunctionView extends AJunction implements View.OnClickListener {

    private Context context;

    private SvgFourDimView svgFourDimView;
    private SvgView svgView;
    private IClickCallback clickCallback;

    public PJunctionView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PJunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // The root is inflated unattached and then added, so it becomes the single child whose
        // subtree is searched below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.p_junction_view, this, false);
        addView(contentView);

        svgFourDimView = contentView.findViewById(R.id.svgFourDimView);
        svgView = contentView.findViewById(R.id.svgView);
        // One shared listener serves both views, so the view id is the only thing that tells them
        // apart in the callback.
        svgFourDimView.setOnClickListener(this);
        svgView.setOnClickListener(this);
    }

    @Override
    public SvgFourDimView getSvgFourDimView() {
        return svgFourDimView;
    }

    @Override
    public SvgView getSvgView() {
        return svgView;
    }

    @Override
    public void onClick(View v) {
        if(clickCallback != null) {
            clickCallback.onClick(v.getId());
        }
    }

    @Override
    public void setClickCallback(IClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
