package com.ixnoro.fragments

import com.ixnoro.adapter.motion.BodyPartAdapter

/**
 * Function object whose every call builds a new, separate BodyPartAdapter.
 */
internal class BodyPartAdapterFactory: () -> BodyPartAdapter {
    override fun invoke(): BodyPartAdapter {
        return BodyPartAdapter()
    }
}
