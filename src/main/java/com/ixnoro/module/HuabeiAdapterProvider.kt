/*
 * Each call of this lambda returns a new HHCOrderHuabeiAdapter instance.
 */
package com.ixnoro.module

import com.ixnoro.adapter.HHCOrderHuabeiAdapter

val HuabeiAdapterProvider = { HHCOrderHuabeiAdapter() }
