/*
 * Function object whose invoke has an empty body, so calling it has no effect.
 */
package com.ixnoro.fragments

internal object HomeNewFragmentInitHomeGuideFifthDialog : () -> Unit {
  override fun invoke() {
  }
}
