/*
 * Creates a new CardItemAdapter each time this factory function is invoked.
 */
package com.ixnoro.fragments

import com.ixnoro.adapter.my.CardItemAdapter

private object CardDetailCardAdapterFactory : () -> CardItemAdapter {
    override fun invoke(): CardItemAdapter {
        return CardItemAdapter()
    }
}
