/*
 * Collects a route request's start and end PlanNode; both begin null and each setter returns this
 * for chaining.
 */
package com.baidu.mapcom.search.route;

public class SmartRoutePlanOption {

	public PlanNode mFrom;
	public PlanNode mTo;
	
	public SmartRoutePlanOption(){
		mFrom = null;
		mTo = null;
	}
	public SmartRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}
	public SmartRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}

}
