package com.ixnoro.base;

/**
 * The app's view contract, the framework's contract under the app's package, so a view of either
 * kind can be handed to presenters of either kind.
 */
public interface IBaseView extends com.framwork.base.IBaseView {
}
