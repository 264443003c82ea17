/*
 * Shows a slide-up panel listing the current route's road book and starts real or simulated
 * navigation from it. initData runs on the map queue through BoobuzMap.postMapRunnableAtFront,
 * reads the path description and road book from CTopWnd, stores the list in mRoadList and posts
 * messages to mHandler, which sets the title and rebuilds the rows. The navigation buttons read
 * mRoadList and naviType, so setNaviType and initData should run before a user taps them. The
 * title doubles as a retry button: a tap reaches the IClickCallback only while it shows the
 * recalculate or location-failed string.
 */
package com.synoria.mapnavi.navi.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synoria.CTopWnd;
import com.synoria.bean.RoadbookInfoBean;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapnavi.R;
import com.synoria.mapnavi.navi.DialogShowLogic;
import com.synoria.mapnavi.navi.IClickCallback;
import com.synoria.mapnavi.navi.NavigationActivity;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteBookInfoView extends UpAndDownRelativeLayout implements View.OnClickListener {

    private ImageView up_down_img;
    private TextView title_tv;
    private View ll_analog_navi;
    private View ll_navi;
    private LinearLayout route_book_item_container;
    private LayoutInflater mInflater;
    /**
     * Assigned inside the map runnable and read by mHandler and onClick; it stays null until the
     * first initData run, and the navigation buttons treat null like an empty list.
     */
    private List<RoadbookInfoBean> mRoadList;
    /**
     * Passed unchanged as the navi_mode extra; stays 0 unless setNaviType is called first.
     */
    private int naviType;
    private IClickCallback clickCallback;
    private Context mContext;

    public RouteBookInfoView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public RouteBookInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates the panel layout without attaching it, gives the inner scroll view a reference to
     * this panel through its parentView field, then adds the layout to this view.
     */
    public void initView() {
        isSlide(true);
        isOnce(false, false);
        mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.route_book_info_view, this, false);

        InnerScrollView scrollView = view.findViewById(R.id.inner_scrollView);
        scrollView.parentView = this;

        View top_layout = view.findViewById(R.id.top_layout);
        top_layout.setOnClickListener(this);

        up_down_img = view.findViewById(R.id.up_down_img);
        title_tv = view.findViewById(R.id.title_tv);
        title_tv.setOnClickListener(this);
        ll_analog_navi = view.findViewById(R.id.ll_analog_navi);
        ll_navi = view.findViewById(R.id.ll_navi);
        route_book_item_container = view.findViewById(R.id.route_book_item_container);
        addView(view);
        initListener();
    }

    private void initListener() {
        ll_analog_navi.setOnClickListener(this);
        ll_navi.setOnClickListener(this);

        setListener(upAndDownListener);
        setIsSupportAssignHeight(false);
    }


    /**
     * The argument only sets the maximum height; the default shown height is always 115, whatever
     * is passed.
     */
    public void setShowMaxHeight(int max_height){
        setMaxHeight(max_height);
        setDefaultShowHeight(115);
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_navi) {
            // An empty or not yet loaded road book shows a toast and stops, so NavigationActivity
            // is only started once a route exists.
            if (mRoadList == null || mRoadList.size() == 0){
                Toast.makeText(mContext,R.string.sNoRouteExists,Toast.LENGTH_SHORT).show();
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("navi_mode", naviType);
            // mRoadList is non-null after the check above, so this extra is always true here.
            bundle.putBoolean("is_exist_route_path", mRoadList == null ? false : true);
            bundle.putBoolean("is_analog_navi", false);

            Intent intent = new Intent(mContext, NavigationActivity.class);
            intent.putExtras(bundle);
            // The context is cast to Activity and finished right after the start, so this view
            // must live in an Activity, which closes once navigation opens.
            mContext.startActivity(intent);
            ((Activity) mContext).finish();

        } else if (v.getId() == R.id.ll_analog_navi) {
            // Same steps as the real navigation branch; only is_analog_navi differs, set to true.
            if (mRoadList == null || mRoadList.size() == 0){
                Toast.makeText(mContext,R.string.sNoRouteExists,Toast.LENGTH_SHORT).show();
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("navi_mode", naviType);
            bundle.putBoolean("is_exist_route_path", mRoadList == null ? false : true);
            bundle.putBoolean("is_analog_navi", true);

            Intent intent = new Intent(mContext, NavigationActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            ((Activity) mContext).finish();
        } else if (v.getId() == R.id.top_layout) {
            // The header tap goes to the inherited toggle; onOpen and onClose in upAndDownListener
            // then swap the arrow icon.
            toggle();
        } else if (v.getId() == R.id.title_tv) {
            // The title acts as a button only while its text equals one of these two strings, e.g.
            // after setFiledTip(R.string.recalculate); while it shows a path description the tap
            // does nothing.
            if (mContext.getString(R.string.recalculate).equals(title_tv.getText())
                    || mContext.getString(R.string.loaction_failed_tip).equals(title_tv.getText())) {
                if (clickCallback != null){
                    clickCallback.onClick(R.id.title_tv);
                }
            }
        }
    }

    public void initData() {
        // Both CTopWnd reads run inside this runnable; view changes are handed back through
        // mHandler instead of touching views here.
        BoobuzMap.postMapRunnableAtFront(new Runnable() {
            @Override
            public void run() {
                final String sDescription = CTopWnd.GetPathDescription();
                mHandler.sendMessage(mHandler.obtainMessage(MSG_POI_INFO, sDescription));
                RoadbookInfoBean[] roadList = CTopWnd.GetRoadbookInfo();
                mRoadList = new ArrayList<RoadbookInfoBean>(Arrays.asList(roadList));
                // Sent only after mRoadList is assigned, so the handler builds rows from the new
                // list.
                mHandler.sendEmptyMessage(INIT_ROAD_DATA);
            }
        });


    }

    /**
     * Passing recalculate or loaction_failed_tip turns the title into the retry button that
     * onClick checks for.
     */
    public void setFiledTip(int tipId){
        title_tv.setText(tipId);
    }

    /**
     * Keeps the arrow in step with the panel: poi_hide while open, poi_show while closed.
     */
    private UpAndDownRelativeLayout.UpAndDownListener upAndDownListener = new UpAndDownRelativeLayout.UpAndDownListener() {
        @Override
        public void onOpen() {
            if (up_down_img != null) {
                up_down_img.setImageResource(R.drawable.poi_hide);
            }

        }

        @Override
        public void onClose() {
            if (up_down_img != null) {
                up_down_img.setImageResource(R.drawable.poi_show);
            }
        }

        @Override
        public void onAssignHeight(int height) {
        }
    };

    /**
     * Message codes for mHandler; MSG_POI_INFO carries the description string in obj.
     */
    private final int MSG_POI_INFO = 3;
    private final int INIT_ROAD_DATA = 1;
    private final int RET_KEY_GETDATA = 4;
    private final int NO_DATA = 6;
    /**
     * Built with no Looper argument, so messages are handled on the thread that created this view.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_ROAD_DATA: {
                    fillItemView(mRoadList);
                    // Unlike RET_KEY_GETDATA, this case also dismisses the shared loading dialog.
                    DialogShowLogic.dismissDialog();
                }
                break;
                case RET_KEY_GETDATA: {
                    fillItemView(mRoadList);
                }
                break;
                case MSG_POI_INFO: {
                    String sDescription = (String) msg.obj;
                    title_tv.setText(sDescription);
                }
                break;
                case NO_DATA: {
                    // Clears the rows without touching mRoadList, so the navigation buttons still
                    // see the last list.
                    route_book_item_container.removeAllViews();
                    DialogShowLogic.dismissDialog();
                }
                break;
            }
        }
    };

    /**
     * Rebuilds every row: the container is cleared, then one item_route_book view is inflated per
     * entry in list order.
     */
    private void fillItemView(List<RoadbookInfoBean> roadList) {
        route_book_item_container.removeAllViews();
        int roadCount = roadList.size();
        for (int i = 0; i < roadCount; i++) {
            RoadbookInfoBean roadbookInfoBean = roadList.get(i);

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_route_book, null);
            TextView distance_tv = itemView.findViewById(R.id.distance_tv);
            ImageView turn_img = itemView.findViewById(R.id.turn_img);
            TextView road_name_tv = itemView.findViewById(R.id.road_name_tv);
            // -1 marks an unknown distance, shown as "--"; any other value is formatted by
            // UnitConvert.ChangeUnit.
            if (roadbookInfoBean.nDistance != -1) {
                distance_tv.setText(UnitConvert.ChangeUnit(roadbookInfoBean.nDistance));
            } else
                distance_tv.setText("--");
            // The drawable is looked up by name at run time from the trimmed turn picture name, so
            // a picture name needs a matching drawable resource.
            turn_img.setImageResource(mContext.getResources().getIdentifier(Tools.cutPicName(roadbookInfoBean.sTurnPic), "drawable", mContext.getPackageName()));
            // A known traffic-flow length is written first with a trailing space and the road name
            // appended after it; with -1 the row shows only the name.
            if (roadbookInfoBean.nTrafficFlowLength != -1) {
                road_name_tv.setText(UnitConvert.ChangeUnit(roadbookInfoBean.nTrafficFlowLength) + " ");
            }
            road_name_tv.append(roadbookInfoBean.getDisplayRoadName());
            route_book_item_container.addView(itemView);
        }

    }

    /**
     * Only the title retry tap uses this callback, passing R.id.title_tv as the id.
     */
    public void setClickCallback(IClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }


}
