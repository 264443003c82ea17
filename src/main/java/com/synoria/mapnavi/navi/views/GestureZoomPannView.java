/*
 * Overlays a navigation control strip with a 2D/3D toggle and zoom-in and zoom-out buttons. Each
 * button click first acts on the native map through CTopWnd, then forwards the clicked view's id
 * to the optional IClickCallback. The toggle, set3D2DDisplay and switchCompassModeAnimation share
 * the compass mode stored in SharedPreferences, and only values 0 and 2 are handled. Work that
 * moves the map is wrapped in runnables given to BoobuzMap.postMapRunnableAtFront rather than run
 * on the calling thread.
 */
package com.synoria.mapnavi.navi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.jnibean.MPoint;
import com.synoria.CTopWnd;
import com.synoria.GestureDetector.GestureUtil;
import com.synoria.bean.GuidanceInfoBean;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapnavi.R;
import com.synoria.mapnavi.navi.IClickCallback;
import com.synoria.utils.Constant;
import com.synoria.utils.SharedPreferencesUtils;

public class GestureZoomPannView extends LinearLayout implements View.OnClickListener {

    private View gesture_zoom_pann_control_layout,two_threed_D_layout,zoom_in_layout,zoom_out_layout;
    private TextView two_threed_D_tip_tv;
    private ImageView zoom_in_img,zoom_out_img;
    private IClickCallback clickCallback;
    private Context context;

