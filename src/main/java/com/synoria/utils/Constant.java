/*
 * Shared compile-time constants: unit selectors, action name strings, zoom level bounds, screen
 * anchor fractions, route option codes and their values, travel mode codes and a few coordinate
 * pairs. Nothing here computes. Other classes read these values, and UnitConvert switches directly
 * on UNIT_KM, so its metric branch is the one taken.
 */
package com.synoria.utils;

public class Constant
{
	public static final boolean IS_LAOSHAN_APP = true;

	/**
	 * Unit system selectors. UnitConvert compares against these in its switches, but it switches
	 * on UNIT_KM itself, so 0 is always the value selected.
	 */
	public static final int UNIT_KM = 0;
	public static final int UNIT_MILE_YARD = 1;
	public static final int UNIT_MILE_FEET = 2;

	public static final String ACTION_CALCULATE_PATH_STATE = "action.calculate.path.state";
	public static final String ACTION_SERVICE_POSITION = "com.synoria.action.service.position";
	public static final String ACTION_SATELLITE_STATUS_CHANGE = "com.synoria.action.service.satellite";
	public static final String ACTION_GPS_STATUS_CHANGE = "com.synoria.buz.action.gps.status.change";
	public static final String ACTION_RE_RUNN_SURFACE = "re_runn_surface";

	public static final boolean isNaviInfo = true;
    public static final int TIME_TEN_SECONDS = 10000;
	public static final int ordinary = 0;//普通计算路线
	public static final int highway = 1;//高速优先计算路线，需要再输入3个参数，每个参数都是整形1-表示不高速，2-表示高速
	/**
	 * Map levels run from 1 to 27 inclusive. LEVEL_INVERT_TOTAL is MAX_LEVEL + 1, so 28 minus any
	 * level in that range stays in 1..27; for example, level 1 gives 27.
	 */
	public static final int MIN_LEVEL = 1;
	public static final int MAX_LEVEL = 27;
	public static final int LEVEL_INVERT_TOTAL = 28;
	public static final float MAP_LEVEL_MIN = 1.0f;
	public static final float WORLD_MAX_LEVEL = 27.0f;
	public static final float ZOOM_BTN_STEP = 2.0f;
	/**
	 * Unlike its neighbours, this field is not final, so code can reassign it at runtime.
	 */
	public static int POITYPE_USERDEFINE = 1000;
	public static final String DOWNLOADURL = "http://mdownload.mapvendor.example/zip/";

	public static final int RECORD_VIDEO_MAX_TIME = 121000;
	public static final int MAP_MODEL_NORMAL = 0;
	public static final int MAP_MODEL_AR = 1;
	public static final int NAVI_COMPASS_MODE_3D_CAR = 0;
	public static final int NAVI_COMPASS_MODE_2D_CAR = 2;

	public static final int SIMUSPEED_FAST = 1;
	public static final int SIMUSPEED_MIDDLE = 2;
	public static final int SIMUSPEED_LOW = 3;
	public static final int GET_SIMU_SPEED = 11;
	public static final int SIMU_RESUME = 12;

	public static final String yelpPicLink1 = "https://jpartner.mapvendor.example/";
	public static final String yelpPicLink = "http://partner.mapvendor.example:8011/";
	public static final String online3DPicLink = "https://partner.mapvendor.example/JunctionView2/Advturn/";

	public static final int NAVI_AUTORECENTER_DELAY = 6000;  //6s

	/**
	 * Anchor positions as fractions between 0 and 1. Both x values are 0.5, while the navigation y
	 * values (0.85, and 0.83 for the vertical variant) sit further along the axis than the
	 * ordinary 0.5.
	 */
	public static final float ptNorScreenPos_x = 0.5f;
	public static final float ptNorScreenPos_y = 0.5f;

	public static final float ptNaviScreenPos_x = 0.5f;
	public static final float ptNaviScreenPos_y = 0.85f;
	public static final float ptNaviScreenPos_y_vertical = 0.83f;

	public final static String onlineIconLink = "http://mdownload.mapvendor.example/icon/";

	public static final int PAGE_MAP_FLAG = 0;
	public static final int PAGE_NAVI_FLAG = 1;

	public static final int DETAIL_LEVEL = 6;

	public static final int compassGps = 0;
	public static final int compassRotating = 1;
	public static final int COMPASS_ROTATE_TRIGGER = 1;

	/**
	 * Latitude and longitude pairs in decimal degrees, latitude first.
	 */
	public static final double jiujiang_lat = 29.6594688;
	public static final double jiujiang_lon = 115.9550669;

