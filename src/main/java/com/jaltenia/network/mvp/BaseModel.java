package com.jaltenia.network.mvp;

/**
 *            作为Model操作数据
 */

public interface BaseModel {
}
