/*
 * An empty interface with no members; it does not extend MvpView.
 */
package com.solvidex.yconion.mvp_view;

public interface TwoLinkageView {
}
