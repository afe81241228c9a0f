/*
 * Keeps a process-wide stack of activities in a static Stack behind a lazily created singleton.
 * Screens can register and unregister themselves, and later be finished in bulk, either all of
 * them or all but the most recently pushed one.
 */
package com.gy.jaltenia.callback;

import android.app.Activity;

import com.gy.jaltenia.util.LogUtils2;

import java.util.Stack;

//Activity栈管理类
public class ActivityStack {

    /**
     * The field is static but is assigned in the private constructor, so it exists only after
     * getInstance has run. Because every instance method needs an instance, that always holds
     * before they use it.
     */
    private static Stack<Activity> activities;
    private static ActivityStack instance;

    private ActivityStack() {
        activities = new Stack<>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance, which would replace activities with a new empty stack.
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    // 入栈，即将activity压入栈
    public void push(Activity act) {
        activities.add(act);
    }

    public void finishAll() {
        // Walking from the top down means removing index i never shifts the indexes still to be
        // visited. Null entries are removed without being finished.
        for (int i = (activities.size() - 1); i >= 0; i--) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
            activities.remove(i);
        }
    }

    // Finishes and removes every activity except the top one
    public void finishOthers() {
        // Starting at size minus two skips the top entry. For example, size 3 finishes and removes
        // indexes 1 and 0 and keeps 2, while sizes 0 and 1 do nothing.
        for (int i = (activities.size() - 2); i >= 0; i--) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
                LogUtils2.logDebug("移除了：" + activities.get(i).getClass().getSimpleName());
            }
            activities.remove(i);
        }
    }

    public Stack<Activity> getActivities() {
        return activities;
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
