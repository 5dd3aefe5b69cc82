// Stand-in for the HMS in-app purchase kit's IsSandboxActivatedReq: a plain value holder.
package com.huawei.hms.iap.entity;

import java.util.List;
import com.huawei.hms.support.api.client.Status;

public class IsSandboxActivatedReq {
}