	public static final double qingdao_lat = 36.0671865;
	public static final double qingdao_lon = 120.3825126;

	public static final int fastspeed = 2;


	/**
	 * Language codes are sparse (4, 8, 10), so they act as identifiers, not as array indices.
	 */
	public static final int langEnglish = 8;
	public static final int langChinese = 4;
	public static final int langFrench = 10;

	public static final int view_style_navi = 1;
	public static final int view_style_map = 2;
	public static final int view_style_route_plan = 3;

	public static final int SETTING_LANGUAGE = 2;
	public static final int SETTING_SHOW_LOCAL_ADDR = 4;
	public static final int SETTING_POI_PHOTO_ON_MAP = 11;
	public static final int SETTING_SPONSOR_POI_HIGHLEVEL_DISPLAY = 14;


	public static final int normal_mode = 0;
	public static final int start_mode = 1;
	public static final int end_mode = 2;
	public static final int ease_in_mode = 3;
	public static final int ease_out_mode = 4;
	public static final int ease_in_out_mode = 5;

	public static final int mode2D = 0;
	public static final int mode3D = 1;

	public static final String moto_toll = "moto_toll";
	public static final String moto_highway = "moto_highway";
	public static final String moto_ferry = "moto_ferry";
	/**
	 * These are parallel arrays. Index 0 is toll with default 0 (PATHVAL_WITH_TOLL), index 1 is
	 * highway with default 2 (PATHVAL_WITH_HIGHWAY), and index 2 is ferry with default 0
	 * (PATHVAL_WITH_FERRY). route_option_type uses the same order, so an index names the same
	 * option in all three arrays.
	 */
	public static final String[] moto_sp_use_name = {moto_toll, moto_highway, moto_ferry};
	public static final int[] moto_default_values = {0, 2, 0};

	public static final int PATHOPT_PRIORITY_NO_HIGHWAY = 0;
	public static final int PATHOPT_HIGHWAY = 204;
	public final static String PATHOPT_HIGHWAYNAME = "PATHOPT_HIGHWAY";
	public static final int PATHOPT_TOLL = 205;
	public final static String PATHOPT_TOLLNAME = "PATHOPT_TOLL";
	public static final int PATHOPT_FERRY = 207;
	public final static String PATHOPT_FERRYNAME = "PATHOPT_FERRY";
	public static final int[] route_option_type = {PATHOPT_TOLL, PATHOPT_HIGHWAY, PATHOPT_FERRY};
	/**
	 * A value only has meaning together with its option code. Every "no" value is 1, while "with"
	 * is 0 for toll and ferry but 2 for highway, matching the 1/2 scheme noted on highway above.
	 */
	public static final int PATHVAL_WITH_TOLL = 0;
	public static final int PATHVAL_NO_TOLL = 1;
	public static final int PATHVAL_WITH_HIGHWAY = 2;
	public static final int PATHVAL_NO_HIGHWAY = 1;
	public static final int PATHVAL_WITH_FERRY = 0;
	public static final int PATHVAL_NO_FERRY = 1;


	/**
	 * Mode codes leave gaps (no constant takes 5, 7 or 8), and taxi (9) sits below tailored (10),
	 * so do not assume a contiguous range.
	 */
	public static final int OPTION_TYPE_CAR = 0; // 小汽车
	public static final int OPTION_TYPE_WALK = 1; // 步行
	public static final int OPTION_TYPE_BICYCLE = 2; // 自行车
	public static final int OPTION_TYPE_MOTORCYCLE = 3;//摩托车
	public static final int OPTION_TYPE_PUBLICTRANS = 4; // 公共交通
	public static final int OPTION_TYPE_SUBWAY = 6;//地铁
	public static final int OPTION_TYPE_TAILORED = 10;// 定制路线 id
	public static final int OPTION_TYPE_TAXI = 9;  //出租车
	public static final int OPTION_TYPE_TAXI_CARMODE = 11;  //小汽车 连接出租车

	/**
	 * These parameter types use different numbers from OPTION_TYPE (car 1 versus 0, bicycle 3
	 * versus 2, motorcycle 4 versus 3), so the two sets are not interchangeable.
	 */
	public static final int OptionParamType_Car = 1;
	public static final int OptionParamType_Bicycle = 3;
	public static final int OptionParamType_MotroCycle = 4;

	public static final int map_pos_following = 1;
	public static final int map_pos_custom = 2;

}
