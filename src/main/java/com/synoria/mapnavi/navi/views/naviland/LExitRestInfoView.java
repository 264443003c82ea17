/*
 * Shows the single nearest highway exit or rest area on a guidance screen. fillInfo hands each
 * GuidanceInfoBean to fillExitRestInfo, which merges the valid entries from two exit slots and two
 * rest slots, sorts them by distance and fills the name, distance, unit and icon views from the
 * closest one. The views are inflated and looked up once in the constructor through initView, so
 * fillInfo can be called repeatedly with new beans.
 */
package com.synoria.mapnavi.navi.views.naviland;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.bean.GuidanceHighwayBean;
import com.synoria.bean.GuidanceInfoBean;
import com.synoria.bean.UnitValueBean;
import com.synoria.mapnavi.R;
import com.synoria.mapnavi.navi.NaviUtil;
import com.synoria.mapnavi.navi.views.navicallback.AExitRest;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LExitRestInfoView extends AExitRest implements OnClickListener {

    private Context context;

    //最近的出口或服务区
    private View l_exit_rest_first_layout;
    private ImageView l_exit_rest_first_head_img;
    private TextView l_exit_rest_first_name_tv, l_exit_rest_first_distance_tv, l_exit_rest_first_distance_unit_tv;


    public LExitRestInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LExitRestInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot false and then added explicitly, so the inflated root becomes
        // a child of this view.
        View layout = LayoutInflater.from(context).inflate(R.layout.l_exit_rest_view, this, false);
        addView(layout);
        l_exit_rest_first_layout = layout.findViewById(R.id.l_exit_rest_first_layout);
        l_exit_rest_first_head_img = layout.findViewById(R.id.l_exit_rest_first_head_img);
        l_exit_rest_first_name_tv = layout.findViewById(R.id.l_exit_rest_first_name_tv);
        l_exit_rest_first_distance_tv = layout.findViewById(R.id.l_exit_rest_first_distance_tv);
        l_exit_rest_first_distance_unit_tv = layout.findViewById(R.id.l_exit_rest_first_distance_unit_tv);
    }

    private void fillExitRestInfo(GuidanceInfoBean guidanceInfo) {
        // Hidden first so that it stays hidden when the method returns early or when no slot is
        // valid.
        l_exit_rest_first_layout.setVisibility(GONE);
        if (!NaviUtil.isPortScreen(context) && !guidanceInfo.bNormalSLDrawing) {
            //横屏且非常规绘制时不显示
            return;
        }
        List<GuidanceHighwayBean> list = new ArrayList<>();
        // Both arrays are read at indexes 0 and 1, so each must hold at least two entries. The
        // bIsExit flag is written onto the bean itself so that the naming branch below can still
        // tell exits from rest areas after sorting.
        if (guidanceInfo.sExitinfo[0].bValid) {
            guidanceInfo.sExitinfo[0].bIsExit = true;
            list.add(guidanceInfo.sExitinfo[0]);
        }
        if (guidanceInfo.sExitinfo[1].bValid) {
            guidanceInfo.sExitinfo[1].bIsExit = true;
            list.add(guidanceInfo.sExitinfo[1]);
        }
        if (guidanceInfo.sRestinfo[0].bValid) {
            guidanceInfo.sRestinfo[0].bIsExit = false;
            list.add(guidanceInfo.sRestinfo[0]);
        }
        if (guidanceInfo.sRestinfo[1].bValid) {
            guidanceInfo.sRestinfo[1].bIsExit = false;
            list.add(guidanceInfo.sRestinfo[1]);
        }
        // Sorts in ascending nDistance order. With an exit at 1200 and a rest area at 800, the
        // rest area comes first and is the only entry displayed.
        Collections.sort(list, new Comparator<GuidanceHighwayBean>() {
            @Override
            public int compare(GuidanceHighwayBean data1, GuidanceHighwayBean data2) {
                return data1.nDistance - data2.nDistance;
            }
        });
        int size = list.size();
        if (size > 0) {
            GuidanceHighwayBean data1 = list.get(0);
            l_exit_rest_first_layout.setVisibility(VISIBLE);
            String newName = "";
            if (data1.bIsExit) { //是否是出口
                if (!TextUtils.isEmpty(data1.sName)) {
                    newName = data1.sName;
                } else {
                    newName = context.getString(R.string.sHighwayExit);
                }
            } else {
                // The rest-area name comes from a string resource chosen by nPoiType. If the
                // lookup throws, the exception is swallowed and the name stays empty.
                try {
                    newName = context.getString(Tools.getPoiTypeTextId(getResources(), data1.nPoiType, context.getPackageName()));
                } catch (Exception e) {
                }
            }
            l_exit_rest_first_name_tv.setText(newName);

            UnitValueBean vb = UnitConvert.GetDistanceValue(context, data1.nDistance);
            // The number and unit are rewritten only when the formatted number differs from the
            // number already shown.
            String number = l_exit_rest_first_distance_tv.getText().toString();
            if (!vb.m_strNumber.equals(number)) {
                l_exit_rest_first_distance_tv.setText(vb.m_strNumber);
                l_exit_rest_first_distance_unit_tv.setText(vb.m_strUnit);
            }
            // The icon is resolved by name at runtime as a drawable in this package, from the
            // trimmed sPicName.
            l_exit_rest_first_head_img.setImageResource(getResources().getIdentifier(Tools.cutPicName(data1.sPicName), "drawable", context.getPackageName()));
        }
        // The background is set even when the layout is hidden. Any road type other than 2 gets
        // the highway background.
        if (guidanceInfo.nCurRoadType == 2) { // 城市快速路
            l_exit_rest_first_layout.setBackgroundResource(R.drawable.bg_nav_exit_fastspeed);
        } else {
            l_exit_rest_first_layout.setBackgroundResource(R.drawable.bg_nav_exit_highway);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void fillInfo(GuidanceInfoBean guidanceInfo) {
        fillExitRestInfo(guidanceInfo);
    }

}
