package com.ixnoro.module.view.circle;

import com.ixnoro.base.IBaseView;

/**
 * @Description 描述:关注用户回调
 * (Java twin of IFocusUserView.kt, which stays on left-out.txt: its implementors declare the message
 * both as String and as String?, which only a Java interface accepts.)
 */
public interface IFocusUserView extends IBaseView {

    /**
     * Called once the follow request succeeds; failures arrive through addFocusFail with the
     * server or error text.
     */
    void addFocusSuc();

    void addFocusFail(String msg);
}
