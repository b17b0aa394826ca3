/*
 * Creates a new HHCCardItemAdapter each time this factory function is invoked.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.my.HHCCardItemAdapter

private object CardDetailCardJointAdapterFactory : () -> HHCCardItemAdapter {
    override fun invoke(): HHCCardItemAdapter {
        return HHCCardItemAdapter()
    }
}
