/*
 * Supplies a pager with one GroupFragment per tab title, all built with the same Area. The title
 * list sets the page count, the tab labels and each page's title, and only the first page gets the
 * true flag.
 */
package com.ixnoro.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.ixnoro.api.model.home.Area;
import com.ixnoro.module.home.group.GroupFragment;

import java.util.ArrayList;

public class GroupFragmentStatePagerAdapter extends FragmentPagerAdapter {
	private ArrayList<String> tabTitleList;
	private FragmentManager fragmentManager;
	private Area area;

	private FragmentTransaction mCurTransaction = null;

	/**
	 * behavior goes straight to FragmentPagerAdapter; the shorter constructor below takes the
	 * superclass default instead.
	 */
	public GroupFragmentStatePagerAdapter(FragmentManager fm, int behavior, ArrayList<String> tabTitleList, Area area) {
		super(fm, behavior);
		this.fragmentManager = fm;
		this.area = area;
		this.tabTitleList = tabTitleList;
	}

	public GroupFragmentStatePagerAdapter(FragmentManager fm, ArrayList<String> tabTitleList, Area area) {
		super(fm);
		this.fragmentManager = fm;
		this.area = area;
		this.tabTitleList = tabTitleList;
	}

	@Override
	public Fragment getItem(int i) {
		// Index 0 passes true and every later index passes false, for example three titles give
		// true, false, false.
		if (i == 0) {
			return GroupFragment.newInstance(tabTitleList.get(i), area, true);
		} else {
			return GroupFragment.newInstance(tabTitleList.get(i), area, false);
		}
	}

	@Override
	public int getCount() {
		// The list is read on every call, so adding titles changes the count the next time the
		// pager asks.
		return tabTitleList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitleList.get(position);
	}
}
