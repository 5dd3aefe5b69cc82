// Stand-in for the UBC statistics SDK's app-config service contract (outside code).
package com.baidu.ubc.inter;

public interface IAppConfigService {
}
