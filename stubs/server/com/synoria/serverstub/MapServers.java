/*
 * Stand-in for the map servers the app calls (they can't be had). It listens on this machine at
 * the ports the app's URLs name; stubs/server/hosts, given to the JVM as jdk.net.hosts.file, maps
 * their host names here. For https it makes a self-signed certificate for those names with keytool
 * at run time and makes the keystore holding it the JVM's trust store. Every answer is computed
 * from the request:
 *  - http :80   GET /zip/9.version  the version in data/9/9.version;
 *               GET /zip/9.zip      a zip of the folder data/9, its entries under "9/";
 *               GET /icon/<name>     the POI brand picture data/icon/<name>;
 *  - http :8011 GET /<name>         the junction picture data/junction/<name>;
 *  - https :9453 POST /es/poi/POIByPositionName  the POI of data/pois.tsv with the given name
 *               nearest to the Mercator x/y, within 1 km; an empty name takes any; its guide
 *               (summary, photo path, main photo, review number) in guidebasic and guidebase;
 *               POST /es/poi/POIByPositionNames  for the JSON array of places (name, lat, lon)
 *               in "body", obj.pois: each place that data/pois.tsv knows with its guide;
 *               success is false when it knows none;
 *               POST /es/admin/searchAdminAPIGeoGrids  the area of data/admins.tsv that holds
 *               the centre of the first grid (web-Mercator tile x/y/z);
 *               POST /es/navdata/searchBysegIdsv1  a line "segment,node" per pair asked;
 *               POST /es/mapversion/searchVersion  the served version and whether it is newer;
 *               POST /es/segmap/searchByIds  a line per segment id of the comma-separated body;
 *               POST /es/segmap/searchById  a line "segment,node";
 *               POST /es/seg/searchSegByIDsv1  a line per id of ids, size of them from start;
 *               POST /es/seg/searchSegByGrid  the asked type, layers and box back, nothing for a
 *               box without area;
 *               POST /es/seg/searchSegAPIBypoly  the asked point, mode, highway, taxilane and
 *               must-have-name flag back;
 *  - https :443 GET /<path>  the photo data/photo/<path> (jpartner.mapvendor.example);
 *  - https :8454 and http :8091 POST /map/navigationGrid  the asked grid with the bounds it covers
 *               (404 for a tile outside its level).
 * Anything else is answered 404.
 */
