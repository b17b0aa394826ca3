/*
 * Function object returning a new HHCPartnerHomeAdapter on every call.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.partner.HHCPartnerHomeAdapter

internal object HomeNewFragmentPartnerAdapter : () -> HHCPartnerHomeAdapter {
  override fun invoke(): HHCPartnerHomeAdapter = HHCPartnerHomeAdapter()
}
