/*
 * Holds a list of order items; each override only forwards to ArrayList, so it behaves like a
 * plain list.
 */
package com.ixnoro.api

class OrderInfoData : ArrayList<OrderInfoDataItem>(){
    /**
     * Matching uses the item's data-class equals, so every field must be equal for a match.
     */
    override fun contains(element: OrderInfoDataItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: OrderInfoDataItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: OrderInfoDataItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: OrderInfoDataItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): OrderInfoDataItem {
        return super.removeAt(index)
    }
}
