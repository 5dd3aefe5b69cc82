// Stand-in for the map search server (outside host): a local HTTP server answering geocode, reverse geocode, suggestion, point search in a city and bus-line queries over the places it is given.
package com.baidu.mapcom.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInSearchServer {
    /** A named place of a city. */
    public static final class Place {
        final String uid;
        final String name;
        final String city;
        final double lat;
        final double lng;

        public Place(String uid, String name, String city, double lat, double lng) {
            this.uid = uid;
            this.name = name;
            this.city = city;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private final List<Place> mPlaces = new ArrayList<>();
    private final Map<String, List<Place>> mLines = new LinkedHashMap<>();
    private HttpServer mServer;

    public synchronized StandInSearchServer addPlace(Place place) {
        mPlaces.add(place);
        return this;
    }

    /** A bus line by uid whose stations are the given places, in order. */
    public synchronized StandInSearchServer addBusLine(String uid, List<Place> stations) {
        mLines.put(uid, new ArrayList<>(stations));
        return this;
    }

    /** Starts on a free local port; answers its base url. */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(exchange.getRequestURI(), readBody(exchange.getRequestBody())).toString();
        } catch (JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(URI uri, String body) throws JSONException {
        Map<String, String> query = parseQuery(uri.getRawQuery());
        if (uri.getPath().startsWith("/geocoder/v2")) {
            return geocode(query.get("address"), query.get("city"));
        }
        if (!body.isEmpty()) {
            JSONObject request = new JSONObject(body);
            String method = request.getJSONObject("serverid").getString("method");
            if ("sugSearch".equals(method)) {
                return suggest(request.getJSONObject("param").optString("wd"));
            }
            if ("areaSearch".equals(method)) {
                JSONObject param = request.getJSONObject("param");
                return searchInCity(param.optString("word"), param.optString("city"), param.optInt("pn"),
                        param.optInt("rn"));
            }
            return new JSONObject().put("status", 1);
        }
        if ("reverseGeo".equals(query.get("qt"))) {
            String[] latLng = String.valueOf(query.get("l")).split(",");
            return reverse(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        }
        if ("getBusLine".equals(query.get("qt"))) {
            return busLine(query.get("uid"));
        }
        return new JSONObject().put("status", 1);
    }

    private JSONObject geocode(String address, String city) throws JSONException {
        for (Place place : mPlaces) {
            // Only a place whose name equals the address exactly is found, unlike Baidu's
            // geocoding service, which parses full addresses; a missing or empty city matches
            // places of any city.
            if (place.name.equals(address) && (city == null || city.isEmpty() || place.city.equals(city))) {
                return new JSONObject().put("status", 0).put("result",
                        new JSONObject().put("location", location(place)));
            }
        }
        return new JSONObject().put("status", 1);
    }

    private JSONObject reverse(double lat, double lng) throws JSONException {
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place place : mPlaces) {
            // Nearness is the squared difference in degrees with no radius limit, so any
            // coordinate, however far, gets the closest added place as its address, unlike Baidu's
            // reverse geocoder, which builds the address from its own map data.
            double distSq = (place.lat - lat) * (place.lat - lat) + (place.lng - lng) * (place.lng - lng);
            if (distSq < best) {
                best = distSq;
                nearest = place;
            }
        }
        if (nearest == null) {
            return new JSONObject().put("response", new JSONObject().put("status", 1));
        }
        JSONObject result = new JSONObject()
                .put("formatted_address", nearest.city + nearest.name)
                .put("location", new JSONObject().put("lat", lat).put("lng", lng))
                .put("addressComponent", new JSONObject().put("city", nearest.city))
                .put("pois", new JSONArray().put(new JSONObject().put("uid", nearest.uid).put("name", nearest.name)
                        .put("point", new JSONObject().put("x", nearest.lng).put("y", nearest.lat))));
        return new JSONObject().put("response", new JSONObject().put("status", 0).put("result", result));
    }

    private JSONObject suggest(String keyword) throws JSONException {
        JSONArray response = new JSONArray();
        for (Place place : mPlaces) {
            // Only names that begin with the keyword are suggested, a narrower match than Baidu's
            // suggestion service gives.
            if (keyword != null && !keyword.isEmpty() && place.name.startsWith(keyword)) {
                response.put(new JSONObject().put("name", place.name).put("city", place.city)
                        .put("uid", place.uid).put("location", location(place)));
            }
        }
        return new JSONObject().put("response", response);
    }

    /** The places of the city whose names hold the word, one page of them. */
    private JSONObject searchInCity(String word, String city, int pageNum, int pageCapacity) throws JSONException {
        List<Place> found = new ArrayList<>();
        for (Place place : mPlaces) {
            if (!word.isEmpty() && place.name.contains(word) && place.city.equals(city)) {
                found.add(place);
            }
        }
        JSONArray response = new JSONArray();
        for (int i = pageNum * pageCapacity; i < found.size() && i < (pageNum + 1) * pageCapacity; i++) {
            Place place = found.get(i);
            response.put(new JSONObject().put("name", place.name).put("uid", place.uid).put("city", place.city)
                    .put("address", place.city + " " + place.name).put("location", location(place)));
        }
        return new JSONObject().put("response", response);
    }

    private JSONObject busLine(String uid) throws JSONException {
        List<Place> stations = mLines.get(uid);
        if (stations == null) {
            return new JSONObject().put("status", 1);
        }
        JSONArray array = new JSONArray();
        for (Place station : stations) {
            array.put(new JSONObject().put("name", station.name).put("uid", station.uid).put("location", location(station)));
        }
        return new JSONObject().put("status", 0).put("result", new JSONObject().put("uid", uid).put("stations", array));
    }

    private static JSONObject location(Place place) throws JSONException {
        return new JSONObject().put("lat", place.lat).put("lng", place.lng);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // values may be encoded twice (the geocoder encodes before the builder joins them)
            query.put(key, URLDecoder.decode(URLDecoder.decode(value, StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
