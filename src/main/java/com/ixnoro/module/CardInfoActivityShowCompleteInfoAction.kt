/*
 * An action that does nothing when invoked, because its body is empty.
 */
package com.ixnoro.module

internal object CardInfoActivityShowCompleteInfoAction : () -> Unit {
    override fun invoke() {}
}
