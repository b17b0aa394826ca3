/*
 * Generic view for circle praise lists; it declares nothing beyond ILoadDataView.
 */
package com.ixnoro.module.view.im;

import com.framwork.base.ILoadDataView;

public interface ICirclePraiseView<T> extends ILoadDataView<T> {
}
