/*
 * Function object returning a new HomeShopPicAdapter on every call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.home.HomeShopPicAdapter

internal object HomeNewFragmentHomeShopPicAdapter : () -> HomeShopPicAdapter {
  override fun invoke() = HomeShopPicAdapter()
}
