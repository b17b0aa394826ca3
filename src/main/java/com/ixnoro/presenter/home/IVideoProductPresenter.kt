/*
 * Declares requests to load video course types, load the courses for a product, and insert a
 * course with its begin time, shop and product.
 */
package com.ixnoro.presenter.home

import com.framwork.base.IBasePresenter

interface IVideoProductPresenter : IBasePresenter {

    fun videoClassType()

    fun videoCourse(productId: String)

    fun insertVideoCourse(beginTime: String, className: String, classNum: String, classShop: String, productId: String, userId: String)
}
