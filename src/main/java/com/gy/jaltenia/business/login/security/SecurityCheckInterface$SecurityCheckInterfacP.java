package com.gy.jaltenia.business.login.security;

import com.jaltenia.network.mvp.BasePresenter;

/**
 * Binds the security-check model and view interfaces to BasePresenter and adds no members.
 */
public abstract class SecurityCheckInterface$SecurityCheckInterfacP extends BasePresenter<SecurityCheckInterface$SecurityCheckInterfacM, SecurityCheckInterface$SecurityCheckInterfacV> {
}
