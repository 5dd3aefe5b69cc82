// Stand-in for the UBC statistics SDK's log-id service contract (outside code).
package com.baidu.ubc.inter;

public interface IUBCLogIdSpService {
}
