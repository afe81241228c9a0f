package com.gy.jaltenia.ui.model.type;

/**
 * 升级类型
 */
public enum  VersionType {
    /**
     * NO means no upgrade prompt; FORCE means the upgrade cannot be skipped.
     */
    NO,  //不提示
    OPTIONAL, //可选升级
    FORCE,    //强制升级
}
