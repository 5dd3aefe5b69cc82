/*
 * Turns a protocol-list result into a single-protocol result by passing the list and the stored
 * callback to getFirstProtocol, which delivers the first entry or null.
 */
package com.huawei.ascf.framework.pkg.privacy;

import com.huawei.ascf.common.db.protocol.ProtocolEntity;
import com.huawei.ascf.common.entity.IResult;

import java.util.List;

/**
 * 通过 callback 将第一个协议返回给调用者
 */
class PrivacyManager$2 implements IResult<List<ProtocolEntity>> {
            IResult callback;
            @Override
            public void onResult(List<ProtocolEntity> protocols) { PrivacyManager.getFirstProtocol(protocols,callback); }

        }
