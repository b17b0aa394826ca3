/*
 * Function object returning a new HHCHomeNewUserKnowsAdapter with no arguments on every call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.home.HHCHomeNewUserKnowsAdapter

internal object HomeNewFragmentKnowsNewAdapter : () -> HHCHomeNewUserKnowsAdapter {
  override fun invoke(): HHCHomeNewUserKnowsAdapter = HHCHomeNewUserKnowsAdapter()
}
