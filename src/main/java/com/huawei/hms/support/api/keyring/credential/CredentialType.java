/*
 * Credential kinds, each carrying a fixed numeric id: 0, 1 or 2.
 */
package com.huawei.hms.support.api.keyring.credential;

import lombok.Getter;

public enum CredentialType {

    PASSWORD(0), TOKEN(1), FEDERATION(2);

    @Getter
    private final int id;

    CredentialType(int id) {
        this.id = id;
    }
}
