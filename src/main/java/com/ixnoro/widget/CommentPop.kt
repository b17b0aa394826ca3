/*
 * An empty PopupWindow subclass that adds no behavior of its own.
 */
package com.ixnoro.widget

import android.widget.PopupWindow

class CommentPop:PopupWindow() {

}
