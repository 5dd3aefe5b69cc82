// Stand-in for the HMS account kit's sign-in parameters: the requested fields and scopes.
package com.huawei.hms.support.account.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AccountAuthParams {
    /** The plain sign-in request: no field or scope asked for yet; callers add theirs through the helper. */
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM =
        new AccountAuthParams(Collections.<String>emptySet(), Collections.<Scope>emptyList());

    /** The game sign-in request (the game service kit's): the player's open id. */
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME =
        new AccountAuthParams(Collections.singleton("openId"), Collections.<Scope>emptyList());

    private final Set<String> fields;

    private final List<Scope> scopes;

    AccountAuthParams(Set<String> fields, List<Scope> scopes) {
        this.fields = Collections.unmodifiableSet(fields);
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
    }

    public Set<String> getFields() {
        return fields;
    }

    public List<Scope> getScopeList() {
        return scopes;
    }

    /** The requested fields and scope URIs as JSON (for the sign-in logs). */
    public String toJson() throws JSONException {
        JSONArray scopeUris = new JSONArray();
        for (Scope scope : scopes) {
            scopeUris.put(scope.getScopeUri());
        }
        return new JSONObject().put("fields", new JSONArray(fields)).put("scopes", scopeUris).toString();
    }
}