    public GestureZoomPannView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GestureZoomPannView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){
        // Inflated with this as parent for layout parameters but not attached, then added
        // explicitly.
        View mView = LayoutInflater.from(context).inflate(R.layout.gesture_zoom_pann_view, this, false);
        addView(mView);
        gesture_zoom_pann_control_layout = mView.findViewById(R.id.gesture_zoom_pann_control_layout);
        two_threed_D_layout = mView.findViewById(R.id.two_threed_D_layout);
        two_threed_D_tip_tv = mView.findViewById(R.id.two_threed_D_tip_tv);
        zoom_in_layout = mView.findViewById(R.id.zoom_in_layout);
        zoom_in_img = mView.findViewById(R.id.zoom_in_img);
        zoom_out_layout = mView.findViewById(R.id.zoom_out_layout);
        zoom_out_img = mView.findViewById(R.id.zoom_out_img);

        initListener();
    }

    /**
     * The background has three variants, for road types 0, 1 and 2; any other value keeps the
     * current background.
     */
    public void setUIColor(GuidanceInfoBean infoBean) {
        if (infoBean.nCurRoadType == 0) {
            //普通道路
            gesture_zoom_pann_control_layout.setBackgroundResource(R.drawable.bg_nav_button_ordinary);
        } else if (infoBean.nCurRoadType == 1) {
            //高速道路
            gesture_zoom_pann_control_layout.setBackgroundResource(R.drawable.bg_nav_button_highway);
        } else if (infoBean.nCurRoadType == 2) {
            //快速道路
            gesture_zoom_pann_control_layout.setBackgroundResource(R.drawable.bg_nav_button_fastspeed);
        }
        int txtColor;
        // Text and icons have only two variants: type 0 gets black text and the day icons, while
        // every other value, including unknown ones, gets white text and the night icons.
        if (infoBean.nCurRoadType == 0) {
            txtColor = getResources().getColor(R.color.black);
            zoom_in_img.setImageResource(R.drawable.z_inc_button);
            zoom_out_img.setImageResource(R.drawable.z_dec_button);
        } else {
            txtColor = getResources().getColor(R.color.white);
            zoom_in_img.setImageResource(R.drawable.z_inc_button_night);
            zoom_out_img.setImageResource(R.drawable.z_dec_button_night);
        }
        two_threed_D_tip_tv.setTextColor(txtColor);
    }

    private void initListener(){
        two_threed_D_layout.setOnClickListener(this);
        zoom_in_layout.setOnClickListener(this);
        zoom_out_layout.setOnClickListener(this);
    }

    /**
     * Only the label changes here; a stored mode other than 0 or 2 leaves the text as it was.
     */
    public void set3D2DDisplay(){
        switch (SharedPreferencesUtils.getNaviCompassMode(context)) {
            case 0: {//鼠标
                two_threed_D_tip_tv.setText("2D");
                break;
            }
            case 2: {//3D
                two_threed_D_tip_tv.setText("3D");
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Flips the stored mode between 0 and 2 and labels it as set3D2DDisplay does; any other
        // stored mode is left unchanged, but the callback is still invoked.
        if(viewId == R.id.two_threed_D_layout){
            CTopWnd.OnClick(0, 0);
            switch (SharedPreferencesUtils.getNaviCompassMode(context))
            {
                case 0: {//鼠标
                    SharedPreferencesUtils.setNaviCompassMode(context, 2);
                    two_threed_D_tip_tv.setText("3D");
                    break;
                }
                case 2: {//3D
                    SharedPreferencesUtils.setNaviCompassMode(context, 0);
                    two_threed_D_tip_tv.setText("2D");
                    break;
                }
            }

            if (clickCallback != null) {
                clickCallback.onClick(viewId);
            }
        } else if(viewId == R.id.zoom_in_layout){
            onClickZoomBtn(true);
            if (clickCallback != null) {
                clickCallback.onClick(viewId);
            }
        }else if(viewId == R.id.zoom_out_layout){
            onClickZoomBtn(false);
            if (clickCallback != null) {
                clickCallback.onClick(viewId);
            }
        }
    }

    /**
     * Optional; each click branch checks for null before forwarding.
     */
    public void setClickCallback(IClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * The current level is read inside the runnable when it runs, not when the button is tapped.
     * Quick repeated taps therefore each step from whatever level is current at that moment.
     */
    public void onClickZoomBtn(final boolean bZoomIn)
    {
        // The previous GestureUtil handle is removed before the new runnable is registered with
        // GestureUtil.addRunnable and posted.
        GestureUtil.removeFromHandle();
        CTopWnd.OnClick(0,0);
        Runnable aniMapRunnable = new Runnable() {
            @Override
            public void run() {
                MPoint pos = CTopWnd.GetPosition();
                float currentLevel = CTopWnd.GetLevel();
                float targetLevel;

                float level;
                float fAngle = CTopWnd.GetAngle();

                if(bZoomIn)
                {
                    // Zooming in lowers the level by 2, never below 1.0. For example, 2.5 gives
                    // 0.5, clamped to 1.0; 10.4 gives 8.4, rounded to 8 for the animation.
                    level = currentLevel - Constant.ZOOM_BTN_STEP;
                    if (level > Constant.MAP_LEVEL_MIN)
                        targetLevel = level;
                    else
                        targetLevel = Constant.MAP_LEVEL_MIN;
                }
                else
                {
                    // Zooming out raises the level by 2, capped at 27.0; for example, 26 gives 28,
                    // capped to 27.
                    level = currentLevel + Constant.ZOOM_BTN_STEP;
                    if(level < Constant.WORLD_MAX_LEVEL)
                    {
                        targetLevel = level;
                    }
                    else
                    {
                        targetLevel = Constant.WORLD_MAX_LEVEL;
                    }
                }
                // The animation keeps the current position and angle, so only the level changes.
                CTopWnd.javaChangeMapAnimation(pos.x, pos.y, fAngle, Math.round(targetLevel), 4);
            }
        };
        GestureUtil.addRunnable(aniMapRunnable);
        BoobuzMap.postMapRunnableAtFront(aniMapRunnable);
    }

    /**
     * Recenters the map on the car and turns it to the car's heading. The car is anchored at ratio
     * (0.5, 0.83) of the view in portrait, or (fLandScapeRatio, 0.85) in landscape.
     */
    public void switchCompassModeAnimation(final boolean isPort,final float fLandScapeRatio)
    {
        Runnable aniMapRunnable = new Runnable() {
            @Override
            public void run() {
                CTopWnd.SetPosStyle(Constant.map_pos_following);
                MPoint pointPos;
                float fRatio_y;
                float fRatio_x;
                if ( isPort )
                {
                    fRatio_x = 0.5f;
                    fRatio_y = 0.83f;
                }
                else
                {
                    fRatio_x = fLandScapeRatio;
                    fRatio_y = 0.85f;
                }

                pointPos = CTopWnd.GetCarPosition();
                CTopWnd.SetPosition(pointPos.x, pointPos.y);
                // Mode 0 pans by 5.0 and mode 2 by -5.0 between the start and end panning calls,
                // and both then set compass mode 0. Any other stored mode changes only the
                // position style and position.
                switch (SharedPreferencesUtils.getNaviCompassMode(context)) {
                    case 0: //mouse
                        CTopWnd.SetAngle(CTopWnd.GetCarAngle());
                        CTopWnd.SetCenterRatio(fRatio_x, fRatio_y);
                        CTopWnd.OnMapStartPanning();
                        CTopWnd.OnMapPan(5.0f);
                        CTopWnd.OnMapEndPanning();
                        CTopWnd.SetCompassMode(0);
                        break;
                    case 2: //3D
                        CTopWnd.SetAngle(CTopWnd.GetCarAngle());
                        CTopWnd.SetCenterRatio(fRatio_x, fRatio_y);
                        CTopWnd.OnMapStartPanning();
                        CTopWnd.OnMapPan(-5.0f);
                        CTopWnd.OnMapEndPanning();
                        CTopWnd.SetCompassMode(0);
                        break;
                }
            }
        };
        BoobuzMap.postMapRunnableAtFront(aniMapRunnable);
    }

}
