/*
 * Function object returning a new HHCHomeMainAdvNewAdapter with no arguments on every call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.HHCHomeMainAdvNewAdapter

internal object HomeNewFragmentHomeMainAdvBannerNewAdapter : () -> HHCHomeMainAdvNewAdapter {
  override fun invoke(): HHCHomeMainAdvNewAdapter = HHCHomeMainAdvNewAdapter()
}
