package com.lorsalia.sdk.net;

/**
 * The router the seal SDK's server calls go through; QYSManager.init sets it.
 */
public abstract class QYSRouter implements QYSIRouter {
    private static QYSRouter instance;

    public static QYSRouter getInstance() {
        return instance;
    }

    public static void setInstance(QYSRouter router) {
        instance = router;
    }
}
