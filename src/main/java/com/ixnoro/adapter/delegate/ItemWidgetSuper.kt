/*
 * An open base class with no members, left for other classes to extend.
 */
package com.ixnoro.adapter.delegate

open class ItemWidgetSuper
