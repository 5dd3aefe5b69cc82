// Stand-in for the swan SDK's ScopeInfo (outside code): one permission scope as the authorization server describes
// it. The detail block is read from the scope's raw JSON under "scope_detail", with the snake_case keys that its
// agreements use ("keyword", "detail_url"); the key names are inferred from those agreement keys.
package com.baidu.swan.apps.setting.oauth;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ScopeInfo {
    public String id;
    public String name;
    public String shortName;
    public String explain;
    public String subExplain;
    public List<String> ext = new ArrayList<>();
    public String pluginAppName;
    public String pluginIconUrl;
    public String mMultiAuthName;
    public List<ScopeInfo> mMultiAuthScopeList;
    public ScopeDetail scopeDetail;
    /** The scope as the server sent it. */
    public JSONObject rawData;

    public static class ScopeDetail {
        public String keyword;
        public String keywordColor;
        public JSONArray agreements;
        public String detailUrl;
        public String detailText;
        public String detailColor;
    }

    public void parseScopeDetail() {
        JSONObject detail = rawData == null ? null : rawData.optJSONObject("scope_detail");
        if (detail == null) {
            scopeDetail = null;
            return;
        }
        ScopeDetail parsed = new ScopeDetail();
        parsed.keyword = detail.optString("keyword");
        parsed.keywordColor = detail.optString("keyword_color");
        parsed.agreements = detail.optJSONArray("agreements");
        parsed.detailUrl = detail.optString("detail_url");
        parsed.detailText = detail.optString("detail_text");
        parsed.detailColor = detail.optString("detail_color");
        scopeDetail = parsed;
    }

    /** The partner that the phone number may be shared with ("category" ...); null when none. */
    public JSONObject getSharedAuthInfo() {
        return rawData == null ? null : rawData.optJSONObject("shared_auth_info");
    }
}
