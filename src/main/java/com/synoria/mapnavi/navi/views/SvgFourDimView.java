/*
 * Shows a junction guidance panel made of images fetched by name over the network with Glide: a
 * background, an arrow laid over it, and an optional pair of small pictures. Each constructor
 * calls inflateView. That method builds the child views and registers a one-shot layout listener,
 * which stores the panel's measured size in ivWidth and ivHeight. showSvg reads the image names
 * from a GuidanceInfoBean and hides the panel when there is no background name or no network.
 * Otherwise it loads every image, scaling the background to the stored size and rounding its
 * corners first.
 */
package com.synoria.mapnavi.navi.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synoria.bean.GuidanceInfoBean;
import com.synoria.mapnavi.R;
import com.synoria.utils.Debuglog;
import com.synoria.utils.Tools;

public class SvgFourDimView extends RelativeLayout {
    private Context context;
    /**
     * Measured panel size, written once by the layout listener; both stay 0 until the first layout
     * pass, so a background that arrives before then is scaled with 0 for both dimensions.
     */
    int ivHeight = 0;
    int ivWidth = 0;
    private RelativeLayout naviinfo_svg_view;
    private ImageView naviinfo_bg;
    private ImageView naviinfo_arrow;

    private View naviinfo_picLayout;
    private ImageView naviinfo_picFirst;
    private ImageView naviinfo_picSecond;

    public SvgFourDimView(Context context) {
        super(context);
        this.context=context;
        inflateView();
    }

    public SvgFourDimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        inflateView();
    }

    public SvgFourDimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        inflateView();
    }


    public void showSvg(GuidanceInfoBean guidanceInfo){
        // A missing background name or an offline device hides the whole panel without making any
        // request, so images from an earlier call stay in the hidden views.
        if (TextUtils.isEmpty(guidanceInfo.sJVBg) || !Tools.isNetworkConnected()){
            Debuglog.i("3DGuide","gone");
            naviinfo_svg_view.setVisibility(GONE);
            return;
        }
        Debuglog.i("3DGuide","bg="+guidanceInfo.sJVBg+",arror="+guidanceInfo.sJVArrow+",pic="+guidanceInfo.sJVSVG);
        naviinfo_svg_view.setVisibility(VISIBLE);

        // Loaded as a Bitmap into a custom target instead of straight into the view, so it can be
        // resized to the panel and given 5 dp rounded corners before display.
        Glide.with(this).asBitmap().load("http://partner.mapvendor.example:8011/"+guidanceInfo.sJVBg).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource!=null) {
                    resource = Tools.getScaleBitmap(resource, ivWidth, ivHeight);
                    resource = Tools.toRoundCorner(resource, Tools.dp2Px(context, 5.0F), false, false, true, true);
                    naviinfo_bg.setImageBitmap(resource);
                }else{
                    naviinfo_bg.setImageBitmap(null);
                }
            }
        });
        // The arrow goes straight into its ImageView with no scaling or rounding.
        Glide.with(this).load("http://partner.mapvendor.example:8011/"+guidanceInfo.sJVArrow).into(naviinfo_arrow);

        if (!TextUtils.isEmpty(guidanceInfo.sJVSVG)){
            naviinfo_picLayout.setVisibility(VISIBLE);
            // sJVSVG is a comma-separated list whose first two entries become the two small
            // pictures, e.g. "a.png,b.png" loads a.png into the first view and b.png into the
            // second; a single name loads the first alone.
            String[] split = guidanceInfo.sJVSVG.split(",");
            if (split !=  null){
                Glide.with(this).load("http://partner.mapvendor.example:8011/"+split[0]).into(naviinfo_picFirst);
                if (split.length > 1)
                    Glide.with(this).load("http://partner.mapvendor.example:8011/"+split[1]).into(naviinfo_picSecond);
            }
        }else{
            naviinfo_picLayout.setVisibility(GONE);
        }

    }

    private void inflateView(){
        // Inflated without a parent and then added, so the layout's root becomes a child of this
        // view and the later lookups can find its children.
        View view = LayoutInflater.from(context).inflate(R.layout.svg_view_four_dim,null);
        addView(view);
        naviinfo_svg_view = view.findViewById(R.id.naviinfo_svg_view);
        naviinfo_bg = findViewById(R.id.naviinfo_bg);
        naviinfo_arrow = findViewById(R.id.naviinfo_arrow);
        naviinfo_picLayout = findViewById(R.id.naviinfo_min_pic_layout);
        naviinfo_picFirst = findViewById(R.id.naviinfo_pic_first);
        naviinfo_picSecond = findViewById(R.id.naviinfo_pic_second);

        // The listener removes itself after its first call, so the size is captured once and later
        // resizes do not update ivWidth and ivHeight.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.i("bitmap","onGlobalLayout");
                ivHeight = naviinfo_svg_view.getMeasuredHeight();
                ivWidth = naviinfo_svg_view.getMeasuredWidth();
                naviinfo_svg_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        naviinfo_svg_view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }
}
