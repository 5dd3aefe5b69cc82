/*
 * Groups map markers into clusters and keeps their visibility in step. addMarker records each
 * marker as a point feature tagged with its webViewId. updateClusters builds a SuperCluster over
 * every feature for the map's zoom range and asks for the clusters at the current zoom.
 * refreshClusterMarkers hides markers that fall in a cluster, adds one icon marker per cluster and
 * shows the rest. Maps keyed by the cluster icon's marker id link each cluster to its members and
 * webViewIds; buildClusterJson, onMarkerClick and sendClusterMarkers read them. removeMarker and
 * clear drop markers from these maps, then recluster.
 */
package com.huawei.ascf.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.components.map.clusteringalgorithm.SuperCluster;
import com.huawei.ascf.components.map.geojson.Feature;
import com.huawei.ascf.components.map.geojson.Point;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkerClusterManager {
    private static final String logTag = "MarkerClusterManager";
    /**
     * One point feature per added marker, used as the input set for every clustering run.
     */
    private List<Feature> features = new Vector<>();
    private int clusterRadius = 60;
    private boolean clusterEnabled = true;

    /**
     * These two maps form a two-way index between webViewIds and map marker ids.
     */
    private HashMap<Number, Marker> markersByWebViewId = new HashMap<>();
    private HashMap<String, Number> webViewIdByMarkerId = new HashMap<>();

    /**
     * These three maps are keyed by a cluster icon's marker id and are filled during
     * refreshClusterMarkers.
     */
    private HashMap<String, List<Marker>> clusterMembers = new HashMap<>();
    private HashMap<String, Set<Integer>> clusterWebViewIds = new HashMap<>();
    private HashMap<String, Marker> clusterMarkers = new HashMap<>();

    private HashMap<String, String> eventHandlers = new HashMap<>();
    /**
     * clusterIds hands out a number per cluster marker id, counting up from nextClusterId, and
     * keeps it on later lookups.
     */
    private int nextClusterId = 100;
    private HashMap<String, Integer> clusterIds = new HashMap<>();

    private Context context;

    public MarkerClusterManager(Context context) {
        this.context = context;
    }

    public MarkerClusterManager setClusterRadius(int radius) {
        this.clusterRadius = radius;
        return this;
    }

    public MarkerClusterManager setClusterEnabled(boolean enabled) {
        this.clusterEnabled = enabled;
        return this;
    }

    public void updateClusters(HuaweiMap map) {
        if (map == null) {
            AscfTrace.e(logTag, "updateMapClusterState, map is null.");
            return;
        }

        // Zoom bounds are truncated to int. A fresh SuperCluster is built on each call from the
        // current features.
        SuperCluster superCluster = new SuperCluster(clusterRadius, (int) map.getMinZoomLevel(), (int) map.getMaxZoomLevel(), features);
        List<Feature> clusters = superCluster.getClusters((int) map.getCameraPosition().zoom);

        refreshClusterMarkers(map, superCluster, clusters);
    }

    private void refreshClusterMarkers(HuaweiMap map, SuperCluster superCluster, List<Feature> clusters) {
        // Old cluster icons are removed before new ones are added, so none linger between
        // refreshes.
        clusterMarkers.values().forEach(Marker::remove);
        clusterMarkers.clear();

        // With no clusters, every individual marker is made visible and clickable again.
        if (CollectionUtil.isEmpty(clusters)) {
            AscfTrace.i(logTag, "No marker need join cluster");
            if (!markersByWebViewId.isEmpty()) {
                markersByWebViewId.values().forEach(MarkerClusterManager::showMarker);
            }
            return;
        }

        clusterWebViewIds.clear();
        clusterMembers.clear();
        Set<String> representedMarkerIds = new HashSet<>();

        for (Feature feature : clusters) {
            List<Marker> clusterMarkerList = new Vector<>();
            Set<Integer> clusterWebViewIdList = new HashSet<>();

            // Only features carrying cluster_id are handled here. Single points are skipped, and
            // their markers are reshown at the end because they are never recorded as represented.
            Integer clusterId = (Integer) feature.getProperties().get("cluster_id");
            if (clusterId == null) {
                continue;
            }
            // getLeaves returns the original point features grouped under this cluster.
            List<Feature> features = superCluster.getLeaves(clusterId);
            features.forEach(clusterChild ->
                    collectClusterMarker(clusterWebViewIdList, clusterMarkerList, representedMarkerIds, clusterChild));
            if(!clusterMarkerList.isEmpty()) {
                //隐藏被聚类marker
                clusterMarkerList.forEach(MarkerClusterManager::hideMarker);
                // The icon shows the member count; five members give a bitmap for 5.
                Bitmap clusterIcon = new MapClusterStyleBuild(context).createClusterBitmap(clusterMarkerList.size());
                Point cluster = (Point) feature.getGeometry();
                // GeoJSON coordinates are ordered longitude first, then latitude.
                double lng = cluster.getCoordinates()[0];
                double lat = cluster.getCoordinates()[1];

                Marker clusterMarker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(lat, lng))
                        .icon(BitmapDescriptorFactory.fromBitmap(clusterIcon)));

                // All three maps use the new icon's id, so a click on the icon can find its
                // members.
                clusterMembers.put(clusterMarker.getId(), clusterMarkerList);
                clusterWebViewIds.put(clusterMarker.getId(), clusterWebViewIdList);
                clusterMarkers.put(clusterMarker.getId(), clusterMarker);
            }
        }

        // Markers not inside any cluster are shown again, undoing hides left by an earlier
        // refresh.
        markersByWebViewId.values().forEach(marker ->
                showUnclusteredMarker(representedMarkerIds, marker));
    }
    private static void hideMarker(Marker marker) {
        marker.setVisible(false);
        marker.setClickable(false);
    }

    private static void showMarker(Marker marker) {
        marker.setVisible(true);
        marker.setClickable(true);
    }
    private void collectClusterMarker(Set<Integer> clusterWebViewIds, List<Marker> clusterMarkerList,
                                      Set<String> representedMarkerIds, Feature clusterChild) {
        Integer cid = (Integer) clusterChild.getProperties().get("webViewId");
        // A webViewId already seen in this cluster is counted once.
        if (cid != null && !clusterWebViewIds.contains(cid)) {
            clusterWebViewIds.add(cid);
            Marker m = markersByWebViewId.get(cid);
            if (m != null && !clusterMarkerList.contains(m)) {
                clusterMarkerList.add(m);
                representedMarkerIds.add(m.getId());
            }
        }
    }
    private static void showUnclusteredMarker(Set<String> representedMarkerIds, Marker marker) {
        if (!representedMarkerIds.contains(marker.getId())) {
            marker.setVisible(true);
            marker.setClickable(true);
        }
    }

    /**
     * A null position or id gives {"cluster":{}}. Otherwise the result holds the center, a
     * clusterId and the member webViewIds. The first new marker id gets 100 and the next 101, and
     * each keeps its number on later calls.
     */
    public JSONObject buildClusterJson(LatLng latLng, String markerId) {
        Map<String, Object> data = new HashMap<>();

        if (latLng == null || markerId == null) {
            data.put("cluster", new JSONObject());
            return new JSONObject(data);
        }

        Map<String, Object> cluster = new HashMap<>();

        Map<String, Object> center = new HashMap<>();
        center.put("latitude", latLng.latitude);
        center.put("longitude", latLng.longitude);
        cluster.put("center", new JSONObject(center));

        if(clusterIds.get(markerId) != null) {
            cluster.put("clusterId", clusterIds.get(markerId));
        } else {
            cluster.put("clusterId", nextClusterId);
            clusterIds.put(markerId, nextClusterId);
            nextClusterId ++;
        }

        cluster.put("markerIds", clusterWebViewIds.get(markerId));

        data.put("cluster", cluster);

        return new JSONObject(data);
    }

    /**
     * The marker is shown at once but is not clustered until updateClusters runs. Adding the same
     * webViewId again replaces its map entries and appends another feature.
     */
    public void addMarker(@NonNull Marker marker, int webViewId) {
        marker.setVisible(true);
        marker.setClickable(true);
        Feature feature = SuperCluster.createFeature(marker.getPosition(), Integer.valueOf(webViewId));
        if (feature != null) {
            features.add(feature);
        }
        webViewIdByMarkerId.put(marker.getId(), webViewId);
        markersByWebViewId.put(webViewId, marker);
    }

    /**
     * A markerClusterClick handler is called only when the clicked marker is a cluster icon. When
     * clustering is enabled, member positions are sent for any click; a plain marker has no member
     * list, so the array stays empty.
     */
    public void onMarkerClick(@NonNull AppInstance appInstance, @NonNull Marker marker, MapComponent component) {
        String id = marker.getId();

        if(clusterMarkers.get(id) != null) {
            eventHandlers.forEach((event, handlerId) -> {
                if(TextUtils.equals(event, "markerClusterClick")) {
                    JSONObject data = buildClusterJson(marker.getPosition(), id);
                    appInstance.getAppService().callJsCallbackWithObject(handlerId, data, true);
                }
            });
        }

        if (clusterEnabled) {
            sendClusterMarkers(id, component, appInstance.getContext());
        }
    }

    /**
     * Collects member positions as latitude/longitude objects and passes them to
     * MapUtils.includePoints. Members without a position are left out.
     */
    public void sendClusterMarkers(String clusterMarkerId, MapComponent component, Context context) {
        JSONArray points = new JSONArray();
        List<Marker> markers = clusterMembers.get(clusterMarkerId);
        if(markers != null) {
            markers.forEach(marker -> appendMarkerPosition(points, marker));
        }
        MapUtils.includePoints(component, points, null, context, null);
    }

    private static void appendMarkerPosition(JSONArray points, Marker marker) {
        LatLng latLng = marker.getPosition();
        Map<String, Object> point = new HashMap<>();
        if(latLng != null) {
            point.put("latitude", latLng.latitude);
            point.put("longitude", latLng.longitude);
            points.put(new JSONObject(point));
        }
    }

    /**
     * Only markerClusterClick and markerClusterCreate are kept, one handler each; a later
     * registration replaces an earlier one. An empty handler id is ignored.
     */
    public void registerEventHandler(String event, String handlerId) {
        if(TextUtils.isEmpty(handlerId)) {
            return;
        }
        if (TextUtils.equals(event, "markerClusterClick") || TextUtils.equals(event, "markerClusterCreate")) {
            eventHandlers.put(event, handlerId);
        }
    }
    /**
     * Only the first matching feature is removed. Objects.equals needs the same boxed type as
     * stored (Integer from addMarker), so Long 5 does not match Integer 5.
     */
    public void removeMarker(HuaweiMap map, Number webViewId) {
        Iterator<Feature> it = features.iterator();
        while (it.hasNext()) {
            Feature f = it.next();
            if(f == null || f.getProperties() == null) {
                continue;
            }
            Object value = f.getProperties().get("webViewId");
            if(value instanceof Number) {
                if (Objects.equals(value, webViewId)) {
                    it.remove();
                    break;
                }
            }
        }

        // The loop breaks right after removing from the map it iterates, so iteration never
        // continues past the change.
        for (Map.Entry<Number, Marker> number : markersByWebViewId.entrySet()) {
            if (Objects.equals(number.getKey(), webViewId)) {
                webViewIdByMarkerId.remove(number.getValue().getId());
                clusterWebViewIds.remove(number.getValue().getId());
                // The marker is taken out of any cluster member list and removed from the map
                // there as well.
                clusterMembers.values().forEach(list -> removeFromCluster(number, list));
                clusterMarkers.remove(number.getValue().getId());
                number.getValue().remove();
                markersByWebViewId.remove(number.getKey());
                break;
            }
        }
        // Reclustering updates icons and visibility for the remaining markers.
        updateClusters(map);
    }
    private static void removeFromCluster(Map.Entry<Number, Marker> number, List<Marker> list) {
        Iterator<Marker> markerIterator = list.iterator();
        while (markerIterator.hasNext()) {
            Marker marker = markerIterator.next();
            if (TextUtils.equals(marker.getId(), number.getValue().getId())) {
                marker.remove();
                markerIterator.remove();
                break;
            }
        }
    }

    /**
     * Removes all markers and cluster icons, then reclusters over no features. Registered handlers
     * and cluster numbering are kept.
     */
    public void clear(HuaweiMap map) {
        features.clear();

        markersByWebViewId.values().forEach(Marker::remove);
        markersByWebViewId.clear();

        clusterMembers.values().forEach(MarkerClusterManager::removeAllMarkers);
        clusterMembers.clear();

        clusterMarkers.values().forEach(Marker::remove);
        clusterMarkers.clear();

        webViewIdByMarkerId.clear();
        clusterWebViewIds.clear();

        updateClusters(map);
    }

    private static void removeAllMarkers(List<Marker> list) {
        list.forEach(Marker::remove);
    }
}
