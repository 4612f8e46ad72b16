/*
 * Pages through a fixed list of prebuilt views, using each View itself as the page key:
 * instantiateItem adds views.get(position) to the pager at index 0 and returns it,
 * isViewFromObject compares by identity, and destroyItem removes that same view.
 */
package com.selmeno.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
	public List<View> views;

	/**
	 * 构造函数中，传递一个View对象的集合
	 */
	public ViewListPagerAdapter(List<View> views) {
		super();
		this.views = views;
	}

	// 删除分页的View
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	// 返回view的数量
	@Override
	public int getCount() {
		return views.size();
	}

	// 初始化一个分页的View
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Nothing is persisted across pager state saves, and restoreState ignores its input
		// likewise.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
