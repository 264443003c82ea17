/*
 * The map engine's stand-in (the native library "zorrogps" is not rebuilt): a Robolectric shadow
 * of com.synoria.CTopWnd that draws nothing but keeps what the app sets (centre, level, angle,
 * screen size, centre ratio, car, flags, route points, preferences, overlay markers) and answers
 * the getters, the screen/Mercator conversions and taps on markers from it. One level step
 * doubles the metres per pixel (level 1 = 2 m/px); screen y grows downwards while Mercator y grows
 * northwards. A route is the straight line start → waypoints → end, with its length and a time at
 * the mode's speed; the GPS fixes the app hands over move the car (planning again from it once it
 * is off the line while navigating); a simulation drives the car along the line at the mode's
 * speed on each tick, and the guidance follows the car along the line, with the cameras, POIs,
 * lanes, junction pictures and exits of its road data (stubs/engine/roads.tsv). That data also
 * holds the map's own places (a tap finds them; with the famous-POI photo preference on, each
 * frame asks the app for the photos of those on screen), the buildings with indoor maps (their
 * floors) and the areas whose labels have local names.
 */
package com.synoria.enginestub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.common.jnibean.ImageLoadData;
import com.common.jnibean.IndoorMapBean;
import com.common.jnibean.IndoorMapFloorBean;
import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;
import com.common.jnibean.MapPhotoPOI;
import com.common.jnibean.PolyBean;
import com.common.jnibean.SMapEleBean;
import com.common.jnibean.SearchResultItem;
import com.synoria.CTopWnd;
import com.synoria.bean.GuidanceHighwayBean;
import com.synoria.bean.GuidanceInfoBean;
import com.synoria.bean.RoadbookInfoBean;
import com.synoria.utils.GPSDataDef;
import com.synoria.utils.MathLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

@Implements(value = CTopWnd.class, isInAndroidSdk = false)
public class ShadowCTopWnd {
    @RealObject private CTopWnd real;
    /** The engine's window, whose JavaSpeak the guidance prompts go to. */
    static CTopWnd window;
    static String announced;
    static float centerX, centerY, level = 6, angle, ratioX = 0.5f, ratioY = 0.5f;
    static int width = 1080, height = 1920, naviMode, posStyle, navigationMode, mode;
    static float carX, carY, carAngle, scrollX, scrollY, zoomSpacing, zoomLevel;
    static boolean orthoMode, carDisplay, recalculateAllowed, simulating;
    /** The simulation's state: the last SimuControl operation (1 continue, 2 pause, 3 run). */
    static int simuState;
    static double lastLat, lastLon;
    static float lastSpeed;
    static final Map<Integer, float[]> pathPoints = new TreeMap<>();
    /** The preferences the app set (setPrefValue), by item. */
    public static final Map<Integer, Integer> prefs = new TreeMap<>();
    static final Map<Integer, String> pathNames = new TreeMap<>();
    static final Map<Integer, Integer> pathOptions = new TreeMap<>();
    static final List<float[]> route = new ArrayList<>();
    static final List<SMapEleBean> overlays = new ArrayList<>();
    /** The polygons and polylines of the last frame. */
    public static PolyBean[] drawn = new PolyBean[0];
    static final List<String> routeNames = new ArrayList<>();
    /** The places whose photos NotifyTopPoiPhotoReady reported ready, by id, in the order reported. */
    public static final List<Long> photosReady = new ArrayList<>();
    /** How near a tap must fall to one of the map's own places, in pixels. */
    static final int PLACE_RADIUS = 30;
    /** The floor chosen in each building (SetIndoorMapFloor), by the building's id. */
    static final Map<Integer, Integer> chosenFloors = new TreeMap<>();
    static final double EARTH_RADIUS = 6378137.0;
    /** The engine's road data: one feature a row (kind, latitude, longitude, then the kind's own fields). */
    static final List<String[]> ROADS = new ArrayList<>();
    /** How far ahead each kind of road feature is reported, in metres. */
    static final Map<String, Integer> ROAD_RANGE = Map.of("camera", 500, "poi", 500, "lanes", 300, "junction", 300, "picture3d", 300, "exit", 5000);

