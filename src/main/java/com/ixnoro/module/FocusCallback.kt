/*
 * Top-level callback that takes no arguments and does nothing when invoked.
 */
package com.ixnoro.module

val FocusCallback:()->Unit={}
