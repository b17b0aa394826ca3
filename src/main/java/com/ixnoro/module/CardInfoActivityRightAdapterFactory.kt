/*
 * Creates a new HHCVipCardRightAdapter with no arguments on every invoke.
 */
package com.ixnoro.module

import com.ixnoro.adapter.HHCVipCardRightAdapter

internal object CardInfoActivityRightAdapterFactory : () -> HHCVipCardRightAdapter {
    override fun invoke(): HHCVipCardRightAdapter = HHCVipCardRightAdapter()
}
