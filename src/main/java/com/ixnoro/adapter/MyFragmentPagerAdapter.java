/*
 * Serves ViewPager pages through FragmentPagerAdapter, taking fragments and titles by position
 * from two lists. The lists are kept by reference, so the caller owns them and later changes to
 * them show up here. The page count comes from fragmentList alone, so tabTitleList needs an entry
 * at every index of fragmentList or getPageTitle throws.
 */
package com.ixnoro.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the given list, titled by the same position of tabTitleList. Pages
 * that leave the window keep their fragment (only its view is destroyed).
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private final List<String> tabTitleList;
	private final List<Fragment> fragmentList;

	/**
	 * behavior is passed straight to FragmentPagerAdapter, for example
	 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
	 */
	public MyFragmentPagerAdapter(FragmentManager fm, int behavior, List<String> tabTitleList, List<Fragment> fragmentList) {
		super(fm, behavior);
		this.tabTitleList = tabTitleList;
		this.fragmentList = fragmentList;
	}

	/**
	 * Uses FragmentPagerAdapter's one-argument constructor, so its default behavior applies.
	 */
	public MyFragmentPagerAdapter(FragmentManager fm, List<String> tabTitleList, List<Fragment> fragmentList) {
		super(fm);
		this.tabTitleList = tabTitleList;
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int i) {
		// Returns the listed instance itself. FragmentPagerAdapter asks for it only when the
		// fragment manager has no fragment yet for that position.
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
