/*
 * Function object returning a new HHCHomeNewUserSpecialAdapter with no arguments on every call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.home.HHCHomeNewUserSpecialAdapter

internal object HomeNewFragmentHomeNewSpeacialBannerAdapter : () -> HHCHomeNewUserSpecialAdapter {
  override fun invoke(): HHCHomeNewUserSpecialAdapter = HHCHomeNewUserSpecialAdapter()
}
