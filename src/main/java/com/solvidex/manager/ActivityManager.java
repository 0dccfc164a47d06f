package com.solvidex.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

/**
 * Keeps the open screens in start order so a screen can close another one by its class.
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the screen from the stack and finishes it.
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.removeAll(Collections.singleton(activity));
            activity.finish();
        }
    }

    /**
     * Finishes every open screen of the given class.
     */
    public void popActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                popActivity(activity);
            }
        }
    }

    /**
     * The screen pushed last, or null when none is open.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
