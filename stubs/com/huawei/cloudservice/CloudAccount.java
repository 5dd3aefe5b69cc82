// Stand-in for the HUAWEI ID cloud account SDK's account (com.huawei.cloudservice): one signed-in account,
// its user id and service token as the account service handed them over.
package com.huawei.cloudservice;

public class CloudAccount {
    private final String userId;

    private final String serviceToken;

    public CloudAccount(String userId, String serviceToken) {
        this.userId = userId;
        this.serviceToken = serviceToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getServiceToken() {
        return serviceToken;
    }
}
