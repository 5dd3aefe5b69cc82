// Stand-in for the swan SDK's UBC flow event (outside code): one step of a performance flow, recorded by the host.
package com.baidu.swan.apps.performance;

public class UbcFlowEvent {
}
