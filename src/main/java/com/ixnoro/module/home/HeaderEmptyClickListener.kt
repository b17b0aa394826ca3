/*
 * A single shared click listener whose onClick does nothing, so taps on any view it is set on have
 * no effect.
 */
package com.ixnoro.module.home

import android.view.View

object HeaderEmptyClickListener : View.OnClickListener {

    override fun onClick(view: View) {
    }
}
