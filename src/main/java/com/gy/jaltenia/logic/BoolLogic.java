/*
 * Returns true when A is true, or when B is true and C is false.
 */
package com.gy.jaltenia.logic;

/**
 * 逻辑运算
 */

public class BoolLogic {
    public static boolean orAndNot(boolean boolA, boolean boolB, boolean boolC) {
        return boolA || (boolB && !boolC);
    }

}
