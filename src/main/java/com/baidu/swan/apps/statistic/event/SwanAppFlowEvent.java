/*
 * Flow statistics event that adds nothing to the base UBC event.
 */
package com.baidu.swan.apps.statistic.event;

public class SwanAppFlowEvent extends SwanAppUBCEvent {
}
