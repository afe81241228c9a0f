package com.gy.jaltenia.business.login;

import com.jaltenia.network.mvp.BasePresenter;

/**
 * Presenter base for the login model and view; it adds no members.
 */
public abstract class LoginInterface$LoginInterfaceP extends BasePresenter<LoginInterface$LoginInterfaceM, LoginInterface$LoginInterfaceV> {

}
