/*
 * Shows the planned route's start, destination and waypoints in one of two layouts. initRouteData
 * asks BoobuzMap for the route's point names through a callback and posts the array to mHandler,
 * which fills the views on the thread that created this view. Exactly two names fill the direct
 * layout with short addresses from CTopWnd.GetAddressFromDBstr; more than two hide it and show the
 * waypoint layout with the names as received. setTextToDefault blanks every text field but leaves
 * layout visibility unchanged.
 */
package com.synoria.mapnavi.navi.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.CTopWnd;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapnavi.R;
import com.synoria.utils.Debuglog;

import java.util.Arrays;
import java.util.List;

public class RouteSetView extends LinearLayout {

    public interface RouteItemClickCallback{
        void onItemCallback(int id, int pos);
    }

    public interface SwitchPointClickCallback{
        void onCallback();
    }

    private TextView startPositionTv;
    private TextView destinationTv;
    private TextView containWaypointStartPosTv;
    private TextView containWaypointDesTv;
    private TextView containWaypointTv;
    private View containWaypointLayout;
    private View startDesLayout;
    private View view;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * What code for the single message type sent from the route-plan callback to mHandler.
     */
    private final int LOAD_ROUTE_DATA = 1;
    /**
     * Fixed-size list view over the last received array, replaced on each LOAD_ROUTE_DATA message.
     */
    private List<String> routeNameList;

    public RouteSetView(Context context){
        super(context);
        this.mContext = context;
        initView();
    }

    public RouteSetView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.mContext = context;
        initView();
    }

    public RouteSetView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView(){
        mInflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the root layout params from route_set_layout are not applied
        // before addView.
        view = mInflater.inflate(R.layout.route_set_layout,null,false);

        startPositionTv = (TextView)view.findViewById(R.id.start_position_tv);
        destinationTv = (TextView)view.findViewById(R.id.destination_tv);
        containWaypointStartPosTv = (TextView)view.findViewById(R.id.contain_waypoint_start_position_tv);
        containWaypointDesTv = (TextView)view.findViewById(R.id.contain_waypoint_destination_tv);
        containWaypointTv = (TextView)view.findViewById(R.id.contain_waypoint_tv);
        containWaypointLayout = view.findViewById(R.id.contain_waypoint_layout);
        startDesLayout =view.findViewById(R.id.start_des_layout);

        this.addView(view);
    }

    public void setTextToDefault(){
        startPositionTv.setText("");
        destinationTv.setText("");
        containWaypointStartPosTv.setText("");
        containWaypointDesTv.setText("");
        containWaypointTv.setText("");
    }

    public void initRouteData(BoobuzMap boobuzMap) {
        // The array is not used inside the callback but posted to mHandler, so the view changes
        // happen on mHandler's thread.
        boobuzMap.getRoutePlanList(new BoobuzMap.RouteDataCallback() {

            @Override
            public void callback(String[] obj) {
                Message message = new Message();
                message.what = LOAD_ROUTE_DATA;
                message.obj = obj;
                mHandler.sendMessage(message);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_ROUTE_DATA) {
                String[] strings = (String[]) msg.obj;
                routeNameList = Arrays.asList(strings);
                if (routeNameList != null) {
                    int size = routeNameList.size();
                    Debuglog.i("routename", "=" + routeNameList);
                    if (size == 2) {//直达，只有起始点和目的地
                        String start_short_name = CTopWnd.GetAddressFromDBstr(routeNameList.get(0));
                        String des_short_name = CTopWnd.GetAddressFromDBstr(routeNameList.get(1));
                        startPositionTv.setText(start_short_name);
                        destinationTv.setText(des_short_name);
                        startDesLayout.setVisibility(VISIBLE);
                        containWaypointLayout.setVisibility(GONE);
                    } else if (size > 2) {//经由
                        startDesLayout.setVisibility(GONE);
                        containWaypointLayout.setVisibility(VISIBLE);
                        // The waypoint layout shows start and destination as received, without the
                        // GetAddressFromDBstr conversion used for a direct route.
                        containWaypointStartPosTv.setText(routeNameList.get(0));
                        containWaypointDesTv.setText(routeNameList.get(routeNameList.size() - 1));
                        // Counts the middle entries: five names give 3 waypoints, at indices 1 to
                        // 3.
                        int containNum = size - 2;
                        // A single waypoint is shown by name alone, without the count prefix.
                        if (containNum == 1) {
                            containWaypointTv.setText(routeNameList.get(1));
                        } else {
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 1; i < size - 1; i++) {
                                // Each middle name is followed by the "、" separator, including the
                                // last one.
                                stringBuffer.append(routeNameList.get(i) + "、");
                            }
                            // Drops the trailing separator; names A, B, C, D give middle entries B
                            // and C, so "B、C、" becomes "B、C".
                            String subString = stringBuffer.substring(0, stringBuffer.length() - 1);
                            // The sWayPointsNumber format receives the waypoint count, and the
                            // joined names are appended after it.
                            String containContent = String.format(mContext.getString(R.string.sWayPointsNumber), containNum);
                            containWaypointTv.setText(containContent + subString);
                        }

                    }
                }
            }
        }
    };
}
