package com.huawei.ascf.components.map.clusteringalgorithm;

import com.huawei.ascf.components.map.geojson.Feature;
import com.huawei.ascf.components.map.geojson.Point;
import com.huawei.hms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups point features that lie within a radius (in screen pixels of a 512-pixel world tile) of
 * each other at a zoom level. Clusters come back as point features at the members' centre with the
 * properties cluster, cluster_id and point_count; points that join no cluster come back after them
 * unchanged. Above the maximum zoom nothing is clustered.
 */
public class SuperCluster {
    private static final double EXTENT = 512d;

    private final int radius;

    private final int minZoom;

    private final int maxZoom;

    private final List<Feature> points;

    private final Map<Integer, List<Feature>> leavesByCluster = new HashMap<>();

    private int nextClusterId = 1;

    public SuperCluster(int radius, int minZoom, int maxZoom, List<Feature> points) {
        this.radius = radius;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.points = points == null ? Collections.emptyList() : new ArrayList<>(points);
    }

    /**
     * A point feature at the position, carrying the id of the page web view that owns its marker;
     * null without a position.
     */
    public static Feature createFeature(LatLng position, Integer webViewId) {
        if (position == null) {
            return null;
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("webViewId", webViewId);
        return new Feature(new Point(new double[] {position.longitude, position.latitude}), properties);
    }

    /** The clusters and the lone points at a zoom level, clusters first. */
    public List<Feature> getClusters(int zoom) {
        leavesByCluster.clear();
        int z = Math.max(minZoom, zoom);
        if (z > maxZoom) {
            return new ArrayList<>(points);
        }
        double scale = EXTENT * Math.pow(2, z);
        int count = points.size();
        double[] xs = new double[count];
        double[] ys = new double[count];
        for (int i = 0; i < count; i++) {
            double[] c = coordinates(points.get(i));
            xs[i] = lngX(c[0]) * scale;
            ys[i] = latY(c[1]) * scale;
        }
        boolean[] taken = new boolean[count];
        List<Feature> clusters = new ArrayList<>();
        List<Feature> singles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (taken[i]) {
                continue;
            }
            taken[i] = true;
            List<Integer> members = new ArrayList<>();
            members.add(i);
            for (int j = i + 1; j < count; j++) {
                if (!taken[j] && Math.hypot(xs[j] - xs[i], ys[j] - ys[i]) <= radius) {
                    taken[j] = true;
                    members.add(j);
                }
            }
            if (members.size() == 1) {
                singles.add(points.get(i));
            } else {
                clusters.add(cluster(members));
            }
        }
        clusters.addAll(singles);
        return clusters;
    }

    /** The point features inside a cluster of the last getClusters call; empty for an unknown id. */
    public List<Feature> getLeaves(int clusterId) {
        List<Feature> leaves = leavesByCluster.get(clusterId);
        return leaves == null ? Collections.emptyList() : new ArrayList<>(leaves);
    }

    private Feature cluster(List<Integer> members) {
        double lng = 0;
        double lat = 0;
        List<Feature> leaves = new ArrayList<>();
        for (int index : members) {
            Feature leaf = points.get(index);
            double[] c = coordinates(leaf);
            lng += c[0];
            lat += c[1];
            leaves.add(leaf);
        }
        int id = nextClusterId++;
        leavesByCluster.put(id, leaves);
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("cluster", Boolean.TRUE);
        properties.put("cluster_id", id);
        properties.put("point_count", members.size());
        return new Feature(id, new Point(new double[] {lng / members.size(), lat / members.size()}), properties);
    }

    private static double[] coordinates(Feature feature) {
        return ((Point) feature.getGeometry()).getCoordinates();
    }

    private static double lngX(double lng) {
        return lng / 360d + 0.5d;
    }

    private static double latY(double lat) {
        double sin = Math.sin(lat * Math.PI / 180d);
        double y = 0.5d - 0.25d * Math.log((1 + sin) / (1 - sin)) / Math.PI;
        return Math.max(0d, Math.min(1d, y));
    }
}
