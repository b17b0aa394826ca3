/*
 * Contract for a layout that accepts a parent object and exposes its title bar.
 */
package com.ixnoro.module.im.uikit.base;

import com.ixnoro.module.im.uikit.component.TitleBarLayout;

public interface ILayout {

    void setParentLayout(Object parent);

    TitleBarLayout getTitleBar();
}
