/*
 * Shows up to eight lane icons in a row and sets the strip's background by road type. initView
 * inflates the layout once and caches the eight slot containers and their icons by index.
 * setDrivewayImg then maps each given name, in order, to a drawable for the matching slot and
 * hides the slots past the last name.
 */
package com.synoria.mapnavi.navi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synoria.mapnavi.R;
import com.synoria.utils.Tools;

public class DrivewayView extends LinearLayout {

    private Context mContext;
    /**
     * Index i in both arrays is the same lane slot; each array holds eight entries.
     */
    private View[] drivewayLLs;
    private ImageView[] drivewayImgs;

    public DrivewayView(Context context) {
        super(context);
        initView(context);
    }

    public DrivewayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        drivewayLLs = new View[8];
        drivewayImgs = new ImageView[8];
        // Inflated without a parent, then added as this layout's child.
        View mView = LayoutInflater.from(context).inflate(R.layout.driveway_view, null);
        addView(mView);
        drivewayLLs[0] = mView.findViewById(R.id.ll_driveway_1);
        drivewayLLs[1] = mView.findViewById(R.id.ll_driveway_2);
        drivewayLLs[2] = mView.findViewById(R.id.ll_driveway_3);
        drivewayLLs[3] = mView.findViewById(R.id.ll_driveway_4);
        drivewayLLs[4] = mView.findViewById(R.id.ll_driveway_5);
        drivewayLLs[5] = mView.findViewById(R.id.ll_driveway_6);
        drivewayLLs[6] = mView.findViewById(R.id.ll_driveway_7);
        drivewayLLs[7] = mView.findViewById(R.id.ll_driveway_8);
        drivewayImgs[0] = mView.findViewById(R.id.driveway_img_1);
        drivewayImgs[1] = mView.findViewById(R.id.driveway_img_2);
        drivewayImgs[2] = mView.findViewById(R.id.driveway_img_3);
        drivewayImgs[3] = mView.findViewById(R.id.driveway_img_4);
        drivewayImgs[4] = mView.findViewById(R.id.driveway_img_5);
        drivewayImgs[5] = mView.findViewById(R.id.driveway_img_6);
        drivewayImgs[6] = mView.findViewById(R.id.driveway_img_7);
        drivewayImgs[7] = mView.findViewById(R.id.driveway_img_8);
    }

    public void setDrivewayImg(String[] drivewayNames){
        int len = drivewayNames.length;
        for (int i = 0; i < len; i++) {
            // Each name is passed through Tools.cutPicName and looked up as a drawable in the app
            // package; getIdentifier returns 0 when nothing matches.
            int resId = getResources().getIdentifier(Tools.cutPicName(drivewayNames[i]), "drawable", mContext.getPackageName());
            // When no drawable is found, the slot keeps its previous icon and visibility.
            if(resId > 0){
                drivewayImgs[i].setImageResource(resId);
                drivewayLLs[i].setVisibility(VISIBLE);
            }
        }
        // Hides slots from len up to 8. For example, three names leave slots 0–2 to the loop above
        // and hide 3–7; with eight names this loop does nothing.
        for (int i = len; i < 8; i++) {
            drivewayLLs[i].setVisibility(GONE);
        }
    }

    /**
     * Picks one of three backgrounds by road type code; any other value leaves the current
     * background in place.
     */
    public void setDrivewayBg(int type){
        // 0：普通道路  1：高速路  2：快速路
        if(type == 0){
            this.setBackgroundResource(R.drawable.bg_nav_guidance_ordinary);
        }else if(type == 1){
            this.setBackgroundResource(R.drawable.bg_nav_guidance_highway);
        }else if(type == 2){
            this.setBackgroundResource(R.drawable.bg_nav_guidance_fastspeed);
        }
    }

}
