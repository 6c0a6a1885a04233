package com.zenvitra.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvitra.jiamitem.BuildConfig;

/**
 * Loads server images. The server gives image paths relative to the image host.
 */
public class GlideUtils {

    /**
     * A full address ("http…") stays as it is; a path gets the image host in front.
     */
    public static String getImgUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        return BuildConfig.BASE_IMG_URL + (path.startsWith("/") ? "" : "/") + path;
    }

    public static void display(Context context, String path, ImageView imageView) {
        Glide.with(context).load(getImgUrl(path)).into(imageView);
    }
}
