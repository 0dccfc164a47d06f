/*
 * Loads an animation resource through the stored Context and starts it on the given view, with an
 * optional listener.
 */
package com.solvidex.yconion.manager;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationManager {

    private Context mContext;
    private boolean isDoudong;

    public interface AnimationFinishListener {
        void onAnimationFinish(View view);
    }

    public AnimationManager(Context context) {
        mContext = context;
    }

    /**
     * The listener is attached to the same Animation object after startAnimation is called. A null
     * listener means none is set.
     */
    public void simpleAnimation(View view, int animationId, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(mContext, animationId);
        view.startAnimation(animation);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
    }
}
