/*
 * Suspends for 500 milliseconds, then sets the view pager height to the fragment's measured
 * height; a null fragment fails the type check, so nothing is resized.
 */
package com.ixnoro.module

import com.ixnoro.fragments.CardDetailFragment

import kotlinx.coroutines.delay

internal suspend fun CardInfoActivity.delayAndAdjustViewPagerHeight(fragment: CardDetailFragment?) {
    delay(500)
    if (fragment is CardDetailFragment) {
        val height = measureFragmentHeight(fragment)
        setViewPagerHeight(height)
    }
}
