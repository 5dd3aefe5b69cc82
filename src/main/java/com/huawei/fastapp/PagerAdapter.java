package com.huawei.fastapp;

/**
 * The pager adapter under the name the swiper's pager and adapters use: androidx's PagerAdapter, whose
 * contract (getCount, instantiateItem, isViewFromObject, getItemPosition, destroyItem, notifyDataSetChanged)
 * they implement.
 */
public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
