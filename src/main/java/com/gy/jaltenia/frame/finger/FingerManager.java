package com.gy.jaltenia.frame.finger;

/**
 * Fingerprint support of the device.
 */
public class FingerManager {

    /**
     * Keep the declaration order; ordinal() and values() depend on it.
     */
    public enum SupportResult {
        /**
         * 不支持指纹硬件
         */
        DEVICE_UNSUPPORTED,

        /**
         * 支持硬件但是没有指纹数据
         */
        SUPPORT_WITHOUT_DATA,

        /**
         * 支持硬件同时有现成数据
         */
        SUPPORT,
    }
}
