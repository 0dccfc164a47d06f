/*
 * Generic contract the presenters implement, pairing attachView with detachView for a view type V.
 */
package com.solvidex.yconion.presenter;

public interface BasePresenter<V> {
    /**
     * attachView(绑定View)
     */
    void attachView(V view);

    /**
     * detachView(解除绑定View)
     */
    void detachView();
}
