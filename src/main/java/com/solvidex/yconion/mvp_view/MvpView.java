/*
 * Base view contract: request start and stop hooks, plus getters for the Android Context and
 * Intent.
 */
package com.solvidex.yconion.mvp_view;

import android.content.Context;
import android.content.Intent;

public interface MvpView {

    void startRequest(String message);
    void stopRequest();

    Context getContext();

    Intent getIntent();
}
