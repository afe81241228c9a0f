package com.gy.jaltenia.api.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.jaltenia.library.utils.PrefUtils;

/**
 * Loads a seal image from the server with the session's headers. Previews change with every
 * setting, so nothing is cached.
 */
public class SealImageLoader {

    private static GlideUrl withHeaders(Context context, String url) {
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("X-Client", "android")
                .addHeader("X-AUTH-QID", PrefUtils.getString(context, "TOKEN"))
                .build());
    }

    /** Loads into target and tells the listener how it went. */
    public static void load(Context context, String url, RequestListener<Drawable> listener, ImageView target) {
        Glide.with(context)
                .load(withHeaders(context, url))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .listener(listener)
                .into(target);
    }

    public static void loadImage(Context context, String url, ImageView target) {
        Glide.with(context)
                .load(withHeaders(context, url))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(target);
    }
}
