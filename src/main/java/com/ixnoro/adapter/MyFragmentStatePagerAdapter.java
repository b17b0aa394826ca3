/*
 * Serves ViewPager pages through FragmentStatePagerAdapter, taking fragments and titles by
 * position from two ArrayLists kept by reference. The page count follows fragmentList only, so
 * tabTitleList must have an entry for each of its indexes. Because pages that leave the window are
 * rebuilt later, getItem hands back the same listed instance each time a page comes back.
 */
package com.ixnoro.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment of the given list, titled by the same position of tabTitleList. Pages
 * that leave the window are destroyed and their state saved.
 */
public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
	private final ArrayList<String> tabTitleList;
	private final ArrayList<Fragment> fragmentList;

	/**
	 * behavior is passed straight to FragmentStatePagerAdapter, for example
	 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
	 */
	public MyFragmentStatePagerAdapter(FragmentManager fm, int behavior, ArrayList<String> tabTitleList, ArrayList<Fragment> fragmentList) {
		super(fm, behavior);
		this.tabTitleList = tabTitleList;
		this.fragmentList = fragmentList;
	}

	/**
	 * Uses FragmentStatePagerAdapter's one-argument constructor, so its default behavior applies.
	 */
	public MyFragmentStatePagerAdapter(FragmentManager fm, ArrayList<String> tabTitleList, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.tabTitleList = tabTitleList;
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int i) {
		// When a page is built again, FragmentStatePagerAdapter applies the page's saved state to
		// the fragment returned here.
		return fragmentList.get(i);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitleList.get(position);
	}
}
