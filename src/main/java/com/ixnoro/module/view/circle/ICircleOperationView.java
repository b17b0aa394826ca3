package com.ixnoro.module.view.circle;

import com.framwork.base.IBaseView;

/**
 * Shared follow, like and delete callbacks, inherited by every circle list and detail view.
 * (Java twin of ICircleOperationView.kt, which stays on left-out.txt: its implementors declare the
 * messages both as String and as String?, which only a Java interface accepts.)
 */
public interface ICircleOperationView extends IBaseView {
    void addFocusSuc();

    void addFocusFail(String msg);

    //点赞
    void toFavorCommentSuc();

    void toFavorCommentFail(String msg);

    //删除
    void toDeleteCommentSuc();

    void toDeleteCommentFail(String msg);
}
