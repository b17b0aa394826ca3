/*
 * Creates a new HHCCardItemAdapter with no arguments on every invoke.
 */
package com.ixnoro.module

import com.ixnoro.adapter.my.HHCCardItemAdapter

internal object CardInfoActivityCardJointAdapterFactory : () -> HHCCardItemAdapter {
    override fun invoke(): HHCCardItemAdapter = HHCCardItemAdapter()
}
