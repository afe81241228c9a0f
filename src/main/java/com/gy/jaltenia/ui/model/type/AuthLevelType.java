/*
 * Two authentication levels; enum constants serialize by name.
 */
package com.gy.jaltenia.ui.model.type;

import java.io.Serializable;

/**
 * 认证等级
 */
public enum AuthLevelType implements Serializable {
    BASIC, //基础
    FULL;  //高级
}
