/*
 * Joins paged loading with the shared circle operation callbacks and adds nothing of its own.
 */
package com.ixnoro.module.view.circle

import com.framwork.base.ILoadDataView

interface ICirclePostListView<T> : ILoadDataView<T>,ICircleOperationView{
}
