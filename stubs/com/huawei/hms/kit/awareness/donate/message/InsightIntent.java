// Stand-in for the HMS Awareness kit's insight intent: one thing the user did (action, entity, target), as JSON parts.
package com.huawei.hms.kit.awareness.donate.message;

import org.json.JSONObject;

public class InsightIntent {
    public final String intentName;

    public String identifier;

    public String intentVersion;

    public JSONObject intentActionInfo;

    public JSONObject intentEntityInfo;

    public JSONObject intentTargetInfo;

    public InsightIntent(String intentName) {
        this.intentName = intentName;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIntentVersion(String intentVersion) {
        this.intentVersion = intentVersion;
    }

    public void setIntentActionInfo(JSONObject intentActionInfo) {
        this.intentActionInfo = intentActionInfo;
    }

    public void setIntentEntityInfo(JSONObject intentEntityInfo) {
        this.intentEntityInfo = intentEntityInfo;
    }

    public void setIntentTargetInfo(JSONObject intentTargetInfo) {
        this.intentTargetInfo = intentTargetInfo;
    }
}
