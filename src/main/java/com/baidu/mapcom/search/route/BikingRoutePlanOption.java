package com.baidu.mapcom.search.route;

/**
 * 此类用于获取骑行路线
 */
public class BikingRoutePlanOption {

	/**
	 * Start and end stay null and riding type 0 until set. Each setter returns this so calls can
	 * be chained.
	 */
	public BikingRoutePlanOption() {
		mFrom = null;
		mTo = null;
		mRidingType = 0;
	}

	/** 设置路线检索起点
	 * @param from 检索起点
	 * */
	public BikingRoutePlanOption from(PlanNode from) {
		this.mFrom = from;
		return this;
	}

	/** 设置推荐骑行方式
	 * @param type 推荐骑行方式
	 * */
	public BikingRoutePlanOption ridingType(int type){
		this.mRidingType = type;
		return this;
	}

	/**
	 * 设置路线检索终点
	 * @param to 检索终点
	 * */
	public BikingRoutePlanOption to(PlanNode to) {
		this.mTo = to;

		return this;
	}

	public PlanNode mFrom;
	public PlanNode mTo;
	public int      mRidingType;
}
