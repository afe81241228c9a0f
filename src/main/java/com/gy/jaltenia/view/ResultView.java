package com.gy.jaltenia.view;

/**
 * Describe Base Result View
 */
public interface ResultView<T>  {
    void showResult(T t);

    void onStart();

    void onFinish();

    void toast(String prompt);
}
