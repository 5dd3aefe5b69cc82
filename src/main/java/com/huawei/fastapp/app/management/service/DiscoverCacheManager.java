/*
 * Keeps a single scene record in a static field and sends it as a JSON message through
 * MessageChannelManager. setSceneRecord replaces the kept record unless the old and new records
 * share the same non-empty card content link. That link is the first service link in the card
 * message, with the hwreserved marker and everything after it removed. sendToChannel serializes
 * the kept record through toDiscoverDataJson and sends nothing until a record with both scene info
 * and card message has been set.
 */
package com.huawei.fastapp.app.management.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.MessageChannelManager;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 缓存天机发现数据
 *
 */
public class DiscoverCacheManager {
    private static final String TAG = "DiscoverCacheManager";

    /**
     * The one record shared by every caller; null until setSceneRecord is first called.
     */
    private static SceneRecord sceneRecord;

    public static SceneRecord getSceneRecord() {
        return sceneRecord;
    }

    /**
     * Passing null clears the kept record. If either record has no link, the new record always
     * replaces the old one.
     */
    public static void setSceneRecord(SceneRecord sceneRecord) {
        if (null != sceneRecord && null != DiscoverCacheManager.sceneRecord) {
            String link = sceneRecord.extractCardContentLink();
            String oldLink = DiscoverCacheManager.sceneRecord.extractCardContentLink();

            // keep the current record when the new one points to the same card content link
            if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(oldLink) && link.equals(oldLink)) {
                FastAppLog.debug(TAG, "duplicate service link");
                return;
            }
        }
        DiscoverCacheManager.sceneRecord = sceneRecord;
    }

    /**
     * Does nothing when no record is kept or when serialization gives an empty string.
     */
    public static void sendToChannel() {
        if (DiscoverCacheManager.sceneRecord != null) {
            String discoverData = getSceneRecord().toDiscoverDataJson();
            if (TextUtils.isEmpty(discoverData)) {
                // ignore invalid saved data
                return;
            }
            FastAppLog.debug(TAG, "sendMessageToChannel->" + discoverData);
            MessageChannelManager.getInstance().sendMessage(discoverData);
        }
    }

    /**
     * 天机业务触发记录
     *
     */
    public static class SceneRecord {
        private long timeMillis;
        private SceneInfo sceneInfo;
        private JSONObject cardMessage;
        /**
         * Matches hwreserved after ? or &, up to the end or up to a following & or #, and then the
         * rest of the string; "hwreservedX" does not match.
         */
        private Pattern hwReservedPattern = Pattern.compile("(\\?|&)hwreserved($|(&|#).*)");

        public SceneRecord(long timeMillis, SceneInfo sceneInfo, JSONObject cardMessage) {
            this.timeMillis = timeMillis;
            this.sceneInfo = sceneInfo;
            this.cardMessage = cardMessage;
        }

        public long getTimeMillis() {
            return timeMillis;
        }

        public void setTimeMillis(long timeMillis) {
            this.timeMillis = timeMillis;
        }

        public SceneInfo getSceneInfo() {
            return sceneInfo;
        }

        public void setSceneInfo(SceneInfo sceneInfo) {
            this.sceneInfo = sceneInfo;
        }

        public JSONObject getCardMessage() {
            return cardMessage;
        }

        public void setCardMessage(JSONObject cardMessage) {
            this.cardMessage = cardMessage;
        }

        /**
         * Returns "" when scene info or the card message is missing, which tells sendToChannel to
         * skip sending; otherwise builds type, dataProvider and serviceProvider objects.
         */
        public String toDiscoverDataJson() {
            if (sceneInfo == null || this.cardMessage == null) {
                return "";
            }

            JSONObject discoverData = new JSONObject();

            discoverData.put("type", "discover_data");

            JSONObject dpJson = new JSONObject();
            dpJson.put("name", sceneInfo.getDpName());
            dpJson.put("pkgName", sceneInfo.getDpPackageName());

            discoverData.put("dataProvider", dpJson);

            JSONObject spJson = new JSONObject();
            spJson.put("name", sceneInfo.getSpName());
            spJson.put("pkgName", sceneInfo.getSpPackageName());
            spJson.put("icon", sceneInfo.getSpLogo());

            // Copies the card message's scene object, which may be null, into the service
            // provider.
            spJson.put("scene", this.cardMessage.getJSONObject("scene"));

            discoverData.put("serviceProvider", spJson);

            return discoverData.toJSONString();
        }

        @Override
        public String toString() {
            return "SceneRecord{" + "timeMillis=" + timeMillis + ", sceneInfo=" + sceneInfo + ", cardMessage=" + cardMessage + '}';
        }

        /**
         * Walks scene, then content, then serviceList, and gives "" if any of them is missing or
         * the list is empty.
         */
        private String extractServiceLink() {
            if (cardMessage == null) {
                return "";
            }

            String serviceLink = "";

            JSONObject scene = cardMessage.getJSONObject("scene");
            if (null != scene) {
                JSONObject content = scene.getJSONObject("content");
                if (null != content) {
                    JSONArray serviceList = content.getJSONArray("serviceList");
                    if (serviceList != null && serviceList.size() > 0) {
                        // Only the first service counts; its link may be null when the key is
                        // absent.
                        JSONObject service = serviceList.getJSONObject(0);
                        serviceLink = service.getString("link");
                    }
                }
            }

            FastAppLog.debug(TAG, "serviceLink:" + serviceLink);
            return serviceLink;
        }

        private String extractCardContentLink() {
            String serviceLink = extractServiceLink();
            if (TextUtils.isEmpty(serviceLink)) {
                return "";
            }

            String cardContentLink = serviceLink;

            Matcher matcher = hwReservedPattern.matcher(serviceLink);
            if (matcher.find()) {
                // For "a?x=1&hwreserved#f" the match is "&hwreserved#f", leaving "a?x=1"; replace
                // removes every copy of that matched text.
                cardContentLink = serviceLink.replace(matcher.group(), "");
            }

            FastAppLog.debug(TAG, "cardContentLink:" + cardContentLink);
            return cardContentLink;
        }
    }
}
