/*
 * Function object returning a new HomeNavAdapter on every call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.HomeNavAdapter

internal object HomeNewFragmentNavAdapter : () -> HomeNavAdapter {
  override fun invoke(): HomeNavAdapter = HomeNavAdapter()
}
