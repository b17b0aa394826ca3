/*
 * Sorts by descending isVrPic() value, because o2 is compared before o1; non-ShopPic elements fail
 * the cast.
 */
package com.ixnoro.fragments

import com.ixnoro.api.model.home.ShopPic

class HomeFragmentUpdateStoreComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o2 as ShopPic).isVrPic(), (o1 as ShopPic).isVrPic())
}
