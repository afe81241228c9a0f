package com.gy.jaltenia.util;

import com.jaltenia.library.utils.PrefUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Whether the "new version" red dot shows: starts from the stored update flag, and tells every
 * open screen when it is cleared.
 */
public class RedDotManager {

    private static RedDotManager instance;

    private final BehaviorSubject<Boolean> redDot = BehaviorSubject.createDefault(PrefUtils.isNeedUpdatePoint());

    public static synchronized RedDotManager getInstance() {
        if (instance == null) {
            instance = new RedDotManager();
        }
        return instance;
    }

    public Observable<Boolean> observeRedDot() {
        return redDot;
    }

    public void clearRedDot() {
        redDot.onNext(false);
    }
}
