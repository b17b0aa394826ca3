// Stand-in for DragSlopLayout (com.dl7.drag): its R class; only id.image is read, and it maps to the app's own id.
package com.dl7.drag;

public final class R {
    public static final class id {
        public static final int image = com.ixnoro.R.id.image;
    }
}
