// Stand-in for the UBC statistics SDK's external service contract (outside code).
package com.baidu.ubc.inter;

public interface IExternalService {
}
