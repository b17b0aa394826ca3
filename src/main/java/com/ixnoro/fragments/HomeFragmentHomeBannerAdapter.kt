/*
 * Function object returning a new HomeBannerAdapter on every call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.home.HomeBannerAdapter

internal object HomeFragmentHomeBannerAdapter : () -> HomeBannerAdapter {
  override fun invoke(): HomeBannerAdapter = HomeBannerAdapter()
}
