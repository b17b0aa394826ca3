/*
 * Combines the course-operation callbacks with ILoadDataView for items of type T and adds no
 * members of its own.
 */
package com.ixnoro.module.view.home

import com.framwork.base.ILoadDataView

interface IGroupView<T> : ICourseOperateView, ILoadDataView<T> {

}
