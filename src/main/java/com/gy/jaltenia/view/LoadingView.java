/*
 * Contract for a view that starts and stops its loading work.
 */
package com.gy.jaltenia.view;

public interface LoadingView{
    void unsubscribe();
    void subscribe();
}
