/*
 * Function object whose every call returns a fresh BodyPartAdapter instance.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.motion.BodyPartAdapter

internal class FatBodyPartAdapterFactory: () -> BodyPartAdapter {
    override fun invoke(): BodyPartAdapter {
        return BodyPartAdapter()
    }
}