package com.synoria.serverstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MapServers {
    static final File DATA = new File(System.getProperty("mapservers.data", "stubs/server/data"));
    static final String[] HTTPS_HOSTS = {"deves.onlinemap.example", "map1.onlinemap.example", "deves.mapservice.example", "jpartner.mapvendor.example"};
    static final char[] PASSWORD = "stand-in".toCharArray();
    static final double EARTH_RADIUS = 6378137.0;
    private static boolean started;

    private MapServers() {
    }

    /** Starts the servers once per JVM. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpServer download = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        download.createContext("/zip/", MapServers::zip);
        download.createContext("/icon/", ex -> file(ex, "icon"));
        download.start();

        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 8011), 0);
        pictures.createContext("/", ex -> file(ex, "junction"));
        pictures.start();

        HttpsServer service = HttpsServer.create(new InetSocketAddress("127.0.0.1", 9453), 0);
        service.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        service.createContext("/es/poi/POIByPositionName", MapServers::poi);
        service.createContext("/es/poi/POIByPositionNames", MapServers::poisByNames);
        service.createContext("/es/admin/searchAdminAPIGeoGrids", MapServers::admin);
        service.createContext("/es/navdata/searchBysegIdsv1", MapServers::navData);
        service.createContext("/es/mapversion/searchVersion", MapServers::version);
        service.createContext("/es/segmap/searchByIds", ex -> lines(ex, ids(form(ex).get("body"), 0, Integer.MAX_VALUE)));
        service.createContext("/es/segmap/searchById", ex -> lines(ex, List.of(fields(form(ex), "finalSegId", "finalNodeId"))));
        service.createContext("/es/seg/searchSegByIDsv1", MapServers::segsByIds);
        service.createContext("/es/seg/searchSegByGrid", MapServers::segsByGrid);
        service.createContext("/es/seg/searchSegAPIBypoly", ex -> lines(ex, List.of(fields(form(ex), "lat", "lon", "mode", "highway", "taxilane", "boMustHaveName"))));
        service.start();

        HttpsServer data = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8454), 0);
        data.setHttpsConfigurator(service.getHttpsConfigurator());
        data.createContext("/map/navigationGrid", MapServers::navigationGrid);
        data.start();

        HttpsServer photos = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        photos.setHttpsConfigurator(service.getHttpsConfigurator());
        photos.createContext("/", MapServers::photo);
        photos.start();

        HttpServer grid = HttpServer.create(new InetSocketAddress("127.0.0.1", 8091), 0);
        grid.createContext("/map/navigationGrid", MapServers::navigationGrid);
        grid.start();
        started = true;
    }

    /** Makes the keystore with keytool (one for each set of host names), serves from it and trusts it. */
    static SSLContext sslContext() throws Exception {
        File store = new File("target/mapservers-" + Integer.toHexString(String.join(",", HTTPS_HOSTS).hashCode()) + ".p12");
        if (!store.exists()) {
            StringBuilder san = new StringBuilder("SAN=dns:localhost");
            for (String host : HTTPS_HOSTS) san.append(",dns:").append(host);
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                    "-storepass", new String(PASSWORD), "-alias", "mapservers", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=map servers stand-in", "-ext", san.toString())
                    .inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return ctx;
    }

    static void zip(HttpExchange ex) throws IOException {
        File folder = new File(DATA, "9");
        String path = ex.getRequestURI().getPath();
        if (path.equals("/zip/9.version")) {
            send(ex, 200, Files.readAllBytes(new File(folder, "9.version").toPath()));
        } else if (path.equals("/zip/9.zip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("9/"));
                for (File f : folder.listFiles()) {
                    zip.putNextEntry(new ZipEntry("9/" + f.getName()));
                    zip.write(Files.readAllBytes(f.toPath()));
                }
            }
            send(ex, 200, bytes.toByteArray());
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    /** The file of data/<folder> that the request's path names. */
    static void file(HttpExchange ex, String folder) throws IOException {
        File file = new File(new File(DATA, folder), new File(ex.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(ex, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    static void poi(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        double[] at = latLon(Double.parseDouble(form.get("x")), Double.parseDouble(form.get("y")));
        String[] best = nearest(form.getOrDefault("name", ""), at[0], at[1]);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", best != null);
        if (best != null) {
            JsonObject obj = new JsonObject();
            obj.add("poi", complexPoi(best));
            obj.add("guidebasic", guide(best));
            reply.add("obj", obj);
        }
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The places of the JSON array in the form field "body" (name, lat, lon) that data/pois.tsv knows. */
    static void poisByNames(HttpExchange ex) throws IOException {
        JsonArray pois = new JsonArray();
        for (JsonElement place : JsonParser.parseString(form(ex).get("body")).getAsJsonArray()) {
            JsonObject p = place.getAsJsonObject();
            String[] row = nearest(p.get("name").getAsString(), p.get("lat").getAsDouble(), p.get("lon").getAsDouble());
            if (row != null) pois.add(complexPoi(row));
        }
        JsonObject obj = new JsonObject();
        obj.add("pois", pois);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", pois.size() > 0);
        reply.add("obj", obj);
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The POI of data/pois.tsv with the name (an empty one takes any) nearest the point, within 1 km, or null. */
    static String[] nearest(String name, double lat, double lon) throws IOException {
        String[] best = null;
        double bestDist = 1000;
        for (String[] row : rows("pois.tsv")) {
            double d = metres(lat, lon, Double.parseDouble(row[2]), Double.parseDouble(row[3]));
            if ((name.isEmpty() || row[1].equals(name)) && d <= bestDist) {
                best = row;
                bestDist = d;
            }
        }
        return best;
    }

    static JsonObject complexPoi(String[] row) {
        JsonObject poi = new JsonObject();
        poi.addProperty("id", Long.parseLong(row[0]));
        poi.add("guidebase", guide(row));
        return poi;
    }

    /** A POI's guide: its summary and, where the row has them, its photo path, main photo and review number. */
    static JsonObject guide(String[] row) {
        JsonObject guide = new JsonObject();
        guide.addProperty("summary", row.length > 4 ? row[4] : "");
        if (row.length > 7) {
            guide.addProperty("photoPath", row[5]);
            guide.addProperty("mainPhoto", Long.parseLong(row[6]));
            guide.addProperty("reviewNumber", Integer.parseInt(row[7]));
        }
        return guide;
    }

    /** A photo by the whole path the app builds, under data/photo. */
    static void photo(HttpExchange ex) throws IOException {
        File file = new File(new File(DATA, "photo"), ex.getRequestURI().getPath());
        send(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
    }

    static void admin(HttpExchange ex) throws IOException {
        JsonArray grids = JsonParser.parseString(form(ex).get("geoGridIdJson")).getAsJsonArray();
        JsonObject grid = grids.get(0).getAsJsonObject();
        double n = Math.pow(2, grid.get("z").getAsInt());
        double lon = (grid.get("x").getAsInt() + 0.5) / n * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (grid.get("y").getAsInt() + 0.5) / n))));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        for (String[] row : rows("admins.tsv")) {
            if (lat > Double.parseDouble(row[3]) && lon > Double.parseDouble(row[4])
                    && lat < Double.parseDouble(row[5]) && lon < Double.parseDouble(row[6])) {
                JsonObject admin = new JsonObject();
                admin.addProperty("id", Long.parseLong(row[0]));
                admin.addProperty("provinceId", Long.parseLong(row[1]));
                admin.add("packageIds", new Gson().toJsonTree(new long[]{Long.parseLong(row[2])}));
                JsonObject obj = new JsonObject();
                obj.add("admin", admin);
                reply.addProperty("success", true);
                reply.add("obj", obj);
                break;
            }
        }
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The app's x/y are Mercator on the WGS84 ellipsoid: latitude by fixed-point iteration. */
    /** The served style version (data/9/9.version) and whether it is newer than the asked appv. */
    static void version(HttpExchange ex) throws IOException {
        int asked = Integer.parseInt(form(ex).get("appv"));
        int served = Integer.parseInt(new String(Files.readAllBytes(new File(DATA, "9/9.version").toPath()), StandardCharsets.UTF_8).trim());
        JsonObject obj = new JsonObject();
        obj.addProperty("version", served);
        obj.addProperty("update", served > asked);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("obj", obj);
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Navigation data for the path: a line "segment,node" for each pair asked, in order. */
    static void navData(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String[] segs = form.get("segIds").split(","), nodes = form.get("nodeIds").split(",");
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < Math.min(segs.length, nodes.length); i++) {
            pairs.add(segs[i] + "," + nodes[i]);
        }
        lines(ex, pairs);
    }

    /** The asked ids (comma-separated), from the start'th, at most size of them; none for an empty list. */
    static List<String> ids(String ids, int start, int size) {
        List<String> all = ids == null || ids.isEmpty() ? List.of() : List.of(ids.split(","));
        return all.subList(Math.min(start, all.size()), (int) Math.min(all.size(), (long) start + size));
    }

    static void segsByIds(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        lines(ex, ids(form.get("ids"), Integer.parseInt(form.get("start")), Integer.parseInt(form.get("size"))));
    }

    /** The asked box back with its type and layers, or nothing when the box has no area. */
    static void segsByGrid(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        boolean empty = Double.parseDouble(form.get("top")) <= Double.parseDouble(form.get("bottom"))
                || Double.parseDouble(form.get("right")) <= Double.parseDouble(form.get("left"));
        lines(ex, empty ? List.of() : List.of(fields(form, "type", "minLayer", "maxLayer", "top", "left", "bottom", "right")));
    }

    /** The named form fields' values, joined by commas. */
    static String fields(Map<String, String> form, String... names) {
        StringBuilder line = new StringBuilder();
        for (String name : names) line.append(line.length() > 0 ? "," : "").append(form.get(name));
        return line.toString();
    }

    /** A plain answer: one line each. */
    static void lines(HttpExchange ex, List<String> lines) throws IOException {
        StringBuilder data = new StringBuilder();
        for (String line : lines) data.append(line).append('\n');
        send(ex, 200, data.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The asked grid (web-Mercator tile z/x/y) with the bounds it covers, in degrees; 404 for a tile outside its level. */
    static void navigationGrid(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        int z = Integer.parseInt(form.get("z")), x = Integer.parseInt(form.get("x")), y = Integer.parseInt(form.get("y"));
        double n = Math.pow(2, z);
        if (x < 0 || y < 0 || x >= n || y >= n) {
            send(ex, 404, new byte[0]);
            return;
        }
        JsonObject grid = new JsonObject();
        grid.addProperty("appv", form.get("appv"));
        grid.addProperty("v", form.get("v"));
        grid.addProperty("z", z);
        grid.addProperty("x", x);
        grid.addProperty("y", y);
        grid.addProperty("west", x / n * 360 - 180);
        grid.addProperty("east", (x + 1) / n * 360 - 180);
        grid.addProperty("north", Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / n)))));
        grid.addProperty("south", Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + 1) / n)))));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("obj", grid);
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static double[] latLon(double x, double y) {
        double e = 0.0818191908426, t = Math.exp(-y / EARTH_RADIUS), phi = Math.PI / 2 - 2 * Math.atan(t);
        for (int i = 0; i < 10; i++) {
            double es = e * Math.sin(phi);
            phi = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - es) / (1 + es), e / 2));
        }
        return new double[]{Math.toDegrees(phi), Math.toDegrees(x / EARTH_RADIUS)};
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DATA, file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isEmpty()) rows.add(line.split("\t"));
        }
        return rows;
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
