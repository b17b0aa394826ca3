/*
 * Function object returning a new HomeBannerSpokespersonAdapter, started with an empty ArrayList,
 * on every call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.home.HomeBannerSpokespersonAdapter

internal object HomeFragmentHomeBannerSpokespersonAdapter : () -> HomeBannerSpokespersonAdapter {
  override fun invoke(): HomeBannerSpokespersonAdapter = HomeBannerSpokespersonAdapter(ArrayList())
}
