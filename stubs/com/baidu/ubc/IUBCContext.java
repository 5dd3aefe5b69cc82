// Stand-in for the UBC statistics SDK's host-context service contract (outside code).
package com.baidu.ubc;

public interface IUBCContext {
}
