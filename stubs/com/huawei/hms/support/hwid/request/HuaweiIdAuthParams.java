// Stand-in for the HMS account kit's older sign-in parameters (HUAWEI ID): the requested fields and scopes.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class HuaweiIdAuthParams {
    /** The plain sign-in request: no field or scope asked for yet; callers add theirs through the helper. */
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM =
        new HuaweiIdAuthParams(Collections.<String>emptySet(), Collections.<Scope>emptyList());

    private final Set<String> fields;

    private final List<Scope> scopes;

    HuaweiIdAuthParams(Set<String> fields, List<Scope> scopes) {
        this.fields = Collections.unmodifiableSet(fields);
        this.scopes = new ArrayList<>(scopes);
    }

    public Set<String> getFields() {
        return fields;
    }

    /** The requested scopes; the caller may take scopes out before signing in. */
    public List<Scope> getRequestScopeList() {
        return scopes;
    }
}
