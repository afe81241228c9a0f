/*
 * A singleton that shares images and web pages to WeChat through its open SDK, either into a chat
 * (WXSceneSession) or to the timeline (WXSceneTimeline). Every share method registers the shared
 * IWXAPI on first use. It then builds a WXMediaMessage with a thumbnail, wraps it in a
 * SendMessageToWX.Req with a time-stamped transaction, and sends it. handleIntent forwards SDK
 * responses only once the API exists, so it does nothing before the first share.
 */
package com.gy.jaltenia.ui.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.WeixinKeyReader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShare {

    private static WeChatShare instance;
    private static final Object lock = new Object();

    /**
     * Read once, when the class is initialized, and used both to create the API and to register
     * it.
     */
    private static final String appId = WeixinKeyReader.getWeixinKey();

    /**
     * Shared by all share methods and created lazily under the same lock as the instance.
     */
    private static IWXAPI api = null;

    private WeChatShare() {

    }

    private String buildTransaction(String str) {
        // Example: "img" at millisecond 123456 gives "img123456"; a null prefix gives just
        // "123456".
        return str == null ? String.valueOf(System.currentTimeMillis()) : str + System.currentTimeMillis();
    }

    public static WeChatShare getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WeChatShare();
                }
            }
        }
        return instance;
    }

    private void registerApi(Context context) {
        synchronized (lock) {
            if (api == null) {
                // Uses the application context, so the long-lived API object holds no reference to
                // an activity; registerApp runs once per process.
                api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
                api.registerApp(appId);
            }
        }
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // A no-op until one of the share methods has registered the API.
        if (api != null) {
            api.handleIntent(intent, handler);
        }
    }

    public void shareImage(Bitmap bitmap) {
        registerApi(MyApp.getAppContext());
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        // First tries a thumbnail made from the shared bitmap itself; the app icon is the
        // fallback.
        byte[] bitmapBytes = ImageUtils.compressBitmap(bitmap, 300, 300, 32);
        if (bitmapBytes != null && bitmapBytes.length > 0) {
            // The size check uses integer division. For example, 33,791 bytes gives 32 and is
            // kept, while 33,792 gives 33 and falls back to the icon.
            if (bitmapBytes.length / 1024 <= 32) {
                mediaMessage.thumbData = bitmapBytes;
            } else {
                mediaMessage.thumbData = ImageUtils.bitmapToByteArray(
                        BitmapFactory.decodeResource(MyApp.getAppContext().getResources(), R.mipmap.ic_launcher), true);
            }
        } else {
            mediaMessage.thumbData = ImageUtils.bitmapToByteArray(
                    BitmapFactory.decodeResource(MyApp.getAppContext().getResources(), R.mipmap.ic_launcher), true);
        }
        // The caller's bitmap is recycled here, so it must not be drawn or reused after the call.
        bitmap.recycle();
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("img");
        request.message = mediaMessage;
        request.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(request);
    }

    public void shareImageToTimeline(Bitmap bitmap) {
        registerApi(MyApp.getAppContext());
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        // The timeline share always uses the app icon as its thumbnail. It is decoded before the
        // caller's bitmap is recycled.
        Bitmap thumbBitmap = BitmapFactory.decodeResource(MyApp.getAppContext().getResources(), R.mipmap.ic_launcher);
        bitmap.recycle();
        mediaMessage.thumbData = ImageUtils.bitmapToByteArray(thumbBitmap, true);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("img");
        request.message = mediaMessage;
        request.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(request);
    }

    public void shareWebpage(Context context, String url, String title, String desc) {
        // Registration takes the given context's application context, but the thumbnail below is
        // still loaded through the app context.
        registerApi(context);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
        mediaMessage.title = title;
        mediaMessage.description = desc;
        // Web page shares always use the app icon as their thumbnail.
        mediaMessage.thumbData = ImageUtils.bitmapToByteArray(
                BitmapFactory.decodeResource(MyApp.getAppContext().getResources(), R.mipmap.ic_launcher), true);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("webPage");
        request.message = mediaMessage;
        request.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(request);
    }

    public void shareWebpageToTimeline(Context context, String url, String title, String desc) {
        registerApi(context);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
        mediaMessage.title = title;
        mediaMessage.description = desc;
        mediaMessage.thumbData = ImageUtils.bitmapToByteArray(
                BitmapFactory.decodeResource(MyApp.getAppContext().getResources(), R.mipmap.ic_launcher), true);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("webPage");
        request.message = mediaMessage;
        request.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(request);
    }
}
