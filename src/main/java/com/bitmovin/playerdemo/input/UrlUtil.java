/*
 * Accepts http, https and file URLs, using the platform's URL helpers.
 */
package com.bitmovin.playerdemo.input;

import android.webkit.URLUtil;

public final class UrlUtil {
    public static boolean isWebUrl(String url) {
        return URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url);
    }
}
