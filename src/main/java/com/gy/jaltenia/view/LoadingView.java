package com.gy.jaltenia.view;

public interface LoadingView{
    void showLoading();
    void hideLoading();
}