    static {
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("engine.roads", "stubs/engine/roads.tsv")))) {
                if (!line.startsWith("#") && !line.isEmpty()) ROADS.add(line.split("\t"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Resetter
    public static void reset() {
        centerX = centerY = angle = carX = carY = carAngle = 0;
        level = 6;
        ratioX = ratioY = 0.5f;
        width = 1080;
        height = 1920;
        naviMode = posStyle = navigationMode = mode = 0;
        orthoMode = carDisplay = recalculateAllowed = simulating = false;
        simuState = 0;
        lastLat = lastLon = 0;
        lastSpeed = 0;
        pathPoints.clear();
        prefs.clear();
        pathNames.clear();
        pathOptions.clear();
        route.clear();
        routeNames.clear();
        overlays.clear();
        chosenFloors.clear();
        photosReady.clear();
        window = null;
        announced = null;
        drawn = new PolyBean[0];
    }

    static float metresPerPixel() {
        return (float) Math.pow(2, level);
    }

    @Implementation
    protected void HandleInit(String resgpath, String uigpath) {
        window = real;
    }

    @Implementation
    protected void HandleOnSize(int w, int h) {
        if (w > 0 && h > 0) {
            width = w;
            height = h;
        }
    }

    @Implementation
    protected static void OnMapGlViewSizeChanged(int w, int h, int oldW, int oldH) {
        if (w > 0 && h > 0) {
            width = w;
            height = h;
        }
    }

    @Implementation
    protected static void SetPosition(float x, float y) {
        centerX = x;
        centerY = y;
    }

    @Implementation
    protected static MPoint GetPosition() {
        return new MPoint(centerX, centerY);
    }

    @Implementation
    protected static void OnMapMoveTo(float x, float y) {
        SetPosition(x, y);
    }

    @Implementation
    protected static void SetLevel(float l) {
        level = l;
    }

    @Implementation
    protected static float GetLevel() {
        return level;
    }

    @Implementation
    protected static void SetAngle(float a) {
        angle = a;
    }

    @Implementation
    protected static float GetAngle() {
        return angle;
    }

    @Implementation
    protected static void SetCenterRatio(float xRatio, float yRatio) {
        ratioX = xRatio;
        ratioY = yRatio;
    }

    @Implementation
    protected static void ChangeMapAnimation(float x, float y, float a, float l, int time) {
        // Every caller passes the angle third and the level fourth.
        centerX = x;
        centerY = y;
        angle = a;
        level = l;
    }

    /** Tilting: a pan forward tilts the map into 3D (mode 1), a pan back lays it flat (mode 0). */
    @Implementation
    protected static void OnMapPan(float angle) {
        mode = angle > 0 ? 1 : 0;
    }

    /** A pinch: the level follows the finger spacing, one level per doubling. */
    @Implementation
    protected static void OnMapStartZooming(float spacing) {
        zoomSpacing = spacing;
        zoomLevel = level;
    }

    @Implementation
    protected static void OnMapZoom(float spacing) {
        if (zoomSpacing > 0 && spacing > 0) {
            level = (float) Math.max(1, Math.min(27, zoomLevel - Math.log(spacing / zoomSpacing) / Math.log(2)));
        }
    }

    /** A drag: the world point under the finger stays under it. */
    @Implementation
    protected static void OnMapStartScroll(int x, int y) {
        scrollX = x;
        scrollY = y;
    }

    @Implementation
    protected static void OnMapScroll(float x, float y, int millis) {
        MPoint from = ScreenToMecat((int) scrollX, (int) scrollY);
        MPoint to = ScreenToMecat((int) x, (int) y);
        centerX += from.x - to.x;
        centerY += from.y - to.y;
        scrollX = x;
        scrollY = y;
    }

    @Implementation
    protected static void ChangeMapZoomAndRotaionAnimation(float x, float y, float a, float l, int time) {
        centerX = x;
        centerY = y;
        angle = a;
        level = l;
    }

    @Implementation
    protected static void SetNewMapStateAinmation(float x, float y, float l, float a, int time) {
        ChangeMapZoomAndRotaionAnimation(x, y, a, l, time);
    }

    /** The screen point of a Mercator point, turned by the map angle (degrees) around the centre. */
    @Implementation
    protected static MPoint MecatToScreen(float x, float y) {
        double dx = (x - centerX) / metresPerPixel(), dy = (y - centerY) / metresPerPixel();
        double r = Math.toRadians(angle);
        double sx = dx * Math.cos(r) - dy * Math.sin(r), sy = dx * Math.sin(r) + dy * Math.cos(r);
        return new MPoint((float) (width * ratioX + sx), (float) (height * ratioY - sy));
    }

    @Implementation
    protected static MPoint ScreenToMecat(int x, int y) {
        double sx = x - width * ratioX, sy = height * ratioY - y;
        double r = Math.toRadians(-angle);
        double dx = sx * Math.cos(r) - sy * Math.sin(r), dy = sx * Math.sin(r) + sy * Math.cos(r);
        return new MPoint((float) (centerX + dx * metresPerPixel()), (float) (centerY + dy * metresPerPixel()));
    }

    @Implementation
    /** How far the centre moves when the content at the first screen point is carried to the second. */
    protected static MPoint GetMapOffsetByScreenPoint(int fromX, int fromY, int toX, int toY) {
        MPoint a = ScreenToMecat(fromX, fromY), b = ScreenToMecat(toX, toY);
        return new MPoint(a.x - b.x, a.y - b.y);
    }

    @Implementation
    protected static MPoint[] GetMapRect() {
        return new MPoint[]{ScreenToMecat(0, 0), ScreenToMecat(width, height)};
    }

    @Implementation
    protected static void SetCarPosition(float x, float y) {
        carX = x;
        carY = y;
    }

    @Implementation
    protected static MPoint GetCarPosition() {
        return new MPoint(carX, carY);
    }

    @Implementation
    protected static void SetCarAngle(float a) {
        carAngle = a;
    }

    @Implementation
    protected static float GetCarAngle() {
        return carAngle;
    }

    @Implementation
    protected static void SetCarDisplay(boolean display) {
        carDisplay = display;
    }

    @Implementation
    protected static void SetOrthoMode(boolean is3D) {
        orthoMode = is3D;
    }

    @Implementation
    protected static boolean GetOrthoMode() {
        return orthoMode;
    }

    @Implementation
    protected static void SetPosStyle(int style) {
        posStyle = style;
    }

    @Implementation
    protected static int GetPosStyle() {
        return posStyle;
    }

    @Implementation
    protected static void SetNavigationMode(int m) {
        navigationMode = m;
    }

    @Implementation
    protected static int GetNavigationMode() {
        return navigationMode;
    }

    @Implementation
    protected static void SetMode(int m) {
        mode = m;
    }

    @Implementation
    protected static int GetMode() {
        return mode;
    }

    @Implementation
    protected static void SetNaviMode(int m) {
        naviMode = m;
    }

    @Implementation
    protected static void setPrefValue(int item, int value, boolean isSave) {
        prefs.put(item, value);
    }

    /**
     * Keeps the last GPS fix the app hands over and puts the car there. Every caller passes time,
     * altitude, speed, bearing, 0, latitude, longitude, ..., accuracy in that order, so the
     * parameters are read by position as they are passed.
     */
    @Implementation
    protected static void SetGPSData(boolean useBearing, long time, double altitude, float speed, float bearing, float unused,
                                     double latitude, double longitude, boolean isSetupGLOk, boolean isNavi, int accuracy) {
        lastLat = latitude;
        lastLon = longitude;
        lastSpeed = speed;
        if (latitude != 0 || longitude != 0) {
            MPoint car = MathLib.LatLon2Mercat(latitude, longitude);
            carX = car.x;
            carY = car.y;
            if (recalculateAllowed && window != null && route.size() >= 2 && project(new float[]{carX, carY})[2] > 50) {
                // More than 50 m off the route while navigating: plans again from the car, telling
                // the app that it starts (1) and how it ended (2 planned, 3 failed).
                window.JavaOnLinePathCalEvent(1);
                window.JavaOnLinePathCalEvent(ReCalculatePath(0, false) ? 2 : 3);
            }
            announce();
        }
    }

    /** Speaks a prompt when the car reaches a new leg of the route, and once on arrival (within 20 m). */
    static void announce() {
        if (window == null || route.size() < 2) {
            return;
        }
        GuidanceInfoBean g = GetGuidanceInfo();
        String text = g.nRemainDis <= 20 ? "Arrived at " + routeNames.get(routeNames.size() - 1)
                : String.format(Locale.US, "Head to %s, %.1f km", g.sCurRoadName, g.nDistToCross / 1000f);
        String key = g.nRemainDis <= 20 ? "arrived" : g.sCurRoadName;
        if (!key.equals(announced)) {
            announced = key;
            window.JavaSpeak(text, 0);
        }
    }

    @Implementation
    protected static GPSDataDef GetLastGPS() {
        return new GPSDataDef(lastLat, lastLon);
    }

    /**
     * A frame: fetches the app's polygons and polylines as a renderer would, and keeps them as drawn.
     * While the famous-POI photo preference (11) is on, it asks the engine window for the photos of
     * the places on screen that are not ready yet.
     */
    @Implementation
    protected static boolean RenderFrame(boolean setupGraphicsOk) {
        drawn = CTopWnd.JavaGetFillMapPolygonElements();
        if (prefs.getOrDefault(11, 0) != 1 || window == null) {
            return false;
        }
        List<MapPhotoPOI> wanted = new ArrayList<>();
        for (String[] row : ROADS) {
            if (!row[0].equals("place") || photosReady.contains(Long.parseLong(row[4]))) {
                continue;
            }
            MPoint p = mercator(row), on = MecatToScreen(p.x, p.y);
            if (on.x >= 0 && on.y >= 0 && on.x <= width && on.y <= height) {
                MapPhotoPOI place = new MapPhotoPOI();
                place.name = row[3];
                place.lat = Double.parseDouble(row[1]);
                place.lon = Double.parseDouble(row[2]);
                wanted.add(place);
            }
        }
        if (!wanted.isEmpty()) {
            window.JavaDownloadPoiPhotoForMap(wanted.toArray(new MapPhotoPOI[0]));
        }
        return false;
    }

    @Implementation
    protected static void NotifyTopPoiPhotoReady(long id) {
        photosReady.add(id);
    }

    /** Decodes the marker icon the app wrote to a file into RGBA bytes, or null if it is no image. */
    @Implementation
    protected static ImageLoadData LoadImageAndConvertToRGBA(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ImageLoadData data = new ImageLoadData();
        data.nWidth = bitmap.getWidth();
        data.nHeight = bitmap.getHeight();
        data.nBytesPerPixel = 4;
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        data.byteData = pixels.array();
        return data;
    }

    @Implementation
    protected static void FillMapOverlayElements(SMapEleBean[] elements) {
        for (SMapEleBean element : elements) {
            if (element != null) {
                overlays.add(element);
            }
        }
    }

    @Implementation
    protected static void ClearMapOverlayElements() {
        overlays.clear();
    }

    /**
     * The overlay elements whose icon covers the screen point and the map's own places within
     * PLACE_RADIUS pixels of it, nearest first (markers first among equals).
     */
    @Implementation
    protected static SearchResultItem[] SelectMapStreetPoint(int x, int y, boolean onRoad) {
        List<SearchResultItem> hits = new ArrayList<>();
        for (SMapEleBean element : overlays) {
            MPoint p = MecatToScreen(element.x, element.y);
            if (Math.abs(p.x - x) <= element.width / 2f && Math.abs(p.y - y) <= element.height / 2f) {
                hits.add(item(element.x, element.y, element.name, element.type, element.id));
            }
        }
        for (String[] row : ROADS) {
            if (!row[0].equals("place")) {
                continue;
            }
            MPoint p = mercator(row), on = MecatToScreen(p.x, p.y);
            if (Math.hypot(on.x - x, on.y - y) <= PLACE_RADIUS) {
                hits.add(item(p.x, p.y, row[3], 0, Long.parseLong(row[4])));
            }
        }
        hits.sort((a, b) -> Double.compare(screenDistance(a, x, y), screenDistance(b, x, y)));
        return hits.toArray(new SearchResultItem[0]);
    }

    /** The Mercator point of a road data row (its latitude and longitude). */
    static MPoint mercator(String[] row) {
        return MathLib.LatLon2Mercat(Double.parseDouble(row[1]), Double.parseDouble(row[2]));
    }

    static SearchResultItem item(float mx, float my, String name, int type, long id) {
        SearchResultItem item = new SearchResultItem();
        item.m_fx = mx;
        item.m_fy = my;
        item.m_strSimpleName = name;
        item.m_strResultText = name;
        item.m_poitype = type;
        item.m_poiId = id;
        return item;
    }

    static double screenDistance(SearchResultItem item, int x, int y) {
        MPoint p = MecatToScreen(item.m_fx, item.m_fy);
        return Math.hypot(p.x - x, p.y - y);
    }

    /** The building of the road data within 200 m of the map centre, showing its chosen floor, or null. */
    @Implementation
    protected static IndoorMapBean GetIndoorMapBymapCenter() {
        for (String[] row : ROADS) {
            if (!row[0].equals("indoor")) {
                continue;
            }
            MPoint p = mercator(row);
            if (metres(new float[]{p.x, p.y}, new float[]{centerX, centerY}) <= 200) {
                IndoorMapBean building = new IndoorMapBean();
                building.nIndoorId = Integer.parseInt(row[3]);
                building.nDefaultFloor = chosenFloors.getOrDefault(building.nIndoorId, Integer.parseInt(row[4]));
                String[] floors = row[5].split(",");
                building.vtFloors = new IndoorMapFloorBean[floors.length];
                for (int i = 0; i < floors.length; i++) {
                    building.vtFloors[i] = new IndoorMapFloorBean();
                    building.vtFloors[i].nFloorNumber = Integer.parseInt(floors[i].split(":")[0]);
                    building.vtFloors[i].strFloorName = floors[i].split(":")[1];
                }
                return building;
            }
        }
        return null;
    }

    @Implementation
    protected static void SetIndoorMapFloor(int buildingId, int floor) {
        chosenFloors.put(buildingId, floor);
    }

    /** Whether the map centre lies in an area of the road data whose labels have local names. */
    @Implementation
    protected static boolean IsShowLocalAddressBtn() {
        LatLngPoint at = MathLib.Mercat2LatLon(centerX, centerY);
        for (String[] row : ROADS) {
            if (row[0].equals("localnames") && at.getLatitude() >= Double.parseDouble(row[1]) && at.getLongitude() >= Double.parseDouble(row[2])
                    && at.getLatitude() <= Double.parseDouble(row[3]) && at.getLongitude() <= Double.parseDouble(row[4])) {
                return true;
            }
        }
        return false;
    }

    /** Route points by role (which: 0 start, 1-6 waypoints, 7 end), kept until a route is planned. */
    @Implementation
    protected static boolean SetPathCalPoint(float x, float y, long time, int which, String name, String address, String city, String country) {
        pathPoints.put(which, new float[]{x, y});
        pathNames.put(which, name);
        return true;
    }

    @Implementation
    protected static void SetPathOption(int option, int value, int extra) {
        pathOptions.put(option * 1000 + value, extra);
    }

    /**
     * Plans the straight line start (or the car) → waypoints → end from the points set so far.
     * It fails without an end point or when the line has no length.
     */
    @Implementation
    protected static boolean startRoutePlanPathCalculation() {
        List<float[]> points = new ArrayList<>();
        List<String> names = new ArrayList<>();
        points.add(pathPoints.containsKey(0) ? pathPoints.get(0) : new float[]{carX, carY});
        names.add(pathNames.containsKey(0) ? pathNames.get(0) : "");
        for (int which = 1; which <= 7; which++) {
            if (pathPoints.containsKey(which)) {
                points.add(pathPoints.get(which));
                names.add(pathNames.get(which));
            }
        }
        boolean hasEnd = pathPoints.containsKey(7);
        pathPoints.clear();
        pathNames.clear();
        return hasEnd && plan(points, names);
    }

    /** Navigation starts: a simulation (isMoments false) puts the car at the start of the route and runs. */
    @Implementation
    protected static void OnNaviSimu(boolean isMoments, boolean isShowNavigationPath) {
        simulating = !isMoments && route.size() >= 2;
        if (simulating) {
            carX = route.get(0)[0];
            carY = route.get(0)[1];
            simuState = 3;
        }
    }

    @Implementation
    protected static void ExitNaviSimu(boolean isChangeMode) {
        simulating = false;
        simuState = 0;
    }

    /** Operation 11 asks for the state; any other is applied (1 continue, 2 pause, 3 run). */
    @Implementation
    protected static int SimuControl(int op) {
        if (op != 11) {
            simuState = op;
        }
        return simuState;
    }

    /** One tick of the simulation (the app ticks every 333 ms): unless paused, the car drives on at the mode's speed. */
    @Implementation
    protected static void HandleSimuTimer() {
        if (!simulating || simuState == 2) {
            return;
        }
        lastSpeed = (float) (kph() / 3.6);
        double to = project(new float[]{carX, carY})[1] + lastSpeed / 3;
        for (int i = 0; i + 1 < route.size(); i++) {
            float[] a = route.get(i), b = route.get(i + 1);
            double leg = metres(a, b);
            if (to <= leg || i + 2 == route.size()) {
                double t = Math.min(1, to / leg);
                carX = (float) (a[0] + t * (b[0] - a[0]));
                carY = (float) (a[1] + t * (b[1] - a[1]));
                break;
            }
            to -= leg;
        }
        announce();
    }

    @Implementation
    protected static void SetRecalculateAllowed(boolean allowed) {
        recalculateAllowed = allowed;
    }

    /** Plans again from the car to the rest of the current route. */
    @Implementation
    protected static boolean ReCalculatePath(int typePath, boolean useHighway) {
        if (route.isEmpty()) {
            return false;
        }
        List<float[]> points = new ArrayList<>(route);
        List<String> names = new ArrayList<>(routeNames);
        points.set(0, new float[]{carX, carY});
        return plan(points, names);
    }

    static boolean plan(List<float[]> points, List<String> names) {
        if (length(points) < 1) {
            return false;
        }
        route.clear();
        route.addAll(points);
        announced = null;
        routeNames.clear();
        routeNames.addAll(names);
        return true;
    }

    /** Ground distance between two Mercator points, scaled by the cosine of their mean latitude. */
    static double metres(float[] a, float[] b) {
        double lat = Math.atan(Math.sinh((a[1] + b[1]) / 2 / EARTH_RADIUS));
        return Math.hypot(b[0] - a[0], b[1] - a[1]) * Math.cos(lat);
    }

    static double length(List<float[]> points) {
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += metres(points.get(i - 1), points.get(i));
        }
        return length;
    }

    /** The speed of the navigation mode (car, walk, bicycle, motorcycle) in km/h. */
    static double kph() {
        return new double[]{50, 5, 15, 40}[naviMode >= 0 && naviMode < 4 ? naviMode : 0];
    }

    /** Seconds for a distance at the speed of the navigation mode. */
    static int seconds(double metres) {
        return (int) Math.round(metres / (kph() / 3.6));
    }

    @Implementation
    protected static boolean hasValidPathForItinerary() {
        return route.size() >= 2;
    }

    @Implementation
    protected static String[] GetRoutePlanList() {
        return routeNames.toArray(new String[0]);
    }

    @Implementation
    protected static String GetAddressFromDBstr(String str) {
        return str;
    }

    @Implementation
    protected static String GetPathDescription() {
        double length = length(route);
        return String.format(Locale.US, "%.1f km %d min", length / 1000, (seconds(length) + 59) / 60);
    }

    /**
     * Guidance for the car on the route: it is placed at the nearest point of the line, and the
     * distances passed, remaining and to the next route point, the remaining time and the names of
     * the legs it is on and comes to next are counted from there. Without a route it is empty.
     * The road data ahead of the car (within 30 m of the line) adds the nearest of each kind: a
     * camera within 500 m (its sign, distance and limit, over the limit when faster), a POI within
     * 500 m (its brand picture and distance), lanes and a junction or 3D picture within 300 m, an
     * exit within 5 km.
     */
    @Implementation
    protected static GuidanceInfoBean GetGuidanceInfo() {
        GuidanceInfoBean info = new GuidanceInfoBean();
        // Two exit and two rest entries, as the views read; they stay invalid unless an exit is ahead.
        info.nLanes = new String[0];
        info.sExitinfo = new GuidanceHighwayBean[]{new GuidanceHighwayBean(), new GuidanceHighwayBean()};
        info.sRestinfo = new GuidanceHighwayBean[]{new GuidanceHighwayBean(), new GuidanceHighwayBean()};
        if (route.size() < 2) {
            return info;
        }
        double[] at = project(new float[]{carX, carY});
        int leg = (int) at[0];
        double passed = at[1];
        double remain = Math.max(0, length(route) - passed);
        info.nPassedDis = (int) Math.round(passed);
        info.nRemainDis = (int) Math.round(remain);
        info.nDistToCross = (int) Math.round(length(route.subList(0, leg + 2)) - passed);
        info.nPassedTime = seconds(passed);
        info.nRemainTime = seconds(remain);
        info.nCurSpeedKph = Math.round(lastSpeed * 3.6f);
        info.sCurRoadName = routeNames.get(leg + 1);
        info.sNextRoadName = leg + 2 < routeNames.size() ? routeNames.get(leg + 2) : "";
        Map<String, Integer> nearest = new TreeMap<>();
        for (int i = 0; i < ROADS.size(); i++) {
            String[] row = ROADS.get(i);
            if (!ROAD_RANGE.containsKey(row[0])) {
                continue;
            }
            MPoint p = mercator(row);
            double[] f = project(new float[]{p.x, p.y});
            int ahead = (int) Math.round(f[1] - passed);
            Integer best = nearest.get(row[0]);
            if (f[2] <= 30 && ahead >= 0 && ahead <= ROAD_RANGE.get(row[0]) && (best == null || ahead < best)) {
                nearest.put(row[0], ahead);
                if (row[0].equals("camera")) {
                    info.sWarningPicName = row[4];
                    info.nWarningDist = ahead;
                    info.nWaringSL = info.nSpeedlimit = Integer.parseInt(row[3]);
                    info.bOverSpeed = info.nCurSpeedKph > info.nSpeedlimit;
                } else if (row[0].equals("poi")) {
                    info.bShowSnapWarning = true;
                    info.sSnapWarningPicName = row[3];
                    info.nSnapWarningDist = ahead;
                } else if (row[0].equals("lanes")) {
                    info.nLanes = row[3].split(",");
                } else if (row[0].equals("junction")) {
                    info.nDisplayType = 1;
                    info.n3DPicIndex = i;
                    info.sJVBg = row[3];
                    info.sJVArrow = row[4];
                } else if (row[0].equals("picture3d")) {
                    info.nDisplayType = 1;
                    info.n3DPicIndex = i;
                    info.s3DPicName = row[3];
                    info.s3DPicArrowName = row[4];
                } else {
                    info.sExitinfo[0].bValid = true;
                    info.sExitinfo[0].nDistance = ahead;
                    info.sExitinfo[0].sName = row[3];
                    info.sExitinfo[0].sPicName = row[4];
                }
            }
        }
        return info;
    }

    /**
     * Where a point falls on the route: {the leg, the distance along the route to the nearest
     * point of the line, the ground distance from the line}.
     */
    static double[] project(float[] point) {
        int leg = 0;
        double best = Double.MAX_VALUE, bestT = 0;
        for (int i = 0; i + 1 < route.size(); i++) {
            float[] a = route.get(i), b = route.get(i + 1);
            double dx = b[0] - a[0], dy = b[1] - a[1];
            double t = Math.max(0, Math.min(1, ((point[0] - a[0]) * dx + (point[1] - a[1]) * dy) / (dx * dx + dy * dy)));
            double d = Math.hypot(a[0] + t * dx - point[0], a[1] + t * dy - point[1]);
            if (d < best) {
                best = d;
                bestT = t;
                leg = i;
            }
        }
        float[] a = route.get(leg), b = route.get(leg + 1);
        float[] on = {(float) (a[0] + bestT * (b[0] - a[0])), (float) (a[1] + bestT * (b[1] - a[1]))};
        return new double[]{leg, length(route.subList(0, leg + 1)) + metres(a, b) * bestT, metres(on, point)};
    }

    /** One row per leg of the route: its length and the name of the point it ends at. */
    @Implementation
    protected static RoadbookInfoBean[] GetRoadbookInfo() {
        RoadbookInfoBean[] rows = new RoadbookInfoBean[Math.max(0, route.size() - 1)];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new RoadbookInfoBean();
            rows[i].nDistance = (int) Math.round(metres(route.get(i), route.get(i + 1)));
            rows[i].nTrafficFlowLength = -1;
            rows[i].sRoadName = routeNames.get(i + 1);
        }
        return rows;
    }
}
