/*
 * Empty generic base for IM screens, adding nothing to BaseActivity.
 */
package com.ixnoro.module.im;

import com.ixnoro.base.IBasePresenter;
import com.ixnoro.module.base.BaseActivity;

public abstract class BaseIMActivity<T extends IBasePresenter> extends BaseActivity<T> {

}
