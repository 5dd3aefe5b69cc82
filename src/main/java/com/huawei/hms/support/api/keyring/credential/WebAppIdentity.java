/*
 * App identity for a web app, adding a domain to the app id held by AppIdentity. Equality requires
 * both sides to be WebAppIdentity objects that accept each other through canEqual. The AppIdentity
 * parts must also be equal, and so must the domains, with null matching null.
 */
package com.huawei.hms.support.api.keyring.credential;

import lombok.Getter;
import lombok.ToString;

@ToString(callSuper = true)
public class WebAppIdentity extends AppIdentity {

    @Getter
    private final String domain;

    public WebAppIdentity(String appId, String domain) {
        super(appId);
        this.domain = domain;
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof WebAppIdentity;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WebAppIdentity)) {
            return false;
        }
        WebAppIdentity other = (WebAppIdentity) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        String thisDomain = getDomain();
        String otherDomain = other.getDomain();
        return thisDomain == null ? otherDomain == null : thisDomain.equals(otherDomain);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        String thisDomain = getDomain();
        // The domain hash is folded in as result*59, plus 43 when the domain is null.
        return result * 59 + (thisDomain == null ? 43 : thisDomain.hashCode());
    }
}
