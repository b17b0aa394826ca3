/*
 * Holds a dialog's integer id and integer closed flag as public mutable fields.
 */
package com.ixnoro.entity;

public class DialogInfoLocal {
    public int id;
    public int isClosed;

    public DialogInfoLocal(int id, int isClosed) {
        this.id = id;
        this.isClosed = isClosed;
    }
}
