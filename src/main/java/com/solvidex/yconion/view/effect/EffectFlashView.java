/*
 * Steps through frames by posting itself to the view's message queue. start posts the first step;
 * each run sets the next frame as the background and posts itself again after period ms, until
 * stop clears the flag and removes any pending post.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Preview of a light effect: while running it shows its frames (colours or images) one after the
 * other, one frame per period.
 */
public class EffectFlashView extends View implements Runnable {
    private Drawable[] frames = new Drawable[0];
    private int frame;
    /**
     * In milliseconds; setPeriod raises any value below 40 to 40, so setPeriod(10) gives 40.
     */
    private long period = 400;
    private boolean running;

    public EffectFlashView(Context context) {
        super(context);
    }

    public void setColors(int... colors) {
        frames = new Drawable[colors.length];
        for (int i = 0; i < colors.length; i++) frames[i] = new ColorDrawable(colors[i]);
        // Replacing the frames also restarts the cycle at the first frame.
        showFrame(0);
    }

    public void setImages(int... resIds) {
        frames = new Drawable[resIds.length];
        for (int i = 0; i < resIds.length; i++) frames[i] = getResources().getDrawable(resIds[i]);
        showFrame(0);
    }

    public void setPeriod(long period) {
        this.period = Math.max(period, 40);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        // This check keeps a repeated start from queueing a second chain of posts.
        if (!running) {
            running = true;
            post(this);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(this);
        showFrame(0);
    }

    @Override
    public void run() {
        // Drops a step that was already queued when stop ran.
        if (!running) return;
        showFrame(frame + 1);
        postDelayed(this, period);
    }

    private void showFrame(int i) {
        if (frames.length == 0) return;
        // The modulo wraps the index: with three frames, the step after frame 2 shows frame 0.
        // With no frames, nothing is shown.
        frame = i % frames.length;
        setBackground(frames[frame]);
    }
}
