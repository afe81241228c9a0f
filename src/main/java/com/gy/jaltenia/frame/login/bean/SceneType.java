/*
 * Integer scene codes numbered consecutively from 17 to 22, held as constants on a Serializable
 * class that has no instance state.
 */
package com.gy.jaltenia.frame.login.bean;

import java.io.Serializable;

public class SceneType implements Serializable {

    /**
     * 常量
     */
    public static final int SCENE_LOGIN = 17;//登录
    public static final int SCENE_REGISTER = 18;//注册
    public static final int SCENE_RESET_PASSWORD = 19;//重置密码
    public static final int SCENE_BIND_MOBILE = 20;//手机号转绑定
    public static final int SCENE_ACCOUNT_CHECK = 21;//账号确认
    public static final int SCENE_ACCOUNT_RECOVER = 22;//账号找回
}
