/*
 * Function object returning a new HHCHomeCircleAdapter on every call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.home.HHCHomeCircleAdapter

internal object HomeNewFragmentCircleAdapter : () -> HHCHomeCircleAdapter {
  override fun invoke() = HHCHomeCircleAdapter()
}
