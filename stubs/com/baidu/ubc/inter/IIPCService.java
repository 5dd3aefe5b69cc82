// Stand-in for the UBC statistics SDK's cross-process service contract (outside code).
package com.baidu.ubc.inter;

public interface IIPCService {
}
