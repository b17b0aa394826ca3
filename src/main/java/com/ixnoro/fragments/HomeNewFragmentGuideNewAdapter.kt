/*
 * Function object returning a new HHCHomeNewUserGuideAdapter on every call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.home.HHCHomeNewUserGuideAdapter

internal object HomeNewFragmentGuideNewAdapter : () -> HHCHomeNewUserGuideAdapter {
  override fun invoke() = HHCHomeNewUserGuideAdapter()
}
