package com.gy.jaltenia.util;

import android.graphics.Bitmap;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.ui.service.WeChatShare;

/**
 * Shares through WeChat: a picture to a chat or to the moments timeline, or a link to a chat.
 */
public class ShareHelper {

    public static void shareBitmap(Bitmap bitmap, boolean toTimeline) {
        if (toTimeline) {
            WeChatShare.getInstance().shareImageToTimeline(bitmap);
        } else {
            WeChatShare.getInstance().shareImage(bitmap);
        }
    }

    public static void shareLink(String url, String title, String description) {
        WeChatShare.getInstance().shareWebpage(MyApp.getAppContext(), url, title, description);
    }
}
