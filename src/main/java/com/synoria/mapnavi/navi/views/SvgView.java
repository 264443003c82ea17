/*
 * Shows a guidance panel built from a background image, an arrow overlay and a WebView that can
 * display a local file. Each constructor calls inflateView. That method finds the child views,
 * configures the WebView to fit its content with a transparent background, and stores the panel's
 * measured size once through a layout listener. Three entry points fill the panel. showSvg and
 * load3DPic fetch the background and arrow by name over the network with Glide, each reading
 * different bean fields. setSvg instead takes bitmaps already in memory plus a file path. Each
 * entry point makes the panel visible and scales the background to the stored size with rounded
 * corners.
 */
package com.synoria.mapnavi.navi.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synoria.bean.GuidanceInfoBean;
import com.synoria.mapnavi.R;
import com.synoria.utils.Debuglog;
import com.synoria.utils.Tools;

import java.io.File;

public class SvgView extends RelativeLayout {
    private Context context;
    private ImageView bg;
    private ImageView arrow;
    private WebView webView;
    /**
     * Measured panel size used to scale backgrounds; both are 0 until the first layout pass has
     * run the listener.
     */
    int ivHeight = 0;
    int ivWidth = 0;
    private RelativeLayout svg_view;

    public SvgView(Context context) {
        super(context);
        this.context=context;
        inflateView();
    }

    public SvgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        inflateView();
    }

    public SvgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        inflateView();
    }

    /**
     * Shows the panel without checking the background name or network state, and leaves the
     * WebView's visibility as an earlier call set it.
     */
    public void showSvg(GuidanceInfoBean guidanceInfo){
        svg_view.setVisibility(VISIBLE);

        // A custom target lets the bitmap be resized to the panel and get 5 dp rounded corners
        // before it is shown.
        Glide.with(this).asBitmap().load("http://partner.mapvendor.example:8011/"+guidanceInfo.sJVBg).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource!=null) {
                    resource = Tools.getScaleBitmap(resource, ivWidth, ivHeight);
                    resource = Tools.toRoundCorner(resource, Tools.dp2Px(context, 5.0F), false, false, true, true);
                    bg.setImageBitmap(resource);
                }else{
                    bg.setImageBitmap(null);
                }
            }
        });
        Glide.with(this).load("http://partner.mapvendor.example:8011/"+guidanceInfo.sJVArrow).into(arrow);

    }

    /**
     * Works on bitmaps the caller already holds, so it runs at once with no loading; corners here
     * are rounded with 8 dp instead of the 5 dp used by the network loaders.
     */
    public void setSvg(Bitmap bgBitmap, Bitmap arrowBitmap, String svgStr){
        svg_view.setVisibility(VISIBLE);
        // A null bitmap clears the image, so an earlier background is not left on screen.
        if (bgBitmap!=null) {
            bgBitmap = Tools.getScaleBitmap(bgBitmap, ivWidth, ivHeight);
            bgBitmap = Tools.toRoundCorner(bgBitmap, Tools.dp2Px(context, 8.0F), false, false, true, true);
            bg.setImageBitmap(bgBitmap);
        }else{
            bg.setImageBitmap(null);
        }

        // Same rule for the arrow: null clears it, and no scaling is applied.
        if (arrowBitmap!=null) {
            arrow.setImageBitmap(arrowBitmap);
        }else{
            arrow.setImageBitmap(null);
        }

        // The WebView is shown only when svgStr names an existing regular file and is hidden
        // otherwise; svgStr must not be null, since new File(null) throws a NullPointerException.
        if (new File(svgStr).isFile()){
            webView.setVisibility(VISIBLE);
            try {
                webView.loadUrl("file://"+svgStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            webView.setVisibility(GONE);
        }

    }

    /**
     * Uses the 3D picture fields instead of the junction-view fields, and hides the WebView
     * because only the two images are shown.
     */
    public void load3DPic(GuidanceInfoBean guidanceInfo){
        Debuglog.i("load3DPic","picname="+guidanceInfo.s3DPicName+",arrow="+guidanceInfo.s3DPicArrowName);
        svg_view.setVisibility(VISIBLE);
        webView.setVisibility(GONE);

        Glide.with(this).asBitmap().load("http://partner.mapvendor.example:8011/"+guidanceInfo.s3DPicName).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource!=null) {
                    resource = Tools.getScaleBitmap(resource, ivWidth, ivHeight);
                    resource = Tools.toRoundCorner(resource, Tools.dp2Px(context, 5.0F), false, false, true, true);
                    bg.setImageBitmap(resource);
                }else{
                    bg.setImageBitmap(null);
                }
            }
        });
        Glide.with(this).load("http://partner.mapvendor.example:8011/"+guidanceInfo.s3DPicArrowName).into(arrow);
    }

    private void inflateView(){
        // Inflated without a parent and then added, so the layout's root becomes a child of this
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.svg_view,null);
        addView(view);
        svg_view = view.findViewById(R.id.svg_view);
        bg = findViewById(R.id.bg);
        arrow = findViewById(R.id.arrow);
        webView = view.findViewById(R.id.webView);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webView.getSettings();
        //支持缩放(适配到当前屏幕)
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // 支持多窗口
        webSettings.setSupportMultipleWindows(true);
        webSettings.setBlockNetworkImage(false);
        // Colour 0 has every channel zero, so the WebView is fully transparent and whatever lies
        // beneath it shows through.
        webView.setBackgroundColor(0); // 设置背景色
        // A scale of 1 percent, together with the wide-viewport and overview settings, lets the
        // page be fitted to the WebView's width rather than shown at its natural size.
        webView.setInitialScale(1);
        webView.setHorizontalScrollBarEnabled(false); //滚动条相关的设置
        webView.setVerticalScrollBarEnabled(false); //滚动条相关的设置
        webView.setClickable(false);
        // One-shot listener: it records the measured size at the first layout and then removes
        // itself, so later size changes are not picked up.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.i("bitmap","onGlobalLayout");
                ivHeight = svg_view.getMeasuredHeight();
                ivWidth = svg_view.getMeasuredWidth();
                svg_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        svg_view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }
}
