/*
 * A single callback that hands a Wendingqi model to the view for initialization.
 */
package com.solvidex.yconion.mvp_view;

import com.solvidex.yconion.model.Wendingqi;

public interface ThreeStabillzatorView extends MvpView {
    void initStabilizator(Wendingqi wendingqi);
}
